/*
 * Base for one resource entry of a Web Start JNLP file. It keeps the source file, the remote href,
 * an optional local href and whether the entry belongs in the manifest. Each subclass writes its
 * own jar line through getJNLPResourceLine.
 */
package com.genexus.gx.deployment;

abstract class GXWSDependency {
	protected GXWSSettings settings;
	protected String sourceFilename;
	protected String HREF;
	protected String localHREF;
	private boolean  includeDependencyInManifest;

	
	public GXWSDependency(GXWSSettings settings, String sourceFilename, String HREF, String localHREF, boolean includeDependencyInManifest)
	{
		this.settings                    = settings;
		this.sourceFilename              = sourceFilename;
		this.HREF			 			 = HREF;
		this.localHREF		 			 = localHREF;
		this.includeDependencyInManifest = includeDependencyInManifest;
	}
	
	public String getHREF()
	{ return this.HREF; }
	
	public String getLocalHREF()
	{ return this.localHREF; }
	
	public boolean getIncludeDependencyInManifest()
	{ return this.includeDependencyInManifest; }
	
	public abstract String getJNLPResourceLine();
	
	/**
	 * XML escaping is delegated so that every subclass escapes attribute values the same way.
	 */
	protected static String stringToXML (String input)
	{
		return GXClientDeployment2.stringToXML(input);
	}

	public String getSourceFilename()
	{
		return this.sourceFilename;
	}
}

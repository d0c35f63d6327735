/*
 * Builds a jar line that is versioned by the version read from the jar itself, and the entry is
 * always included in the manifest. The container attribute is written only when it is true. If the
 * version cannot be read, the line carries versioning="NONE" and no version.
 */
package com.genexus.gx.deployment;

import java.io.IOException;

class GXWSDependencyJAR extends GXWSDependency
{
	private boolean isContainer;
	private boolean exactVersion;


	public GXWSDependencyJAR(GXWSSettings settings, String sourceFilename, String HREF, String localHREF,boolean isContainer,boolean exactVersion)
	{
		super(settings, sourceFilename, HREF, localHREF,true);
		this.isContainer=isContainer;
		this.exactVersion=exactVersion;
	}

	public String getJNLPResourceLine()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("\t<jar href=\"" + stringToXML(this.HREF) + "\"");

		if(this.localHREF != null)
			buffer.append(" localhref=\"" + stringToXML(this.localHREF) + "\"");
			
		try
		{
			// Computed again each time the line is built, so it reflects the jar as it is at that
			// moment.
			String version = stringToXML(DeploymentJARUpdate.getJARVersion(sourceFilename));
			buffer.append(" versioning=\"JAR\" version=\"" + version + "\"") ;
			buffer.append(" exactVersion=\"" + new Boolean(exactVersion).toString() + "\"") ;
			if (isContainer)
				buffer.append(" container=\"" + new Boolean(isContainer).toString() + "\"") ;
		}
		catch( IOException e)
		{
			buffer.append(" versioning=\"NONE\"") ;
		}
		buffer.append("/>\r\n");
		return buffer.toString();

	}

}

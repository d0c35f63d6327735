/*
 * Holds the header data for a generated resource descriptor. This is an optional DTD (name, public
 * id, URI), an optional schema (version, namespace, xsi, location), and an ordered list of extra
 * text lines. The flags hasDTD and hasSchema each look at one field only.
 */
package com.genexus.gx.deployment;

import java.util.Vector;

/**
 * Class that represents a resource descriptor
 */

class Descriptor {

	private String DTDName;
	private String DTDPubId;
	private String DTDURI;

	private String schemaVersion;
	private String schemaXmlNs;
	private String schemaXsi;
	private String schemaLocation;

	/**
	 * Created in the constructor, so it is never null. addExtraText appends in call order, and
	 * getExtraTextVector hands out this same Vector, not a copy.
	 */
	private Vector extraText;

	public Descriptor() {
		extraText=new Vector();
	}

	public void setDTDName(String name) {
		this.DTDName=name;
	}
	public void setDTDPubID(String pubid) {
		this.DTDPubId=pubid;
	}
	public void setDTDURI(String uri) {
		this.DTDURI=uri;
	}


	public String getDTDName() {
		return DTDName;
	}
	public String getDTDPubID() {
		return DTDPubId;
	}
	public String getDTDURI() {
		return DTDURI;
	}
	public void setSchemaVersion(String schemaVersion) {
		this.schemaVersion = schemaVersion;
	}
	public void setSchemaXmlNs(String schemaXmlNs) {
		this.schemaXmlNs = schemaXmlNs;
	}
	public void setSchemaXsi(String schemaXsi) {
		this.schemaXsi = schemaXsi;
	}
	public void setSchemaLocation(String schemaLocation) {
		this.schemaLocation = schemaLocation;
	}

	public String getSchemaVersion() {
		return schemaVersion;
	}
	public String getSchemaXmlNs() {
		return schemaXmlNs;
	}
	public String getSchemaXsi() {
		return schemaXsi;
	}
	public String getSchemaLocation() {
		return schemaLocation;
	}

	/**
	 * Only the name counts, so setting just the public id or URI still leaves hasDTD false. In the
	 * same way, hasSchema depends only on the version.
	 */
	public boolean hasDTD() {
		return DTDName!=null;
	}

	public boolean hasSchema() {
		return schemaVersion!=null;
	}

	public void addExtraText(String text) {
		extraText.addElement(text);
	}

	public Vector getExtraTextVector() {
		return extraText;
	}
}

/*
 * Builds a jar line that is versioned by file size and CRC32, both computed once when the object
 * is constructed. The entry is never included in the manifest. If the file cannot be read, the CRC
 * is 0 and no versioning attributes are written.
 */
package com.genexus.gx.deployment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

class GXWSDependencyCRC extends GXWSDependency {

	private long CRC;
	private String resourceLineCrc = "";
	
	public GXWSDependencyCRC(GXWSSettings settings, String sourceFilename, String HREF, String localHREF) {
		super(settings, sourceFilename, HREF, localHREF,false);
		
		try 
		{
			File targetF = new File (sourceFilename);
			CRC32 check = new CRC32();
			FileInputStream fis = new FileInputStream(targetF);
			FilterInputStream cis = new CheckedInputStream(fis, check);

			// Reads the whole file so the checksum gets computed
			byte b[] = new byte[1024];
			try {
				// Reading the whole file is what feeds every byte into the checksum.
				while(cis.read(b) != -1) {
				}
			}
			finally {
				fis.close();
			}

			// For example, a 2048-byte file adds versioning="CRC" filesize="2048" and a crc
			// attribute holding the checksum value. This is reached only after a full read, so a
			// failed read leaves the text empty.
			this.resourceLineCrc+= " versioning=\"CRC\" filesize=\"" + targetF.length() + "\"" + " crc=\"" + check.getValue() + "\"";
			this.CRC=check.getValue();
		}
		catch (IOException e)
		{
			this.CRC=0;
		}

	}

	public long getCrc() {
		return CRC;
	}

	public String getJNLPResourceLine() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\t<jar href=\"" + stringToXML(this.HREF) + "\"");

		if(this.localHREF != null)
			buffer.append(" localhref=\"" + stringToXML(this.localHREF) + "\"");
		
		buffer.append(this.resourceLineCrc);
		
		buffer.append("/>\r\n");

		return buffer.toString();
	}

	/**
	 * Returns false exactly when the constructor's read failed.
	 */
	public boolean hasCrc()
	{
		return !this.resourceLineCrc.equals("");
	}
}

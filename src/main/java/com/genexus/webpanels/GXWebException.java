/*
 * Unchecked exception holding a cause and a message; toString joins them with " / " and prints
 * null for the cause when built from a message alone.
 */
package com.genexus.webpanels;

public class GXWebException extends RuntimeException {

	Exception e;
	String msg;

	public GXWebException(Exception e) {
		this.e = e;
		msg = e.getMessage();
	}

	public GXWebException(String msg) {
		this.msg = msg;
	}

	public String toString() {
		return e + " / " + msg;
	}

}

/*
 * Reads the dynamic URL from the client preferences of the current client context on each call,
 * keeping no copy.
 */
package com.genexus.webpanels;

import com.genexus.Application;

/**
 * Helpers of the web objects.
 */
public class WebUtils {
	/**
	 * Where the dynamic pages are served from (DYN_URL in client.cfg).
	 */
	public static String getDynURL() {
		return Application.getClientContext().getClientPreferences().getDYN_URL();
	}
}

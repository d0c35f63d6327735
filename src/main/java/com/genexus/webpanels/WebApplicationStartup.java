/*
 * Hands the configuration class to Application.init, which sets up the application before its web
 * objects run.
 */
package com.genexus.webpanels;

import com.genexus.Application;
import com.genexus.internet.HttpContext;

/**
 * Prepares the application of a web object before its first request is served.
 */
public class WebApplicationStartup {
	/**
	 * The package of gxcfg holds the application's classes and its client.cfg.
	 */
	public void init(Class gxcfg, HttpContext context) {
		Application.init(gxcfg);
	}
}

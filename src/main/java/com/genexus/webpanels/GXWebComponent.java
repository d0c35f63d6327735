/*
 * A GXWebPanel subclass that only passes its HttpContext up to the GXWebPanel constructor.
 */
package com.genexus.webpanels;

import com.genexus.internet.HttpContext;

/**
 * A web panel embedded in another web object's page.
 */
public abstract class GXWebComponent extends GXWebPanel {
	public GXWebComponent(HttpContext context) {
		super(context);
	}
}

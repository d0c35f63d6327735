/*
 * Implementations work out the prefix from the request alone; the interface holds no state.
 */
package com.genexus.webpanels;

import javax.servlet.http.HttpServletRequest;

/**
 * Gives the context path that a web object prefixes to its links.
 */
public interface IContextPath {
	String getContextPath(HttpServletRequest request);
}

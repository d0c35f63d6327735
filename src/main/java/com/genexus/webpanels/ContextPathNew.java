/*
 * Returns the request's context path from the servlet API, or an empty string when the container
 * returns null.
 */
package com.genexus.webpanels;

import javax.servlet.http.HttpServletRequest;

public class ContextPathNew implements IContextPath {

	public String getContextPath(HttpServletRequest request)  {
		String contextPath = request.getContextPath();
		return (contextPath == null ? "" : contextPath);
	}
	
}

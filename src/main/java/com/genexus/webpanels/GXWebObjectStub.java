/*
 * Servlet base that sends GET and POST through callExecute, which wraps the request in an
 * HttpContextWeb, fills the current thread's ThreadInfo with request data, starts a timing record
 * and calls the subclass's doExecute. Any Throwable becomes a ServletException carrying the stack
 * trace as text. The finally block clears per-request thread data and stores the elapsed time and
 * data-connection count under the request URI in ProceduresInfo.
 */
package com.genexus.webpanels;

import com.genexus.PrivateUtilities;
import com.genexus.internet.HttpContext;
import com.genexus.performance.ProcedureInfoData;
import com.genexus.performance.ProceduresInfo;
import com.genexus.performance.RuntimeInfo;
import com.genexus.performance.ThreadInfo;

import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class GXWebObjectStub extends HttpServlet
{
	protected abstract void doExecute( HttpContext context ) throws Exception;

	public void doPost( HttpServletRequest req,  HttpServletResponse resp ) throws ServletException {
		callExecute("POST", req, resp);
	}

	public void doGet( HttpServletRequest req,  HttpServletResponse resp ) throws ServletException {
		callExecute("GET", req, resp);
	}

	private void callExecute(String httpMethod, HttpServletRequest req,
			HttpServletResponse resp) throws ServletException {
		ThreadInfo ti = null;
		ProcedureInfoData pid = null;
		Date startDate = null;
		HttpContextWeb context = null;
		try
		{
			context = new HttpContextWeb(httpMethod, req, resp, this.getServletContext());
			// fill the current thread's info with the request data
			ti = RuntimeInfo.getRuntime().getThreadInfo();
			// Tracking runs only when the runtime supplies thread info; doExecute runs either way.
			if (ti != null) {
				ti.resetConDataCount();
				ti.resetIsOnHost();
				ti.resetSpecialTables();
				ti.setServer();
				ti.clearRequestPromptVars();
				ti.clearRequestCache();
				ti.setRequestId(incRequestNumber());
				ti.setRequestThreadId(Thread.currentThread().getName());
				ti.setRequestApplication("BTV2R2");
				ti.setRequestApplicationModule("BTRuntime");
				ti.setRequestAddress(getRemoteAddress(req)).setRequestMethod(httpMethod);
				// Parameters are recorded as a single space when the query string is null.
				ti.setServerName(req.getContextPath()).setRequestApplicationProgram(req.getServletPath()).setRequestApplicationParameters(req.getQueryString() != null ? req.getQueryString() : " ");
				ti.setRequestQueryString(req.getQueryString()).setRequestURI(req.getRequestURI().toString()).setRequestURL(req.getRequestURL().toString()).setRequestEvent("");
				// getSession() with no arguments creates a session when none exists.
				if (req.getSession() != null) {
					ti.setRequestSessionId(req.getSession().getId());
					ti.setRequestUserLanguage((String) req.getSession().getAttribute("USER_LANGUAGE")); 
					// Translate logging is enabled only when the attribute equals "S", ignoring
					// case.
					ti.enableRequestUserTranslateLog(req.getSession().getAttribute("USER_ENABLETRANSLATELOG") != null && ((String) req.getSession().getAttribute("USER_ENABLETRANSLATELOG")).equalsIgnoreCase("S"));
					String userName = (String) req.getSession().getAttribute("GX_USERID");
					if (userName == null) {
						userName = req.getRemoteUser();						
					}
					ti.setRequestApplicationUser(userName);
					String branch = (String) req.getSession().getAttribute("GX_BRANCH");
					
					if (branch == null) {
						branch = "UNDEFINED";
					}
					ti.setRequestBranch(branch);
				}
				// Failures while building the timing record are ignored so they cannot stop the
				// request.
				try {
					startDate = new Date();
					pid = new ProcedureInfoData(req.getRequestURI().toString());
					pid.incCount();
				} catch (Exception e) {
				}
			}
			doExecute(context);
		} catch (Throwable excep) {
			throw new ServletException(PrivateUtilities.getStackTraceAsString(excep));
		} finally {
			if (ti != null) {
				ti.clearRequest();
				ti.clearRequestPromptVars();
				ti.clearRequestCache();
				// startDate is set only when thread info was present; any error while storing the
				// statistics is ignored.
				if (startDate != null) {
					try {
						pid.setLastTimeExecute(System.currentTimeMillis() - startDate.getTime());
						pid.setTotalConDataCount(ti.getConDataCount());
						ProceduresInfo.addProcedureInfo(req.getRequestURI().toString(), pid);
					} catch (Exception e) {
					}
				}
				// Reset so the next request handled on this thread starts counting from zero.
				ti.resetConDataCount();
			}
		}
	}

	/**
	 * Synchronized so concurrent requests each get a distinct id; the first id is 1.
	 */
	private static synchronized long incRequestNumber() {
		requestNumber ++;
		return requestNumber;
	}

	private static long requestNumber = 0;

	/**
	 * Prefers the x-forwarded-for header and falls back to getRemoteAddr when the header is
	 * missing or blank. A value containing '<' from either source throws, and callExecute reports
	 * that as a ServletException.
	 */
	private String getRemoteAddress(HttpServletRequest req) {
		String remoteAddress = ""; 
		if (req.getHeader("x-forwarded-for") != null) {
			remoteAddress = req.getHeader("x-forwarded-for");						}
		if (remoteAddress != null && remoteAddress.contains("<")) {
			throw new RuntimeException("Script injection intent in remote adress header.");
		}
		if (remoteAddress == null || remoteAddress.trim().length() <= 0) {
			remoteAddress = req.getRemoteAddr();
			if (remoteAddress != null && remoteAddress.contains("<")) {
				throw new RuntimeException("Script injection intent in remote adress header.");
			}
		}
		return remoteAddress;
	}
}

/*
 * Base for web objects: each constructor gets a ModelContext, obtains a UserInformation whose
 * handle becomes remoteHandle, and calls initState to bind the LocalUtil and HttpContext.
 * doExecute runs preExecute and the subclass's webExecute and flushes the output stream. It then
 * records audit events on the thread's ThreadInfo, releases database connections through cleanup
 * and restores the default time zone that init saved.
 */
package com.genexus.webpanels;

import com.genexus.Application;
import com.genexus.ApplicationContext;
import com.genexus.DefaultErrorHandler;
import com.genexus.GXObjectHelper;
import com.genexus.GXutil;
import com.genexus.IErrorHandler;
import com.genexus.ISubmitteable;
import com.genexus.LocalUtil;
import com.genexus.ModelContext;
import com.genexus.auditer.Utils;
import com.genexus.db.DBConnectionManager;
import com.genexus.db.Namespace;
import com.genexus.db.UserInformation;
import com.genexus.internet.GXInternetConstants;
import com.genexus.internet.HttpContext;
import com.genexus.performance.RuntimeInfo;
import com.genexus.util.GXTimeZone;
import com.genexus.util.SubmitThreadPool;

import java.util.TimeZone;

public abstract class GXWebObjectBase implements IErrorHandler, GXInternetConstants, ISubmitteable {
	protected ModelContext context;
	protected HttpContext httpContext;
	protected LocalUtil localUtil;

	/**
	 * Starts at -1 and is replaced by the handle of the UserInformation obtained in each
	 * constructor; cleanup disconnects this handle.
	 */
	protected int remoteHandle;
	protected UserInformation ui;

	public abstract void webExecute();

	protected TimeZone timeZone;

	public GXWebObjectBase(HttpContext httpContext, Class httpContextClass) {
		remoteHandle = -1;
		init(httpContext, httpContextClass);
	}

	public GXWebObjectBase(HttpContext httpContext) {
		remoteHandle = -1;
		init(httpContext, getClass());
	}

	/**
	 * Works from an existing ModelContext: the remoteHandle argument selects the UserInformation,
	 * whose own handle is then kept. This constructor does not call init, so no time zone is saved
	 * or changed.
	 */
	public GXWebObjectBase(int remoteHandle, ModelContext context) {
		this.remoteHandle = -1;
		this.context = context;
		ui = GXObjectHelper.getUserInformation(context, remoteHandle);
		this.remoteHandle = ui.getHandle();
		initState(context, ui);
	}

	private void init(HttpContext httpContext, Class httpContextClass) {
		// save the original timezone
		timeZone = GXTimeZone.getDefaultOriginal();
		// set the default timezone before the connection
		GXTimeZone.setDefault();

		context = new ModelContext(httpContextClass);
		context.setHttpContext(httpContext);

		new WebApplicationStartup().init(httpContextClass, httpContext);
		// disable connection pooling for remote GX databases
		ApplicationContext.getInstance().setPoolConnections(!Namespace.createNamespace(context).isRemoteGXDB());

		ui = GXObjectHelper.getUserInformation(context, -1);
		// Auto-disconnect is off here, so the connection for this handle is released explicitly by
		// cleanup at the end of doExecute.
		ui.setAutoDisconnect(false);
		this.remoteHandle = ui.getHandle();
		initState(context, ui);
	}

	/**
	 * Runs from the constructors, so an override runs before subclass field initializers;
	 * GXWebPanel's override builds its objects here. httpContext is read back from the
	 * ModelContext, not taken from the constructor argument.
	 */
	protected void initState(ModelContext context, UserInformation ui) {
		localUtil = ui.getLocalUtil();
		httpContext = context.getHttpContext();
		// Compression follows the client preferences unless a subclass overrides
		// getCompressionMode.
		httpContext.setCompression(getCompressionMode());
	}

	protected boolean getCompressionMode() {
		return context.getClientPreferences().getCOMPRESS_HTML();
	}

	protected void preExecute() {
	}

	/**
	 * Thread-info updates are best-effort and their exceptions are dropped; the stream is flushed
	 * only when preExecute and webExecute both finish without throwing.
	 */
	public void doExecute() throws Exception {
		// Flush the webstream after doing all the run
		try {
			try {
				RuntimeInfo.getRuntime().getThreadInfo().setLastUserId(ui.getHandle());
				RuntimeInfo.getRuntime().getThreadInfo().resetSpecialTables();
			} catch (Exception e) {

			}
			preExecute();
			webExecute();
			httpContext.flushStream();
		}
		catch (Exception e) {
			RuntimeInfo.getRuntime().getThreadInfo().setRequestLastException(e);
			if (Utils.isRequestAuditable(RuntimeInfo.getRuntime().getThreadInfo().getRequestURL()) && !RuntimeInfo.getRuntime().getThreadInfo().isRedirec())
			{
				RuntimeInfo.getRuntime().getThreadInfo().createBTExceptionEvent();
			}

			if (ui != null && !ui.getHandleRemoved()) {
				cleanup();
			}

			throw e;
		}
		catch (Throwable e2) {
			RuntimeInfo.getRuntime().getThreadInfo().setRequestLastException(e2);
			if (Utils.isRequestAuditable(RuntimeInfo.getRuntime().getThreadInfo().getRequestURL()) && !RuntimeInfo.getRuntime().getThreadInfo().isRedirec())
			{
				RuntimeInfo.getRuntime().getThreadInfo().createBTExceptionEvent();
			}

			if (ui != null && !ui.getHandleRemoved()) {
				cleanup();
			}

			e2.printStackTrace();

			throw new Exception(e2);
		}
		finally {
			// In the finally block, we check if this request was auditable.
			if (Utils.isRequestAuditable(RuntimeInfo.getRuntime().getThreadInfo().getRequestURL()) && !RuntimeInfo.getRuntime().getThreadInfo().isRedirec())
			{
				RuntimeInfo.getRuntime().getThreadInfo().createBTWebRequestEvent();
			}

			// reset the redirect flag, since the thread might be used for other requests
			RuntimeInfo.getRuntime().getThreadInfo().setIsRedirect(false);

			// cleanup may already have run in a catch block; the handle-removed check and the
			// swallowed exception let the time zone restore below run regardless.
			try {
				if (ui != null && !ui.getHandleRemoved()) {
					cleanup();
				}
			} catch (Exception e) {}
			
			//restore the original timezone
			TimeZone.setDefault(timeZone);
		}
	}

	/**
	 * Clears session instances, then disconnects remoteHandle and every handle the thread info
	 * lists. Each disconnect has its own try, so a failure is printed to stderr and the remaining
	 * handles are still disconnected.
	 */
	protected void cleanup() {
		try
		{
			if (context != null &&  context.getSessionInstances() != null)
			{
				context.getSessionInstances().cleanup();
			}
		}
		catch (Exception e)
		{}

		try {
			DBConnectionManager.getInstance().disconnect(remoteHandle);
		} catch (Throwable e) {
			System.err.println("GXWebObjectBase.cleanup[" + remoteHandle + "]: " + e.toString());
		}

		for (int handle : RuntimeInfo.getRuntime().getThreadInfo().getHandles()) {
			try {
				DBConnectionManager.getInstance().disconnect(handle);
			} catch (Throwable e) {
				System.err.println("GXWebObjectBase.cleanup[" + handle + "]: " + e.toString());
			}
		}
	}

	public HttpContext getHttpContext() {
		return httpContext;
	}

	void setHttpContext(HttpContext httpContext) {
		this.httpContext = httpContext;
	}

	public ModelContext getModelContext() {
		return context;
	}

	public int getRemoteHandle() {
		return remoteHandle;
	}

	/**
	 * Delegates to DefaultErrorHandler with this object's context and handle.
	 */
	public void handleError() {
		new DefaultErrorHandler().handleError(context, remoteHandle);
	}

	public ModelContext getContext() {
		return context;
	}

	/**
	 * Throws when the application disallows submits; otherwise passes this object, the submit id
	 * and the parameters to SubmitThreadPool.
	 */
	public void callSubmit(int subId, Object[] parms) {
		if ( Application.getDisAllowSubmit() )
		{
	    	throw new RuntimeException("Submit not supported.");
		}
		else
		{
			SubmitThreadPool.submit(this, subId, parms);
		}
    }

	public void submit(int subId, Object[] parms)
	{
	}

	/**
	 * Rejects null or blank links. During static generation, a link whose lowercased form starts
	 * with "http:" or "https:", then the package path, then "h" loses its scheme and gets the
	 * dynamic URL in front; other links come back as given. Example: package "app", url
	 * "HTTP:app.hmain" gives getDynURL() + "app.hmain".
	 */
	protected String formatLink(String url) {
		if (url==null || url.trim().length()==0)
			throw new RuntimeException("Link to format is empty.");
	
		String lowerUrl = GXutil.lower(url);
		String packagePath = context.getPackageName();
	
		// A non-blank package path gets a trailing dot, so "app" and "app." match alike; an empty
		// one stays empty, leaving the prefix "http:h".
		if(!packagePath.endsWith("."))
		{
			if(!packagePath.trim().equals(""))
			{
				packagePath+=".";
			}
		}
	
		if(GXWebPanel.isStaticGeneration)
		{
			if(lowerUrl.startsWith("http:"+packagePath+"h") || lowerUrl.startsWith("https:"+packagePath+"h"))
			{
				return WebUtils.getDynURL()+url.substring(lowerUrl.indexOf(':')+1);
			}
		}
	
		return url;
	}

}

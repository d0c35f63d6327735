/*
 * Makes a new HelloPanel with the given context on every call and runs its doExecute, so no panel
 * instance is shared between calls.
 */
package example;

import com.genexus.internet.HttpContext;
import com.genexus.webpanels.GXWebObjectStub;

/**
 * Example application: the servlet of the web panel HelloPanel (mapped in WEB-INF/web.xml).
 */
public class HelloServlet extends GXWebObjectStub
{
	protected void doExecute(HttpContext context) throws Exception
	{
		new HelloPanel(context).doExecute();
	}
}

/*
 * A web panel whose webExecute reads the name parameter, falls back to world when it is absent,
 * escapes it and writes one whole page that links a stylesheet through prefixURL.
 */
package example;

import com.genexus.ModelContext;
import com.genexus.internet.HttpContext;
import com.genexus.webpanels.GXWebPanel;

/**
 * Example application: a web panel that greets the name given in the request parameter "name".
 */
public class HelloPanel extends GXWebPanel
{
	public HelloPanel(HttpContext context)
	{
		super(context);
	}

	/**
	 * For static generation: the page goes to the file named with createFile.
	 */
	public HelloPanel(int remoteHandle, ModelContext context)
	{
		super(remoteHandle, context);
	}

	protected void createObjects()
	{
	}

	public void initialize()
	{
	}

	public void webExecute()
	{
		String name = httpContext.getParameter("name");
		if (name == null)
		{
			name = "world";
		}
		// & is replaced first so the ampersands of the entities added next are not escaped again.
		name = name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		httpContext.writeText("<html><head><title>Hello</title><link rel=\"stylesheet\" href=\"" + prefixURL("hello.css")
				+ "\"></head><body><h1>Hello, " + name + "!</h1></body></html>\n");
	}
}

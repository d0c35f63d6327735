/*
 * Serves the example application with an extra probe servlet and checks pages served over HTTP,
 * the per-thread request data the runtime records, the audit events written per request and per
 * failure, bodies passing unchanged through the profiler filter with and without gzip, static file
 * generation, and callSubmit's thread pool. start loads the shipped logging settings, points the
 * JSON appender at a temporary file, and asks for a free port through a system property it clears
 * straight after configuration. ProbeServlet puts a user and a branch in the session before normal
 * GET handling; ProbePanel writes back what the runtime recorded for its request, or throws on
 * demand.
 */
package com.genexus.webpanels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.genexus.Application;
import com.genexus.ModelContext;
import com.genexus.auditer.BTRequest;
import com.genexus.internet.HttpContext;
import com.genexus.performance.ProceduresInfo;
import com.genexus.performance.RuntimeInfo;
import com.genexus.performance.ThreadInfo;

import example.HelloPanel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example application started from its WEB-INF/jetty.xml, audited into a JSON file as the
 * shipped audit/log4j.properties sets out; a probe servlet shows the thread's request data.
 */
public class WebPanelsTest
{
	private static Server server;
	private static String base;
	private static File audit;

	@BeforeClass
	public static void start() throws Exception
	{
		// Each audit event becomes one line of this file, so events are counted in lines.
		audit = File.createTempFile("audit", ".json");
		Properties p = new Properties();
		try (InputStream in = WebPanelsTest.class.getResourceAsStream("/audit/log4j.properties"))
		{
			p.load(in);
		}
		// Sends the Utils logger's INFO events to the BTJSON appender, whose file property is set
		// to the temporary file next.
		p.setProperty("log4j.logger.com.genexus.auditer.Utils", "INFO, BTJSON");
		p.setProperty("log4j.appender.BTJSONFILE.File", audit.getPath());
		PropertyConfigurator.configure(p);
		// Port 0 asks for any free port. The property is needed only while the XML is processed,
		// so it is cleared straight after.
		System.setProperty("jetty.http.port", "0");
		server = (Server) new XmlConfiguration(Resource.newResource(new File("src/main/webapp/WEB-INF/jetty.xml"))).configure();
		System.clearProperty("jetty.http.port");
		((WebAppContext) server.getHandler()).addServlet(ProbeServlet.class, "/probe");
		server.start();
		// No trailing slash; every path passed to fetch begins with "/".
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
		audit.delete();
	}

	@Test
	public void servesThePanelWithTheThreadsRequestData() throws Exception
	{
		assertTrue(fetch("/hello?name=Ann", null)[1].contains("<h1>Hello, Ann!</h1>"));
		// The count is taken between the two requests, so only the POST to /hello must raise it,
		// and by exactly one.
		long count = ProceduresInfo.getProcedureInfo("/hello").getCount();
		assertTrue(fetch("/hello", "name=Bob")[1].contains("<h1>Hello, Bob!</h1>"));
		assertEquals(count + 1, ProceduresInfo.getProcedureInfo("/hello").getCount());

		String[] probe = fetch("/probe", null);
		// Method, full URL, the session's user and branch, and "session" because one exists.
		assertEquals("GET " + base + "/probe ann north session", probe[1]);
		// The ThreadInfo kept from the request no longer reports a URL after the response.
		assertNull(ProbePanel.seen.getRequestURL());

		ProbePanel.seen = null;
		assertEquals("500", fetch("/probe", null, "X-Forwarded-For", "<script>")[0]);
		// With this header the request ends in 500 before webExecute runs, so seen stays null.
		assertNull(ProbePanel.seen);
	}

	@Test
	public void auditsEachRequestOnceAndEachFailure() throws Exception
	{
		// Counting first makes the check independent of events written by other tests.
		int before = Files.readAllLines(audit.toPath()).size();
		fetch("/hello?name=Cy", null);
		assertEquals("500", fetch("/probe?fail=1", null)[0]);
		List<String> events = Files.readAllLines(audit.toPath());
		// Three new events in order: the /hello request, the failure with its exception, then the
		// /probe request.
		assertEquals(before + 3, events.size());
		// The JSON text escapes the slash of closing tags, so the match includes the backslash.
		assertTrue(events.get(before).contains(base + "/hello<\\/RequestURL>"));
		assertTrue(events.get(before).contains("<RequestMethod>GET<\\/RequestMethod>"));
		assertTrue(events.get(before + 1), events.get(before + 1).contains("java.lang.RuntimeException: failing on purpose"));
		assertTrue(events.get(before + 2).contains(base + "/probe<\\/RequestURL>"));
	}

	@Test
	public void profilerFilterPassesBodiesUnchanged() throws Exception
	{
		// The form value decodes to Zoë <3, and the page escapes < as &lt;.
		String page = "<html><head><title>Hello</title><link rel=\"stylesheet\" href=\"static/hello.css\"></head><body><h1>Hello, Zoë &lt;3!</h1></body></html>\n";
		assertEquals(page, fetch("/hello", "name=Zo%C3%AB+%3C3")[1]);
		// fetch gunzips a gzip reply, so both requests must yield the same text.
		assertEquals(page, fetch("/hello", "name=Zo%C3%AB+%3C3", "Accept-Encoding", "gzip")[1]);
	}

	@Test
	public void staticGenerationWritesTheFileWithoutTheStaticDir() throws Exception
	{
		File file = File.createTempFile("hello", ".html");
		ModelContext context = new ModelContext(HelloPanel.class);
		context.setHttpContext(new HttpContext());
		HelloPanel panel = new HelloPanel(-1, context);
		panel.createFile(file.getPath());
		panel.doExecute();
		String page = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		file.delete();
		// The generated file links hello.css without the static/ prefix that served pages use.
		assertTrue(page.contains("href=\"hello.css\"") && page.contains("Hello, world!"));
		// a request after static generation gets the static dir again
		assertTrue(fetch("/hello", null)[1].contains("href=\"static/hello.css\""));
	}

	@Test
	public void callSubmitRunsOnThePoolUnlessDisallowed() throws Exception
	{
		ModelContext context = new ModelContext(ProbePanel.class);
		context.setHttpContext(new HttpContext());
		ProbePanel panel = new ProbePanel(-1, context);
		// Which class init is given decides whether callSubmit is allowed. After HelloPanel,
		// submit runs on a pool thread named SubmitThread-; after the test class, callSubmit
		// throws.
		Application.init(HelloPanel.class);
		panel.callSubmit(7, new Object[] {"x"});
		// submit counts the latch down; the wait gives up after five seconds.
		assertTrue(panel.submitted.await(5, TimeUnit.SECONDS));
		assertTrue(panel.submitThread.startsWith("SubmitThread-"));
		Application.init(WebPanelsTest.class);
		try
		{
			panel.callSubmit(7, new Object[] {"x"});
			fail();
		}
		catch (RuntimeException e)
		{
			assertEquals("Submit not supported.", e.getMessage());
		}
	}

	/**
	 * Status and body (gunzipped when so sent); a body given is POSTed as a form.
	 */
	private static String[] fetch(String path, String form, String... header) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Extra headers must come in name, value pairs.
		for (int i = 0; i < header.length; i += 2)
			c.setRequestProperty(header[i], header[i + 1]);
		// A form body turns the request into a POST.
		if (form != null)
		{
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream())
			{
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = c.getResponseCode();
		// HttpURLConnection throws from getInputStream on error statuses, so their body is read
		// from the error stream.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		if ("gzip".equals(c.getContentEncoding()))
			in = new GZIPInputStream(in);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		// Index 0 holds the status as text and index 1 the body decoded as UTF-8.
		return new String[] {"" + status, body.toString("UTF-8")};
	}

	public static class ProbeServlet extends GXWebObjectStub
	{
		public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException
		{
			// The probe reads these back as the application user and the branch.
			req.getSession().setAttribute("GX_USERID", "ann");
			req.getSession().setAttribute("GX_BRANCH", "north");
			super.doGet(req, resp);
		}

		protected void doExecute(HttpContext context) throws Exception
		{
			new ProbePanel(context).doExecute();
		}
	}

	public static class ProbePanel extends GXWebPanel
	{
		/**
		 * Static because the request thread sets it and the test thread reads it.
		 */
		static ThreadInfo seen;
		CountDownLatch submitted;
		String submitThread;

		public ProbePanel(HttpContext context)
		{
			super(context);
		}

		public ProbePanel(int remoteHandle, ModelContext context)
		{
			super(remoteHandle, context);
		}

		protected void createObjects()
		{
			// The latch that submit counts down and callSubmitRunsOnThePoolUnlessDisallowed waits
			// on.
			submitted = new CountDownLatch(1);
		}

		public void initialize()
		{
		}

		public void webExecute()
		{
			seen = RuntimeInfo.getRuntime().getThreadInfo();
			// A fail parameter makes the request throw, which auditsEachRequestOnceAndEachFailure
			// expects as an audit event.
			if (httpContext.getParameter("fail") != null)
				throw new RuntimeException("failing on purpose");
			BTRequest r = seen.getBTRequest();
			// Writes " session" only when the recorded request has a session.
			httpContext.writeText(r.getMethod() + " " + r.getURL() + " " + r.getApplicationUser() + " " + r.getBranch() + (r.getSession() != null ? " session" : ""));
		}

		public void submit(int id, Object[] parms)
		{
			// Records the running thread's name so the test can check it is a pool thread.
			submitThread = Thread.currentThread().getName();
			submitted.countDown();
		}
	}
}

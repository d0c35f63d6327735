/*
 * Runs ProfilerFilter inside an embedded Jetty server in front of EchoServlet and checks that
 * request bodies reach the servlet and come back unchanged, whether read as bytes or as
 * characters, and that a servlet failure still reaches the container. start brings the server up
 * once per class and records base, and post sends each body over HttpURLConnection and requires a
 * 200. The servlet publishes what it read in the static received and whether it saw a
 * RequestWrapper in wrapped. The test thread reads both after the response, so these tests rely on
 * running one at a time. The last test drives RequestWrapper directly through a proxy request to
 * check mark and reset against its capture ByteBuffer.
 */
package com.genexus.profiler.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 1: the capture filter in a real servlet container, in front of an echo servlet.
 */
public class ProfilerFilterTest
{
	static Server server;
	/**
	 * Ends in "/app/", so callers append a path without a leading slash.
	 */
	static String base;
	/**
	 * Volatile because a container thread writes it and the JUnit thread reads it.
	 */
	static volatile String received;
	/**
	 * True only when the filter handed the servlet a RequestWrapper instead of the container's
	 * request.
	 */
	static volatile boolean wrapped;

	/**
	 * Echoes the body in its content type: /stream through the byte streams, /reader through the
	 * reader and writer. A GET fails.
	 */
	public static class EchoServlet extends HttpServlet
	{
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException
		{
			// The container turns this exception into a 500 response, which
			// servletFailureReachesTheContainer expects from a GET.
			throw new ServletException("failing on purpose");
		}

		protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
		{
			wrapped = req instanceof RequestWrapper;
			// Copying the request's content type, charset included, makes getWriter encode the
			// reply in that charset. A UTF-16BE request is therefore answered in UTF-16BE, and
			// post decodes it with the same charset.
			resp.setContentType(req.getContentType());
			if (req.getRequestURI().endsWith("/stream"))
			{
				// Raw bytes with no charset applied; they are decoded as UTF-8 only to fill
				// received.
				byte[] body = readAll(req.getInputStream());
				received = new String(body, "UTF-8");
				resp.getOutputStream().write(body);
			}
			else
			{
				StringBuilder sb = new StringBuilder();
				// A seven-char buffer makes the 6190-char body take hundreds of reads, each
				// returning at most seven chars.
				char[] buf = new char[7];
				int n;
				while ((n = req.getReader().read(buf)) >= 0)
					sb.append(buf, 0, n);
				received = sb.toString();
				resp.getWriter().print(received);
			}
		}
	}

	@BeforeClass
	public static void start() throws Exception
	{
		// Port 0 lets the system pick a free port; the real one is read from the connector after
		// start.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
		// The filter applies to every path, but only to direct client requests, not forwards or
		// includes.
		context.addFilter(ProfilerFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		// Mapping the servlet to every path lets "fail" reach doGet and "stream" or "reader" reach
		// doPost.
		context.addServlet(EchoServlet.class, "/*");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/app/";
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	/**
	 * Reads one byte at a time until -1. It is used on both server and client side and on the
	 * wrapped stream in the mark test.
	 */
	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0)
			out.write(b);
		return out.toByteArray();
	}

	static String post(String path, String body) throws IOException
	{
		return post(path, "text/plain", "UTF-8", body);
	}

	/**
	 * The charset argument must match the one named in type, or the echoed text will not decode
	 * back to body.
	 */
	static String post(String path, String type, String charset, String body) throws IOException
	{
		HttpURLConnection con = (HttpURLConnection)new URL(base + path).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", type);
		OutputStream out = con.getOutputStream();
		out.write(body.getBytes(charset));
		out.close();
		// getResponseCode sends the request and waits; any status but 200 fails here before the
		// body is read.
		assertEquals(200, con.getResponseCode());
		return new String(readAll(con.getInputStream()), charset);
	}

	@Test
	public void bodiesPassThroughStreamsAndReaderWriterUnchanged() throws Exception
	{
		StringBuilder big = new StringBuilder();
		// Each line is 19 to 21 chars, so 10×19 + 90×20 + 200×21 = 6190 chars in all.
		for (int i = 0; i < 300; i++)
			big.append("line ").append(i).append(" of the body\n");
		String[] paths = {"stream", "reader"};
		for (String path : paths)
		{
			// Cleared so a value left from the previous path cannot satisfy the check.
			received = null;
			// The path is the assertion message, so a failure names the branch that broke.
			assertEquals(path, big.toString(), post(path, big.toString()));
			assertEquals(path, big.toString(), received);
			assertTrue(path, wrapped);
		}
		// text in the request's charset, echoed in it through the writer; a form body left to the servlet
		assertEquals("Zo\u00eb \u20ac", post("reader", "text/plain; charset=UTF-16BE", "UTF-16BE", "Zo\u00eb \u20ac"));
		// Also checks what the servlet decoded, not just that the bytes made the round trip.
		assertEquals("Zo\u00eb \u20ac", received);
		// The percent escapes come back as sent, so nothing decoded the form body on its way to
		// the servlet.
		assertEquals("name=Zo%C3%AB", post("stream", "application/x-www-form-urlencoded", "UTF-8", "name=Zo%C3%AB"));
	}

	@Test
	public void servletFailureReachesTheContainer() throws Exception
	{
		assertEquals(500, ((HttpURLConnection)new URL(base + "fail").openConnection()).getResponseCode());
	}

	@Test
	public void resetAfterMarkDropsOnlyTheBytesReadSinceTheMark() throws Exception
	{
		// ByteArrayInputStream supports mark and reset, and the anonymous stream forwards both to
		// it.
		final ByteArrayInputStream bytes = new ByteArrayInputStream("abcdef".getBytes("UTF-8"));
		final ServletInputStream in = new ServletInputStream()
		{
			public int read() { return bytes.read(); }
			public boolean markSupported() { return true; }
			public void mark(int limit) { bytes.mark(limit); }
			public void reset() { bytes.reset(); }
		};
		// The handler ignores which method is called and always returns in, which is what
		// getInputStream needs.
		HttpServletRequest request = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {HttpServletRequest.class}, (proxy, method, args) -> in);
		ByteBuffer buffer = new ByteBuffer();
		// Every byte read through the wrapper is also recorded in buffer.
		ServletInputStream wrapped = new RequestWrapper(request, buffer).getInputStream();
		wrapped.read();
		wrapped.read();
		// Reads a and b, marks before c, reads c, then resets, so the rest of the stream is c, d,
		// e, f.
		wrapped.mark(100);
		wrapped.read();
		wrapped.reset();
		assertEquals("cdef", new String(readAll(wrapped), "UTF-8"));
		// The buffer held abc at the reset. The reset drops only the c read since the mark, and
		// the rereads add cdef, giving abcdef with no byte recorded twice.
		assertEquals("abcdef", new String(buffer.getBytes(), "UTF-8"));
	}
}

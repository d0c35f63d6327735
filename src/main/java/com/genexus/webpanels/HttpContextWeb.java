/*
 * Bridges a servlet request and response to HttpContext: writes go through the inherited out
 * stream into a memory buffer, and flushStream copies that buffer to the response, gzipped when
 * allowed, then empties it.
 */
package com.genexus.webpanels;

import com.genexus.internet.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The HttpContext of a servlet request. The page is kept in a buffer and reaches the response only
 * in flushStream, so a page that fails half way sends nothing.
 */
public class HttpContextWeb extends HttpContext {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public HttpContextWeb(String method, HttpServletRequest request, HttpServletResponse response, ServletContext servletContext) {
		this.request = request;
		this.response = response;
		// Routes every inherited write into the buffer; flushStream compares out against it to
		// tell a page from a stream put in its place.
		out = buffer;
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}

	/**
	 * Sends the buffered page, gzipped when compression is on and the client accepts gzip. A stream
	 * set with setOutputStream (a static file) is only flushed.
	 */
	public void flushStream() {
		if (out != buffer) {
			super.flushStream();
			return;
		}
		try {
			response.setContentType("text/html; charset=UTF-8");
			String accept = request.getHeader("Accept-Encoding");
			OutputStream os = response.getOutputStream();
			if (compression && accept != null && accept.indexOf("gzip") >= 0) {
				response.setHeader("Content-Encoding", "gzip");
				os = new GZIPOutputStream(os);
			}
			buffer.writeTo(os);
			// Resetting empties the buffer, so a second flush sends only what was written after
			// the first.
			buffer.reset();
			// finish writes the gzip trailer without closing the servlet's output stream.
			if (os instanceof GZIPOutputStream) {
				((GZIPOutputStream) os).finish();
			}
		}
		catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
}

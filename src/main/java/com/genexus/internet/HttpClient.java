/*
 * Holds the connection and request settings that the generated code reads through getters: port 80
 * without TLS, method GET, and empty host, URL and service; nothing in this class changes them.
 */
package com.genexus.internet;

/**
 * An HTTP client of the generated code: the server and request it is set to.
 */
public class HttpClient
{
	private String host = "";
	private int port = 80;
	private int secure = 0;
	private String url = "";
	private String method = "GET";
	private String service = "";

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	/**
	 * 1 when the connection uses TLS, 0 when not.
	 */
	public int getSecure()
	{
		return secure;
	}

	public String getURL()
	{
		return url;
	}

	public String getMethod()
	{
		return method;
	}

	public String getService()
	{
		return service;
	}
}

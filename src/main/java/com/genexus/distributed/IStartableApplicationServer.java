package com.genexus.distributed;

import com.genexus.IApplicationServerContext;

/**
 * An application server that can be given a context and started.
 */

public interface IStartableApplicationServer
{
	/**
	 * Starts your application server.
	 */
	public void start() throws Exception ;

	/**
	 * Gives you a reference to the server context.
	 */
	public void setContext(IApplicationServerContext context) throws Exception;
}

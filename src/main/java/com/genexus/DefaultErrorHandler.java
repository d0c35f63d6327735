/*
 * Turns an unhandled data error into a RuntimeException naming the handle, ignoring the context.
 */
package com.genexus;

/**
 * What a program does with a data error it has no handler of its own for: it stops.
 */
public class DefaultErrorHandler
{
	public void handleError(ModelContext context, int remoteHandle)
	{
		throw new RuntimeException("Unhandled error on handle " + remoteHandle);
	}
}

/*
 * Application.cleanupMDIClient calls cleanup once per registration, newest registration first.
 */
package com.genexus;

/**
 * Something that releases its resources when the client closes (see Application.addCleanup).
 */
public interface ICleanedup
{
	public void cleanup();
}

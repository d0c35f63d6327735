/*
 * The callback takes no arguments, so any error details must come from the implementer's own
 * state.
 */
package com.genexus;

/**
 * A program that handles the errors of its own data access.
 */
public interface IErrorHandler
{
	void handleError();
}

package com.genexus;

/**
 * An object that handles the data errors of the programs it runs.
 */
public interface IErrorHandler
{
	void handleError();
}

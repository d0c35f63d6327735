/*
 * Unchecked wrapper that lets a checked exception pass through code that can't declare it;
 * getCause gives the original.
 */
package com.genexus;

/**
 * Unchecked wrapper for an exception that the generated code does not declare.
 */
public class GXRuntimeException extends RuntimeException
{
	public GXRuntimeException(Throwable cause)
	{
		super(cause);
	}
}

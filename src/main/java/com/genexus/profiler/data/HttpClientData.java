/*
 * Declares a class with two package-private fields, a string and an exception, and no methods.
 */
package com.genexus.profiler.data;

public class HttpClientData
{
	String url;
	Exception e;
}

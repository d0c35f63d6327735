/*
 * Declares a public class with no fields or methods, so it holds no state.
 */
package com.genexus.profiler.data;

public class CorbaClientData
{
}

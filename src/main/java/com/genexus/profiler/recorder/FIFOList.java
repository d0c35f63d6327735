/*
 * Declares an empty public class with no fields or methods to call.
 */
package com.genexus.profiler.recorder;

public class FIFOList
{
}

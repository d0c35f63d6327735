/*
 * Pairs a processor's display name with the name of the class that does the work; both are set
 * once, in the constructor, and are kept private.
 */
package com.genexus.gx.deployment;

/**
 * A deployment output processor: the name shown to the user and the class that does the work.
 */
public class OutputProcessor
{
	private String name;
	private String className;

	public OutputProcessor(String name, String className)
	{
		this.name = name;
		this.className = className;
	}
}

package com.genexus;

/**
 * The context of a model: the configuration class of its package.
 */
public class ModelContext
{
	private Class packageClass;

	public ModelContext(Class packageClass)
	{
		this.packageClass = packageClass;
	}
}

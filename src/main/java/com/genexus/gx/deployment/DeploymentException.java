/*
 * Checked exception whose message goes to Exception and whose raising class is kept in a private
 * field.
 */
package com.genexus.gx.deployment;

/**
 * A deployment that cannot go on; source is the class that raised it.
 */
public class DeploymentException extends Exception
{
	private Class source;

	public DeploymentException(String message, Class source)
	{
		super(message);
		this.source = source;
	}
}

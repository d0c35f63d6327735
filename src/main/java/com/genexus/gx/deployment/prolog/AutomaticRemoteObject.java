/*
 * Holds the program name and its location exactly as given in the fact; both are fixed at
 * construction.
 */
package com.genexus.gx.deployment.prolog;

/**
 * One ij_automatic_remote_object fact: a program and the location it runs at.
 */
public class AutomaticRemoteObject
{
	private String name;
	private String location;

	public AutomaticRemoteObject(String name, String location)
	{
		this.name = name;
		this.location = location;
	}
}

/*
 * Wraps a string-keyed Hashtable; cleanup empties it in place, so the owning context keeps the
 * same SessionInstances object.
 */
package com.genexus;

import java.util.Hashtable;

/**
 * Objects a context keeps for its session's programs; cleanup drops them at the end of a request.
 */
public class SessionInstances
{
	private Hashtable<String, Object> instances = new Hashtable<String, Object>();

	public void cleanup()
	{
		instances.clear();
	}
}

/*
 * Holds one static, process-wide list; getAddedMains hands out the live Vector, so callers change
 * it in place.
 */
package com.genexus.gx.deployment;

import java.util.Vector;

/**
 * The wizard's list of mains that the user added by hand. They are left out of the client
 * deployment.
 */
public class DeployWizE
{
	private static Vector addedMains = new Vector ();

	public static Vector getAddedMains ()
	{
		return addedMains;
	}
}

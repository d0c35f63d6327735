package com.genexus.gx.deployment;

/**
 * The deployment wizard. Its panels are not part of this project; what remains is the batch
 * flag that the deployment builders read.
 */
public class uwizard
{
	/**
	 * True when the wizard runs without a user, so no message box may wait for one.
	 */
	public static boolean isBatch = false;
}

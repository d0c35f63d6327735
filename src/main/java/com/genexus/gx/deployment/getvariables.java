package com.genexus.gx.deployment;

import com.genexus.util.IniFile;

/**
 * The deployment settings, read from the deployment INI file in the working directory.
 */
public class getvariables
{
	public static IniFile ini = new IniFile(DeploymentUtil.getDefaultINIFileName());
}

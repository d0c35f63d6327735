/*
 * Runs as a child process of WarDeploymentTest, with web as its working folder.
 */
package com.genexus.gx.deployment;

import com.genexus.Application;
import com.genexus.gx.deployment.prolog.ARILoader;
import com.genexus.gx.deployment.prolog.MainObject;
import com.genexus.ui.GXComboBox;

import java.util.Enumeration;

/**
 * Does what the deployment wizard does, in the model's folder: reads the model's settings, puts
 * each main of the ARI in its location, then lists classes ("classes loc...") or builds the WARs.
 * An argument "loc=main" among the locations puts a main that the ARI files do not list in loc.
 */
public class WarDeploymentWizard
{
	public static void main(String[] args) throws Exception
	{
		// Class.forName needs model.GXcfg on the classpath, which is why the caller adds "." to
		// it.
		Application.init(Class.forName("model.GXcfg"));
		for (Enumeration en = ARILoader.getMainObjects(); en.hasMoreElements(); )
		{
			MainObject main = (MainObject) en.nextElement();
			LocationClasses.getLocationClasses(main.getLocation()).addMain(main.getName());
		}
		if (args[0].equals("classes"))
		{
			for (int i = 1; i < args.length; i++)
			{
				// p > 0 requires a non-empty location before '=', so an argument that starts with
				// '=' is taken as a location name. Arguments are handled in order, so a loc=main
				// affects only the listings that follow it.
				int p = args[i].indexOf('=');
				if (p > 0)
				{
					LocationClasses.getLocationClasses(args[i].substring(0, p)).addMain(args[i].substring(p + 1));
					continue;
				}
				try
				{
					System.out.println(LocationClasses.getLocationClasses(args[i]).getClassList());
				}
				catch (LoadException e)
				{
					System.out.println(e.getMessage());
				}
			}
			return;
		}
		// The descriptor types are loaded into a new combo box before createWarFiles builds the
		// WARs.
		WarDeployment.loadDeploymentDescriptorTypes(new GXComboBox());
		WarDeployment.createWarFiles();
	}
}

package com.genexus.gx.deployment;

import java.io.File;
import java.util.Vector;

/**
 * Resolves a path, looking it up in the class path entries when it is not found as given.
 */
public class GXCheckPath
{
	/**
	 * Returns null for an empty path or when nothing is found. The path as given is tried first,
	 * then each class path entry in order, and the first existing file wins.
	 */
	public static String getTruePath(String assemblyPath)
	{
		boolean exit = false;
		String retPath = null;
		if (assemblyPath.length()>0)
		{
			assemblyPath=changeSeparator(assemblyPath);
			File file=new File(assemblyPath);
			if (file.exists())
			{
				retPath=file.getPath();
				exit=true;
			}
			else
			{
				Vector paths=getPaths();
				int i=0;
				while (i<paths.size() && !exit)
				{
					file=new File(paths.elementAt(i).toString()+assemblyPath);
					if (file.exists())
					{
						retPath=file.getPath();
						exit=true;
					}
					i++;
				}
			}
		}
		return retPath;
	}


	/**
	 * Splits on the first character of path.separator and ends each entry with the file separator;
	 * an empty entry becomes the separator alone.
	 */
	private static Vector getPaths()
	{
		Vector paths=new Vector();
		String cp=System.getProperty("java.class.path");
		String pathsepa=System.getProperty("path.separator");
		int ini=0;
		String path="";
		for (int i=0; i<=cp.length(); i++)
		{
			if (i==cp.length() || cp.charAt(i)==pathsepa.charAt(0))
			{
				if (!path.endsWith(File.separator))
					path=path+File.separator;
				paths.addElement(path);
			    path="";
			}
			else
				path+=cp.charAt(i);
		}
		paths.trimToSize();
		return paths;
	}

	/**
	 * Dots before the last one become the file separator, e.g. "a.b.c.jar" gives "a/b/c.jar" where
	 * the separator is '/'.
	 */
	private static String changeSeparator(String assemblyPath)
	{
		String fileseparatorUN = System.getProperty("file.separator");
		char fileseparator = fileseparatorUN.charAt(0);
		String asPath="";
		int ext=assemblyPath.lastIndexOf(".")!=-1?assemblyPath.lastIndexOf("."):assemblyPath.length();
		char c;
		int i;

		for(i=0;i<ext;i++)
		{
			c=assemblyPath.charAt(i);
			asPath+=c!='.'?c:fileseparator;
		}
		asPath+=assemblyPath.substring(i);
		return asPath;
	}
}

/*
 * Static helpers for the deployment tools, shared through static state only. They turn the client
 * preferences' package into dotted names and slash-separated directories, and use that prefix to
 * qualify class names and file paths. Main-object names and stub names are mapped back and forth
 * by their first letter. Other helpers create unused temp file names and fresh directory trees,
 * copy files into the package directory, and answer questions about the generator and remote
 * calls. The output-processor list is built on first request from five built-in entries plus any
 * listed in the INI file, then cached.
 */
package com.genexus.gx.deployment;

import com.genexus.Application;
import com.genexus.ClientContext;
import com.genexus.GXutil;
import com.genexus.PrivateUtilities;
import com.genexus.ui.GXListBox;
import com.genexus.util.IniFile;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * GeneXus deployment utilities.
 */
public class DeploymentUtil
{
	/**
	 * Built-in processors; getOutputProcessors puts these five first, in this order, before any
	 * read from the INI file.
	 */
	public static OutputProcessor OUTPUT_PROCESSOR_GXWS	   = new OutputProcessor ("GeneXus Web Start Deployment", "com.genexus.gx.deployment.ugxwsset");
	public static OutputProcessor OUTPUT_PROCESSOR_BROWSER = new OutputProcessor ("Browser Deployment", "com.genexus.gx.deployment.ubrowser");
	public static OutputProcessor OUTPUT_PROCESSOR_JAR	   = new OutputProcessor ("JAR Deployment", "com.genexus.gx.deployment.userver");
	public static OutputProcessor OUTPUT_PROCESSOR_EXE	   = new OutputProcessor ("Microsoft EXE Deployment", "com.genexus.gx.deployment.umsexe");
	public static OutputProcessor OUTPUT_PROCESSOR_WAR	   = new OutputProcessor ("WAR Deployment", "com.genexus.gx.deployment.uwardepl");


	/**
	 * Separator for the package-relative paths built here; it is '/' whatever File.separator is on
	 * the platform.
	 */
	public static final String separator	  = "/";
	public static final char separatorChar   = '/';

	public static final String EXTRA_FILE	 = "ExtraFile";
	public static final String EXTRA_BMP	  = "ExtraBMP";
	public static final String FILE_CLASSES   = "FileLst";
	public static final String FROM_FILE	  = "FromFile";

	/**
	 * Stands for the client side when a location is blank; see adjustLocation.
	 */
	private static final String CLIENT_LOCATION	  = "<Client>";

	static IniFile getINIFile()
	{
		return getvariables.ini;
	}

	public static String getPackageName()
	{
		return getPackageName(Application.getClientPreferences().getPACKAGE());
	}

	/**
	 * Adds a trailing dot to any non-blank package, e.g. "com.app" gives "com.app." and "com.app."
	 * stays as it is. Blank input, including whitespace only, is returned unchanged. The argument
	 * must not be null.
	 */
	public static String getPackageName(String package_)
	{
		if (package_.trim().length() > 0)
		{
			if (!package_.substring(package_.length() -1 ,package_.length() ).equals("."))
			{
				package_ += ".";
			}
		}
		return package_;
	}

	/**
	 * Package as a directory prefix, e.g. "com.app" gives "com/app/", or "" when no package is
	 * set.
	 */
	public static String getPackageDir()
	{
		String pack = getPackageName();
		pack = pack.replace('.', '/');
		return pack;
	}

	public static String getPackageDir(String package_)
	{
		return getPackageName(package_).replace('.', '/');
	}


	/**
	 * Retries with the current time until the padded ".tmp" name does not exist relative to the
	 * working directory. The file is not created here.
	 */
	public static  String getTempFileName()
	{
		String tmp;
		do {
			tmp = System.currentTimeMillis() +"";
		} while ((new File(GXutil.padr(tmp, 8, "0") + ".tmp")).exists());
		tmp = GXutil.padr(tmp, 8, "0") + ".tmp";
		return tmp;
	}

	/**
	 * Adds ".class" only when the name has no dot, and the package dir only when it has no '/'.
	 * For example, "uhello" with package "com.app" gives "com/app/uhello.class", while "lib/a.jar"
	 * is returned unchanged.
	 */
	public static String  getFullPathName( String allclass)
	{
		if (allclass.indexOf('.') < 0)
		{
			allclass += ".class";
		}
		if (allclass.indexOf(DeploymentUtil.separator) < 0)
		{
			allclass = DeploymentUtil.getPackageDir() + allclass ;
		}
		return allclass;
	}

	/**
	 * Three cases. "uhello" gives "com.app.uhello.class". "x.y" gains only the suffix and gives
	 * "x.y.class". "uhello.class" gains only the package and gives "com.app.uhello.class".
	 */
	public static String  getFullClassName( String allclass)
	{
		if (allclass.indexOf('.') < 0)
		{
			allclass = DeploymentUtil.getPackageName() + allclass + ".class";
		}
		else
		{
			if (!allclass.endsWith(".class"))
			{
				allclass += ".class";
			}
			else
			{
				allclass = DeploymentUtil.getPackageName() + allclass;
			}
		}
		return allclass;
	}

	/**
	 * The extension is added only when there is no dot anywhere in Source, so "dir.v1/file" is
	 * left as it is.
	 */
	static String addExtension(String Source, String extension)
	{
		String Fullname = Source;
		if (Source.indexOf('.') < 0)
		{
			Fullname += "." + extension;
		}
		return Fullname;
	}

	public static String adjustClassName(String allclass)
	{
		allclass = getPackageDir() + allclass + ".class";
		return allclass;
	}

	public static String getRemoteGXDB ()
	{
		// Reads the namespace of the current client handle's user through the connection manager
		// of the current client context.
		return  Application.getConnectionManager(Application.getClientContext()).getUserInformation(ClientContext.getHandle()).getNamespace().gxdbLocation;
	}

	public static boolean isRemoteGXDB()
	{
		return (Application.getConnectionManager(Application.getClientContext()).getUserInformation(ClientContext.getHandle()).getNamespace().remoteCalls != 0);
	}

	public static String adjustLocation(String location)
	{
		if (location.trim().length()==0)
		{
			location = CLIENT_LOCATION;
		}
		return location;
	}
	public static String getDefaultINIFileName()
	{
		return "deployment.ini";
	}


	/**
	 * Returns the part after the last "/", or the whole string when there is none, e.g.
	 * "com/app/x.class" gives "x.class".
	 */
	public static String	 getFileName(String full)
	{
		String shortName;
		if (full.indexOf(separator) < 0)
		{
			shortName = full;
		}
		else
		{
			shortName = full.substring(full.lastIndexOf(separator) + 1 , full.length());
		}
		return shortName;
	}



	public static String	 getFileName(String full, String separator)
	{
		String shortName;
		if (full.indexOf(separator) < 0)
		{
			shortName = full;
		}
		else
		{
			shortName = full.substring(full.lastIndexOf(separator) + 1 , full.length());
		}
		return shortName;
	}


	/**
	 * Both sides are lowercased only for the comparison; the result keeps the case of full. For
	 * example, with user.dir "C:\proj", "C:\Proj\lib\a.jar" gives "lib/a.jar". Paths outside
	 * user.dir come back whole with '/' separators. Any exception, such as a path with no parent,
	 * returns full unchanged.
	 */
	static String getRelativePath(String full )
	{
		try {
			String UserDir = System.getProperty("user.dir").toLowerCase() + File.separator;
			String Source = new File(full).getParent().toLowerCase() + File.separator;
			if (Source.startsWith(UserDir))
			{
				Source = full.substring(UserDir.length()  , full.length());
				Source = Source.replace(File.separatorChar, '/');
			}
			else
			{
				Source = full.replace(File.separatorChar, '/');
			}
			return Source;
		} catch (Exception e) {
			return full;
		}
	}


	/**
	 * Uses the string as both key and text, and skips keys already present, so repeated adds leave
	 * a single entry.
	 */
	static void addStringToListbox(GXListBox list, String str)
	{
		if (!list.containsKey(str)){
			list.addItem(str, str);
		}
	}

	/**
	 * Lazily filled cache; null until getOutputProcessors first runs, and never rebuilt after
	 * that.
	 */
	private static Vector outputProcessors;

	static Vector getOutputProcessors() {
		if (outputProcessors == null)
		{
			outputProcessors = new Vector();
			outputProcessors.addElement(OUTPUT_PROCESSOR_GXWS);
			outputProcessors.addElement(OUTPUT_PROCESSOR_BROWSER);
			outputProcessors.addElement(OUTPUT_PROCESSOR_JAR);
			outputProcessors.addElement(OUTPUT_PROCESSOR_EXE);
			outputProcessors.addElement(OUTPUT_PROCESSOR_WAR);
			int i = 1;
			String strProc;
			// Reads Processor1, Processor2 and so on, stopping at the first empty or missing key.
			// Each value is split at its first comma into a trimmed name and a trimmed class name,
			// e.g. "My Deploy, com.x.Proc".
			while (!(strProc = getINIFile().getProperty("OutputProcessors", "Processor" + i, "")).equals(""))
			{
				i++;
				int dividePos = strProc.indexOf(",");
				outputProcessors.addElement(new OutputProcessor(strProc.substring(0, dividePos).trim(),
										  		   				strProc.substring(dividePos + 1, strProc.length()).trim()));
			}
		}
		return outputProcessors;
	}

	/**
	 * Backslashes count as separators, and a path with none is rejected. The first component is
	 * renamed until it is free, then every level is created. For example, "out/lib/" with "out"
	 * free creates "out" and "out/lib" and returns "out/lib". The returned path is the one
	 * actually created, so callers must use it rather than their argument.
	 */
	static String createTempDirectoryTree( String filePath ) throws IOException
	{
		String noSlashFilePath = filePath.replace( '\\', '/' );
		if ( noSlashFilePath.indexOf('/') < 0)
			throw new IllegalArgumentException("Can't create a directory tree with '" + filePath + "'");
		String mainDir = noSlashFilePath.substring(0, noSlashFilePath.indexOf('/'));
		String tempDir = mainDir;
		int i = 0;
		// Appends 0, 1, 2 and so on to the first component until the name is free, e.g. "out/lib/"
		// with "out" taken gives "out0/lib".
		while(((new File(tempDir)).exists()))
		{
			tempDir = mainDir + i;
			i++;
		}
		String newFilePath = tempDir + noSlashFilePath.substring(noSlashFilePath.indexOf('/'), noSlashFilePath.length()) ;
		// A trailing separator is dropped so the last component is created as a directory and not
		// as an empty name.
		if 	(newFilePath.charAt(newFilePath.length() -1 ) == '/')
		{
			newFilePath = newFilePath.substring(0, newFilePath.length() -1 );
		}
		int pos = newFilePath.indexOf("/");
		String tmpDirectory =  pos == -1 ? newFilePath : newFilePath.substring(0, pos);
		boolean finish = false;
		// Creates each directory of the path, from the root down to the last one
		while (true)
		{
			File dir = new File(tmpDirectory);
			if (!dir.exists())
			{
				if (!dir.mkdir())
				{
					throw new IOException("Can't create directory " + dir);
				}
			}
			// finish is set only after the last component is chosen, so the full path is created
			// once more before the method returns it.
			if (finish)
			{
				return newFilePath;
			}
			int nextPos = newFilePath.indexOf("/", pos + 1);
			if (nextPos == -1)
			{
				nextPos = newFilePath.length();
				finish = true;
			}
			tmpDirectory = newFilePath.substring(0, nextPos);
			pos = nextPos;
		}
	}

	/**
	 * The first letter is matched ignoring case and replaced by a lowercase letter, with the rest
	 * kept, e.g. "uMain" gives "wMain". Any other first letter throws, and an empty name fails at
	 * charAt.
	 */
	public static String getStubName(String mainObject)
	{
		char sub;
		switch (mainObject.toLowerCase().charAt(0))
		{
			case 'u': sub = 'w';break;
			case 'a': sub = 'p';break;
			case 'o': sub = 'r';break;
			case 'n': sub = 't';break;
			default:  throw new RuntimeException("Unrecognized main object " + mainObject);
		}
		return sub + mainObject.substring(1);
	}

	/**
	 * Reverses getStubName after stripping the package and ".class", e.g. "com/app/wmain.class"
	 * gives "umain". An unmapped first letter is kept in lowercase instead of throwing.
	 */
	public static String getMainName(String stubName)
	{
		String className = DeploymentUtil.stripPackageAndClass(stubName);
		char mainChar;
		switch (className.toLowerCase().charAt(0))
		{
			case 'w': mainChar = 'u';break;
			case 'p': mainChar = 'a';break;
			case 'r': mainChar = 'o';break;
			case 't': mainChar = 'n';break;
			default:  mainChar = className.toLowerCase().charAt(0);
		}
		return mainChar + className.substring(1);
	}

	/**
	 * Copies the file into the package directory relative to the working directory. When source
	 * and target are the same canonical file, no copy is made and a missing file is reported on
	 * stderr. If resolving the canonical paths fails, the copy is still tried, and copy errors are
	 * printed rather than thrown.
	 */
	static boolean copyFile(String path)
	{
		path = path.replace('/', File.separatorChar);
		File source = new File(path);
		File destiny = new File(DeploymentUtil.getPackageDir().replace('/', File.separatorChar) + source.getName());
		try 
		{
			if (source.getCanonicalPath().equalsIgnoreCase(destiny.getCanonicalPath()))
			{
				if (!destiny.isFile())
				{
					System.err.println(destiny.getAbsolutePath() + " not found");
				}
				return false;
			}
		}
		catch (IOException e)
		{
		}
		try
		{
			PrivateUtilities.copyFile(source, destiny);
		}
		catch (IOException e)
		{
			System.err.println("Error while copying " + source.getAbsolutePath() + " to " + destiny.getAbsolutePath());
		}
		return false;
	}





	/**
	 * Prepending "/" makes lastIndexOf always find a separator, so "uhello" and
	 * "com.app.uhello.class" both give "uhello".
	 */
	public static String stripPackageAndClass(String className)
	{
		if (className.endsWith(".class"))
			className = className.substring(0, className.length() - ".class".length());
		String s = "/" + className.replace('.', '/');
		return s.substring(s.lastIndexOf('/') + 1);
	}

	public static boolean isWinForms()
	{
		return Application.getClientPreferences().getGENERATOR_NUM() == 11;
	}

	public static boolean isWebForms()
	{
		return Application.getClientPreferences().getGENERATOR_NUM() == 12;
	}

	public static boolean isThreeTier()
	{
		return Application.getClientPreferences().getREMOTE_CALLS() != 0;
	}

	/**
	 * True only when the preferences' remote-calls value is 9 or 10.
	 */
	public static boolean isThreeTierHTTP()
	{
		return (isThreeTier() &&
			   ((Application.getClientPreferences().getREMOTE_CALLS() == 10) ||
			   (Application.getClientPreferences().getREMOTE_CALLS() == 9)));
	}


}

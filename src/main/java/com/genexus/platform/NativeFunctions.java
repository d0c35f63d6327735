package com.genexus.platform;

/**
 * Answers questions about the running virtual machine.
 */
public class NativeFunctions implements INativeFunctions
{
	public static boolean isMicrosoft()
	{
		return System.getProperty("java.vendor", "").indexOf("Microsoft") != -1;
	}

	public static boolean is12()
	{
		return System.getProperty("java.version", "").startsWith("1.2");
	}

	public static boolean is13()
	{
		return System.getProperty("java.version", "").startsWith("1.3");
	}

	private static NativeFunctions instance = new NativeFunctions();

	public static INativeFunctions getInstance()
	{
		return instance;
	}

	/** True on Java 1.4 and later, so always here. */
	public static boolean is14orGreater()
	{
		return true;
	}

	public static boolean isWindows()
	{
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}

	/**
	 * Window update locking is a Windows call; elsewhere SWT's setRedraw, which callers also
	 * use, does that work, so this does nothing.
	 */
	public void lockWindowUpdate(int hwnd)
	{
	}

	/**
	 * The running VM's version when it is the Microsoft VM. No Microsoft VM can be installed on
	 * other systems, so there it is "0,0,0,0", which any installed version satisfies.
	 */
	public String getMicrosoftVMVersion()
	{
		return isMicrosoft() ? System.getProperty("java.version").replace('.', ',') : "0,0,0,0";
	}

	public String getSunVMVersion()
	{
		return System.getProperty("java.version");
	}

	/**
	 * The cabinet is unpacked with the gcab tool into a temporary folder, whose files are then
	 * packed with the manifest. Names in excludes are matched without case.
	 */
	public void CAB2JAR(String jarOut, String cabIn, java.util.Hashtable manifest, String[] excludes) throws java.io.IOException
	{
		java.io.File dir = java.nio.file.Files.createTempDirectory("cab").toFile();
		try
		{
			Process process = new ProcessBuilder("gcab", "-x", "-C", dir.getPath(), new java.io.File(cabIn).getAbsolutePath()).redirectErrorStream(true).start();
			process.getInputStream().readAllBytes();
			if (process.waitFor() != 0)
				throw new java.io.IOException("Cannot unpack " + cabIn);

			java.util.jar.Manifest jarManifest = new java.util.jar.Manifest();
			jarManifest.getMainAttributes().put(java.util.jar.Attributes.Name.MANIFEST_VERSION, "1.0");
			for (java.util.Enumeration keys = manifest.keys(); keys.hasMoreElements();)
			{
				String key = (String) keys.nextElement();
				jarManifest.getMainAttributes().putValue(key, (String) manifest.get(key));
			}
			java.util.jar.JarOutputStream jar = new java.util.jar.JarOutputStream(new java.io.FileOutputStream(jarOut), jarManifest);
			try
			{
				addToJar(jar, dir, "", excludes);
			}
			finally
			{
				jar.close();
			}
		}
		catch (InterruptedException e)
		{
			throw new java.io.IOException("Interrupted unpacking " + cabIn);
		}
		finally
		{
			delete(dir);
		}
	}

	private static void addToJar(java.util.jar.JarOutputStream jar, java.io.File dir, String prefix, String[] excludes) throws java.io.IOException
	{
		java.io.File[] files = dir.listFiles();
		java.util.Arrays.sort(files);
		for (int i = 0; i < files.length; i++)
		{
			String name = prefix + files[i].getName();
			if (files[i].isDirectory())
			{
				addToJar(jar, files[i], name + "/", excludes);
				continue;
			}
			boolean excluded = false;
			for (int j = 0; excludes != null && j < excludes.length; j++)
				excluded |= excludes[j].equalsIgnoreCase(name);
			if (excluded)
				continue;
			jar.putNextEntry(new java.util.zip.ZipEntry(name));
			jar.write(java.nio.file.Files.readAllBytes(files[i].toPath()));
			jar.closeEntry();
		}
	}

	private static void delete(java.io.File file)
	{
		java.io.File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		file.delete();
	}
}

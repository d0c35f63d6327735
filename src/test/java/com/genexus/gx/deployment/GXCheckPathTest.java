/*
 * Checks GXCheckPath.getTruePath. An existing path comes back exactly as given. A dotted name such
 * as pkg.sub.lib.jar is found as pkg/sub/lib.jar under a later class path entry when the first
 * entry lacks it, and null comes back when no entry has the file.
 */
package com.genexus.gx.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GXCheckPathTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void existingPathIsReturnedAsGiven() throws Exception
	{
		File file = folder.newFile("app.jar");
		assertEquals(file.getPath(), GXCheckPath.getTruePath(file.getPath()));
	}

	@Test
	public void dottedNameIsFoundUnderTheClassPathEntries() throws Exception
	{
		File first = folder.newFolder("first");
		File second = folder.newFolder("second");
		File file = new File(second, "pkg" + File.separator + "sub" + File.separator + "lib.jar");
		file.getParentFile().mkdirs();
		file.createNewFile();
		String saved = System.getProperty("java.class.path");
		// The class path property is replaced only for this test and restored in finally, so later
		// tests see the original value.
		System.setProperty("java.class.path", first.getPath() + File.pathSeparator + second.getPath());
		try
		{
			assertEquals(file.getPath(), GXCheckPath.getTruePath("pkg.sub.lib.jar"));
			assertNull(GXCheckPath.getTruePath("pkg.sub.missing.jar"));
		}
		finally
		{
			System.setProperty("java.class.path", saved);
		}
	}
}

/*
 * The class setup writes the new app.jar with its checksum list, a readme and a demo.manifest
 * archive for builds 1.0 and 1.1. It then runs GXWSPatchBuilder twice in that folder, once from
 * build 1.0 into full.jar and once with -L into last.jar. Each test runs a patch in its own client
 * folder so results stay apart, and compares entry CRCs in the patched archive with CRC32 of the
 * expected bytes. The tests cover /info, /apply, a checksum mismatch in strict mode, a missing lib
 * folder, an unreadable old archive with /nostrict, and a lib folder on another file system.
 */
package com.genexus.gx.deployment;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Builds a patch from a manifest of builds 1.0 and 1.1 of one archive (app.jar, deployed to lib),
 * then applies it the way a user does, with "java -jar" in the folder that holds lib/app.jar.
 */
public class GXWSPatchTest
{
	/**
	 * A1 and A2 are two builds of one class, B is new in 1.1, and C is unchanged; the old archive
	 * also stores C's bytes as D.
	 */
	static final byte[] A1 = "class A v1".getBytes(), A2 = "class A v2".getBytes(), B = "class B".getBytes(), C = "class C".getBytes();
	static File dir, fullPatch, lastPatch;
	static String builderOutput;

	/**
	 * Gives the same value a zip entry stores as its CRC, so getCrc on a patched entry compares
	 * directly.
	 */
	static long crc(byte[] data)
	{
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}

	/**
	 * Arguments alternate entry name and content, and content is either a String, written in the
	 * default charset, or a byte array.
	 */
	static void zip(File file, Object... namesAndData) throws Exception
	{
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file)))
		{
			for (int i = 0; i < namesAndData.length; i += 2)
			{
				out.putNextEntry(new ZipEntry((String) namesAndData[i]));
				Object data = namesAndData[i + 1];
				out.write(data instanceof String ? ((String) data).getBytes() : (byte[]) data);
				out.closeEntry();
			}
		}
	}

	/**
	 * Runs java in workDir with the given arguments and fails, showing the merged output, on a
	 * nonzero exit.
	 */
	static String run(File workDir, String... args) throws Exception
	{
		String[] command = new String[args.length + 1];
		command[0] = System.getProperty("java.home") + "/bin/java";
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	/** The client's archive of build 1.0; D is dropped in 1.1 */
	static File oldArchive(File clientDir, byte[] c) throws Exception
	{
		new File(clientDir, "lib").mkdirs();
		File archive = new File(clientDir, "lib/app.jar");
		// With c equal to C the archive matches build 1.0's checksum file; a different c makes
		// a.class C mismatch.
		zip(archive, "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n", "a/A.class", A1, "a/C.class", c, "a/D.class", C);
		return archive;
	}

	@BeforeClass
	public static void buildPatches() throws Exception
	{
		dir = Files.createTempDirectory("patch").toFile();
		// CRCs of build 1.1's entries, used both as CHECKSUM.INF inside the new app.jar and as
		// 1.1's checksum file in the manifest.
		String checksums = "a/A.class: " + crc(A2) + "\na/B.class: " + crc(B) + "\na/C.class: " + crc(C) + "\n";
		zip(new File(dir, "app.jar"), "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n", "META-INF/CHECKSUM.INF", checksums,
			"a/A.class", A2, "a/B.class", B, "a/C.class", C);
		Files.write(new File(dir, "readme.txt").toPath(), "notes".getBytes());
		// Shared by both builds: app.jar is a dependency placed under lib that carries checksums.
		String archive = "Archives=app.jar;\n[app.jar]\nArchive Type=Dependency\nLocation=lib\nHas Checksum=true\n";
		// General.info names 1.1 as the last build and links 1.0 forward to 1.1 and back. Build
		// 1.1 adds settings.cfg, stored in the manifest and placed in conf, and readme.txt, taken
		// from the folder and placed at the client root.
		zip(new File(dir, "demo.manifest"),
			"General.info", "Last Build=1.1\nBuilds=1.0;1.1\n[Build Reference]\n1.0=1.1\n[Build Reference Back]\n1.1=1.0\n",
			"1.0/build.info", "Application Name=demo\nApplication Version=1.0\n" + archive + "Build Files=a/A.class;a/C.class;\nChecksum File=1.0/app.jar.checksum\n",
			"1.0/app.jar.checksum", "a/A.class: " + crc(A1) + "\na/C.class: " + crc(C) + "\n",
			"1.1/build.info", "Application Name=demo\nApplication Version=1.1\nEmbeeded Files=settings.cfg;\nExtra Files=readme.txt;\n" + archive
				+ "Build Files=META-INF/CHECKSUM.INF;a/A.class;a/B.class;\nChecksum File=1.1/app.jar.checksum\n"
				+ "[settings.cfg]\nLocation=conf\nEmbeeded File=1.1/settings.cfg.embeeded\n[readme.txt]\nLocation=.\n",
			"1.1/app.jar.checksum", checksums,
			"1.1/settings.cfg.embeeded", "port=8080\n");
		String classPath = System.getProperty("java.class.path");
		// Arguments are the manifest name, the starting build and the patch name; the output is
		// kept for the first test.
		builderOutput = run(dir, "-cp", classPath, "com.genexus.gx.deployment.GXWSPatchBuilder", "demo", "1.0", "full");
		run(dir, "-cp", classPath, "com.genexus.gx.deployment.GXWSPatchBuilder", "demo", "-L", "last");
		fullPatch = new File(dir, "full.jar");
		lastPatch = new File(dir, "last.jar");
	}

	@Test
	public void buildsPatchFromManifest() throws Exception
	{
		assertTrue(builderOutput, builderOutput.contains("Processing build: 1.1"));
		try (ZipFile patch = new ZipFile(fullPatch))
		{
			// The patch holds the 1.1 files under the archive's name, the checksum file, the
			// embedded and extra files in folders of their own, and the patcher classes so the jar
			// runs by itself.
			for (String entry : new String[] {"app.jar/a/A.class", "app.jar/a/B.class", "app.jar/a/C.class", "app.jar.checksum",
					"Embeeded Files/settings.cfg", "Extra Files/readme.txt",
					"com/genexus/gx/deployment/GXWSPatcher.class", "com/genexus/gx/deployment/OrderedParseINI.class"})
				assertNotNull(entry, patch.getEntry(entry));
			String manifest = new String(patch.getInputStream(patch.getEntry("META-INF/MANIFEST.MF")).readAllBytes());
			assertTrue(manifest.contains("Main-Class: com.genexus.gx.deployment.GXWSPatcher"));
			String info = new String(patch.getInputStream(patch.getEntry("Patch.info")).readAllBytes());
			assertTrue(info, info.contains("From Build=1.0") && info.contains("To Build=1.1") && info.contains("Location=lib"));
		}
		// Given only the manifest name, the builder lists the builds and the last one instead of
		// writing a patch.
		String usage = run(dir, "-cp", System.getProperty("java.class.path"), "com.genexus.gx.deployment.GXWSPatchBuilder", "demo");
		assertTrue(usage, usage.contains("1.0;1.1") && usage.contains("Last Build: 1.1"));
	}

	@Test
	public void appliesPatchOverOldArchive() throws Exception
	{
		File client = new File(dir, "client");
		File archive = oldArchive(client, C);
		byte[] before = Files.readAllBytes(archive.toPath());
		// /info must report the target build without touching the archive, which the byte
		// comparison below checks.
		String info = run(client, "-jar", lastPatch.getPath(), "/info");
		assertTrue(info, info.contains("Patch to   : 1.1"));
		assertArrayEquals(before, Files.readAllBytes(archive.toPath()));

		String output = run(client, "-jar", lastPatch.getPath(), "/apply");
		// After apply, A has its 1.1 bytes, B is added, C is kept and D is gone; settings.cfg
		// lands in conf and readme.txt in the client folder.
		assertTrue(output, output.contains("Done.") && !output.contains("Warning"));
		try (ZipFile patched = new ZipFile(archive))
		{
			assertEquals(crc(A2), patched.getEntry("a/A.class").getCrc());
			assertEquals(crc(B), patched.getEntry("a/B.class").getCrc());
			assertEquals(crc(C), patched.getEntry("a/C.class").getCrc());
			assertNull(patched.getEntry("a/D.class"));
		}
		assertEquals("port=8080\n", new String(Files.readAllBytes(new File(client, "conf/settings.cfg").toPath())));
		assertTrue(new File(client, "readme.txt").isFile());
	}

	@Test
	public void strictModeCancelsOnMismatch() throws Exception
	{
		File client = new File(dir, "mismatch");
		// C's bytes no longer match build 1.0's checksum, so strict mode cancels the whole patch
		// and the archive stays byte for byte as it was.
		File archive = oldArchive(client, "class C changed".getBytes());
		byte[] before = Files.readAllBytes(archive.toPath());
		String output = run(client, "-jar", lastPatch.getPath(), "/apply");
		assertTrue(output, output.contains("Checksum for file a/C.class differs") && output.contains("Patch cancelled"));
		assertArrayEquals(before, Files.readAllBytes(archive.toPath()));
	}

	@Test
	public void createsNewArchiveInMissingFolder() throws Exception
	{
		// No lib folder here; full.jar must create lib/app.jar as a new archive with the 1.1
		// content.
		File client = new File(dir, "fresh");
		client.mkdirs();
		String output = run(client, "-jar", fullPatch.getPath(), "/apply");
		assertTrue(output, output.contains("is new") && !output.contains("Cannot rename"));
		try (ZipFile created = new ZipFile(new File(client, "lib/app.jar")))
		{
			assertEquals(crc(A2), created.getEntry("a/A.class").getCrc());
		}
	}

	@Test
	public void replacesOnlyWholeArchives() throws Exception
	{
		// An old archive that cannot be read to its end stays as it was, even with /nostrict
		File broken = new File(dir, "broken");
		File archive = oldArchive(broken, C);
		// Keeping only the first 60 bytes cuts off the zip's central directory, so the archive
		// cannot be read; /nostrict still ends with Done but skips it.
		byte[] truncated = Arrays.copyOf(Files.readAllBytes(archive.toPath()), 60);
		Files.write(archive.toPath(), truncated);
		String output = run(broken, "-jar", lastPatch.getPath(), "/nostrict");
		assertTrue(output, output.contains("Couldn't process archive app.jar") && output.contains("Done."));
		assertArrayEquals(truncated, Files.readAllBytes(archive.toPath()));

		// A lib folder on another file system than the working folder gets the patched archive
		File shm = new File("/dev/shm");
		// The second half runs only where /dev/shm is a writable folder, typically a separate
		// memory file system on Linux.
		assumeTrue(shm.isDirectory() && shm.canWrite());
		File other = Files.createTempDirectory(shm.toPath(), "patch").toFile();
		File client = new File(dir, "mounted");
		client.mkdirs();
		// lib is a symbolic link into /dev/shm, so the patched archive has to cross file systems,
		// where a plain rename fails; the output must not report a failed rename.
		Files.createSymbolicLink(new File(client, "lib").toPath(), oldArchive(other, C).getParentFile().toPath());
		output = run(client, "-jar", lastPatch.getPath(), "/apply");
		assertTrue(output, output.contains("Done.") && !output.contains("Cannot rename"));
		try (ZipFile patched = new ZipFile(new File(other, "lib/app.jar")))
		{
			assertEquals(crc(A2), patched.getEntry("a/A.class").getCrc());
		}
		// Deleted in this order because File.delete removes a folder only when it is empty.
		for (File file : new File[] {new File(other, "lib/app.jar"), new File(other, "lib"), other})
			file.delete();
	}
}

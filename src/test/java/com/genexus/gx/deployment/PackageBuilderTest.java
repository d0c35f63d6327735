/*
 * Runs both package builders end to end against stub packing tools. Each test sets properties with
 * setProperty, adds files by absolute path and calls pack, then inspects the archive that was
 * produced and the IOException raised when the external script fails. Both builders use the
 * current directory as their shared work area, so removeWorkFiles runs after every test and
 * deletes what they leave there.
 */
package com.genexus.gx.deployment;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;

/**
 * The builders work in the current directory (_msexe.exe, mspack.bat, sign.bat, output), as the
 * packing tools do; the files to pack are listed relative to it.
 */
public class PackageBuilderTest
{
	/**
	 * Files that the builders or tests create in the current directory. Removing them after each
	 * test matters because Files.copy without a replace option fails when _msexe.exe already
	 * exists.
	 */
	private static final String[] WORK_FILES = {"_msexe.exe", "mspack.bat", "sign.bat", "output"};

	@After
	public void removeWorkFiles()
	{
		// File.delete just returns false for a name that is absent, so cleanup also works after
		// tests that never created a given file.
		for (String name : WORK_FILES)
			new File(name).delete();
	}

	private static Path filesToPack(String... names) throws IOException
	{
		// Fails unless a target folder exists relative to the working directory. Each call makes a
		// fresh, uniquely named folder, so entries from different tests never clash.
		Path dir = Files.createTempDirectory(Paths.get("target"), "pack");
		for (String name : names)
			Files.write(dir.resolve(name), name.getBytes());
		return dir;
	}

	private static String run(String... command) throws Exception
	{
		// Merging stderr into stdout lets one read drain everything, so the child cannot stall on
		// a full error pipe while this thread waits.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		// The captured output is the assertion message, so a nonzero exit code shows the tool's
		// own diagnostics.
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	@Test
	public void exeBuilderBindsTheListedFiles() throws Exception
	{
		// The builder expects _msexe.exe in the working directory before pack runs.
		Files.copy(Paths.get("stubs/jexegen/_msexe.exe"), Paths.get("_msexe.exe"));
		Path dir = filesToPack("A.class", "B.class");
		MicrosoftEXEPackageBuilder builder = new MicrosoftEXEPackageBuilder();
		builder.setProperty(MicrosoftEXEPackageBuilder.JEXEGEN_PATH, new File("stubs/jexegen/jexegen").getAbsolutePath());
		builder.setProperty(MicrosoftEXEPackageBuilder.MAIN_OBJECT, "A");
		builder.setProperty("file-name", dir.resolve("a.exe").toString());
		builder.addFile(dir.resolve("A.class").toString());
		builder.addFile(dir.resolve("B.class").toString());
		builder.pack();
		// The exe is opened as a zip. Its entries carry the full paths given to addFile, so the
		// lookups use those same strings.
		try (ZipFile exe = new ZipFile(dir.resolve("a.exe").toFile()))
		{
			assertNotNull(exe.getEntry(dir.resolve("A.class").toString()));
			assertNotNull(exe.getEntry(dir.resolve("B.class").toString()));
		}

		// A path that does not exist makes the packing script fail, and pack reports this with a
		// fixed message.
		builder.addFile(dir.resolve("missing.class").toString());
		IOException e = assertThrows(IOException.class, builder::pack);
		assertEquals("Error running mspack.bat", e.getMessage());
	}

	@Test
	public void signedJarBuilderSignsTheFiles() throws Exception
	{
		Path profile = Files.createTempDirectory("profile");
		// The keystore is created inside the folder of the prefs.js file passed as PROFILE, under
		// the alias later given as CERTIFICATE.
		String bin = System.getProperty("java.home") + "/bin/";
		run(bin + "keytool", "-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-dname", "CN=Signer", "-validity", "2",
			"-storetype", "PKCS12", "-keystore", profile.resolve("keystore").toString(), "-storepass", "secret", "-keypass", "secret");
		Path dir = filesToPack("A.class");
		NetscapePackageBuilder builder = new NetscapePackageBuilder();
		builder.setProperty(NetscapePackageBuilder.PROFILE, profile.resolve("prefs.js").toString());
		builder.setProperty(NetscapePackageBuilder.SIGN_PATH, new File("stubs/signtool/signtool").getAbsolutePath());
		builder.setProperty(NetscapePackageBuilder.CERTIFICATE, "signer");
		builder.setProperty(NetscapePackageBuilder.PASSWORD, "secret");
		builder.setProperty("file-name", dir.resolve("a.jar").toString());
		builder.addFile(dir.resolve("A.class").toString());
		builder.pack();
		// jarsigner prints "jar verified." only when the signatures in the jar check out.
		assertTrue(run(bin + "jarsigner", "-verify", dir.resolve("a.jar").toString()).contains("jar verified."));
		// A successful pack must remove its sign.bat and its staging folder firstDirRoot.
		assertFalse(new File("sign.bat").exists());
		assertFalse(new File(builder.firstDirRoot).exists());

		// The same builder is reused with a wrong password and a new target. The signing script's
		// output must be kept in the output file, and no b.jar may be left behind.
		builder.setProperty(NetscapePackageBuilder.PASSWORD, "wrong");
		builder.setProperty("file-name", dir.resolve("b.jar").toString());
		IOException e = assertThrows(IOException.class, builder::pack);
		assertEquals("Error running sign.bat", e.getMessage());
		assertTrue(new String(Files.readAllBytes(Paths.get("output"))).contains("password was incorrect"));
		assertFalse(new File(dir.resolve("b.jar").toString()).exists());
	}
}

/*
 * Each deployment test makes a fresh temporary model with makeModel. deploy then starts this
 * class's own main in a child Java process, passing the dependency jar, an option string and one
 * or more versions. main builds one client deployment per version through
 * GXClientDeployment2.buildJar. The tests then inspect the target folder, the FTP home or the CD
 * folder, and the manifest archive left in the run folder. The last two tests call
 * DeploymentJARUpdate, TemporaryFiles and the cabinet helpers directly, without running a
 * deployment.
 */
package com.genexus.gx.deployment;

import static org.junit.Assert.*;

import com.genexus.ui.GUIObjectString;
import com.genexus.ui.GXListBox;
import com.genexus.util.TemporaryFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.tools.ToolProvider;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;

/**
 * Client deployments built as the wizard builds them, in a model folder of their own: the
 * deployment runs in a separate program whose working folder is the model's run folder, with
 * two mains, a helper class, a dependency jar and small stand-ins for the launcher files.
 */
public class GXClientDeployment2Test
{
	/**
	 * Set by makeModel. model is the temporary root, work is gen/run under it and the child's
	 * working folder, and site is the local target that ../../site reaches from work.
	 */
	private File model, work, site;

	/**
	 * Parent folders are made first, so callers can write into folders that do not exist yet.
	 */
	static void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF8"));
	}

	static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF8");
	}

	static String entry(File zip, String name) throws Exception
	{
		// Returns an entry's text, or null when the zip has no entry by that name; the zip is
		// closed even if reading fails.
		ZipFile z = new ZipFile(zip);
		try
		{
			ZipEntry e = z.getEntry(name);
			return e == null ? null : new String(z.getInputStream(e).readAllBytes(), "UTF8");
		}
		finally
		{
			z.close();
		}
	}

	static void compile(File dir, String name, String source) throws Exception
	{
		// Sources go to a src folder beside dir, so dir holds only classes. dir is also on the
		// compile class path, which lets helper, umain and umenu compile in that order, each
		// seeing the classes before it.
		File src = new File(dir.getParentFile(), "src/" + name + ".java");
		write(src, source);
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", dir.getPath(), "-d", dir.getPath(), src.getPath()));
	}

	/**
	 * names holds name and content pairs: names[i] is an entry path and names[i + 1] its text.
	 * ISO-8859-1 turns each char into one byte, so the class bytes that makeModel reads as text
	 * are written back unchanged.
	 */
	static void jar(File file, String version, String[] names) throws Exception
	{
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// Without a version the manifest has no Implementation-Version, as for GXWS.jar here.
		if (version != null)
			m.getMainAttributes().putValue("Implementation-Version", version);
		file.getParentFile().mkdirs();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(file), m);
		for (int i = 0; i < names.length; i += 2)
		{
			out.putNextEntry(new ZipEntry(names[i]));
			out.write(names[i + 1].getBytes("ISO-8859-1"));
			out.closeEntry();
		}
		out.close();
	}

	/**
	 * The model folder: the ARI files two levels up and beside the run folder, the mains' classes,
	 * the client settings, the launcher stand-ins and the deployment settings of the client
	 * location.
	 */
	private void makeModel(String transfer) throws Exception
	{
		// A new temporary folder on every call, so tests never share files.
		model = Files.createTempDirectory("clientdeploy").toFile();
		work = new File(model, "gen/run");
		site = new File(model, "site");
		// Both mains are listed under generator 12, which matches GENERATOR_NUM in client.cfg.
		write(new File(model, "MM1.ARI"), "pgm_main_i(1, 1, 'umain', [12]).\npgm_main_i(1, 2, 'umenu', [12]).\n");
		write(new File(model, "gen/state/state12_1_umain.ari"), "ij_main_object('umain', 'Main program', '', '').\n");
		write(new File(model, "gen/state/state12_1_umenu.ari"), "ij_main_object('umenu', 'Menu', '', '').\n");
		compile(work, "helper", "public class helper { public String toString() { return \"one\"; } }");
		compile(work, "umain", "public class umain { public static void main(String[] a) { System.out.println(new helper()); } }");
		compile(work, "umenu", "public class umenu { public static void main(String[] a) { umain.main(a); } }");
		// A second helper that returns two instead of one goes into v2. main copies it over the
		// first before every build after the first, so later builds differ by exactly one class.
		compile(new File(model, "v2"), "helper", "public class helper { public String toString() { return \"two\"; } }");
		File client = new File(model, "client");
		// Compiled alone and packed into GXWS.jar; its version 3.2 is what the test later finds in
		// GXWS.jar.JNLP.
		compile(client, "Version", "package com.genexus.deployment.client; public class Version { public static String getVersion() { return \"3.2\"; } }");
		jar(new File(work, "GXWS.jar"), null, new String[] {"com/genexus/deployment/client/Version.class",
			new String(Files.readAllBytes(new File(client, "com/genexus/deployment/client/Version.class").toPath()), "ISO-8859-1")});
		// Manifest versions 9.0 for gxclassp.jar and 4.1 for lib.jar; the JNLP is expected to
		// carry 4.1 for lib.jar.
		jar(new File(work, "gxclassp.jar"), "9.0", new String[] {"runtime.txt", "runtime"});
		jar(new File(model, "libs/lib.jar"), "4.1", new String[] {"lib/Util.class", "util"});
		write(new File(work, "GXWS-Launcher.jar"), "launcher");
		write(new File(work, "GXWS-Launcher.cab"), "launcher cab");
		write(new File(work, "Setup.exe"), "setup");
		write(new File(work, "client.cfg"), "MODEL_NUM=1\nGENERATOR_NUM=12\nPACKAGE=\n");
		// transfer completes the client section with either a local copy and its target folder, or
		// FTP host, user and password.
		write(new File(work, "deployment.ini"), "[<Client>]\nTransferFiles=1\n" + transfer + "\n");
	}

	private String deploy(String... args) throws Exception
	{
		// The child runs this class's main under headless AWT on the test class path; its first
		// argument is always the dependency jar, followed by the option string and the versions.
		Vector command = new Vector(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
			"-cp", System.getProperty("java.class.path"), getClass().getName(), new File(model, "libs/lib.jar").getPath()));
		command.addAll(Arrays.asList(args));
		// With work as the working folder, relative paths in deployment.ini and in main resolve
		// from gen/run, so ../../ reaches the model root.
		Process process = new ProcessBuilder(command).directory(work).redirectErrorStream(true).start();
		// Output is read fully before waitFor, so a child that writes a lot cannot block on a full
		// pipe; the output also serves as the failure message.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	/**
	 * The wizard's side: the client location with its two mains, the dependency list, the
	 * settings, and a build per version given; before the second build the helper class changes.
	 * Arguments: dependency jar, then the options ("split", "cd", "dlls"), then the versions.
	 */
	public static void main(String[] args) throws Exception
	{
		uwizard.isBatch = true;
		LocationClasses client = LocationClasses.getLocationClasses("<Client>");
		client.addMain("umain");
		client.addMain("umenu");
		GXListBox deps = new GXListBox(null);
		deps.addItem(args[0], args[0]);
		String mode = args[1];
		// Versions start at args[2]. With 1.0 and 1.1, the helper from v2 is copied in only before
		// the 1.1 build, so build 1.1 changes only helper.class.
		for (int i = 2; i < args.length; i++)
		{
			if (i > 2)
				Files.copy(new File("../../v2/helper.class").toPath(), new File("helper.class").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			// Options are matched by substring in mode, so a single argument such as cd dlls turns
			// on two of them; every other setting is the same for each build.
			GXWSSettings settings = new GXWSSettings("My App", args[i], true, new GUIObjectString(deps), "lib", "Tester", "Two mains",
				1, false, false, false, false, (byte) 0, false, false, "", false, mode.contains("cd"), "../../cd", false, false, "", "",
				"http://127.0.0.1/apps", false, true, "", false, "", mode.contains("dlls"), false, "", "", false, mode.contains("split"));
			GXClientDeployment2.buildJar(settings, null, null);
		}
	}

	@Test
	public void localDeploymentRecordsBuildsForThePatchBuilder() throws Exception
	{
		// Two builds go to the local site. The test then checks the site, the manifest archive of
		// builds, and a patch that GXWSPatchBuilder makes from that archive.
		makeModel("TransferType=C\nTargetDir=../../site");
		deploy("jar", "1.0", "1.1");

		String jnlp = read(new File(site, "My_App.JNLP"));
		assertTrue(jnlp, jnlp.contains("<jar href=\"My_App/My_App_GXWS.jar\" kind=\"main\" versioning=\"JAR\" version=\"1.1\"/>"));
		assertTrue(jnlp, jnlp.contains("<jar href=\"lib/lib.jar\" versioning=\"JAR\" version=\"4.1\""));
		assertTrue(new File(site, "lib/lib.jar").isFile());
		assertTrue(new File(site, "lib/gxclassp.jar").isFile());
		assertTrue(new File(site, "My_App/My_App_GXWS.jar").isFile());
		assertTrue(new File(site, "My_App/client.cfg").isFile());
		assertTrue(read(new File(site, "GXWS.jar.JNLP")).contains("version=\"3.2\""));
		String index = read(new File(site, "My_App.html"));
		assertTrue(index, index.contains("My_App-umain.html") && index.contains("Menu</a>"));
		assertTrue(read(new File(site, "My_App-umenu.html")).contains("PARAM NAME=mainName VALUE=\\\"umenu\\\""));
		assertTrue(read(new File(site, "FILES.INI")).contains("My App=1.0.0.2;1.1;Two mains;Tester;My_App"));

		File manifest = new File(work, "My_App.manifest");
		// The manifest archive records both builds, and build 1.1 lists the changed helper class
		// as its build files.
		assertTrue(entry(manifest, "General.info").contains("Builds=1.0;1.1"));
		String build = entry(manifest, "1.1/build.info");
		assertTrue(build, build.contains("Build Files=helper.class;"));

		// Runs in work so the builder finds My_App.manifest. The arguments are the application
		// name, the target build and the patch name, and patch.jar must hold helper.class under
		// the main jar's name.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			"com.genexus.gx.deployment.GXWSPatchBuilder", "My_App", "1.1", "patch").directory(work).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		String patch = entry(new File(work, "patch.jar"), "Patch.info");
		assertTrue(output + patch, patch.contains("To Build=1.1") && patch.contains("Patch Files=helper.class"));
		assertNotNull(entry(new File(work, "patch.jar"), "My_App_GXWS.jar/helper.class"));
	}

	@Test
	public void splitDeploymentLaysOutClassesLoose() throws Exception
	{
		makeModel("TransferType=C\nTargetDir=../../site");
		// With split, classes are laid out one by one in the site instead of in one main jar, the
		// JNLP uses CLASS versioning, and the build log names helper.class.
		deploy("split", "1.0");

		String jnlp = read(new File(site, "My_App.JNLP"));
		assertTrue(jnlp, jnlp.contains("kind=\"main\" versioning=\"CLASS\" dependencyPath=\"My_App\" version=\"1.0\""));
		assertTrue(new File(site, "My_App/umain.class").isFile());
		assertTrue(new File(site, "My_App/helper.class").isFile());
		assertFalse(new File(site, "My_App/My_App_GXWS.jar").exists());
		assertTrue(read(new File(work, "My_App.log")).contains("helper.class"));
	}

	@Test
	public void ftpDeploymentWithServerDllsAndSetupFolder() throws Exception
	{
		int port;
		// A free port is found by binding port 0; the socket is closed so the FTP server can
		// listen on that port.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		File home = Files.createTempDirectory("ftphome").toFile();
		// The server already lists another application, and the deployment is expected to keep
		// that entry and add its own.
		write(new File(home, "apps/FILES.INI"), "[Applications]\nOther App=1.0.0.2;2.0;Other;Them;Other_App\n");

		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("deployer");
		user.setPassword("secret");
		// The one user gets write permission on the temporary home, where TargetDir /apps is
		// created.
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Arrays.asList(new WritePermission()));
		serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		serverFactory.getUserManager().save(user);
		FtpServer server = serverFactory.createServer();
		server.start();
		try
		{
			makeModel("TransferType=F\nTargetDir=/apps\nFTPHost=127.0.0.1:" + port + "\nFTPUser=deployer\nFTPPassword=secret");
			// gxclassd.zip and the four DLL files exist only in this test, which passes dlls; the
			// JNLP must then name a separate gxclassd_GXWS_dlls.jar.
			jar(new File(work, "gxclassd.zip"), null, new String[] {"server.txt", "server"});
			String[] dlls = {"gxoffice2.dll", "rbuildj.dll", "gxdib32.dll", "gxdcomj75.dll"};
			for (int i = 0; i < dlls.length; i++)
				write(new File(work, dlls[i]), dlls[i]);
			// One argument turns on both the CD folder, ../../cd from work and so model/cd, and
			// the server DLLs.
			deploy("cd dlls", "1.0");
		}
		finally
		{
			// Stopped in finally so a failed deployment does not leave the server running; the
			// assertions read the FTP home directly afterwards.
			server.stop();
		}

		File apps = new File(home, "apps");
		assertTrue(read(new File(apps, "My_App.JNLP")).contains("lib/gxclassd_GXWS_dlls.jar"));
		assertTrue(new File(apps, "My_App/My_App_GXWS.jar").isFile());
		assertTrue(new File(apps, "GXWS.jar").isFile());
		assertTrue(new File(apps, "lib/gxclassd_GXWS.jar").isFile());
		assertTrue(new File(apps, "lib/gxclassd_GXWS_dlls.jar").isFile());
		assertTrue(new File(apps, "My_App-umain.html").isFile());
		String filesIni = read(new File(apps, "FILES.INI"));
		assertTrue(filesIni, filesIni.contains("Other App=") && filesIni.contains("My App=1.0.0.2;1.0;"));

		File cd = new File(model, "cd");
		assertTrue(new File(cd, "Setup.exe").isFile());
		// The CD copy points at the application URL and gives the JNLP the server name without the
		// path, and its FILES.INI entry is marked as a file setup.
		assertTrue(read(new File(cd, "setup.inf")).contains("AppURL= http://127.0.0.1/apps"));
		assertTrue(read(new File(cd, "My_App.JNLP")).contains("<property name=\"ServerName\" value=\"http://127.0.0.1\"/>"));
		assertTrue(new File(cd, "My_App/My_App_GXWS.jar").isFile());
		assertTrue(new File(cd, "lib/gxclassd_GXWS_dlls.jar").isFile());
		assertTrue(read(new File(cd, "FILES.INI")).contains("My App=1.0.0.2;1.0;Two mains [File Setup]"));
	}

	@Test
	public void dependencyManifestNamingMissingContainerFileIsQueuedForRebuild() throws Exception
	{
		// Two jars share a manifest whose ContainerFiles lists a.dll and b.dll. After JARUpdate,
		// the copy whose source lacks b.dll still reports version 1.0 but is deleted by cleanup,
		// while the complete one stays.
		File dir = Files.createTempDirectory("deps").toFile();
		File good = new File(dir, "good.jar"), bad = new File(dir, "bad.jar");
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		m.getMainAttributes().putValue("ContainerFiles", "a.dll;b.dll");
		for (int i = 0; i < 2; i++)
		{
			JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(dir, i == 0 ? "good-src.jar" : "bad-src.jar")), m);
			out.putNextEntry(new ZipEntry("a.dll"));
			out.closeEntry();
			if (i == 0)
			{
				out.putNextEntry(new ZipEntry("b.dll"));
				out.closeEntry();
			}
			out.close();
		}

		DeploymentJARUpdate.JARUpdate(good.getPath(), new File(dir, "good-src.jar").getPath(), DeploymentJARUpdate.getManifest("1.0", null, null, null, null, null), false);
		DeploymentJARUpdate.JARUpdate(bad.getPath(), new File(dir, "bad-src.jar").getPath(), DeploymentJARUpdate.getManifest("1.0", null, null, null, null, null), false);
		assertEquals("1.0", DeploymentJARUpdate.getJARVersion(bad.getPath()));
		// Runs after the version check, because cleanup removes bad.jar.
		TemporaryFiles.getInstance().cleanup();
		assertTrue(good.isFile());
		assertFalse(bad.exists());
	}

	@Test
	public void cabinetReadAndConvertedToJar() throws Exception
	{
		File dir = Files.createTempDirectory("cab").toFile();
		write(new File(dir, "gxjava.osd"), "<SOFTPKG NAME=\"runtime\" VERSION=\"1,0,0,12\"></SOFTPKG>");
		write(new File(dir, "a.dll"), "library");
		// Needs the gcab tool on the path to pack the osd file and one DLL into a cabinet.
		Process gcab = new ProcessBuilder("gcab", "-c", "-n", "runtime.cab", "gxjava.osd", "a.dll").directory(dir).start();
		assertEquals(0, gcab.waitFor());
		String cab = new File(dir, "runtime.cab").getPath();

		// The cabinet's version is expected to equal the VERSION attribute written into
		// gxjava.osd.
		assertEquals("1,0,0,12", new get_cab_information(cab).cabversion);
		File jar = new File(dir, "runtime.jar");
		// The last array names the cabinet files to leave out of the jar, so a.dll is copied and
		// gxjava.osd is not.
		com.genexus.platform.NativeFunctions.getInstance().CAB2JAR(jar.getPath(), cab,
			DeploymentJARUpdate.getManifest("1,0,0,12", null, null, null, null, null), new String[] {"gxjava.osd"});
		assertEquals("1,0,0,12", DeploymentJARUpdate.getJARVersion(jar.getPath()));
		assertEquals("library", entry(jar, "a.dll"));
		assertNull(entry(jar, "gxjava.osd"));
	}
}

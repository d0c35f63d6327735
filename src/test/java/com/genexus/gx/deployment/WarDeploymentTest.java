/*
 * Builds a small compiled model on disk once, starts an in-process FTP server, and runs the
 * deployment wizard in a separate JVM to build and ship the WARs. The tests then inspect the
 * archives, the folder and FTP copies, and the class listings the wizard prints. buildWars fills
 * the shared static fields and keeps the wizard's console output in wizardOutput, which later
 * assertions use as their message. Because every wizard run is a new JVM, each one starts with
 * fresh static state. A few tests call WarDeployment, LocationClasses and DeploymentUtil directly
 * in this JVM instead.
 */
package com.genexus.gx.deployment;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import java.io.FileOutputStream;

import javax.tools.ToolProvider;

import com.genexus.util.IniFile;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A small model (two mains, a procedure, a web object, an image, the ARI and settings files) laid
 * out as the wizard finds it: MODEL.INI and MM1.ARI in root, state files in root/gen/state, the
 * compiled classes and deployment.ini in root/gen/web, the working folder. Location Web1 builds
 * its web.xml from the shipped descriptor type and is copied to a folder; Web2 has a custom
 * web.xml and goes by FTP to a server on 127.0.0.1.
 */
public class WarDeploymentTest
{
	/**
	 * root is the model folder, web is its gen/web working folder, and ftpHome is the FTP user's
	 * home directory.
	 */
	static File root, web, ftpHome;
	static FtpServer ftp;
	static String wizardOutput;

	static File write(File file, String text) throws Exception
	{
		// Creates any missing parent folders, so callers can write nested paths such as
		// gen/state/... in one call.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	static String read(ZipFile war, String entry) throws Exception
	{
		// Callers pass only entries they expect to exist. The stream is closed before the text is
		// returned.
		InputStream in = war.getInputStream(war.getEntry(entry));
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	static String wizard(String... args) throws Exception
	{
		String[] command = { System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path") + File.pathSeparator + ".",
			WarDeploymentWizard.class.getName() };
		Process process = new ProcessBuilder(concat(command, args)).directory(web).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		// If the wizard fails, its whole output becomes the assertion message.
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	static String[] concat(String[] a, String[] b)
	{
		// copyOf pads with nulls up to the combined length, and arraycopy then fills the slots
		// from a.length onward. For example, lengths 4 and 2 give six elements, with b at indexes
		// 4 and 5.
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	@BeforeClass
	public static void buildWars() throws Exception
	{
		root = Files.createTempDirectory("wardeploy").toFile();
		web = new File(root, "gen/web");
		ftpHome = new File(root, "ftp");
		ftpHome.mkdirs();

		// amain1 calls aproc, so aproc is in amain1's class closure. amain2 stands alone.
		// hhome_impl reaches Web1 only through ExtraFile1.
		String[][] sources = {
			{ "GXcfg", "public final class GXcfg {}" },
			{ "aproc", "public class aproc { public static String execute() { return \"done\"; } }" },
			{ "amain1", "public class amain1 { public static void main(String[] a) { System.out.println(aproc.execute()); } }" },
			{ "amain2", "public class amain2 { public static void main(String[] a) { System.out.println(\"two\"); } }" },
			{ "hhome_impl", "public class hhome_impl {}" } };
		// The javac arguments are -d web followed by one source path per class, so five sources
		// give seven arguments.
		String[] javac = new String[sources.length + 2];
		javac[0] = "-d";
		javac[1] = web.getPath();
		for (int i = 0; i < sources.length; i++)
			javac[i + 2] = write(new File(root, "src/model/" + sources[i][0] + ".java"), "package model;\n" + sources[i][1]).getPath();
		// The system compiler returns 0 on success. getSystemJavaCompiler returns null when the
		// runtime has no compiler.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, javac));
		write(new File(web, "model/client.cfg"), "MODEL_NUM=1\nGENERATOR_NUM=12\nPACKAGE=model\nREMOTE_CALLS=0\n");

		// Three mains are listed. amissing has a state file that places it in location Broken but
		// no compiled class, which is what the missing-class report relies on.
		write(new File(root, "MM1.ARI"), "pgm_main_i(1, 1, 'amain1', [12]).\npgm_main_i(1, 2, 'amain2', [12]).\npgm_main_i(1, 3, 'amissing', [12]).\n");
		write(new File(root, "gen/state/state12_1_amain1.ari"), "ij_main_object('amain1', 'First main', 'Web1', 'a.ico').\n");
		write(new File(root, "gen/state/state12_1_amain2.ari"), "ij_main_object('amain2', 'Second main', 'Web2', 'a.ico').\n");
		write(new File(root, "gen/state/state12_1_amissing.ari"), "ij_main_object('amissing', 'Not built', 'Broken', 'a.ico').\n");
		// CLIENT_STATIC_DIR points at root/static, and the WAR check later expects logo.png from
		// there under static/.
		write(new File(root, "MODEL.INI"), "[Preferences 001]\nCLIENT_STATIC_DIR=" + root + "/static\nWEB_IMAGE_DIR=/static\n");
		write(new File(root, "static/logo.png"), "png");
		write(new File(root, "Logo.gif"), "gif");
		write(new File(root, "notes.txt"), "notes");
		// GXClassR.zip is expected in the WAR as WEB-INF/lib/GXClassR.jar.
		ZipOutputStream runtime = new ZipOutputStream(new FileOutputStream(new File(web, "GXClassR.zip")));
		runtime.putNextEntry(new ZipEntry("com/x/Runtime.class"));
		runtime.write(new byte[] { 1, 2, 3 });
		runtime.close();
		// The descriptor template is read from the resources next to WarDeployment, and Web1
		// generates its web.xml from it.
		Files.copy(WarDeployment.class.getResourceAsStream("WARDeploymentDT.xml"), new File(web, "WARDeploymentDT.xml").toPath());
		// The file name follows the "War Deployment - <location>" section name. Web2 sets
		// CustomWebXml=1, and the WAR check expects this text unchanged.
		write(new File(web, "War Deployment - Web2.xml"), "<web-app><display-name>custom</display-name></web-app>");

		// Binding port 0 lets the OS pick a free port. The socket is closed so the FTP server can
		// bind the same number next.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		// Web1 is copied (TransferType C) into root/deploy. Web2 goes by FTP (F) to /wars on the
		// local server, at the port chosen above.
		write(new File(web, "deployment.ini"), "[Web1]\nTransferFiles=1\nTransferType=C\nTargetDir=" + root + "/deploy\n"
			+ "ExtraFile1=model/hhome_impl.class\nExtraBMP1=" + root + "/Logo.gif\n"
			+ "[War Deployment - Web1]\nContainerName=web1\nDescriptorType=Servlet 2.3\n"
			+ "AdditionalFiles1=web-inf/notes.txt\nAdditionalFilesMapping1=web-inf/notes.txt, " + root + "/notes.txt\n"
			+ "[Web2]\nTransferFiles=1\nTransferType=F\nTargetDir=/wars\nFTPHost=127.0.0.1:" + port + "\nFTPUser=deploy\nFTPPassword=secret\n"
			+ "[War Deployment - Web2]\nContainerName=web2\nCustomWebXml=1\n");

		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		serverFactory.addListener("default", listener.createListener());
		// The user's name and password match FTPUser and FTPPassword of Web2. WritePermission lets
		// the upload store wars/web2.war under ftpHome.
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("deploy");
		user.setPassword("secret");
		user.setHomeDirectory(ftpHome.getPath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		users.save(user);
		serverFactory.setUserManager(users);
		ftp = serverFactory.createServer();
		ftp.start();

		// The WARs are built once for the whole class, and the tests below only read what this run
		// produced.
		wizardOutput = wizard("wars");
	}

	@AfterClass
	public static void stopFtp()
	{
		// ftp is still null if buildWars failed before it created the server.
		if (ftp != null)
			ftp.stop();
	}

	@Test
	public void locationListsMainClosureAndReportsMissingClass() throws Exception
	{
		// Broken holds only amissing, whose class cannot be loaded. getClassList therefore throws
		// LoadException, and the wizard prints its message instead of a list.
		String output = wizard("classes", "Web1", "Broken");
		assertTrue(output, output.contains("model/amain1.class"));
		assertTrue(output, output.contains("model/aproc.class"));
		assertTrue(output, output.contains("model/hhome_impl.class"));
		assertTrue(output, output.contains("model/Logo.gif"));
		// amain2 belongs to Web2, so it must not appear in Web1's listing.
		assertFalse(output, output.contains("amain2"));
		// The missing-class message uses CRLF line endings.
		assertTrue(output, output.contains("Cannot load the following classes:\r\n* 'model/amissing.class'"));
	}

	@Test
	public void mainUnknownToLoaderStaysInCallersClosure() throws Exception
	{
		// Web2=aproc registers aproc as a main of Web2 before Web1 is listed. aproc must still
		// appear in Web1's list, because amain1 calls it.
		String output = wizard("classes", "Web2=aproc", "Web1");
		assertTrue(output, output.contains("model/aproc.class"));
	}

	@Test
	public void cleanupSavesLocationSettings() throws Exception
	{
		File ini = write(new File(root, "cleanup.ini"), "[Web9]\nTransferFiles=1\n");
		// This runs in the test JVM. It points the static getvariables.ini at a separate file,
		// which cleanupAll then rewrites with Web9's class recorded as ExtraFile1.
		getvariables.ini = new IniFile(ini.getPath());
		LocationClasses.getLocationClasses("Web9").addClassFile("model/aproc.class");
		LocationClasses.cleanupAll();
		assertTrue(new String(Files.readAllBytes(ini.toPath())).contains("ExtraFile1=model/aproc.class"));
	}

	@Test
	public void warHoldsClassesRuntimeSettingsImageAndWebXml() throws Exception
	{
		ZipFile war = new ZipFile(new File(web, "web1.war"));
		// Classes keep their package folder under WEB-INF/classes, and the runtime zip is expected
		// as a jar under WEB-INF/lib.
		for (String entry : new String[] { "WEB-INF/classes/model/amain1.class", "WEB-INF/classes/model/aproc.class",
			"WEB-INF/classes/model/Logo.gif", "WEB-INF/lib/GXClassR.jar", "WEB-INF/classes/model/client.cfg", "static/logo.png", "WEB-INF/notes.txt" })
			assertNotNull(entry + " in " + wizardOutput, war.getEntry(entry));
		assertNull(war.getEntry("WEB-INF/classes/model/amain2.class"));
		String webXml = read(war, "WEB-INF/web.xml");
		war.close();
		// Servlet 2.3 yields a DOCTYPE. Each main gets a servlet with the display name from its
		// state file and a /servlet/<name> mapping, hhome_impl is declared as servlet hhome, and
		// no $$ placeholder may remain.
		assertTrue(webXml, webXml.contains("<!DOCTYPE web-app PUBLIC"));
		assertTrue(webXml, webXml.contains("<servlet-name>amain1</servlet-name>\n\t\t<display-name>First main</display-name>\n\t\t<servlet-class>model.amain1</servlet-class>"));
		assertTrue(webXml, webXml.contains("<servlet-name>hhome</servlet-name>\n\t\t<servlet-class>model.hhome</servlet-class>"));
		assertTrue(webXml, webXml.contains("<url-pattern>/servlet/amain1</url-pattern>"));
		assertFalse(webXml, webXml.contains("$$"));

		war = new ZipFile(new File(web, "web2.war"));
		assertEquals("<web-app><display-name>custom</display-name></web-app>", read(war, "WEB-INF/web.xml"));
		war.close();
	}

	@Test
	public void customWebXmlIsValidated()
	{
		// The internal DTD allows only a display-name inside web-app.
		String dtd = "<!DOCTYPE web-app [<!ELEMENT web-app (display-name)><!ELEMENT display-name (#PCDATA)>]>";
		assertEquals("No errors found in validation", WarDeployment.validateXML(dtd + "<web-app><display-name>x</display-name></web-app>"));
		String error = WarDeployment.validateXML(dtd + "\n<web-app><servlet/></web-app>");
		assertTrue(error, error.contains("servlet") && error.contains("[code 1] - Line: 2"));
		// without a DOCTYPE the document is checked against the schema it names, here none
		error = WarDeployment.validateXML("<web-app>\n<display-name>x</display-name></web-app>");
		assertTrue(error, error.contains("'web-app'") && error.contains("Line: 1"));
	}

	@Test
	public void warsAreTransferredToFolderAndFtp() throws Exception
	{
		assertArrayEquals(Files.readAllBytes(new File(web, "web1.war").toPath()), Files.readAllBytes(new File(root, "deploy/web1.war").toPath()));
		assertArrayEquals(wizardOutput, Files.readAllBytes(new File(web, "web2.war").toPath()), Files.readAllBytes(new File(ftpHome, "wars/web2.war").toPath()));
	}

	@Test
	public void namesMatchWarEntries() throws Exception
	{
		assertEquals("model/", DeploymentUtil.getPackageDir("model"));
		assertEquals("model.", DeploymentUtil.getPackageName("model."));
		// getMainName must recover amain1 from the stub name once it is wrapped in the package
		// prefix and the .class suffix.
		assertEquals("amain1", DeploymentUtil.getMainName("model." + DeploymentUtil.getStubName("amain1") + ".class"));
		assertEquals("hhome_impl", DeploymentUtil.stripPackageAndClass("model/hhome_impl.class"));
		assertEquals("c.x.class", DeploymentUtil.getFullClassName("c.x"));
		ZipFile war = new ZipFile(new File(web, "web1.war"));
		assertNotNull(war.getEntry("WEB-INF/classes/" + DeploymentUtil.getPackageDir("model") + "amain1.class"));
		war.close();
	}

	@Test
	public void lineFeedsAfterWideCharactersGetCarriageReturns()
	{
		// Only the line feed that follows the non-ASCII character is expected to gain a carriage
		// return.
		assertEquals("\u00e9\r\nb", WarDeployment.fixString("\u00e9\nb"));
	}

	@Test
	public void directoryTreeOfOneFolderWithTrailingBackslash() throws Exception
	{
		// The trailing backslash must not produce a nested folder. The result is a single
		// directory whose name starts with wartree.
		File dir = new File(DeploymentUtil.createTempDirectoryTree("wartree\\"));
		assertTrue(dir.getPath(), dir.isDirectory() && dir.getName().startsWith("wartree"));
		dir.delete();
	}
}

/*
 * Builds a Web Start deployment of a generated client application. buildJar checks the wizard
 * settings, prepares the runtime and dependency jars with versioning manifests, and packs the
 * classes, help file and icons into jarName_GXWS. It then writes the application and client JNLP
 * files, FILES.INI and one HTML launch page per main, either into a local target folder or over
 * FTP, records the build in a zip named jarName.manifest and can also create a CD setup folder.
 * All state is static: buildJar clears the collections through initialCleanup, then stores
 * settings, edit and statusBar and fills jarName, jarName_GXWS and the property tables, and
 * getJnlp, getHTML_Main and getSetupCDInf rely on buildJar having done so first. Messages pass
 * through addMessage to the edit box or status bar, the log file and currentLog, and warnings
 * gather in WARNINGS until showWarnings lists them at the end.
 */
package com.genexus.gx.deployment;

import com.genexus.Application;
import com.genexus.GXutil;
import com.genexus.PrivateUtilities;
import com.genexus.gx.deployment.classparser.Disassembler;
import com.genexus.gx.deployment.prolog.ARILoader;
import com.genexus.gx.deployment.prolog.MainObject;
import com.genexus.internet.GXFTPSafe;
import com.genexus.platform.INativeFunctions;
import com.genexus.platform.NativeFunctions;
import com.genexus.reports.ParseINI;
import com.genexus.ui.GXEdit;
import com.genexus.ui.GXListBox;
import com.genexus.ui.GXStatusBar;
import com.genexus.util.TemporaryFiles;

import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Every field and method is static, so one build's data stays in these fields until initialCleanup
 * runs at the start of the next buildJar.
 */
public class GXClientDeployment2
{
	/**
	 * Written as the first field of each Applications entry in FILES.INI and as INFVersion in
	 * setup.inf.
	 */
	private static final String FILES_INI_VERSION = "1.0.0.2";

	private static final String GXCLASSC = "gxclassc.jar";
	private static final String GXCLASSP = "gxclassp.jar";
	/**
	 * The cab that CAB2JAR converts into GXCLASSC when useGXClassD is off and the target VM is
	 * MICROSOFT.
	 */
	private static final String GXCLASSM = "gxclassm.cab";
	/**
	 * Source archive that doJARUpdateDependency repacks into GXCLASSD_GXWS when useGXClassD is on;
	 * GXCLASSD_DLL then gets the DLLFILES packed on their own.
	 */
	private static final String GXCLASSD = "gxclassd.zip";
	private static final String GXCLASSD_GXWS = "gxclassd_GXWS.jar";
	private static final String GXCLASSD_DLL = "gxclassd_GXWS_dlls.jar";
	private static final String SUN_LAUNCHER = "GXWS-Launcher.jar";
	private static final String LAUNCHER_CAB = "GXWS-Launcher.cab";
	private static final String LAUNCHER_CAB_PKG = "GeneXus Web Start Launcher";
	/**
	 * Written as the useslibraryversion applet parameter in each per-main HTML page, next to
	 * LAUNCHER_CAB and LAUNCHER_CAB_PKG.
	 */
	private static final String LAUNCHER_CAB_VERSION = "1,0,0,12";

	private static final String CLIENT = "GXWS.jar";
	/**
	 * getClientVersion loads this class from the CLIENT jar by reflection and calls its static
	 * getVersion to get the version written into the client JNLP and the HTML pages.
	 */
	private static final String CLIENT_VERSION_CLASS = "com.genexus.deployment.client.Version";
	private static final String WEB_START_TITLE = "GeneXus Web Start";

	/**
	 * The two values compared against settings.targetVM; any value other than MICROSOFT is written
	 * as "SUN" in the JNLP, setup.inf and HTML.
	 */
	private static final int MICROSOFT = 0;
	private static final int SUN = 1;

	/**
	 * Read from the working directory and listed in the manifest as files to uncompress, both for
	 * the cab conversion and for the separate GXCLASSD_DLL jar.
	 */
	private static String DLLFILES [] =
	{
		"gxoffice2.dll",
		"rbuildj.dll",
		"gxdib32.dll",
		"gxdcomj75.dll"
	};

	private static String DLLFILES_TO_REGISTER [] =
	{
		"gxdcomj75.dll"
	};

	private static String DLLFILES_TO_UNREGISTER [] =
	{
		"gxdcomj75.dll"
	};

	/**
	 * Entries passed to CAB2JAR as exclusions when the cab is turned into GXCLASSC.
	 */
	private static String EXCLUDES_FROM_CAB [] =
	{
		"gxjava.inf",
		"gxjava.osd"
	};

	// Hashtable de clases que han sido renombradas...
	// key = path de la clase con nombre original
	// data = path de la clase modificada
	private static Hashtable renamedClassesInZip  = new Hashtable ();

	// Extra properties in JNLP (Ej: MainIcon)
	private static Hashtable extraPropertiesInJNLP = new Hashtable ();

	// Extra general properties in JNLP (Ej: InstallInAllUsers)
	private static Hashtable extraGeneralPropertiesInJNLP = new Hashtable ();

	// GXWS arguments written in the HTML files: <argument, value>
	private static Hashtable gxwsArgsInHTML = new Hashtable ();

	// Application arguments in HTML
	private static Vector applicationArgsInHTML = new Vector ();

	// DeploymentWizard options
	private static Vector deploymentWizardOptions = new Vector ();

	/**
	 * Suffix of the JNLP property key packageDir + mainName + "CustomIcon", whose value is the
	 * icon file name stored at the root of the main jar.
	 */
	private static final String PROPERTY_CUSTOM_ICON = "CustomIcon";

	/**
	 * Vector copies of the arrays, built once at class load, because getManifest and JARUpdate
	 * take Vectors.
	 */
	private static final Vector GXCLASSC_UNCOMPRESS = getVector (DLLFILES);
	private static final Vector GXCLASSC_DLLREG = getVector (DLLFILES_TO_REGISTER);
	private static final Vector GXCLASSC_DLLUNREG = getVector (DLLFILES_TO_REGISTER);

	/**
	 * Declared final but filled on each build with the help file and main icon names and emptied
	 * by initialCleanup; getManifest gets it as the uncompress list of the main jar.
	 */
	private static final Vector PRINCIPAL_JAR_UNCOMPRESS = new Vector ();
	/**
	 * Packed into the main jar when includeClientCfg is set; otherwise written next to it and
	 * listed in the JNLP with kind DownloadAlways.
	 */
	private static final String CLIENT_CFG = "client.cfg";
	/**
	 * Looked up in the working directory; when present it is forced into the main jar and marked
	 * for uncompression.
	 */
	private static final String HELP_FILE = "APPHLP.chm";

	private static final String CRLF = "\r\n";


	/**
	 * Copied from the working directory into the CD setup folder and named by Autorun.inf as the
	 * program to open.
	 */
	private static final String GXWS_SETUP_EXE = "Setup.exe";
	private static final String GXWS_SETUP_INF = "setup.inf";

	
	/**
	 * alternateSeparator is the other slash; paths are first turned into separator form so that
	 * lastIndexOf(separator) finds the last path segment whichever slash the user typed.
	 */
	private static char separator = File.separatorChar;
	private static char alternateSeparator = File.separatorChar=='\\' ? '/' : '\\';

	/**
	 * Set by buildJar; when edit is null, addMessage(String) prints to System.err, and when
	 * statusBar is null no status text is shown.
	 */
	private static GXEdit edit = null;
	private static GXStatusBar statusBar = null;
	/**
	 * One FTP session shared by buildJar, splitAndCopy, makeFTPPath and the copy-to-FTP helpers;
	 * each operation reports through status and lastError, and an error code of 1 is treated as
	 * failure.
	 */
	private static final GXFTPSafe GXFTP = new GXFTPSafe();
	/**
	 * Copied into DeploymentJARUpdate; buildJar also prints a wait message when the main jar gets
	 * more files than this.
	 */
	private static int MAX_SIZE_FOR_EDIT_BOX = 2048;

	private static final String DEPLOYMENT_LOG_FILE = "GXWSD.log";
	/**
	 * Null whenever the log file is not open; each writer checks it before writing and ignores
	 * write errors.
	 */
	private static BufferedWriter logger = null;
	private static INativeFunctions implementation = NativeFunctions.getInstance();
	/**
	 * Set by buildJar: jarName is the filename-safe appName or custom server dir, and jarName_GXWS
	 * is jarName + "_GXWS.jar"; getJnlp, createCDSetup and updateApplicationManifest read these
	 * values.
	 */
	private static GXWSSettings settings;
	private static String jarName;
	private static String jarName_GXWS;

	// HashTable que mapea (nombreJar, Vector de archivos modificados)
	private static Hashtable updatedClassesMapping = new Hashtable ();

	// Extra files to add in application manifest: <file, { archive type, embedded content }>
	private static Hashtable extraFilesToAddInAppManifest = new Hashtable ();
	
	// Current log
	private static StringBuffer currentLog = new StringBuffer ();

	// Warnings
	private static Vector WARNINGS = new Vector ();


	/**
	 * Repacks OSFileName into fileName in the working directory with the given manifest, records
	 * its updated files and marks it as a Dependency. It returns true on success and false when
	 * the file cannot be handled as a JAR/ZIP, so the caller falls back to CRC versioning. It
	 * throws when the file can be neither updated nor moved away, which aborts buildJar.
	 */
	private static boolean doJARUpdateDependency (String version, String fileName, String OSFileName, Hashtable manifest, boolean bUseTemp)
		throws Exception
	{
		try
		{
			// On success the updated files are stored under fileName so that
			// updateApplicationManifest can list them and copy META-INF/CHECKSUM.INF from the
			// rebuilt archive.
			DeploymentJARUpdate.JARUpdate (fileName, OSFileName, manifest, bUseTemp);

			addUpdatedClassesMapping (fileName, DeploymentJARUpdate.getUpdatedFiles ());
			// Archive type "Dependency" makes build.info place this file under depsPath (or
			// jarName for the main jar).
			extraFilesToAddInAppManifest.put (fileName, new Object [] { "Dependency", null });
		}
		catch (GXWSException gxwse)
		{
			// El archivo puede estar bloqueado
			// Un mensaje indicando esto y tratamos de renombrar el archivo
			// (agregando la extension .bad)
			// Si no se puede renombrar ni borrar, hay que dar un error pues no podemos
			// continuar!

			addMessage ("\r\n" + "\r\n" + gxwse.toString ());
			addMessage ("'" + fileName + "' will be deleted " +
						"and a backup copy will be renamed to '" + fileName + ".bad'");
			beep ();
			File newFile = new File (fileName + ".bad");
			newFile.delete ();	// Si existe un .bad lo borro antes... (no puedo crear archivo si existe archivo con ese nombre)
			File currFile = new File (fileName);
			// When the locked file cannot be renamed to .bad it is deleted instead; if neither
			// works the build cannot write the archive, so it stops here.
			if (!currFile.renameTo (newFile))
			{
				addMessage ("Cannot create backup file '" + fileName + ".bad'");
				beep ();
				if (!currFile.delete ())
				{
					throw new Exception ("'" + fileName + "' cannot be deleted!");
				}
			}
			addMessage ("Retrying..." + "\r\n" + "\r\n");
			// Second and last attempt, with a manifest built only from version instead of the one
			// passed in; any failure now gives false and warnings rather than an exception.
			try {
				// Se vuelve a conocer el manifest en vez de usar el mismo de arriba
				DeploymentJARUpdate.JARUpdate (fileName, OSFileName,
					DeploymentJARUpdate.getManifest (version, null, null, null, null, null), bUseTemp);
				addUpdatedClassesMapping (fileName, DeploymentJARUpdate.getUpdatedFiles ());
				extraFilesToAddInAppManifest.put (fileName, new Object [] { "Dependency", null });
			}
			catch (Exception e)
			{
				addMessage ("Exception ocurred: " + e.toString ());
				addWarning ("Dependency '" + OSFileName + "' is a corrupted JAR/ZIP file and should be checked");
				addWarning (OSFileName + " will not use versioning information.");
				return false;
			}
		}
		catch (RenameException re)
		{
			// A RenameException is reported in detail and then rethrown as a plain Exception with
			// the same message, so the whole buildJar stops.
			addMessageWarning ("Dependency '" + OSFileName + "' cannot be updated (possibly File in use).");
			addMessage ("\r\n");
			addMessage ("Error Description: " + re.toString ());
			addMessage ("Source File: " + re.getSource ());
			addMessage ("Destination File: " + re.getDest ());

			// Atrapamos la Excepcion y la lanzamos de nuevo para que aborte la operacion
			throw new Exception (re.getMessage ());
		}
		catch (IOException e)
		{
			// El archivo puede no ser un JAR o no se puede abrir...
			addMessage ("Dependency '" + OSFileName + "' is a corrupted JAR/ZIP file!");
			addMessage ("File will not be treated as JAR/ZIP file...");
			addMessage ("Error Description: " + e.toString ());

			addWarning ("Dependency '" + OSFileName + "' is a corrupted JAR/ZIP file and should be checked");
			addWarning (OSFileName + " will use minimal versioning information.");
			return false;
		}

		return true;
	}

	/**
	 * Writes strContent to strDir/strFileName, in UTF-8 or the platform default charset, after
	 * creating the folder and deleting any old file. Any IOException is replaced by one that names
	 * only the file. After a successful write the text is recorded as "Embeeded Deployment", so
	 * updateApplicationManifest stores a copy of it inside the manifest zip.
	 */
	private static void copyStringToFile( final String strDir,
										  final String strFileName,
										  final String strContent,
										  final boolean bUTF8)
		throws IOException
	{
		String strDirEff = strDir;
		// Makes sure a separator precedes the file name, e.g. "C:\out" and "app.html" give
		// "C:\out\app.html".
		if (!strDirEff.endsWith (File.separator))
		{
			strDirEff += separator;
		}

		try
		{
			addMessage ("Transferring " + strFileName + "...", false);
			// The old file is deleted before the stream is opened, so the new content replaces it
			// fully.
			new File (strDirEff).mkdirs ();
			new File (strDirEff + strFileName).delete ();
			FileOutputStream fos = new FileOutputStream (strDirEff + strFileName);
			OutputStreamWriter osw;

			if (bUTF8)
			{
				osw = new OutputStreamWriter (fos, "UTF8");
			}
			else
			{
				osw = new OutputStreamWriter (fos);
			}

			osw.write (strContent);
			osw.close ();
			fos.close ();
		}
		catch (IOException ioe)
		{
			throw new IOException ("Can't create " + strFileName);
		}

		// Agregarlo para la application to manifest
		extraFilesToAddInAppManifest.put (strFileName, new Object [] { "Embeeded Deployment", strContent });
	}

	/**
	 * Returns the client location's main list minus every main reported by
	 * DeployWizE.getAddedMains; removeElement drops one matching entry per added main.
	 */
	private static Vector getMainList ()
	{
		Vector mainList = LocationClasses.getClientLocation ().getMainList ();
		DeployWizE.getAddedMains ();
		for (Enumeration deployedMainsEnum = DeployWizE.getAddedMains ().elements();
				deployedMainsEnum.hasMoreElements ();)
		{
			mainList.removeElement (deployedMainsEnum.nextElement ());
		}

		return mainList;
	}

	/**
	 * Checks a dependency manifest against the files found in that dependency and counts problems.
	 * Manifest-Version must exist and be the first tag; each ContainerFiles entry must match a
	 * file name exactly; ContainerRegister entries must appear in ContainerFiles;
	 * ContainerUnregister entries must appear in both lists. Example: files {"a.dll"} and
	 * ContainerFiles "A.DLL;b.dll" give two warnings, the first one pointing at the case of a.dll.
	 * With any warning, fileName is handed to TemporaryFiles, whose cleanup initialCleanup calls
	 * at the start of the next buildJar.
	 */
	public static void checkManifestValidity (final String fileName, final OrderedParseINI manifest, final Vector files)
	{
		int nWarnings = 0;

		Hashtable externFiles = new Hashtable ();
		// Upper-case name to real name, used only to tell a wrong-case entry apart from a missing
		// one in the warning text.
		for (Enumeration fileEnum = files.elements (); fileEnum.hasMoreElements ();)
		{
			String strFile = (String) fileEnum.nextElement ();
			externFiles.put (strFile.toUpperCase(), strFile);
		}

		// General tag existance and location

		int manifestVersionPos = manifest.getGeneralPropertyLocation ("Manifest-Version", -1);
		// The default -1 means the tag is absent; any position other than 0 means it is not first.
		if (manifestVersionPos == -1)
		{
			addWarning
			(
				"Dependency '" + fileName + "' has an invalid Manifest " +
				"(no 'Manifest-Version' tag' found)"
			);
			++nWarnings;
		}
		else if (manifestVersionPos != 0)
		{
			addWarning
			(
				"Dependency '" + fileName + "' has an invalid Manifest " +
				"(tag 'Manifest-Version' is not the first tag!)"
			);
			++nWarnings;
		}

		// ContainerFiles verification

		Vector containerFiles = new Vector ();
		for (Enumeration contFEnum = OrderedParseINI.parseLine (manifest.getGeneralProperty ("ContainerFiles"), ";").elements ();
				contFEnum.hasMoreElements ();)
		{
			String strFile = (String) contFEnum.nextElement ();
			containerFiles.addElement (strFile);

			if (!files.contains (strFile))
			{
				// ContainerFiles is inconsistent at least in one file
				++nWarnings;

				if (!externFiles.containsKey (strFile.toUpperCase ()))
				{
					addWarning
					(
						"Dependency '" + fileName + "' has an invalid 'ContainerFiles' tag in Manifest. " +
						"File '" + strFile + "' is not found in the dependency"
					);
				}
				else
				{
					addWarning
					(
						"Dependency '" + fileName + "' has an invalid 'ContainerFiles' tag in Manifest. " +
						"File '" + strFile + "' is not found in the dependency. " +
						"Check file case (file '" + externFiles.get (strFile.toUpperCase ()) + "' is found in dependency)"
					);
				}
			}
		}

		// ContainerRegister verification

		Vector containerRegister = new Vector ();
		// ContainerRegister is checked against ContainerFiles as written in the manifest, not
		// against the real file list.
		for (Enumeration contEnum = OrderedParseINI.parseLine (manifest.getGeneralProperty ("ContainerRegister"), ";").elements ();
				contEnum.hasMoreElements ();)
		{
			String strFile = (String) contEnum.nextElement ();
			containerRegister.addElement (strFile);

			if (!containerFiles.contains (strFile))
			{
				// ContainerRegister is inconsistent
				++nWarnings;
				addWarning
				(
					"Dependency '" + fileName + "' has an invalid 'ContainerRegister' tag in Manifest. " +
					"File '" + strFile + "' is not found in 'ContainerFiles' tag"
				);
			}
		}

		// ContainerUnregister verification

		for (Enumeration contEnum = OrderedParseINI.parseLine (manifest.getGeneralProperty ("ContainerUnregister"), ";").elements ();
				contEnum.hasMoreElements ();)
		{
			String strFile = (String) contEnum.nextElement ();
			if (!containerFiles.contains (strFile))
			{
				// ContainerUnregister is inconsistent
				++nWarnings;
				addWarning
				(
					"Dependency '" + fileName + "' has an invalid 'ContainerUnregister' tag in Manifest. " +
					"File '" + strFile + "' is not found in 'ContainerFiles' tag"
				);
			}

			if (!containerRegister.contains (strFile))
			{
				// ContainerUnregister is inconsistent
				++nWarnings;
				addWarning
				(
					"Dependency '" + fileName + "' has an invalid 'ContainerUnregister' tag in Manifest. " +
					"File '" + strFile + "' is not found in 'ContainerRegister' tag"
				);
			}
		}

		// One summary message plus the regeneration warning, however many problems were found.
		if (nWarnings != 0)
		{
			addMessage
			(
				"Manifest verified with " + nWarnings + " warnings!." +
				" See details below"
			);
			addWarning
			(
				"DeploymentWizard will regenerate the dependency '" +
				 fileName + "' the next time the Wizard is used"
			);

			TemporaryFiles.getInstance().addFile(fileName);
		}
	}

	/**
	 * Builds the application JNLP as text. location is jarName and serves as the folder of the
	 * main jar and as Run_Path; each dependency in zipsData adds its own resource line. DCOM
	 * properties are written only for includeDCOMSetup with the MICROSOFT target. For a CD setup,
	 * ServerName and ServerAppName are derived from CDSetupAppURL. The extra JNLP properties,
	 * general properties and runtime arguments gathered by buildJar and parseExtraProperties
	 * follow. Every value inside an attribute passes through stringToXML.
	 */
	private static String getJnlp (final GXWSSettings settings, final String location,
								   final Hashtable zipsData, final boolean bSetupCD)
		throws Exception
	{
		String strRet = "<jnlp spec=\"1.0\"" + CRLF;
		strRet += "version=\"" + stringToXML (settings.version) + "\"" + CRLF;
		strRet += "href=\"" + stringToXML (location) + ".JNLP" + "\">" + CRLF;

		strRet += "<information>" + CRLF;

		strRet += "\t" + "<title>" + stringToXML (settings.appName) + "</title>" + CRLF;

		if (!settings.vendor.trim().equals (""))
		{
			strRet += "\t" + "<vendor>" + stringToXML (settings.vendor) + "</vendor>" + CRLF;
		}

		if (!settings.description.trim().equals (""))
		{
			strRet += "\t" + "<description>" + stringToXML (settings.description) + "</description>" + CRLF;
		}

		strRet += "\t" + "<offline/>" + CRLF;

		strRet += "</information>" + CRLF;

		strRet += "<resources>" + CRLF;

		// A whole main jar uses JAR versioning; a split main jar uses CLASS versioning and gives
		// the folder holding the loose classes as dependencyPath.
		if (!settings.splitMainJarInClasses)
		{
			strRet += "\t" + "<jar href=\"" +
				stringToXML (location + separator + jarName_GXWS) +
				"\" kind=\"main\""
				+ " versioning=\"JAR\""
				+ " version=\"" + stringToXML (settings.version) + "\"/>" + CRLF;
		}
		else
		{
			strRet += "\t" + "<jar href=\""  +
				stringToXML (location + separator + jarName_GXWS) +
				"\" kind=\"main\""
				+ " versioning=\"CLASS\""
				+ " dependencyPath=\"" + stringToXML (location) +
				"\" version=\"" + stringToXML (settings.version) + "\"/>" + CRLF;
		}

		// Agregado de las dependencias...
		for (Enumeration zipIterator = zipsData.keys (); zipIterator.hasMoreElements ();)
		{
			// Hashtable enumeration, so the order of dependency lines is not fixed from one build
			// to the next.
			String strKey = (String) zipIterator.nextElement ();
			GXWSDependency dep = (GXWSDependency) zipsData.get (strKey);
			strRet += dep.getJNLPResourceLine ();
		}

		// When client.cfg is not inside the main jar it is shipped beside it and marked
		// DownloadAlways.
		if (!settings.includeClientCfg)
		{
			strRet += "\t" + "<jar href=\"" + stringToXML (location + separator + CLIENT_CFG) +
				"\" kind=\"DownloadAlways\"/>" + CRLF;
		}

		strRet += "\t" + "<property name=\"Run_Path\" value=\"" + stringToXML (location) + "\"/>" + CRLF;

		String tcpip = null;
		String http = null;
		String httpFirst = null;

		if (settings.includeDCOMSetup)
		{
			if (settings.targetVM == MICROSOFT)
			{
				strRet += "\t" + "<property name=\"DCOM_SETUP\" value=\"true\"/>" + CRLF;

				tcpip = settings.dcomTcp ? "true" : "false";
				strRet += "\t" + "<property name=\"DCOM_TCP\" value=\"" + tcpip + "\"/>" + CRLF;

				http = settings.dcomHttp ? "true" : "false";
				strRet += "\t" + "<property name=\"DCOM_HTTP\" value=\"" + http + "\"/>" + CRLF;

				httpFirst = settings.dcomHttpFirst ? "true" : "false";
				strRet += "\t" + "<property name=\"DCOM_HTTP_FIRST\" value=\"" + httpFirst + "\"/>" + CRLF;

				strRet += "\t" + "<property name=\"DCOM_AUTH\" value=\"" + settings.dcomAuthType + "\"/>" + CRLF;
			}
		}

		String targetVM = settings.targetVM == MICROSOFT ? "MICROSOFT" : "SUN";
		strRet += "\t" + "<property name=\"TARGET_VM\" value=\"" + targetVM + "\"/>" + CRLF;

		if (bSetupCD)
		{
			String lowerAppUrl = settings.CDSetupAppURL.toLowerCase ();

			if ((lowerAppUrl.length () < 7) ||
				(
					(!lowerAppUrl.startsWith ("http://")) &&
					(!lowerAppUrl.startsWith ("file://"))
				))
			{
				throw new Exception ("Invalid Application URL: " + lowerAppUrl);
			}

			int nPos = (lowerAppUrl + "/").indexOf ('/', 7);
			String strServer = lowerAppUrl.substring (0, nPos);
			String strPath;
			String strWebServer = settings.appName.replace (' ', '_').replace ('\\', '_').replace ('/', '_');

			if (lowerAppUrl.length () > nPos)
			{
				strPath = lowerAppUrl.substring (nPos + 1) + "/" + strWebServer;
			}
			else
			{
				strPath = "/" + strWebServer;
			}

			strRet += "\t" + "<property name=\"ServerName\" value=\"" + stringToXML (strServer) + "\"/>" + CRLF;
			strRet += "\t" + "<property name=\"ServerAppName\" value=\"" + stringToXML (strPath) + "\"/>" + CRLF;

			// Las elimino para que no se incluyan dos veces en el archivo
			extraPropertiesInJNLP.remove ("ServerName");
			extraPropertiesInJNLP.remove ("ServerAppName");
		}

		// Poniendo las propiedades
		for (Enumeration valuesEnum = extraPropertiesInJNLP.keys ();
			valuesEnum.hasMoreElements ();)
		{
			// Holds the main icon properties, the /C: properties and the ApplicationArgs and
			// VMOptions values from parseExtraProperties.
			String strKey = valuesEnum.nextElement ().toString ();
			String strData = extraPropertiesInJNLP.get (strKey).toString ();
			strRet += "\t" + "<property name=\"" + stringToXML (strKey) + "\" value=\"" + stringToXML (strData) + "\"/>" + CRLF;
		}

		for (Enumeration valuesEnum = extraGeneralPropertiesInJNLP.keys ();
			valuesEnum.hasMoreElements ();)
		{
			String strKey = valuesEnum.nextElement ().toString ();
			String strData = extraGeneralPropertiesInJNLP.get (strKey).toString ();
			strRet += "\t" + "<generalProperty name=\"" + stringToXML (strKey) + "\" value=\"" + stringToXML (strData) + "\"/>" + CRLF;
		}

		// Poniendo los argumentos del interpretador
		if (!settings.runtimeArgs.trim().equals (""))
		{
			// Despliego un Warning si las opciones son invalidas
			for (Enumeration optionsEnum = ParseINI.parseLine (settings.runtimeArgs.trim (), ";").elements ();
				optionsEnum.hasMoreElements ();)
			{
				// Options starting with /d or -d, in any case, only raise warnings; the text is
				// still written to RuntimeArgs.
				String option = (String) optionsEnum.nextElement ();
				if (	option.toLowerCase ().startsWith ("/d") ||
						option.toLowerCase ().startsWith ("-d")
				)
				{
					addWarning ("Interpreter option '" + option + "' seems to be invalid");
					addWarning ("Do not start interpreter options with '/d:' or '-D'. Interpreter option format is Option1=Value1;Option2=Value2;...");
				}
			}

			// Double quotes become single quotes before XML escaping, e.g. a="x" is written as
			// a='x'.
			strRet += "\t" + "<property name=\"RuntimeArgs\" value=\"" + stringToXML (settings.runtimeArgs.trim ().replace ('"', '\'')) + "\"/>" + CRLF;
		}

		strRet += "</resources>" + CRLF;

		strRet += "</jnlp>" + CRLF;
		return strRet;
	}

	/**
	 * Deletes the old log file, writes the header into memory, appends it to currentLog and then
	 * opens the file in the working directory and writes the header there. On failure logger stays
	 * null, and messages still reach currentLog and the screen.
	 */
	public static void initLogger ()
	{
		new File (DEPLOYMENT_LOG_FILE).delete ();

		try
		{
			CharArrayWriter outString = new CharArrayWriter ();
			BufferedWriter header = new BufferedWriter (outString);

			header.write ("GeneXus Web Start Deployment LogFile");
			header.newLine ();
			header.newLine ();
			header.write ("Date: " + DateFormat.getInstance ().format (Calendar.getInstance ().getTime ()));
			header.newLine ();
			header.newLine ();
			header.write ("-----)-----)-----)-----)-----)-----)-----)-----)-----)-----)-----)-----)-----)-");
			header.newLine ();
			header.newLine ();
			header.newLine ();

			header.close ();

			currentLog.append (outString.toCharArray ());

			logger = new BufferedWriter (new FileWriter (DEPLOYMENT_LOG_FILE));
			logger.write (outString.toCharArray ());
		}
		catch (Exception e)
		{
			addMessage ("Cannot open log file " + DEPLOYMENT_LOG_FILE + ") for writing: " + e.toString (), true);
			logger = null;
		}
	}

	/**
	 * Close errors are ignored, and logger is set to null afterwards so later messages skip the
	 * file.
	 */
	public static void closeLogger ()
	{
		try
		{
			logger.close ();
		}
		catch (Exception e)
		{
		}
		logger = null;
	}

	/**
	 * Loads the CLIENT jar from the working directory through JARClassLoader and invokes the
	 * static getVersion with no arguments; any failure yields null.
	 */
	private static String getClientVersion ()
	{
		try
		{
			Vector vClient = new Vector ();
			vClient.addElement (CLIENT);

			JARClassLoader loader = new JARClassLoader (vClient);
			Class version = loader.loadClass (CLIENT_VERSION_CLASS, true);
			Method methodVersion = version.getDeclaredMethod ("getVersion", null);
			return (String)methodVersion.invoke (null, null);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Index page with one link per main, each showing the main's description and pointing at
	 * getValidFilename(location) + "-" + the main name with both slashes and spaces turned into
	 * '_', plus ".html", passed through URLEncoder. Example: location "MyApp" and main "Inv Main"
	 * give "MyApp-Inv_Main.html".
	 */
	private static String getHTML (final String appName, final String location,
									final String vendor, final String description)
		throws IOException
	{
		Object [] args =
		{
			"\" + description + \""
		};
		String message = Application.getClientMessages ().getMessage ("gxws_loadingfrom", args);

		String strRet = "<HTML>\r\n";

		strRet += "<HEAD>\r\n";
		strRet += "<META HTTP-EQUIV=\"content-type\" CONTENT=\"text/html; charset=UTF-8\">\r\n";
		strRet += "</HEAD>\r\n";
		strRet += "<TITLE>" + appName + "</TITLE>\r\n";
		strRet += "<BODY>\r\n";
		strRet += "\t<H1 ALIGN=CENTER>" + appName + "</H1>\r\n";
		strRet += "\t<P><H2 ALIGN=CENTER>" + description + "</H2></P>\r\n";
		strRet += "\t<P><H3 ALIGN=CENTER>" + vendor + "</H3></P>\r\n";

		for (Enumeration mainsEnum = getMainList ().elements (); mainsEnum.hasMoreElements ();)
		{
			String strMain = (String) mainsEnum.nextElement ();
			String strMainDescription = ARILoader.getMainObject (strMain).getDescription ();
			strRet += "\t<a HREF = \"" + URLEncoder.encode (getValidFilename (location) + "-" + strMain.replace (alternateSeparator, '_').replace (separator, '_').replace (' ', '_') + ".html") + "\" STYLE=\"text-decoration: underline\" onMouseOver = \"window.status = '" + strMainDescription + "'; return true;\">" + strMainDescription + "</a>\r\n";
			strRet += "\t<BR>\r\n";
		}

		strRet += "</BODY>\r\n";
		strRet += "</HTML>\r\n";
		return strRet;
	}

	/**
	 * Text of setup.inf as "Key= value" lines. VMVersion and VMFile stay "none" unless
	 * CDSetupInstallVM is set; then the version comes from the running VM of the target kind or
	 * from the user's value. UseExistingGXWS is the inverse of CDSetupOverwriteGXWS, and
	 * InstallInAllUsers is written only when true.
	 */
	private static String getSetupCDInf (final GXWSSettings settings, final String location)
		throws Exception
	{
		String strVMVersion = "none";
		String strVMFile = "none";

		if (settings.CDSetupInstallVM)
		{
			// The prepended separator makes sure lastIndexOf finds one, so a bare "jre.exe" still
			// yields "jre.exe".
			String VMLocation = File.separator + settings.CDSetupVMLocation;

			strVMFile = VMLocation.substring (VMLocation.lastIndexOf (File.separator) + 1);

			if (settings.CDSetupInstallCurrentVM)
			{
				if (settings.targetVM == MICROSOFT)
				{
					strVMVersion = implementation.getMicrosoftVMVersion ();
				}
				else
				{
					strVMVersion = implementation.getSunVMVersion ();
				}
			}
			else
			{
				strVMVersion = settings.CDSetupInstallUserVM;
			}
		}

		String strRet = "INFVersion= " + FILES_INI_VERSION + CRLF;
		strRet += "AppName= " + settings.appName + CRLF;
		strRet += "AppDesc= " + settings.description + CRLF;
		strRet += "AppVendor= " + settings.vendor + CRLF;
		strRet += "AppVersion= " + settings.version + CRLF;

		strRet += "TargetVM= " + (settings.targetVM == MICROSOFT ? "MICROSOFT" : "SUN") + CRLF;
		strRet += "VMVersion= " + strVMVersion + CRLF;
		strRet += "InstallVM= " + settings.CDSetupInstallVM + CRLF;
		strRet += "AppURL= " + settings.CDSetupAppURL + CRLF;
		strRet += "AskURL= " + settings.CDSetupAskAppURL + CRLF;
		strRet += "UseExistingGXWS= " + (settings.CDSetupOverwriteGXWS ? "false" : "true") + CRLF;
		strRet += "VMFile= " + strVMFile + CRLF;

		strRet += "UseCustomGXWSDir= " + (settings.useCustomTargetDir ? "true" : "false") + CRLF;
		strRet += "CustomGXWSDir= " + settings.customTargetDir + CRLF;

		String strArguments = "";

		// Custom directory
		if (!getValidFilename (settings.appName).equals (location))
		{
			// Solo va si es diferente de la default
			strArguments += "\"/C:ServerAppDir=" + location + "\"";
		}

		// At this point gxwsArgsInHTML holds the /C:ServerAppDir key set in buildJar plus any /IG:
		// and /IC: arguments; each pair is written as "key=value" in quotes, and ExtraArguments is
		// written only when something was added.
		for (Enumeration keys = gxwsArgsInHTML.keys (); keys.hasMoreElements ();)
		{
			String key = (String) keys.nextElement ();
			String value = (String) gxwsArgsInHTML.get (key);
			strArguments += " \"" + key + "=" + value + "\"";
		}

		if (!strArguments.trim ().equals (""))
		{
			strRet += "ExtraArguments= " + strArguments + CRLF;
		}

		if (settings.installApplicationToAllUsers)
		{
			strRet += "InstallInAllUsers= " + settings.installApplicationToAllUsers + CRLF;
		}

		return strRet;
	}

	/**
	 * Shows strMsg in status panel 0 and appends it to currentLog. With bToEdit it also goes
	 * through addMessage(String), which shows it in the edit box (or System.err) and logs it;
	 * otherwise it reaches only the log file.
	 */
	protected static void addMessage (final String strMsg, final boolean bToEdit)
	{
		if (statusBar != null)
		{
			statusBar.setStatusPanelText (0, strMsg);
		}

		currentLog.append (strMsg).append ("\n");

		if (bToEdit)
		{
			addMessage (strMsg);
		}
		else if (logger != null)
		{
			try
			{
				logger.write (strMsg);
				logger.newLine ();
			}
			catch (IOException ioe)
			{
			}
		}
	}

	/**
	 * Entry point of a deployment. It resets state, checks the transfer options and target VM,
	 * starts the log, and resolves the runtime library and the user dependencies into
	 * realDependencies. It then builds the main manifest and packs the main jar, transfers all
	 * files locally or over FTP, updates the application manifest, optionally creates the CD setup
	 * and finally lists warnings. Exceptions from the checks, from packing or from copying stop
	 * the build.
	 */
	protected static void buildJar (final GXWSSettings settings, final GXStatusBar statusBar,
									final GXEdit edit)
		throws Exception
	{
		// Reseteo un monton de cosas
		initialCleanup ();

		// The static fields must be set before any helper runs, since addMessage reads edit and
		// the generators read settings.
		GXClientDeployment2.settings = settings;
		GXClientDeployment2.statusBar = statusBar;
		GXClientDeployment2.edit = edit;
		DeploymentJARUpdate.MAX_SIZE_FOR_EDIT_BOX = MAX_SIZE_FOR_EDIT_BOX;

		resetWarnings ();

		// Transfer options come from the client location; with file transfer off, or with an empty
		// target folder, nothing can be written, so the build stops before the log is opened.
		TransferOptions transferOptions = LocationClasses.getClientLocation ().getTransferOptions ();

		if (transferOptions.getTransferFiles () == 0)
		{
			throw new Exception
			(
				"You must check 'Transfer Location Files' in tab 3 of Deployment Wizard in order to use this Output Processor"
			);
		}

		// Converting the cab needs the native functions of that VM, so the MICROSOFT target is
		// refused on any other VM.
		if ((!NativeFunctions.isMicrosoft ()) && (GXClientDeployment2.settings.targetVM == GXClientDeployment2.MICROSOFT))
		{
			throw new Exception
			(
				"You must use MS Virtual Machine to deploy applications with 'Target VM = Microsoft'" +
				". Either start Deployment Wizard with MS VM or select SUN as Target VM."
			);
		}

		if (transferOptions.getTargetDir ().trim ().equals (""))
		{
			throw new Exception
			(
				"You must specify a target path in step 2 of Deployment Wizard"
			);
		}

		// Opened only after the checks, so an early refusal leaves the previous log file
		// untouched.
		initLogger ();
		addMessage ("Updating " + GXClientDeployment2.settings.appName, false);

		Vector vectorZips = LocationClasses.getGXWSClasses ();

		// Agrego el client.cfg a la configuracion
		if (GXClientDeployment2.settings.includeClientCfg)
		{
			vectorZips.addElement (DeploymentUtil.getPackageDir () + CLIENT_CFG);
		}

		// Package-qualified main names, given to getManifest for the main jar.
		Vector mains = new Vector ();

		// Para todos los mains...
		for (Enumeration mainEnum = getMainList ().elements (); mainEnum.hasMoreElements ();)
		{
			mains.addElement (DeploymentUtil.getPackageDir () + ((String)mainEnum.nextElement ()));
		}

		// realDependencies maps archive name to GXWSDependency and feeds the JNLP, the manifest
		// list and the CD setup; fileDependencies lists the files to copy into the dependency
		// folder.
		Hashtable realDependencies = new Hashtable ();
		Vector fileDependencies = new Vector ();

		// An empty depsPath becomes "." and is then made filename-safe, so it is always a single
		// folder name: "lib/ext" becomes "lib_ext" and "." stays ".".
		if (GXClientDeployment2.settings.depsPath.trim ().equals (""))
		{
			GXClientDeployment2.settings.depsPath = ".";	// Default a local
		}
		GXClientDeployment2.settings.depsPath = getValidFilename (GXClientDeployment2.settings.depsPath);

		jarName = getValidFilename (GXClientDeployment2.settings.appName);	// Path del principal (usual)

		// A custom server app dir replaces appName as the folder and base name of the main jar,
		// the JNLP and the HTML pages.
		if (GXClientDeployment2.settings.useCustomServerAppDir)
		{
			jarName = getValidFilename (GXClientDeployment2.settings.customServerAppDir);	// Path del principal personalizado!
		}

		String currentPath;

		currentPath = new File (".").getCanonicalPath ();

		// Each listed dependency is checked first; one whose canonical parent folder equals the
		// working directory, compared ignoring case, stops the build.
		for (Enumeration enum1 = ((GXListBox)GXClientDeployment2.settings.depsGUI.getGXComponent()).getKeys(); enum1.hasMoreElements();)
		{
			String jar = (String) enum1.nextElement();

			// Una dependencia en la carpeta del modelo se sobreescribiria con su version actualizada
			if (currentPath.equalsIgnoreCase (new File (new File (jar).getCanonicalPath ()).getParent ()))
			{
				addMessage
				(
					"Dependency '" + jar + "' cannot be located in the Model Directory"
				);
				addMessage
				(
					"You have to remove it from the dependency list"
				);
				GXutil.msg
				(
					GXClientDeployment2.edit,
					"Dependency '" + jar + "' cannot be located in Model Directory"
				);

				throw new Exception
				(
					"Dependency '" + jar + "' cannot be located in Model Directory"
				);
			}

			fileDependencies.addElement(jar);
		}

		// The help file is only added when it exists in the working directory, and is never added
		// twice to the list of files to pack.
		if (new File (HELP_FILE).isFile ())	// Busco si esta el HELP
		{
			PRINCIPAL_JAR_UNCOMPRESS.addElement (HELP_FILE);

			// Lo forzo en el jar principal
			if (!vectorZips.contains (HELP_FILE))
			{
				vectorZips.addElement (HELP_FILE);
			}
		}


		String ZIPNAME;	// Para usarlos dentro el for

		// Three runtime choices: MICROSOFT converts GXCLASSM into GXCLASSC, SUN ships GXCLASSP as
		// found, and useGXClassD rebuilds GXCLASSD_GXWS and packs the DLLs into GXCLASSD_DLL.
		if (!GXClientDeployment2.settings.useGXClassD)
		{
			if (GXClientDeployment2.settings.targetVM == MICROSOFT)
			{
				if (!new File (GXCLASSM).isFile ())	// Busco si esta el gxclassm.cab
				{
					throw new IOException (GXCLASSM + " not found");
				}

				// Arguments after the href are updated files, ForceDeployment and
				// IncludeDependencyInManifest, as the inline comments show.
				realDependencies.put
				(
					GXCLASSC,
					new GXWSDependencyJAR ( settings,
											GXCLASSC,
											GXClientDeployment2.settings.depsPath + separator + GXCLASSC,
											null,	// Updated files
											true,	// ForceDeployment
											true	// -- IncludeDependencyInManifest
										  )
				);

				// The shared updatedFiles Vector is emptied before the conversion, ahead of
				// reading getUpdatedFiles for GXCLASSC.
				DeploymentJARUpdate.updatedFiles.removeAllElements ();

				// The manifest version is taken from the cab itself, and DLLFILES are listed to
				// uncompress, register and unregister.
				implementation.CAB2JAR (GXCLASSC,	// De gxclassm.cab a gxclassc.jar
										GXCLASSM,
										DeploymentJARUpdate.getManifest
										(
											new get_cab_information (GXCLASSM).cabversion,	// Version del .CAB
											null,
											null,
											GXCLASSC_UNCOMPRESS,
											GXCLASSC_DLLREG,
											GXCLASSC_DLLUNREG
										),
										EXCLUDES_FROM_CAB
									);

				addUpdatedClassesMapping (GXCLASSC, DeploymentJARUpdate.getUpdatedFiles ());
				extraFilesToAddInAppManifest.put (GXCLASSC, new Object [] { "Dependency", null });
			}
			else
			{
				realDependencies.put ( GXCLASSP,
					  new GXWSDependencyJAR
					  ( settings,
						GXCLASSP,
						GXClientDeployment2.settings.depsPath + separator + GXCLASSP,
						null,
						true,
						true
					  )
				   );
				// GXCLASSP is not rebuilt here, so it gets no updated-files mapping and build.info
				// records its size and CRC as an extra file.
				extraFilesToAddInAppManifest.put (GXCLASSP, new Object [] { "Dependency", null });
			}
		}
		else
		{
			// The version of GXCLASSP is the reference version for both GXCLASSD_GXWS and
			// GXCLASSD_DLL.
			String strRefVersion = DeploymentJARUpdate.getJARVersion (GXCLASSP);

			// Actualizo el gxclassd_GXWS.jar a partir del gxclassd.zip
			if (doJARUpdateDependency
						(	strRefVersion,
							GXCLASSD_GXWS,
							GXCLASSD,
							DeploymentJARUpdate.getManifest (strRefVersion, null, null, null, null, null),
							true
						)
				)
			{
				// Hizo el update sin problemas
				GXWSDependencyJAR jarDep = new GXWSDependencyJAR
											( settings,
											  GXCLASSD_GXWS,	// File that's gonna be included in the JNLP
											  GXClientDeployment2.settings.depsPath + separator + GXCLASSD_GXWS,
											  null,	// Updated files
											  false,	// ForceDeployment
											  true	// -- IncludeDependencyInManifest
										  	);

				realDependencies.put
				(
					GXCLASSD_GXWS,
					jarDep
				);
			}
			else
			{
				// Dio algun problema al actualizar el jar
				GXWSDependencyCRC jarDep = new GXWSDependencyCRC
												( settings,
												  GXCLASSD_GXWS,	// File that's gonna be included in the JNLP
												  GXClientDeployment2.settings.depsPath + separator + GXCLASSD_GXWS,
												  null
											  	);

				// When the rebuild fails, GXCLASSD_GXWS is shipped under CRC versioning instead of
				// JAR versioning.
				realDependencies.put
				(
					GXCLASSD_GXWS,
					jarDep
				);
			}

			extraFilesToAddInAppManifest.put (GXCLASSD_GXWS, new Object [] { "Dependency", null });

			// Las DLLs van en un jar aparte
			addMessage ("Packing " + GXCLASSD_DLL);

			// This JARUpdate overload packs the listed DLL files from the working directory into
			// GXCLASSD_DLL with an empty rename table.
			DeploymentJARUpdate.JARUpdate
					( GXCLASSD_DLL,	// Nombre del archivo
					  GXCLASSC_UNCOMPRESS,	// Lista de archivos...
					  DeploymentJARUpdate.getManifest
					  (
						strRefVersion,
						null,	// Dependencies
						null,	// MainList
						GXCLASSC_UNCOMPRESS,
						GXCLASSC_DLLREG,
						GXCLASSC_DLLUNREG
					  ),
					  new Hashtable ()	// No hay CLASSES a renombrar
					);

			addUpdatedClassesMapping (GXCLASSD_DLL, DeploymentJARUpdate.getUpdatedFiles ());
			extraFilesToAddInAppManifest.put (GXCLASSD_DLL, new Object [] { "Dependency", null });

			// ForceDeployment is true here, while the rebuilt GXCLASSD_GXWS above uses false.
			realDependencies.put
			(
				GXCLASSD_DLL,
				new GXWSDependencyJAR
				( settings,
				  GXCLASSD_DLL,	// File that's gonna be included in the JNLP
				  GXClientDeployment2.settings.depsPath + separator + GXCLASSD_DLL,
				  null,	// Updated files
				  true,	// ForceDeployment
				  true	// -- IncludeDependencyInManifest
				)
			);
		}

		// Each dependency ends as one of three kinds: a source jar used unchanged, a jar rebuilt
		// in the working directory under its bare name, or a file shipped with CRC versioning.
		if (GXClientDeployment2.settings.includeDeps)
		{
			for (Enumeration enum1 = ((GXListBox)GXClientDeployment2.settings.depsGUI.getGXComponent()).getKeys(); enum1.hasMoreElements();)
			{
				String dependency = (String) enum1.nextElement();
				// Last path segment of the dependency; the prepended separator covers names
				// without folders. Example: "C:\libs/x.jar" and "x.jar" both give "x.jar".
				ZIPNAME = new String (separator + dependency).replace (alternateSeparator,
																  separator).substring (
				(new String (separator + dependency).lastIndexOf (separator)) + 1);
				String originalDep = dependency;

				GXWSDependency gxws_dep = null;
				try
				{
					// Opening and closing dependency only probes whether it is a ZIP/JAR. An IOException
					// sends it to the catch below, where it is shipped unchanged and versioned by
					// CRC.
					new ZipFile (dependency).close ();
					String strRefVersion = "";
					boolean bUseTemp = true;
					boolean bUseSourceJar = false;

					try
					{
						// A file of that bare name in the working directory is the copy rebuilt by
						// an earlier build, and its version is the reference.
						if (new File (ZIPNAME).isFile ())
						{
							try
							{
								strRefVersion = DeploymentJARUpdate.getJARVersion (ZIPNAME);
							}
							catch (Exception e)
							{
								// Sin version de referencia
							}
						}

						// Example: an earlier copy at "1.2" and a source at "1.3" trigger a
						// rebuild with "1.3" and bUseTemp false; equal versions keep the source
						// jar unchanged. Without an earlier copy the reference stays "", so a
						// source jar with a version is rebuilt.
						String strNewVersion = DeploymentJARUpdate.getJARVersion (dependency);

						if (!strNewVersion.equals (strRefVersion))
						{
							// Detecte cambios
							strRefVersion = strNewVersion;	// Usar la version del jar fuente
							bUseTemp = false;
						}
						else
						{
							// No hubo cambios: usar el jar "directo" sin transformacion
							bUseSourceJar = true;
						}
					}
					catch (Exception e)
					{
						// When the versions cannot be read, the version typed in the wizard is
						// used and the rebuild uses a temporary file.
						strRefVersion = settings.version;	// Forzamos la de la GUI
						bUseTemp = true;
					}
					finally
					{
						// The decision is taken here in finally so that it runs both when the
						// versions were read and when reading dependency failed and the GUI version was
						// forced. Worked example: a version "1.0 beta" becomes "1.0_beta".
						strRefVersion = getValidFilename (strRefVersion);

						// The href is depsPath followed by the separator and file name, e.g.
						// depsPath "lib" and a dependency ending in "\x.jar" give "lib\x.jar";
						// replace keeps the length, so the index taken from the original string
						// still fits.
						if (bUseSourceJar)
						{
							addMessage ("No changes detected in " + originalDep);
							gxws_dep = new GXWSDependencyJAR ( settings,
															   originalDep,			// File that's gonna be included in the JNLP
															   GXClientDeployment2.settings.depsPath + dependency.replace (alternateSeparator, separator).substring (dependency.lastIndexOf (separator)),
															   null,
															   false,
															   true
														 );
						}
						else
						{
							// Rebuilds ZIPNAME in the working directory from the source; false
							// means the file could not be handled as a JAR and is shipped with CRC
							// versioning.
							if (!doJARUpdateDependency
										(	strRefVersion,
											ZIPNAME,
											originalDep,
											DeploymentJARUpdate.getManifest (strRefVersion, null, null, null, null, null),
											bUseTemp
										)
								)
							{
								// No se pudo actualizar el archivo, y hay que enviar CRC
								String OSsubSet = originalDep.replace (alternateSeparator, separator).substring (originalDep.lastIndexOf (separator));
								// CRC fallback for a dependency that could not be rebuilt; the
								// href points into depsPath just like a JAR dependency.
								String href = GXClientDeployment2.settings.depsPath + OSsubSet;

								gxws_dep = new GXWSDependencyCRC
												( settings,
												  originalDep,
												  href,
												  jarName + OSsubSet
											  	);
							}
							else
							{
								// The rebuilt copy replaces the source path in fileDependencies,
								// so the transfer copies ZIPNAME from the working directory, and
								// originalDep becomes the bare name used as the key below.
								fileDependencies.removeElement (dependency);
								originalDep = ZIPNAME;
								fileDependencies.addElement (ZIPNAME);
								gxws_dep = new GXWSDependencyJAR ( settings,
																   originalDep,			// File that's gonna be included in the JNLP
																   GXClientDeployment2.settings.depsPath + dependency.replace (alternateSeparator, separator).substring (dependency.lastIndexOf (separator)),
																   null,
																   false,
																   true
															);
							}
						}
					}
				}
				catch (IOException e)
				{
					// Hubo problemas al abrir el Zip!
					// Tratamos de enviarlo, pues puede ser un resource
					String OSsubSet = dependency.replace (alternateSeparator, separator).substring (dependency.lastIndexOf (separator));
					// Not a readable ZIP: the file is still shipped, versioned by CRC, keyed by
					// its full path.
					String href = GXClientDeployment2.settings.depsPath + OSsubSet;

					gxws_dep = new GXWSDependencyCRC
									( settings,
									  dependency,
									  href,
									  jarName + OSsubSet
								  	);
				}

				// The key is the bare name for rebuilt jars and the full path otherwise; a second
				// dependency with the same key replaces the first.
				realDependencies.put ( originalDep, gxws_dep );
				extraFilesToAddInAppManifest.put (originalDep, new Object [] { "Dependency", null });
			}
		}

		// Only dependencies flagged IncludeDependencyInManifest have their hrefs listed in the
		// main jar manifest.
		Vector updatedZips = new Vector ();

		for (Enumeration enum1 = realDependencies.elements(); enum1.hasMoreElements();)
		{
			GXWSDependency dependency = (GXWSDependency) enum1.nextElement();
			if (dependency.getIncludeDependencyInManifest ())
			{
				updatedZips.addElement (dependency.getHREF ());
			}
		}

		Hashtable manifest = DeploymentJARUpdate.getManifest ( GXClientDeployment2.settings.version,
															   updatedZips,
															   mains,
															   PRINCIPAL_JAR_UNCOMPRESS,
															   null,
															   null
														 );

		// Seteo las descripciones de los MAINS...
		for (Enumeration enum1 = getMainList().elements(); enum1.hasMoreElements();)
		{
			String mainName = (String) enum1.nextElement();
			MainObject mo = ARILoader.getMainObject (mainName);
			// Key is packageDir + mainName + "MainDesc" with '.' and '/' turned into '_', e.g.
			// "com/app/" and "inv" give "com_app_invMainDesc"; slashes in the description become
			// '-'.
			manifest.put ( (DeploymentUtil.getPackageDir () + mainName + "MainDesc").replace ('.', '_').replace ('/', '_'), mo.getDescription().trim ().replace ('\\', '-').replace ('/', '-'));
		}

		// Las clases con path absoluto se renombran al nombre completo de la clase
		Enumeration classEnum = vectorZips.elements ();
		// An extra class whose second character is ':' has a drive-letter path, and is
		// disassembled so its entry name in the jar becomes the complete class name + ".class".
		// Other paths are packed as they are. A name shorter than two characters makes charAt
		// throw, which lands in the catch below like a parse failure.
		while (classEnum.hasMoreElements ())
		{
			String classFile = (String) classEnum.nextElement ();

			try
			{
				if (classFile.charAt (1) == ':')
				{
					Disassembler disassembler = new Disassembler (classFile);
					disassembler.disassemble ();

					renamedClassesInZip.put (classFile, disassembler.getCompleteClassName () + ".class");
				}	// De lo contrario, dejo que todas sean copiadas...
			}
			catch (Exception e)
			{
				// On any failure the file is placed in the package folder under its own file name,
				// with a warning that names the package used.
				if (!classFile.trim ().toLowerCase ().endsWith (".class"))
				{
					addWarning ("Extra file '" + classFile + "' does not seem to be a class.");
				}

				// Si no la pude parsear le pongo el package...
				renamedClassesInZip.put(classFile, DeploymentUtil.getPackageDir()+DeploymentUtil.getFileName (classFile));
				addWarning
				(
					"Cannot find Package for extra class '" + classFile + "'. " + (
						DeploymentUtil.getPackageName ().equals ("") ? "" :
						"Using '" + DeploymentUtil.getPackageName () + "' instead"
					)
				);
			}
		}

		// Extra Images checking
		for (Enumeration enum1 = LocationClasses.getExtraImages ().elements (); enum1.hasMoreElements ();)
		{
			// Los images van con el package, como las extraclasses
			String strExternalFile = (String) enum1.nextElement ();

			// Extra images are added to the main jar inside the package folder, like extra
			// classes.
			vectorZips.addElement (strExternalFile);

			// cambio el nombre en el Zip
			String strPackage = DeploymentUtil.getPackageDir ();

			renamedClassesInZip.put (strExternalFile, strPackage + DeploymentUtil.getFileName (strExternalFile));
		}

		// Recorre todos los mains para agregar sus iconos
		Enumeration mainEnum = getMainList ().elements ();
		// For each main, one surrounding pair of quotes is stripped from its icon path; the value
		// "" (two quote characters) becomes empty and the main is skipped.
		while (mainEnum.hasMoreElements ())
		{
			String mainIconName = (String) mainEnum.nextElement ();

			String strIcon = ARILoader.getMainObject (mainIconName).getMainIcon ().trim ();

			if (strIcon.startsWith ("\"")) strIcon = strIcon.substring (1);
			if (strIcon.endsWith ("\"")) strIcon = strIcon.substring (0, strIcon.length () - 1);

			if (strIcon.equals ("\"\"") || strIcon.equals (""))
			{
				continue; // Va el siguiente...
			}

			File fileIcon = new File (strIcon);

			if (fileIcon.isFile ())
			{
				// The icon is stored at the jar root under its file name, marked for uncompression
				// and named in a CustomIcon JNLP property.
				PRINCIPAL_JAR_UNCOMPRESS.addElement (fileIcon.getName ());

				if (!(vectorZips.contains (fileIcon.getName ()) || vectorZips.contains (strIcon)))
				{
					vectorZips.addElement (strIcon);
				}

				renamedClassesInZip.put (strIcon, fileIcon.getName ());	// El icono va sin package

				extraPropertiesInJNLP.put (DeploymentUtil.getPackageDir () + mainIconName + PROPERTY_CUSTOM_ICON, fileIcon.getName ());
			}
			else
			{
				addWarning ("Main Icon '" + strIcon + "' defined for Main '" + mainIconName + "' was not found and will not be included in deployment");
			}
		}

		// Mas properties de general...
		if (GXClientDeployment2.settings.installApplicationToAllUsers)
		{
			extraGeneralPropertiesInJNLP.put ("InstallInAllUsers", "true");
		}

		// Mas argumentos...
		if (GXClientDeployment2.settings.useCustomServerAppDir)
		{
			// ServerAppDir is always present in gxwsArgsInHTML: jarName for a custom server dir,
			// or empty to reset the default.
			gxwsArgsInHTML.put ("/C:ServerAppDir", jarName);
		}
		else
		{
			gxwsArgsInHTML.put ("/C:ServerAppDir", "");	// Limpio el usual!
		}

		// Runs after the icon, InstallInAllUsers and ServerAppDir entries, so user /C:, /G: or
		// /IC: entries with the same key overwrite them.
		parseExtraProperties (settings, extraPropertiesInJNLP, extraGeneralPropertiesInJNLP, gxwsArgsInHTML);

		// JAR principal...
		jarName_GXWS = jarName + "_GXWS.jar";

		// The main jar is built in the working directory from vectorZips with the renames gathered
		// above.
		addMessage ("Packing " + jarName_GXWS + "...");

		// Only a notice; large jobs are packed the same way.
		if (vectorZips.size () > MAX_SIZE_FOR_EDIT_BOX)
		{
			addMessage ("Please wait while " + vectorZips.size () + " files are packed...");
		}

		// One retry after moving a locked jar to jarName_GXWS.bad, or deleting it; an error on the
		// retry propagates and stops the build.
		try
		{
			DeploymentJARUpdate.JARUpdate(jarName_GXWS, vectorZips, manifest, renamedClassesInZip);

			addUpdatedClassesMapping (jarName_GXWS, DeploymentJARUpdate.getUpdatedFiles ());
			extraFilesToAddInAppManifest.put (jarName_GXWS, new Object [] { "Dependency", null });
		}
		catch (IOException e)
		{
			// El archivo puede estar bloqueado
			// Un mensaje indicando esto y tratamos de renombrar el archivo
			// (agregando la extension .bad)
			addMessage ("\r\n" + "\r\n" + e.toString ());
			addMessage ("'" + jarName_GXWS + "' will be deleted " +
						"and a backup copy will be renamed to '" + jarName + "_GXWS.bad'");

			beep ();
			File newFile = new File (jarName + "_GXWS.bad");
			newFile.delete ();	// Si existe un .bad lo borro antes... (no puedo crear archivo si existe archivo con ese nombre)
			File currFile = new File (jarName_GXWS);
			if (!currFile.renameTo (newFile))
			{
				addMessage ("Cannot create backup file '" + jarName + "_GXWS.bad'");
				beep ();
				currFile.delete ();
			}
			addMessage ("Retrying..." + "\r\n" + "\r\n");
			DeploymentJARUpdate.JARUpdate(jarName_GXWS, vectorZips, manifest, renamedClassesInZip);
			addUpdatedClassesMapping (jarName_GXWS, DeploymentJARUpdate.getUpdatedFiles ());
			extraFilesToAddInAppManifest.put (jarName_GXWS, new Object [] { "Dependency", null });
		}

		// Genero el Log de clases modificadas....
		if (GXClientDeployment2.settings.splitMainJarInClasses)
		{
			// Written only for a split main jar; getUpdatedFiles still holds the list from the
			// main jar's JARUpdate, the last one run.
			try
			{
				FileOutputStream updatedClasses = new FileOutputStream (jarName + ".log");
				for (Enumeration enumUpdated = DeploymentJARUpdate.getUpdatedFiles ().elements ();
					 enumUpdated.hasMoreElements ();)
				{
					updatedClasses.write ((enumUpdated.nextElement () + CRLF).getBytes ());
				}
				updatedClasses.close ();
				addMessage ("List of updated classes saved in '" + jarName + ".log");
			}
			catch (IOException e)
			{
				addWarning ("Cannot write list of updated classes in '" + jarName + ".log");
			}
		}

		// The target folder gets uniform separators and a trailing one; it is not empty here
		// because empty names were rejected earlier.
		String targetPath = transferOptions.getTargetDir ().replace (alternateSeparator, separator);
		if (targetPath.charAt (targetPath.length () - 1) != separator)
		{
			targetPath += separator;
		}

		// Modifico el CDSetupTargetDir
		if (GXClientDeployment2.settings.createCDSetup)
		{
			// The CD setup folder is normalised the same way, because createCDSetup appends file
			// names directly to it.
			GXClientDeployment2.settings.CDSetupTargetDir = GXClientDeployment2.settings.CDSetupTargetDir.replace (alternateSeparator, separator);
			if (!GXClientDeployment2.settings.CDSetupTargetDir.endsWith ("" + separator))
			{
				GXClientDeployment2.settings.CDSetupTargetDir += separator;
			}
		}

		// Type "Deployment" makes build.info give these files Location "." and record their size
		// and CRC from the working directory.
		extraFilesToAddInAppManifest.put (CLIENT, new Object [] { "Deployment", null });
		extraFilesToAddInAppManifest.put (LAUNCHER_CAB, new Object [] { "Deployment", null });
		extraFilesToAddInAppManifest.put (SUN_LAUNCHER, new Object [] { "Deployment", null });

		addMessage ("\r\n" + "Transferring files...");

		// Transfiero los archivos a la maquina local o al servidor FTP (segun lo elegido)
		if (transferOptions.getTransferType ().equals ("C"))
		{
			// Agregado para el FILES.INI
			OrderedParseINI filesIni = new OrderedParseINI (targetPath + "FILES.INI");
			filesIni.setProperty ("Applications", settings.appName,
									FILES_INI_VERSION + ";" +
									settings.version + ";" +
									settings.description + ";" +
									settings.vendor + ";" +
									jarName
								 );
			filesIni.save ();
			ByteArrayOutputStream fileBytes = new ByteArrayOutputStream ();
			filesIni.save (fileBytes);
			fileBytes.close ();
			extraFilesToAddInAppManifest.put ("FILES.INI", new Object [] { "Embeeded Deployment", new String (fileBytes.toByteArray ()) });

			// Local copy
			copyStringToFile (targetPath, jarName + ".JNLP", getJnlp (settings, jarName, realDependencies, false), true);
				// UTF-8

			// GXWS JNLP - Default GXWS Startup Client
			copyStringToFile (targetPath, CLIENT + ".JNLP", getGXWSJnlp (), true);
				// UTF-8

			if (settings.splitMainJarInClasses)
			{
				// A split main jar is unpacked into targetPath/jarName as loose files; otherwise
				// the jar is copied there whole.
				splitAndCopy (targetPath + jarName + separator, jarName_GXWS, false);
			}
			else
			{
				copyFileToFile (targetPath + jarName + separator, jarName_GXWS);
			}

			// CLIENT and both launchers go to the target root, where the HTML pages reference
			// them.
			copyFileToFile (targetPath, CLIENT);
			copyFileToFile (targetPath, LAUNCHER_CAB);
			copyFileToFile (targetPath, SUN_LAUNCHER);

			// client.cfg is taken from the package folder and written next to the main jar when it
			// is not packed inside it.
			if (!settings.includeClientCfg)
			{
				copyStringToFile (targetPath + jarName + separator,
								  CLIENT_CFG,
								  copyFileToString (DeploymentUtil.getPackageDir ()+ CLIENT_CFG),
								  false
								 );
			}

			if (!settings.useGXClassD)
			{
				if (settings.targetVM == MICROSOFT)
				{
					copyFileToFile (targetPath + settings.depsPath + separator, GXCLASSC);
				}
				else
				{
					copyFileToFile (targetPath + settings.depsPath + separator, GXCLASSP);
				}
			}
			else
			{
				copyFileToFile (targetPath + settings.depsPath + separator, GXCLASSD_GXWS);
				copyFileToFile (targetPath + settings.depsPath + separator, GXCLASSD_DLL);
			}

			// Each dependency goes to targetPath + depsPath + its last path segment, e.g.
			// "C:\out\" + "lib" + "\x.jar".
			if (settings.includeDeps)
			{
				for (Enumeration enum1 = fileDependencies.elements(); enum1.hasMoreElements();)
				{
					String depName = (String) enum1.nextElement();
					addMessage ("Transferring " + depName, false);

					File inputFile = new File (depName);
					File outputFile = new File (targetPath + settings.depsPath + (new String (separator + depName).substring ((new String (separator + depName).lastIndexOf (separator)))));
					try
					{
						PrivateUtilities.copyFile (inputFile, outputFile);
					}
					catch (Exception e)
					{
						throw new IOException ("Can't copy " + inputFile.getName ());
					}
				}
			}

			// Generación de la página desde donde se ejecutan todos los Mains (HTML)
			copyStringToFile (targetPath, jarName + ".html", getHTML (settings.appName, jarName, settings.vendor, settings.description), true);
			// UTF-8

			// Para todos los mains
			mainEnum = getMainList().elements();
			// One page per main named jarName + "-" + mainName + ".html", produced by
			// getHTML_Main.
			while (mainEnum.hasMoreElements ())
			{
				// Hay un HTML para cada uno
				String mainName = (String)mainEnum.nextElement();
				String mainFile = jarName + "-" + mainName;
				copyStringToFile
				(
					targetPath, mainFile + ".html",
					getHTML_Main
					(
						settings.appName, jarName, mainName,
						settings.targetVM, settings.instVM,
						settings.instCurrentVM, settings.instUserVM
					), true
				);
				// UTF-8
			}
		}
		else
		{	// Por FTP
			// FTP branch; a drive letter is dropped from targetPath and backslashes become '/', so
			// "C:\deploy\" becomes "/deploy/" on the server.
			String sTransferHost	= transferOptions.getFTPHost();
			String sTransferUser	= transferOptions.getFTPUser();
			String sTransferPasswd	= transferOptions.getFTPPassword();

			// Saco la unidad del targetPath para que quede relativo a la carpeta del FTP (Unix style)
			String smallPath = new String(targetPath.length () > 1 && (targetPath.charAt (1) == ':') ? targetPath.substring (2) : targetPath).replace ('\\', '/');

			// One-element arrays act as out parameters for status and lastError; code 1 means the
			// last FTP call failed.
			String [] outErrorStatus = { "" };
			int [] outErrorCode = new int[1];

			addMessage ("Connecting to host " + sTransferHost + "...", false);
			GXFTP.connect(sTransferHost, sTransferUser, sTransferPasswd);
			GXFTP.status(outErrorStatus);
			GXFTP.lastError(outErrorCode);
			if (outErrorCode[0]==1)
				throw new IOException("Error: " + outErrorStatus[0]);

			String completeFileName = smallPath + jarName + separator;

			// Creates the main jar folder and the dependency folder on the server; both paths end
			// with a separator, as makeFTPPath requires.
			makeFTPPath(completeFileName);
			makeFTPPath(smallPath + settings.depsPath + separator);

			// obtener el estado actual de FILES.INI
			GXFTP.get(smallPath+"FILES.INI", ".", "binary");
			// FILES.INI is fetched into the working directory, updated, saved there, uploaded back
			// and then deleted locally.
			OrderedParseINI filesIni = new OrderedParseINI ("FILES.INI");
			filesIni.setProperty ("Applications", settings.appName,
									FILES_INI_VERSION + ";" +
									settings.version + ";" +
									settings.description + ";" +
									settings.vendor + ";" +
									jarName
								 );
			filesIni.save ();
			ByteArrayOutputStream fileBytes = new ByteArrayOutputStream ();
			filesIni.save (fileBytes);
			fileBytes.close ();
			extraFilesToAddInAppManifest.put ("FILES.INI", new Object [] { "Embeeded Deployment", new String (fileBytes.toByteArray ()) });

			GXFTP.connect(sTransferHost, sTransferUser, sTransferPasswd);
			GXFTP.put("FILES.INI", smallPath, "binary");
			GXFTP.status(outErrorStatus);
			GXFTP.lastError(outErrorCode);
			if (outErrorCode[0]==1)
				throw new IOException(outErrorStatus[0]);
			// The local copy was only needed for the upload.
			new File ("FILES.INI").delete ();

			// FTP JNLP
			copyStringToFTP (smallPath, jarName + ".JNLP", getJnlp (settings, jarName, realDependencies, false), true);
			// UTF-8

			// GXWS JNLP - Default GXWS Startup Client
			copyStringToFTP (smallPath, CLIENT + ".JNLP", getGXWSJnlp (), true);
			// UTF-8

			if (!settings.includeClientCfg)
			{
				copyStringToFTP( completeFileName,
								 CLIENT_CFG,
								 copyFileToString (DeploymentUtil.getPackageDir () + CLIENT_CFG),
								 false
								);
			}

			if (settings.splitMainJarInClasses)
			{
				// A split jar is unpacked entry by entry and each file uploaded into its own
				// server folder.
				splitAndCopy (completeFileName, jarName_GXWS, true);
			}
			else
			{
				copyFileToFTP (completeFileName, jarName_GXWS);
			}

			copyFileToFTP (smallPath+separator, CLIENT);
			copyFileToFTP (smallPath+separator, LAUNCHER_CAB);
			copyFileToFTP (smallPath+separator, SUN_LAUNCHER);

			if (!settings.useGXClassD)
			{
				if (settings.targetVM == MICROSOFT)
					copyFileToFTP (smallPath + settings.depsPath + separator, GXCLASSC);
				else
					copyFileToFTP (smallPath + settings.depsPath + separator, GXCLASSP);
			}
			else
			{
				copyFileToFTP (smallPath + settings.depsPath + separator, GXCLASSD_GXWS);
				copyFileToFTP (smallPath + settings.depsPath + separator, GXCLASSD_DLL);
			}

			// Each element is a path relative to the working directory, either a source path or a
			// rebuilt bare name.
			if (settings.includeDeps)
				for (Enumeration enum1 = fileDependencies.elements(); enum1.hasMoreElements();)
					copyFileToFTP (smallPath + settings.depsPath + separator, (String) enum1.nextElement());

			// Genera la página desde donde se ejecutan todos los Mains
			copyStringToFTP (smallPath, jarName + ".html", getHTML (settings.appName, jarName, settings.vendor, settings.description), true);
			// UTF-8

			// Para todos los mains
			mainEnum = getMainList().elements();
			while (mainEnum.hasMoreElements ())
			{
				// Hay un HTML para cada uno
				String mainName = (String)mainEnum.nextElement();
				String mainFile = jarName + "-" + mainName;

				copyStringToFTP
				(
					smallPath, mainFile + ".html",
					getHTML_Main
					(
						settings.appName, jarName, mainName,
						settings.targetVM, settings.instVM,
						settings.instCurrentVM, settings.instUserVM
					), true
				);
				// UTF-8
			}
			// The session opened for these transfers is closed here.
			GXFTP.disconnect();
		}

		// Runs after every transfer, so all archives and embedded texts recorded by the copy
		// helpers are included.
		updateApplicationManifest ();

		if (GXClientDeployment2.settings.createCDSetup)
		{
			createCDSetup (GXClientDeployment2.settings, jarName, realDependencies, fileDependencies);
		}

		// Warnings collected during the build are printed only now.
		showWarnings ();
	}

	/**
	 * Appends strMsg to the edit box text, or prints to System.err without one, then adds it to
	 * currentLog and the log file.
	 */
	protected static void addMessage (final String strMsg)
	{
		if (edit != null)
		{
			// The whole text is set again each time, so the box keeps every earlier message.
			edit.setValue (edit.getText () + "\r\n" + strMsg);
		}
		else
		{
			System.err.println (strMsg);
		}

		currentLog.append (strMsg).append ("\n");

		if (logger != null)
		{
			try
			{
				logger.write (strMsg);
				logger.newLine ();
			}
			catch (IOException ioe)
			{
			}
		}
	}

	/**
	 * Builds a setup folder with Setup.exe, the CLIENT jar and its JNLP, an optional VM installer,
	 * the application JNLP with CD server properties, the main jar, the runtime jars, the
	 * dependencies, Autorun.inf, setup.inf and a FILES.INI entry. The folder name must end with a
	 * separator, which buildJar ensures. Copy failures stop with IOException.
	 */
	private static void createCDSetup (final GXWSSettings settings, final String location,
									   final Hashtable zipsData, final Vector fileDependencies)
		throws Exception
	{
		addMessage
		(
			"\r\n" + "\r\n" + "Generating Setup directory structure"
		);

		File target = new File (settings.CDSetupTargetDir);
		target.mkdirs ();

		// mkdirs may fail silently, so the folder's existence is checked afterwards.
		if (!target.isDirectory ())
		{
			throw new IOException ("Cannot create Setup target Dir: " + target.getPath ());
		}

		addMessage ("\r\n" + "Copying files to directory structure...");

		copyFileToFile (settings.CDSetupTargetDir, GXWS_SETUP_EXE);
		copyFileToFile (settings.CDSetupTargetDir + separator, CLIENT);

		copyStringToFile (settings.CDSetupTargetDir, CLIENT + ".JNLP", getGXWSJnlp (), true);	// UTF-8

		// La VM
		if (settings.CDSetupInstallVM)
		{
			// Only the last segment of CDSetupVMLocation is kept, and the installer is copied to
			// the setup root under that name.
			String strVMFile;
			String strVMLocation = File.separator + settings.CDSetupVMLocation;

			strVMFile = strVMLocation.substring (strVMLocation.lastIndexOf (File.separator) + 1);

			addMessage ("Transferring " + strVMFile + "...", false);

			try
			{
				PrivateUtilities.copyFile (new File (settings.CDSetupVMLocation), new File (settings.CDSetupTargetDir + strVMFile));
			}
			catch (Exception e)
			{
				throw new IOException ("Can't copy " + settings.CDSetupVMLocation);
			}
		}

		// Archivo JNLP que va a servir para el GXWSLauncher
		copyStringToFile (settings.CDSetupTargetDir, location + ".JNLP", getJnlp (settings, location, zipsData, true), true);	// UTF-8

		// Same client.cfg rule as the normal transfer: shipped separately only when not inside the
		// main jar.
		if (!settings.includeClientCfg)
		{
			copyStringToFile (settings.CDSetupTargetDir + location + separator,
							  CLIENT_CFG,
							  copyFileToString (DeploymentUtil.getPackageDir () + CLIENT_CFG),
							  false
							 );
		}

		// Copio el jarName_GXWS
		copyFileToFile (settings.CDSetupTargetDir + location + separator, jarName_GXWS);

		// Copio el gxclassc.jar / gxclassp.jar / gxclassd_GXWS.jar
		if (!settings.useGXClassD)
		{
			// The runtime jar chosen in buildJar is copied into the dependency folder of the
			// setup.
			if (settings.targetVM == MICROSOFT)
			{
				copyFileToFile (settings.CDSetupTargetDir + settings.depsPath + separator, GXCLASSC);
			}
			else
			{
				copyFileToFile (settings.CDSetupTargetDir + settings.depsPath + separator, GXCLASSP);
			}
		}
		else
		{
			copyFileToFile (settings.CDSetupTargetDir + settings.depsPath + separator, GXCLASSD_GXWS);
			copyFileToFile (settings.CDSetupTargetDir + settings.depsPath + separator, GXCLASSD_DLL);
		}

		// Las dependencias
		if (settings.includeDeps)
		{
			// Copies the same fileDependencies list as the normal transfer into the setup's
			// dependency folder.
			for (Enumeration enum1 = fileDependencies.elements (); enum1.hasMoreElements ();)
			{
				copyFileToFile (settings.CDSetupTargetDir + settings.depsPath + separator, (String) enum1.nextElement ());
			}
		}

		// Generación del Autorun.inf y del setup.inf
		addMessage ("\r\n" + "Generating Setup information file...");
		// Autorun.inf and setup.inf are written in the platform charset, while the JNLP files are
		// written in UTF-8.
		copyStringToFile (settings.CDSetupTargetDir, "Autorun.inf", getAutorunDotInf (settings), false);
		copyStringToFile (settings.CDSetupTargetDir, GXWS_SETUP_INF, getSetupCDInf (settings, location), false);

		// Agregado para el FILES.INI
		OrderedParseINI filesIni = new OrderedParseINI (settings.CDSetupTargetDir + "FILES.INI");
		// The " [File Setup]" suffix on description and vendor marks this entry as coming from the
		// setup folder.
		filesIni.setProperty ("Applications", settings.appName,
							   FILES_INI_VERSION + ";" +
							   settings.version + ";" +
							   settings.description + " [File Setup]" + ";" +
							   settings.vendor + " [File Setup]" + ";" +
							   location
							 );
		filesIni.save ();

		addMessage ("\r\n" + "Setup creation finished");
	}

	/**
	 * Shown at once and listed again by showWarnings at the end of the build.
	 */
	protected static void addMessageWarning (final String strMsg)
	{
		addMessage (strMsg);
		addWarning (strMsg);
	}

	/**
	 * Only collects; nothing is shown until showWarnings.
	 */
	private static void addWarning (final Object o)
	{
		WARNINGS.addElement(o);
	}

	/**
	 * JNLP for the CLIENT jar. The version comes from getClientVersion, and a null result is
	 * written as "null". The localhref is the jar name up to its last '.', plus ".temp.JAR", so
	 * "GXWS.jar" gives "GXWS.temp.JAR".
	 */
	private static String getGXWSJnlp ()
	{
		String strRet = "<jnlp spec=\"1.0\"" + CRLF;

		String clientVersion = getClientVersion ();
		clientVersion = "" + clientVersion;

		strRet += "version=\"" + stringToXML (clientVersion) + "\"" + CRLF;
		strRet += "href=\"" + stringToXML (CLIENT + ".JNLP") + "\">" + CRLF;

		strRet += "<information>" + CRLF;

		strRet += "\t" + "<title>" + stringToXML (WEB_START_TITLE) + "</title>" + CRLF;

		strRet += "\t" + "<offline/>" + CRLF;

		strRet += "</information>" + CRLF;

		strRet += "<resources>" + CRLF;

		strRet += "\t" + "<jar href=\"" + stringToXML (CLIENT) +
					"\" localhref=\"" + stringToXML (CLIENT.substring (0, CLIENT.lastIndexOf ('.'))) + ".temp.JAR" +
					"\" kind=\"main\"" +
					" version=\"" + stringToXML (clientVersion) + "\"/>" + CRLF;

		strRet += "</resources>" + CRLF;

		strRet += "</jnlp>" + CRLF;
		return strRet;
	}

	/**
	 * Replaces the five XML special characters with entities and copies the rest, e.g. a<b & "c"
	 * becomes a&lt;b &amp; &quot;c&quot;.
	 */
	protected static String stringToXML (final String str)
	{
		String strRet = "";

		for (int i = 0; i < str.length (); ++i)
		{
			final char c = str.charAt (i);

			switch (c)
			{
				case '\'':
					strRet += "&apos;";
					break;
				case '"':
					strRet += "&quot;";
					break;
				case '&':
					strRet += "&amp;";
					break;
				case '<':
					strRet += "&lt;";
					break;
				case '>':
					strRet += "&gt;";
					break;
				default:
					strRet += c;
			}
		}

		return strRet;
	}

	/**
	 * Copies until read returns -1 and leaves the input stream open; on a ZipInputStream that is
	 * the end of the current entry, so splitAndCopy can go on with getNextEntry.
	 */
	private static void copyStreamToFile (final InputStream is, final String strFile)
		throws IOException
	{
		byte [] buffer = new byte [1024];
		int nRead;

		FileOutputStream fos = new FileOutputStream (strFile);
		while ((nRead = is.read (buffer)) != -1)
		{
			fos.write (buffer, 0, nRead);
		}

		fos.close ();
	}

	/**
	 * Writes the content to a temporary file named fileName in a temporary folder and uploads
	 * it. The file is deleted before the FTP error is checked. The content is recorded as embedded
	 * only when the upload succeeds.
	 */
	private static void copyStringToFTP (  String remoteFile,
											final String fileName,
											final String strContent,
											final boolean bUTF8 ) throws IOException
	{
		String [] outErrorStatus = { "" };
		int [] outErrorCode = new int[1];

		// Backslashes become '/' and a trailing '/' is added, e.g. "deploy\app" becomes
		// "deploy/app/".
		remoteFile = remoteFile.replace ('\\', '/');	// Para el FTP usamos Unix style

		if (!remoteFile.endsWith("/"))
		{
			remoteFile += "/";
		}

		// Written in a folder of its own, so that a file of that name in the working directory,
		// such as client.cfg, is left alone
		File tempDir = DeploymentJARUpdate.getTempFile ();
		// The path from getTempFile is used as a folder that holds only this file.
		tempDir.mkdirs ();
		File tempFile = new File (tempDir, fileName);

		addMessage ("Transferring " + fileName + "...", false);

		FileOutputStream fos = new FileOutputStream (tempFile);
		OutputStreamWriter osw;

		if (bUTF8)
			osw = new OutputStreamWriter (fos, "UTF8");
		else
			osw = new OutputStreamWriter (fos);

		osw.write (strContent);
		osw.close ();
		fos.close ();

		GXFTP.put(tempFile.getPath (), remoteFile, "binary");
		GXFTP.status(outErrorStatus);
		GXFTP.lastError(outErrorCode);
		// The temporary file and folder are deleted before the error code is checked, so they are
		// removed on failure too.
		tempFile.delete ();
		tempDir.delete ();
		if (outErrorCode[0]==1)
			throw new IOException(outErrorStatus[0]);

		extraFilesToAddInAppManifest.put (fileName, new Object [] { "Embeeded Deployment", strContent });
	}

	/**
	 * Uploads fileName, taken relative to the working directory, into remoteFile; error code 1
	 * raises IOException with the status text.
	 */
	private static void copyFileToFTP (String remoteFile, String fileName) throws IOException
	{
		String [] outErrorStatus = { "" };
		int [] outErrorCode = new int[1];

		remoteFile = remoteFile.replace ('\\', '/');

		if (!remoteFile.endsWith("/"))
			remoteFile += "/";

		addMessage ("Transferring " + fileName + "...", false);

		GXFTP.put(fileName, remoteFile, "binary");
		GXFTP.lastError(outErrorCode);
		GXFTP.status(outErrorStatus);
		if (outErrorCode[0]==1)
			throw new IOException(outErrorStatus[0]);
	}

	/**
	 * Keeps the first Vector stored for a key; a later call for the same archive in this build is
	 * ignored.
	 */
	private static void addUpdatedClassesMapping (final String strKey, final Vector files)
	{
		if (updatedClassesMapping.containsKey (strKey))
		{
			return;
		}

		updatedClassesMapping.put (strKey, files);
	}

	/**
	 * Builds a per-main launch page whose script writes either an APPLET or an EMBED tag for the
	 * launcher, depending on the browser. Both carry appName, version, server URL, main class,
	 * description, client version, GXWS and application arguments, and the target VM. It needs
	 * LAUNCHER_CAB in the working directory and reads settings and the property tables filled by
	 * buildJar.
	 */
	private static String getHTML_Main (final String appName, final String baseJar, final String className,
										final int targetVM, final boolean instVM, final boolean instCurrentVM,
										final String instUserVM)
		throws Exception
	{
		// 1) Definición del OBJECT para el MS VM
		// 2) Definición del APPLET para el Launcher
		// 3) Definición del EMBED para el Netscape y el Plugin de Java

		MainObject mo = ARILoader.getMainObject (className);
		String mainDescription = mo.getDescription ();

		if (!new File (LAUNCHER_CAB).isFile ())
		{
			throw new IOException (LAUNCHER_CAB + " not found");
		}

		// LOADING
		Object [] args =
		{
			mainDescription
		};
		String message = Application.getClientMessages ().getMessage ("gxws_loadingfrom", args);

		String strClientVersion = getClientVersion ();
		String currentVM;

		// With the install-current-VM choice, the version is read from the running VM through the
		// native functions whatever targetVM is; otherwise the user's version is used.
		if (instVM && instCurrentVM)
		{
			currentVM = implementation.getMicrosoftVMVersion ();
		}
		else
		{
			currentVM = instUserVM;
		}

		String strRet = "<HTML>\r\n";
		strRet += "<HEAD>\r\n";
		strRet += "<META HTTP-EQUIV=\"content-type\" CONTENT=\"text/html; charset=UTF-8\">\r\n";
		strRet += "</HEAD>\r\n";
		strRet += "<TITLE>" + appName + "</TITLE>\r\n";
		strRet += "<BODY>\r\n";
		strRet += "<SCRIPT>\r\n";
		strRet += "\t" + "document.clear();\r\n";
		// The server is taken in the browser from the page URL up to its last '/', so the launcher
		// contacts the folder the page was loaded from.
		strRet += "\t" + "var serverURL = location.href.substring(0, location.href.lastIndexOf(\"/\"));\r\n";
		// El server se toma de la URL desde donde se cargo el HTML

		strRet += "\t" + "document.writeln(\"<HTML>\");\r\n";
		strRet += "\t" + "document.writeln(\"<TITLE>" + stringToJavaScript (appName) + "</TITLE>\");\r\n";
		strRet += "\t" + "document.writeln(\"<BODY>\");\r\n";
		strRet += "\t" + "document.writeln(\"<H4>" + message + "\");\r\n";
		strRet += "\t" + "document.writeln(location.href.substring(0, location.href.lastIndexOf(\"/\")) + \"</H4>\");\r\n";

		// Microsoft
		strRet += "\t" + "if(isMicrosoft(4))\r\n";
		strRet += "\t" + "{\r\n";

		// Set by the /W:autoclose option; it adds MAYSCRIPT to the applet and an autoClose
		// parameter to both tags.
		final boolean doAutoClose = deploymentWizardOptions.contains ("autoclose");

		if (instVM)
		{
			// The VM installer object is written only when instVM is set, with currentVM as the
			// version in its codebase.
			strRet += "\t\t" + "document.writeln(\"<OBJECT CLASSID=\\\"clsid:08B0E5C0-4FCB-11CF-AAA5-00401C608500\\\" WIDTH=0 HEIGHT=0 CODEBASE=\\\"msjavx86.exe#Version=" + currentVM.trim () + "\\\"> </OBJECT>\");\r\n";
		}

		String strMayScript = doAutoClose ? " MAYSCRIPT" : "";

		// Java strings hold \\\" so that the script has \" inside a JavaScript string, and the
		// browser gets a plain " in the written HTML.
		strRet +=   "\t\t" +
					"document.writeln(\"<APPLET" +
						" CODE=" + "com.genexus.deployment.client.launcher.GXWSLauncher" +
						" WIDTH=360 HEIGHT=80" +
						" ARCHIVE=\\\"" + SUN_LAUNCHER + "\\\"" + strMayScript +
						">\");\r\n";

		strRet +=   "\t\t" +
					"document.writeln(\"<PARAM NAME=cabbase VALUE" +
						"=\\\"" + LAUNCHER_CAB + "\\\">\");\r\n";
		strRet +=   "\t\t" +
					"document.writeln(\"<PARAM NAME=useslibrary" +
						" VALUE=\\\"" + LAUNCHER_CAB_PKG + "\\\">\");\r\n";
		strRet +=   "\t\t" +
					"document.writeln(\"<PARAM NAME=useslibraryversion" +
						" VALUE=\\\"" + LAUNCHER_CAB_VERSION + "\\\">\");\r\n";
		strRet +=   "\t\t" +
					"document.writeln(\"<PARAM NAME=useslibrarycodebase" +
						" VALUE=\\\"" + LAUNCHER_CAB + "\\\">\");\r\n";

		strRet +=   "\t\t" +
					"document.writeln(\"<PARAM NAME=appName" +
						" VALUE=\\\"" + stringToJavaScript (appName) + "\\\">\");\r\n";
		strRet +=   "\t\t" +
					"document.writeln(\"<PARAM NAME=appVersion" +
						" VALUE=\\\"" + settings.version + "\\\">\");\r\n";
		strRet +=   "\t\t" +
					"document.writeln(\"<PARAM NAME=serverName" +
						" VALUE=\\\"\" + serverURL + \"\\\">\");\r\n";
		strRet +=   "\t\t" +
					"document.writeln(\"<PARAM NAME=mainName" +
						" VALUE=\\\"" + DeploymentUtil.getPackageDir () + className + "\\\">\");\r\n";

		strRet +=   "\t\t" +
					"document.writeln(\"<PARAM NAME=mainDesc" +
						" VALUE=\\\"" + stringToJavaScript (mainDescription) + "\\\">\");\r\n";

		strRet +=   "\t\t" +
					"document.writeln(\"<PARAM NAME=clientVersion" +
						" VALUE=\\\"" + strClientVersion + "\\\">\");\r\n";

		if (doAutoClose)
		{
			strRet +=   "\t\t" +
						"document.writeln(\"<PARAM NAME=autoClose VALUE=\\\"true\\\">\");\r\n";
		}

		// GXWSArgs are numbered from 1 in Hashtable order; ApplicationArgs are numbered from 1 in
		// /A: order, e.g. two /A: entries give ApplicationArgs1 and ApplicationArgs2.
		int nArg = 1;
		for (Enumeration keys = gxwsArgsInHTML.keys (); keys.hasMoreElements ();)
		{
			String key = (String) keys.nextElement ();
			String value = (String) gxwsArgsInHTML.get (key);
			strRet +=   "\t\t" +
						"document.writeln(\"<PARAM NAME=GXWSArgs" + nArg + " VALUE=\\\"" + stringToJavaScript (key) + "=" + stringToJavaScript (value) + "\\\">\");\r\n";
			++nArg;
		}

		nArg = 1;
		for (Enumeration appArgs = applicationArgsInHTML.elements ();
			appArgs.hasMoreElements ();)
		{
			String strAppArg = (String) appArgs.nextElement ();
			strRet +=   "\t\t" +
						"document.writeln(\"<PARAM NAME=ApplicationArgs" + nArg + " VALUE=\\\"" + stringToJavaScript (strAppArg) + "\\\">\");\r\n";
			++nArg;
		}

		if (settings.installApplicationToAllUsers)
		{
			strRet +=   "\t\t" +
						"document.writeln(\"<PARAM NAME=installInAllUsers" + " VALUE=\\\"true\\\">\");\r\n";
		}

		if (settings.useCustomTargetDir)
		{
			strRet +=   "\t\t" +
						"document.writeln(\"<PARAM NAME=GXWSLocation" +
							" VALUE=\\\"" + stringToJavaScript (settings.customTargetDir) + "\\\">\");\r\n";
		}

		strRet +=   "\t\t" +
					"document.writeln(\"<PARAM NAME=\\\"VM\\\" VALUE=\\\"" +
						(
							targetVM == MICROSOFT ? "MICROSOFT" : "SUN"
						) + "\\\">\");\r\n";

		strRet +=   "\t\t" +
					"document.writeln(\"</APPLET>\");\r\n";

		strRet += "\t" + "}\r\n";
		strRet += "\t" + "\r\n";

		// Netscape
		strRet += "\t" + "if(isNetscape(4))\r\n";
		strRet += "\t" + "{\r\n";

		// The EMBED tag passes the same values as attributes instead of PARAM elements.
		strRet += "\t\t" + "document.writeln(\"<EMBED type=\\\"application/x-java-applet;version=1.3\\\"\");\r\n";
		strRet += "\t\t" + "document.writeln(\"width=\\\"360\\\" height=\\\"80\\\" align=\\\"baseline\\\"\");\r\n";
		strRet += "\t\t" + "document.writeln(\"code=\\\"" + "com.genexus.deployment.client.launcher.GXWSLauncher" + "\\\"\");\r\n";
		strRet += "\t\t" + "document.writeln(\"archive= " + "\\\"" + SUN_LAUNCHER + "\\\"\");\r\n";
		strRet += "\t\t" + "document.writeln(\"appName = " + "\\\"" + stringToJavaScript (appName) + "\\\"\");\r\n";
		strRet += "\t\t" + "document.writeln(\"appVersion = " + "\\\"" + settings.version + "\\\"\");\r\n";
		strRet += "\t\t" + "document.writeln(\"serverName = " + "\\\"\" + serverURL + \"\\\"\");\r\n";
		strRet += "\t\t" + "document.writeln(\"mainName = " + "\\\"" + DeploymentUtil.getPackageDir () + className + "\\\"\");\r\n";

		strRet += "\t\t" + "document.writeln(\"mainDesc = " + "\\\"" + stringToJavaScript (mainDescription) + "\\\"\");\r\n";

		strRet += "\t\t" + "document.writeln(\"clientVersion = " + "\\\"" + strClientVersion + "\\\"\");\r\n";

		if (doAutoClose)
		{
			strRet += "\t\t" + "document.writeln(\"autoClose= " + "\\\"" + "true" + "\\\"\");\r\n";
		}

		nArg = 1;
		for (Enumeration keys = gxwsArgsInHTML.keys (); keys.hasMoreElements ();)
		{
			String key = (String) keys.nextElement ();
			String value = (String) gxwsArgsInHTML.get (key);
			strRet += "\t\t" + "document.writeln(\"GXWSArgs" + nArg + " = " + "\\\"" + stringToJavaScript (key) + "=" + stringToJavaScript (value) + "\\\"\");\r\n";
			++nArg;
		}

		nArg = 1;
		for (Enumeration appArgs = applicationArgsInHTML.elements ();
			appArgs.hasMoreElements ();)
		{
			String strAppArg = (String) appArgs.nextElement ();
			strRet += "\t\t" + "document.writeln(\"ApplicationArgs" + nArg + " = " + "\\\"" + stringToJavaScript (strAppArg) + "\\\"\");\r\n";
			++nArg;
		}

		if (settings.installApplicationToAllUsers)
		{
			strRet += "\t\t" + "document.writeln(\"installInAllUsers= " + "\\\"" + "true" + "\\\"\");\r\n";
		}

		if (settings.useCustomTargetDir)
		{
			strRet += "\t\t" + "document.writeln(\"GXWSLocation = " + "\\\"" + stringToJavaScript (settings.customTargetDir) + "\\\"\");\r\n";
		}

		strRet += "\t\t" + "document.writeln(\"VM = " + "\\\"" + (targetVM == MICROSOFT ? "MICROSOFT" : "SUN") + "\\\"\");\r\n";

		strRet += "\t\t" + "document.writeln(\"pluginspage=" + "\\\"" + "http://java.sun.com/products/plugin/1.3/plugin-install.html" + "\\\">\");\r\n";

		if (doAutoClose)
		{
			strRet +=   "\t\t" +
						"document.writeln(\"<PARAM NAME=\\\"" + "mayscript" + "\\\" VALUE=\\\"" + "true" + "\\\">\");\r\n";
		}

		strRet += "\t\t" + "document.writeln(\"</EMBED>\");\r\n";

		strRet += "\t" + "}\r\n";

		strRet += "\t" + "document.writeln(\"</BODY>\");\r\n";
		strRet += "\t" + "document.writeln(\"</HTML>\");\r\n";

		strRet += "\t" + "\r\n";

		// These are function declarations, which JavaScript makes available before they appear in
		// the script, so the if tests above can call them. isBrowser matches a name fragment in
		// navigator.appName and needs a major version of at least v from
		// parseInt(navigator.appVersion); v of 0 accepts any version.
		strRet += "\t" + "function isNetscape(v)\r\n";
		strRet += "\t" + "{\r\n";
		strRet += "\t  " + "return isBrowser(\"Netscape\", v);\r\n";
		strRet += "\t" + "}\r\n";
		strRet += "\t" + "\r\n";
		strRet += "\t" + "function isMicrosoft(v) \r\n";
		strRet += "\t" + "{\r\n";
		strRet += "\t  " + "return isBrowser(\"Microsoft\", v);\r\n";
		strRet += "\t" + "}\r\n";
		strRet += "\t" + "\r\n";
		strRet += "\t" + "function isBrowser(b,v) \r\n";
		strRet += "\t" + "{\r\n";
		strRet += "\t  " + "browserOk = false;\r\n";
		strRet += "\t  " + "versionOk = false;\r\n";
		strRet += "\t" + "\r\n";
		strRet += "\t  " + "browserOk = (navigator.appName.indexOf(b) != -1);\r\n";
		strRet += "\t  " + "if (v == 0) versionOk = true;\r\n";
		strRet += "\t  " + "else  versionOk = (v <= parseInt(navigator.appVersion));\r\n";
		strRet += "\t  " + "return browserOk && versionOk;\r\n";
		strRet += "\t" + "}\r\n";

		strRet += "</SCRIPT>\r\n";
		strRet += "</BODY>\r\n";
		strRet += "</HTML>\r\n";
		return strRet;
	}

	/**
	 * A null array gives an empty Vector.
	 */
	private static final Vector getVector (String [] theClasses)
	{
		Vector vClasses = new Vector ();

		if (theClasses != null)
		{
			for (int i = 0; i < theClasses.length; i++)
			{
				vClasses.addElement (theClasses [i]);
			}
			return vClasses;
		}
		else
		{
			return vClasses;
		}
	}

	/**
	 * Escapes only backslash and double quote for a JavaScript string literal, e.g. C:\a "b"
	 * becomes C:\\a \"b\".
	 */
	private static String stringToJavaScript (final String str)
	{
		StringBuffer sb = new StringBuffer ("");

		for (int i = 0; i < str.length (); ++i)
		{
			switch (str.charAt (i))
			{
				case '\\':
					sb.append ("\\\\");
					break;
				case '"':
					sb.append ("\\\"");
					break;
				default:
					sb.append (str.charAt (i));
			}
		}

		return sb.toString ();
	}

	/**
	 * Turns both slashes, spaces and the characters < > : * ? " | into '_', e.g. "My App/v1:beta"
	 * becomes "My_App_v1_beta"; dots are kept.
	 */
	private static String getValidFilename (final String filename)
	{
		return filename		.replace (alternateSeparator, separator)
							.replace (separator, '_')
							.replace (' ', '_')
							.replace ('<', '_')
							.replace ('>', '_')
							.replace (':', '_')
							.replace ('*', '_')
							.replace ('?', '_')
							.replace ('"', '_')
							.replace ('|', '_');
	}

	/**
	 * Keeps a zip named jarName.manifest in the working directory, with General.info at the root
	 * and one folder per version. If this version already has build.info, the zip is left alone
	 * unless /W:overrideManifest was given. The zip is rewritten into a temporary file, copying
	 * every other entry, then the version folder gets checksums, embedded files, the log and
	 * build.info, and the temporary file replaces the original. Failures end as warnings and never
	 * stop buildJar.
	 */
	private static void updateApplicationManifest ()
	{
		addMessage ("");
		addMessage ("Updating application manifest...");

		final String version = settings.version;
		final String appManifestFile = jarName + ".manifest";
		final boolean manifestExists;
		final ParseINI generalInfo = new ParseINI ();

		if (new File (appManifestFile).isFile ())
		{
			manifestExists = true;

			ZipFile appManifest = null;

			try
			{
				appManifest = new ZipFile (appManifestFile);
			}
			catch (IOException e)
			{
				addMessage ("Exception ocurred: " + e.toString ());
				addMessageWarning ("Cannot update application manifest: " + appManifestFile);
				return;
			}

			// Verifica si ya existe informacion para esta version
			final ZipEntry versionFolder = appManifest.getEntry (version + "/build.info");
			// The option is stored lower-cased by parseExtraProperties, hence the comparison with
			// "overridemanifest".
			if ( versionFolder != null )
			{
				addMessage ("Application manifest [" + appManifestFile + "] already contains information for this version");
				if (!deploymentWizardOptions.contains ("overridemanifest"))
				{
					addMessage ("Use GXWS argument '/W:overrideManifest' to override current information");

					try { appManifest.close (); } catch (IOException cie) {}

					return;
				}
				addMessage ("Overriding current information...");
			}

			ZipEntry generalEntry = appManifest.getEntry ("General.info");
			if (generalEntry != null)
			{
				// Carga el archivo de "General info" en un ParseINI para manejarlo
				try
				{
					generalInfo.load (appManifest.getInputStream (generalEntry));
				}
				catch (IOException ioe)
				{
					addWarning ("Cannot load 'General.info' file from application manifest:" + ioe.toString ());
				}
			}

			try { appManifest.close (); } catch (IOException cie) {}
		}
		else
		{
			manifestExists = false;
		}

		// Actualiza la linea de "General Info"
		generalInfo.setupGeneralProperty ("ManifestVersion", "1.0.0.0");
		// With no "Last Build" yet the default is this version, so a first build writes no Build
		// Reference. Example: last "1.0" and now "1.1" give Build Reference 1.0 = 1.1 and Build
		// Reference Back 1.1 = 1.0.
		final String lastVersion = generalInfo.getGeneralProperty ("Last Build", version);
		generalInfo.setGeneralProperty ("Last Build", version);
		generalInfo.addItemToGeneralProperty ("Builds", version, ";");

		if (!lastVersion.equalsIgnoreCase (version))
		{

			generalInfo.setProperty ("Build Reference", lastVersion, version);
			generalInfo.setProperty ("Build Reference Back", version, lastVersion);
		}
		// Fin GeneralInfo

		final File tempFile = DeploymentJARUpdate.getTempFile ();
		// Both streams are declared outside the try so the catch can close whichever was opened.
		ZipOutputStream zos = null;
		ZipInputStream zis = null;

		try
		{
			zos = new ZipOutputStream (new FileOutputStream (tempFile));
			ZipEntry generalInfoFile = new ZipEntry ("General.info");
			ByteArrayOutputStream setInfoOutputStream = new ByteArrayOutputStream ();

			// General.info is written first, from the updated values, and its old entry is skipped
			// while copying.
			zos.putNextEntry (generalInfoFile);
			generalInfo.save (setInfoOutputStream);
			setInfoOutputStream.close ();
			zos.write (setInfoOutputStream.toByteArray ());
			zos.closeEntry ();

			// Entries of this version and the old General.info are skipped, so an overridden
			// version is rebuilt from scratch.
			if (manifestExists)
			{
				zis = new ZipInputStream (new FileInputStream (appManifestFile));
				ZipEntry currentZipEntry = zis.getNextEntry ();
				while (currentZipEntry != null)
				{
					// Copia el contenido al nuevo ZOS, salvo lo de esta version y el General.info
					if (	!currentZipEntry.getName ().startsWith (version + "/") &&
							!currentZipEntry.getName ().equals ("General.info")
						)
					{
						// Folder entries are copied as they are; file entries get a fresh
						// ZipEntry.
						if (currentZipEntry.isDirectory ())
						{
							zos.putNextEntry (currentZipEntry);
							zos.closeEntry ();
						}
						else
						{
							// readToByteArray reads the current entry to its end, and the copied
							// size and CRC must match these bytes, since ZipOutputStream compares
							// them when the entry is closed.
							byte [] content = PrivateUtilities.readToByteArray (new DataInputStream (zis));
							ZipEntry newEntry = new ZipEntry (currentZipEntry.getName ());

							newEntry.setTime (currentZipEntry.getTime ());
							newEntry.setSize (currentZipEntry.getSize ());
							newEntry.setComment (currentZipEntry.getComment ());
							newEntry.setCrc (currentZipEntry.getCrc ());

							zos.putNextEntry (newEntry);
							zos.write (content);
							zos.closeEntry ();
						}
					}

					zis.closeEntry ();
					currentZipEntry = zis.getNextEntry ();
				}

				zis.close ();
			}


			// Folder entry for this build, e.g. "1.1/".
			final ZipEntry newVersionFolder = new ZipEntry (version + "/");
			zos.putNextEntry (newVersionFolder);
			zos.closeEntry ();

			// Crea el "Build info", los checksums, los archivos embebidos y el Log
			ParseINI buildInfo = new ParseINI ();
			// build.info describes the application and has one section per recorded file.
			buildInfo.setGeneralProperty ("Application Name", settings.appName);
			buildInfo.setGeneralProperty ("Application Description", settings.description);
			buildInfo.setGeneralProperty ("Application Version", settings.version);
			buildInfo.setGeneralProperty ("Dependencies Path", settings.depsPath);
			buildInfo.setGeneralProperty ("Main Path", jarName);
			buildInfo.setGeneralProperty ("Main Archive", jarName_GXWS);
			buildInfo.setGeneralProperty ("Build Date ", (new Date ()).toString ());

			for (Enumeration objEnum = extraFilesToAddInAppManifest.keys (); objEnum.hasMoreElements ();)
			{
				// Location is jarName for the main jar, depsPath for other dependencies and "."
				// for deployment and embedded files. Then there are three cases: archives with
				// updated files get their checksum copied, embedded texts are stored, and other
				// files get size and CRC.
				final String key = (String) objEnum.nextElement ();
				final String archiveType = ((Object [])extraFilesToAddInAppManifest.get (key)) [0].toString ();
				final Object embeddedContent = ((Object [])extraFilesToAddInAppManifest.get (key)) [1];
				buildInfo.setProperty (key, "Archive Type", archiveType);

				if (archiveType.equals ("Dependency"))
				{
					if (key.equals (jarName_GXWS))
					{
						buildInfo.setProperty (key, "Location", jarName);
					}
					else
					{
						buildInfo.setProperty (key, "Location", settings.depsPath);
					}
				}
				else
				{
					buildInfo.setProperty (key, "Location", ".");
				}

				// The archive is opened from the working directory under its key, and its
				// META-INF/CHECKSUM.INF is stored as version/key.checksum.
				if (updatedClassesMapping.containsKey (key))
				{
					buildInfo.addItemToGeneralProperty ("Archives", key, ";");

					Vector checksumFiles = (Vector) updatedClassesMapping.get (key);
					String strFiles = "";
					for (Enumeration chkFiles = checksumFiles.elements (); chkFiles.hasMoreElements ();)
					{
						strFiles = strFiles + ((String) chkFiles.nextElement ()) + ";";
					}
					buildInfo.setProperty (key, "Build Files", strFiles);

					try
					{
						ZipFile checksumZipFile = new ZipFile (key);
						final ZipEntry origChecksumFile = checksumZipFile.getEntry ("META-INF/CHECKSUM.INF");

						byte [] theFileContent = PrivateUtilities.readToByteArray (checksumZipFile.getInputStream (origChecksumFile));
						String insideFileName = version + "/" + key + ".checksum";
						ZipEntry chkFile = new ZipEntry (insideFileName);
						// The size and CRC of the original entry fit the copied bytes, since the
						// content is copied as read.
						chkFile.setSize (origChecksumFile.getSize ());
						chkFile.setCrc (origChecksumFile.getCrc ());
						zos.putNextEntry (chkFile);
						zos.write (theFileContent);
						zos.closeEntry ();
						checksumZipFile.close ();

						buildInfo.setProperty (key, "Checksum File", insideFileName);
						buildInfo.setProperty (key, "Has Checksum", "true");
						continue;
					}
					catch (IOException ioe)
					{
						addMessage ("Application Manifest: Cannot parse information for file '" + key + "': " + ioe.toString ());
						buildInfo.setProperty (key, "Has Checksum", "false");
						continue;
					}
				}
				else if (archiveType.equals ("Embeeded Deployment"))
				{
					// The recorded text is stored as UTF-8 in version/key.embeeded, whatever
					// charset the file was written in.
					buildInfo.addItemToGeneralProperty ("Embeeded Files", key, ";");
					buildInfo.setProperty (key, "Embeeded File", version + "/" + key + ".embeeded");
					buildInfo.setProperty (key, "Embeeded", "true");
					buildInfo.setProperty (key, "Encoding", "UTF8");

					ZipEntry fileToEmbeed = new ZipEntry (version + "/" + key + ".embeeded");
					byte [] fileContent = ((String) embeddedContent).getBytes ("UTF8");
					fileToEmbeed.setSize (fileContent.length);
					zos.putNextEntry (fileToEmbeed);
					zos.write (fileContent);
					zos.closeEntry ();
					continue;
				}

				// Files with neither updated files nor embedded text, such as CLIENT or a CRC
				// dependency, get their size and CRC32 read from the path given by the key.
				buildInfo.addItemToGeneralProperty ("Extra Files", key, ";");
				try
				{
					// Agrego el tamaño y el CRC del archivo
					File checkSumFile = new File (key);
					buildInfo.setProperty (key, "File Size", checkSumFile.length () + "");

					// CheckedInputStream updates the CRC as bytes are read, so the empty loop only
					// drains the file.
					final CRC32 checksum = new CRC32 ();
					FileInputStream fis = new FileInputStream (checkSumFile);
					CheckedInputStream cis = new CheckedInputStream (fis, checksum);
					byte [] buffer = new byte [1024];
					while (cis.read (buffer) != -1)
					{
					}
					fis.close ();

					buildInfo.setProperty (key, "File CRC", checksum.getValue () + "");
				}
				catch (IOException ioe)
				{
					// Cannot perform CRC Checksum
					ioe.printStackTrace ();
				}
			}

			// currentLog holds the header and every message of this build, stored as
			// version/GXWSD.log.
			if (!currentLog.toString ().equals (""))
			{
				final ZipEntry logEntry = new ZipEntry (version + "/" + DEPLOYMENT_LOG_FILE);
				final byte [] logContent = currentLog.toString ().getBytes ("UTF8");
				logEntry.setSize (logContent.length);
				zos.putNextEntry (logEntry);
				zos.write (logContent);
				zos.closeEntry ();
			}

			// build.info goes last, after every section has been filled in.
			final ZipEntry buildInfoEntry = new ZipEntry (version + "/build.info");
			final ByteArrayOutputStream buildInfoBytes = new ByteArrayOutputStream ();
			buildInfo.save (buildInfoBytes);
			buildInfoBytes.close ();
			buildInfoEntry.setSize (buildInfoBytes.size ());

			zos.putNextEntry (buildInfoEntry);
			zos.write (buildInfoBytes.toByteArray ());
			zos.closeEntry ();
			zos.close ();

			// Reemplaza el manifest por el temporal
			File originalFile = new File (appManifestFile);
			// The new zip takes the place of the old one by delete and rename; a failed rename
			// only adds a warning.
			originalFile.delete ();
			if (!tempFile.renameTo (originalFile))
			{
				addWarning ("Cannot update application manifest '" + appManifestFile + "'");
			}
		}
		catch (IOException ioe)
		{
			// Both streams are closed and the temporary file removed; the error is then reported
			// as a warning.
			ioe.printStackTrace ();
			try
			{
				if (zis != null)
				{
					zis.close ();
				}
				if (zos != null)
				{
					zos.close ();
				}
			}
			catch (IOException ie)
			{
				addMessageWarning ("Cannot close stream: " + ie.toString ());
			}
			tempFile.delete ();
			addMessage ("Exception ocurred: " + ioe.toString ());
			addMessageWarning ("Cannot update application manifest: " + appManifestFile);
		}
	}

	private static void beep ()
	{
		// 3 pip-pips
		Toolkit.getDefaultToolkit ().beep ();
		Toolkit.getDefaultToolkit ().beep ();
		Toolkit.getDefaultToolkit ().beep ();
	}

	// Creates every folder of the path on the FTP server; the path must end with a separator
	public final static void makeFTPPath (String strPath)
	{
		// Creates each prefix ending at a '/', e.g. "/deploy/" gives mkdir("") and then
		// mkdir("/deploy"), and stops once the index after a '/' reaches the end; mkdir results
		// are not checked, so existing folders do no harm.
		strPath = strPath.replace ('\\', '/');
		int pos = 0;
		for (;;)
		{
			pos = strPath.indexOf ('/', pos);
			GXFTP.mkdir (strPath.substring (0, pos));
			++pos;
			if (pos == strPath.length ())
			{
				break;
			}
		}
	}

	/**
	 * Decodes each 1024-byte chunk with the platform charset; used for client.cfg.
	 */
	private static String copyFileToString (final String fileName) throws IOException
	{
		FileInputStream fis = new FileInputStream (fileName);
		String strRet = "";
		int nRead = 0;
		final byte [] buffer = new byte [1024];

		while ((nRead = fis.read (buffer)) != -1)
		{
			strRet += new String (buffer, 0, nRead);
		}

		return strRet;
	}

	/**
	 * Autorun text that opens Setup.exe, uses its first icon and adds an Install verb labelled
	 * with appName.
	 */
	private static String getAutorunDotInf (final GXWSSettings settings)
	{
		// Header
		String strRet = "; " + "GeneXus Web Start" + CRLF;

		// Begin
		strRet += "[autorun]" + CRLF;

		// Open
		strRet += "Open=" + GXWS_SETUP_EXE + CRLF;

		// Icon
		strRet += "Icon=" + GXWS_SETUP_EXE + ", 0" + CRLF;

		strRet += "shell=Install" + CRLF;
		strRet += "shell\\Install=&Install " + settings.appName + CRLF;
		strRet += "shell\\Install\\command=" + GXWS_SETUP_EXE + CRLF + CRLF;

		return strRet;
	}

	/**
	 * Extracts every file entry of jarFile under location. Locally, each entry becomes a file in
	 * its own sub-folder. Over FTP, each entry is first written to the working directory under its
	 * last name segment and then uploaded into destFolder plus its folder part.
	 */
	private static void splitAndCopy (final String location, final String jarFile, final boolean bFTP)
		throws IOException
	{
		// Extrae el zip en las carpetas del location (local o por FTP)

		ZipInputStream zis = new ZipInputStream (new FileInputStream (jarFile));

		if (bFTP)
		{
			String [] outErrorStatus = { "" };
			int [] outErrorCode = new int [1];
			String destFolder;

			destFolder = location.replace ('\\', '/');

			if (!destFolder.endsWith("/"))
			{
				destFolder += "/";
			}

			makeFTPPath (destFolder);

			for (ZipEntry currentZipEntry = zis.getNextEntry (); currentZipEntry != null; currentZipEntry = zis.getNextEntry ())
			{
				if (currentZipEntry.isDirectory ()) continue;	// Omit directories

				String strFile = currentZipEntry.getName ().replace ('\\', '/');

				int lastSeparator = strFile.lastIndexOf ('/');
				String strName = strFile.substring (lastSeparator + 1);
				if (lastSeparator != -1)
				{
					// Example: "com/app/Foo.class" creates destFolder + "com/app/", writes a local
					// "Foo.class" and uploads it to destFolder + "com/app".
					makeFTPPath (destFolder + strFile.substring (0, lastSeparator) + "/");
				}
				else
				{
					// For an entry at the jar root, 0 makes the folder part empty, so the file
					// goes straight into destFolder.
					lastSeparator = 0;
				}

				addMessage ("Transferring " + jarFile + "[" + strFile + "]..." , false);

				copyStreamToFile (zis, strName);
				GXFTP.put(strName, destFolder + strFile.substring (0, lastSeparator), "binary");

				GXFTP.lastError(outErrorCode);
				GXFTP.status(outErrorStatus);

				if (outErrorCode[0]==1)
				{
					throw new IOException(outErrorStatus[0]);
				}
			}
		}
		else
		{
			// Sub-folders are created before each entry is written, so entries in nested packages
			// can be opened for writing.
			String targetDir = location;

			if (!targetDir.endsWith (File.separator))
			{
				targetDir += separator;
			}
			new File (targetDir).mkdirs ();

			ZipEntry currentZipEntry = zis.getNextEntry ();
			while (currentZipEntry != null)
			{
				if (!currentZipEntry.isDirectory ())
				{
					String strFile = currentZipEntry.getName ().replace (alternateSeparator, separator);

					int lastSeparator = strFile.lastIndexOf (separator);
					File newFile;
					if (lastSeparator != -1)
					{
						newFile = new File (targetDir + strFile.substring (0, lastSeparator));
						newFile.mkdirs ();
					}

					addMessage ("Transferring " + jarFile + "[" + strFile + "]..." , false);
					copyStreamToFile (zis, targetDir + strFile);
				}

				currentZipEntry = zis.getNextEntry ();
			}
		}

		zis.close ();
	}

	/**
	 * Splits settings.gxwsProperties on ";" and routes each entry by its prefix, ignoring case.
	 * /A: arguments go to the HTML list; /S: and /V: arguments collect into the ApplicationArgs
	 * and VMOptions properties; /W: options are recorded; /G: and /C: pairs become JNLP
	 * properties; /IG: and /IC: pairs go to gxwsArgsInHTML with their prefix kept. Entries it
	 * cannot parse add a warning and a block of usage help.
	 */
	private static void parseExtraProperties (final GXWSSettings settings, final Hashtable extraPropertiesInJNLP, final Hashtable extraGeneralPropertiesInJNLP, final Hashtable gxwsArgsInHTML)
	{
		String strApplicationArguments = null;
		String strVM = null;

		Vector allProperties = OrderedParseINI.parseLine (settings.gxwsProperties, ";");

		// /A: application argument in HTML, /S: application argument, /V: VM option,
		// /W: DeploymentWizard option, /G: general property, /C: application property,
		// /IG: and /IC: GXWS arguments in HTML

		boolean bError = false;

		for (Enumeration propertyEnum = allProperties.elements (); propertyEnum.hasMoreElements ();)
		{
			String strPropLine = (String)propertyEnum.nextElement ();
			// Despite its name, this holds the trimmed upper-case line, used only to test
			// prefixes.
			String strPropLineLower = strPropLine.trim ().toUpperCase ();
			int nIndex = -1;
			boolean bGeneral = false;
			boolean bInternal = false;

			if (strPropLineLower.startsWith ("/A:"))	// Application argument written in the HTML files
			{
				applicationArgsInHTML.addElement (strPropLine.trim ().substring (3));
			}
			else if (strPropLineLower.startsWith ("/S:"))
			{
				// Each /S: value is quoted and joined with ";", e.g. /S:-x and /S:y give "-x";"y".
				String str = strPropLine.trim ().substring (3);
				if (strApplicationArguments == null)
				{
					strApplicationArguments = "\"" + str + "\"";
				}
				else
				{
					strApplicationArguments += ";\"" + str + "\"";
				}
			}
			else if (strPropLineLower.startsWith ("/V:"))	// VMOption (will be parsed by the VM)
			{
				// Only options starting with '-' or '/' are kept, quoted the same way, e.g.
				// /V:-Xmx256m gives "-Xmx256m".
				String str = strPropLine.trim ().substring (3).trim ();
				if (str.startsWith ("-") || str.startsWith ("/"))
				{
					if (strVM == null)
					{
						strVM = "\"" + str + "\"";
					}
					else
					{
						strVM += ";\"" + str + "\"";
					}
				}
				else
				{
					// Error
					addWarning ("VM Options must begin with '-' or '/' (ej: /V:-Xmx256m)");
				}
			}
			else if (strPropLineLower.startsWith ("/W:"))
			{
				// Deployment Wizard options
				String str = strPropLineLower.substring (3).toLowerCase ();
				// Unknown options raise a warning but are still recorded.
				if (!str.equals ("autoclose") && !str.equals ("overridemanifest"))
				{
					addWarning ("Unknown DeploymentWizard option: " + str);
				}

				deploymentWizardOptions.addElement (str);
			}
			else
			{
				if (strPropLineLower.startsWith ("/I"))
				{
					bInternal = true;
					// Example: "/IC:Foo=1" becomes "/:Foo=1" with the upper-case form "/C:FOO=1".
					// indexOf("/C:") on "/:FOO=1" is -1, so nIndex is 2, just after "/:", and the
					// key is "Foo".
					strPropLine = "/" + strPropLine.substring (strPropLine.indexOf (':'));
					strPropLineLower = "/" + strPropLineLower.substring (2);
				}

				if (strPropLineLower.startsWith ("/G:"))
				{
					bGeneral = true;
					// indexOf works on the untrimmed line, so leading spaces still give the right
					// start, e.g. " /G:a=b" yields key "a".
					nIndex = strPropLine.toUpperCase ().indexOf ("/G:") + 3;
				}
				if (strPropLineLower.startsWith ("/C:"))
				{
					bGeneral = false;
					nIndex = strPropLine.toUpperCase ().indexOf ("/C:") + 3;
				}

				// Me fijo si puedo parsear lo siguiente: <property>=<value> ...
				int posEquals = strPropLine.indexOf ('=');

				// Needs both a known prefix and an '='; the key runs from nIndex to the first '='
				// and the value is the rest, which may contain more '=' signs.
				if (nIndex != -1 && posEquals != -1)
				{
					if (bInternal)	// Internal property - Goes to a HTML file only
					{
						gxwsArgsInHTML.put ((bGeneral ? "/G:" : "/C:") + strPropLine.substring (nIndex, posEquals), strPropLine.substring (posEquals + 1));
					}
					else
					{
						if (bGeneral)	// Normal Property
						{
							extraGeneralPropertiesInJNLP.put (strPropLine.substring (nIndex, posEquals), strPropLine.substring (posEquals + 1));
						}
						else
						{
							extraPropertiesInJNLP.put (strPropLine.substring (nIndex, posEquals), strPropLine.substring (posEquals + 1));
						}
					}
				}
				else
				{
					bError = true;

					addWarning ("Cannot parse GXWS argument: " + strPropLine);
				}
			}
		}

		// Written only when at least one /S: or /V: entry was seen.
		if (strApplicationArguments != null)
		{
			extraPropertiesInJNLP.put ("ApplicationArgs", strApplicationArguments);
		}

		if (strVM != null)
		{
			extraPropertiesInJNLP.put ("VMOptions", strVM);
		}

		if (bError)
		{
			addWarning ("Use /W:optn to insert a DeploymentWizard option");
			addWarning ("GXWS arguments must start with /G: for general properties, or with /C: for application-level properties, and every two arguments must be separated with colons. For example: /G:property=value;/C:property=value");
			addWarning ("If you want to insert GXWS arguments into the generated HTML files, use /IG: and /IC: ");
			addWarning ("Use /S:arg to insert an application argument (passed to the main) when the application is launched, and /A:arg to write it on the generated HTML files");
			addWarning ("Use /V:optn to insert a VM specific option (e.g.: -Xmx256m) to the launched application");
		}
	}

	/**
	 * Runs TemporaryFiles cleanup and empties every per-build collection and currentLog; WARNINGS
	 * is emptied separately by resetWarnings.
	 */
	private static void initialCleanup ()
	{
		TemporaryFiles.getInstance().cleanup ();

		// Vacio todas las colecciones internas

		extraGeneralPropertiesInJNLP.clear ();
		extraPropertiesInJNLP.clear ();
		gxwsArgsInHTML.clear ();
		applicationArgsInHTML.removeAllElements ();
		deploymentWizardOptions.removeAllElements ();
		extraFilesToAddInAppManifest.clear ();
		renamedClassesInZip.clear ();
		updatedClassesMapping.clear ();
		currentLog.setLength (0);
		PRINCIPAL_JAR_UNCOMPRESS.removeAllElements ();
	}

	private static void resetWarnings ()
	{
		WARNINGS.removeAllElements ();
	}

	/**
	 * Prints each warning prefixed with "-> " at the end of the log; a message box is shown only
	 * when uwizard.isBatch is false.
	 */
	private static void showWarnings ()
	{
		if (!WARNINGS.isEmpty ())
		{
			addMessage ("");
			addMessage ("WARNINGS: ");

			if (!uwizard.isBatch)
			{
				GXutil.msg (edit, "Deployment completed with Warnings !");
			}

			for (Enumeration warnings = WARNINGS.elements (); warnings.hasMoreElements ();)
			{
				addMessage ("-> " + warnings.nextElement ().toString ());
			}
		}
	}

	/**
	 * Copies src, relative to the working directory, into dest under its own file name, creating
	 * dest first; any failure becomes an IOException naming src.
	 */
	private static void copyFileToFile (String dest, final String src)
		throws IOException
	{
		if (!dest.endsWith (File.separator))
		{
			dest += separator;
		}

		new File (dest).mkdirs ();

		addMessage ("Transferring " + src + "...", false);

		try
		{
			PrivateUtilities.copyFile (new File (src), new File (dest + (new File (src)).getName ()));
		}
		catch (Exception e)
		{
			throw new IOException ("Can't copy " + src);
		}
	}
}

/*
 * Builds one WAR archive per enabled deployment location and passes each finished archive to the
 * transfer step. createWarFiles reads the static-content settings from a model INI file. It then
 * works out, for each location, the class files, libraries, additional files and directories, and
 * the web.xml text, and calls createWar to write the zip. The web.xml comes either from a custom
 * file or from getWebXML, which can only expand a descriptor type after
 * loadDeploymentDescriptorTypes has filled descriptorTypes. The static fields locationName and
 * WARNINGS are shared by every method, so each warning is tagged with the location being built
 * when it was raised.
 */
package com.genexus.gx.deployment;

import com.genexus.Application;
import com.genexus.PrivateUtilities;
import com.genexus.gx.deployment.classparser.Disassembler;
import com.genexus.gx.deployment.prolog.ARILoader;
import com.genexus.ui.GUIObjectString;
import com.genexus.ui.GXComboBox;
import com.genexus.ui.GXListBox;
import com.genexus.ui.GXStatusBar;
import com.genexus.util.IniFile;
import com.genexus.util.TemporaryFiles;
import com.genexus.xml.XMLReader;
import com.genexus.xml.XMLWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/*************************************************************************
> File Name:		WarDeployment.java
> Purpose:		Builds WAR files
 ************************************************************************/

public class WarDeployment
{
	/**
	 * A library whose file name starts with this prefix, in any case, stops GXCLASSR from being
	 * added automatically.
	 */
	private static final String GXCLASS						= "GXClass";
	/**
	 * Added to the library list when needed; getLibNameInWAR stores it in the WAR under
	 * GXCLASSR_IN_WAR.
	 */
	private static final String GXCLASSR					= "GXClassR.zip";
	private static final String GXCLASSR_IN_WAR				= "GXClassR.jar";
	private static final String CLIENT_CFG					= "client.cfg";
   	/**
   	 * Both relative paths are tried, the web one first; the first that is an existing file is
   	 * used.
   	 */
   	private static final String MODEL_INI_FILE_WEB          = "../../MODEL.INI";
   	private static final String MODEL_INI_FILE_WIN			= "../MODEL.INI";

	public static GXListBox warList;
	/**
	 * May be null; statusMsg then drops every message.
	 */
	public static GXStatusBar statusBar;

	/**
	 * Null means the INI settings have not been read yet. It stays null when the INI file or its
	 * CLIENT_STATIC_DIR value is missing, so the next run tries again.
	 */
	private static String imagesDirectory = null;
	/**
	 * Normalized WAR path prefix for the static files, either "/" or a relative path ending in a
	 * separator.
	 */
	private static String staticContentBaseURL = "";

	/**
	 * Maps a descriptor title to its Descriptor. loadDeploymentDescriptorTypes fills it and
	 * getWebXML reads it.
	 */
	private static Hashtable descriptorTypes = new Hashtable();
	/**
	 * Location being built. It is null outside the loop in createWarFiles, so addWarning then tags
	 * messages "General".
	 */
	private static String	 locationName = null;

	private static char separator = File.separatorChar;
	/**
	 * The other of the two path separators, which mergeImagesDirectory turns into the platform
	 * one.
	 */
	private static char alternateSeparator = (separator == '\\' ? '/' : '\\');

	/**
	 * Ends in '/' so the zip entry made from it is a directory entry.
	 */
	private static final String WEB_INF					= "WEB-INF/";
	private static final String WEB_INF_CLASSES			= WEB_INF+"classes/";
	private static final String WEB_INF_LIBS			= WEB_INF+"lib/";
	private static final String WEB_XML					= WEB_INF+"web.xml";
	private static final String IMAGES_BASE				= "";
	protected static final String META_INF				= "META-INF/";
	protected static final String MANIFEST				= META_INF+"MANIFEST.MF";


	/**
	 * Line ending used by fixString and by getWarningsAsString.
	 */
	private static final String CRLF = "\r\n";
	private static final char CR = 13;
	private static final char LF = 10;

	/**
	 * Opened relative to the working directory.
	 */
	private static final String DESCRIPTOR_TYPES_FILE	= "WARDeploymentDT.xml";

	/**
	 * Holds warnings and errors together, each already prefixed with its location. Cleared at the
	 * start of every createWarFiles run.
	 */
	private static Vector WARNINGS = new Vector();

	private static void statusMsg(String msg)
	{
		if (statusBar != null)
			statusBar.setStatusPanelText(0, msg);
	}

	/**
	 * Builds and transfers a WAR for each location listed by loadLocationsList whose
	 * DeployLocation value is 1, collecting warnings on the way. A location with an empty
	 * application name throws a DeploymentException; WARs already built for earlier locations are
	 * kept.
	 */
	public static void createWarFiles() throws Exception
	{
		String modelPreferences;
		statusMsg("Building WAR files ...");

		resetWarnings();

		// The static-content settings are looked up only until imagesDirectory is found. Later
		// runs reuse both cached values.
		if (imagesDirectory == null)
		{
			String modelFile = null;
			if (new File(MODEL_INI_FILE_WEB).isFile())
			{
				modelFile = MODEL_INI_FILE_WEB;
			}
			else if (new File(MODEL_INI_FILE_WIN).isFile())
			{
				modelFile = MODEL_INI_FILE_WIN;
			}

			if (modelFile != null)
			{
				int model = Application.getClientPreferences().getMODEL_NUM();
				IniFile iniFile = new IniFile(modelFile);
				// The model number is zero-padded to three digits: 5 gives "Preferences 005", 42
				// gives "Preferences 042" and 123 gives "Preferences 123".
				modelPreferences = "Preferences " + ((model > 99) ? "": (model > 9) ? "0" : "00" ) + model;
				imagesDirectory = iniFile.getProperty(modelPreferences, "CLIENT_STATIC_DIR", null);
				staticContentBaseURL = iniFile.getProperty(modelPreferences, "WEB_IMAGE_DIR", "").trim();
				// A value with a colon becomes "/". Any other value loses one leading separator
				// and gains a trailing one, so "\static\img" gives "static\img/" and an empty
				// value gives "/".
				if (staticContentBaseURL.indexOf(':') != -1)
				{
					staticContentBaseURL = "/";
				}
				else
				{
					if ((staticContentBaseURL.startsWith("/")) || (staticContentBaseURL.startsWith("\\")))
						staticContentBaseURL = staticContentBaseURL.substring(1);
					if ((!staticContentBaseURL.endsWith("/")) && (!staticContentBaseURL.endsWith("\\")))
						staticContentBaseURL = staticContentBaseURL + "/";
				}
			}
			else
			{
				// The message names the file expected for the current UI type, not every path that
				// was tried.
				addWarning("Could not open '" + (DeploymentUtil.isWebForms() ? MODEL_INI_FILE_WEB : MODEL_INI_FILE_WIN) + "'");
			}
		}

		boolean hasWars = false;

		// The combo box only serves as a holder for the filtered location names.
		GXComboBox availableLocations = new GXComboBox();
		WarDeployment.loadLocationsList(availableLocations);

		Enumeration locationList = availableLocations.getKeys();
		while (locationList.hasMoreElements())
		{
			// Kept in the static field so every warning raised while this location is built
			// carries its name.
			WarDeployment.locationName = (String) locationList.nextElement();
			String iniSection = "War Deployment - " + locationName;

			if (getvariables.getByteProperty(iniSection, "DeployLocation", 1) == 1) {

				hasWars = true;

				// Characters that are invalid in file names are turned into '_', so the WAR name
				// can be used as a file name.
				String	warName = getValidFilename(getvariables.getStringProperty(iniSection, "ContainerName", ""));

				if (warName.trim().equals("")) {
					throw new DeploymentException("You must set a 'Web Application Name' name for location '" + locationName + "'", WarDeployment.class);
				}

				//Lets build the WAR File
				LocationClasses classes = LocationClasses.getLocationClasses(locationName);
				Vector classList = classes.getClassList();

				Vector libs				= new Vector();
				// Each list element is a String array whose first item is the path.
				Vector addLibs			= getvariables.getListProperty(iniSection, "Libraries");

				Enumeration se = addLibs.elements();
				while (se.hasMoreElements())
				{
					libs.addElement(((String[])se.nextElement())[0]);
				}

				Vector addFiles			= getvariables.getListProperty(iniSection, "AdditionalFiles");
				Vector addFilesList		= new Vector();
				Vector addDirs			= new Vector();
				// Each mapping is a pair: index 0 is the path inside the WAR and index 1 is the
				// file on disk.
				Vector addMap			= getvariables.getListProperty(iniSection, "AdditionalFilesMapping");


				se = addFiles.elements();
				while (se.hasMoreElements())
				{
					String file = ((String[])se.nextElement())[0].replace('\\', '/');
					// An entry ending in '/' is a directory. Files are uppercased and trimmed so
					// they match the mapping names below.
					if (file.endsWith("/"))
						addDirs.addElement(file);
					else
						addFilesList.addElement(file.toUpperCase().trim());
				}

				// WAR entry name to disk path. createWar writes one entry per key.
				Hashtable addFilesMapping = new Hashtable();

				se = addMap.elements();
				while (se.hasMoreElements())
				{
					String[] local = (String[])se.nextElement();
					// Backslashes are turned into slashes before the prefix checks, so
					// "web-inf\lib\x.jar" is matched as "WEB-INF/LIB/X.JAR".
					local[0] = local[0].replace('\\', '/');
					String name = local[0].toUpperCase().trim();

					// Matching uses the uppercased name. These lines rewrite only the known prefix
					// to its canonical case and keep the rest of the path as written.
					if (name.startsWith("META-INF/"))
						local[0] = "META-INF/"+local[0].substring("META-INF/".length());

					if (name.startsWith("WEB-INF/"))
					{
						local[0] = "WEB-INF/"+local[0].substring("WEB-INF/".length());
						if (name.startsWith("WEB-INF/classes/".toUpperCase()))
						{
							local[0] = "WEB-INF/classes/"+local[0].substring("WEB-INF/classes/".length());
						}
						if (name.startsWith("WEB-INF/lib/".toUpperCase()))
						{
							local[0] = "WEB-INF/lib/"+local[0].substring("WEB-INF/lib/".length());
						}
					}


					// The matched name is removed, so a second mapping for the same file counts as
					// an inconsistency.
					if (addFilesList.contains(name))
					{
						addFilesMapping.put(local[0], local[1]);
						addFilesList.removeElement(name);
					}
					else
					{
						addWarning("Inconsistencies found in Configuration File: Additional File " + local[0] + " <--> " + local[1]);
					}
				}

				// Files left over have no disk mapping. They are reported and not added to the
				// WAR.
				se = addFilesList.elements();
				while (se.hasMoreElements())
				{
					String name = (String)se.nextElement();
					addWarning("Inconsistencies found in Configuration File: Additional File '" + name + "' in WAR has NO mapping in disk!");
				}

				// Merging comes after the explicit mappings. mergeImagesDirectory never replaces
				// an existing key, so a configured mapping wins over a file found in the images
				// directory.
				if ((imagesDirectory != null) && (!DeploymentUtil.isThreeTierHTTP()))
				{
					File imagesDir = new File(imagesDirectory);
					if (!imagesDir.isDirectory())
					{
						if (imagesDir.isFile())
							addWarning("The static content directory is invalid. It is pointing to a file [" + imagesDir.getAbsolutePath() + "]");
						else
							addWarning("The static content directory is invalid. It is pointing to a non-existent directory [" + imagesDir.getAbsolutePath() + "]");
					}
					else
					{
						mergeImagesDirectory(	imagesDirectory,
												IMAGES_BASE+staticContentBaseURL,
												addFilesMapping,
												addDirs);
					}
				}

				// GXClassR.zip is appended unless a configured library already starts with
				// "GXClass".
				boolean addZipR = true;
				se = libs.elements();
				while (se.hasMoreElements())
				{
					if (new File((String)se.nextElement()).getName().toLowerCase().startsWith(GXCLASS.toLowerCase()))
					{
						addZipR = false;
						break;
					}
				}
				if (addZipR)
				{
					libs.addElement(GXCLASSR);
				}

				// client.cfg always goes under WEB-INF/classes plus the package directory, with
				// backslashes turned into slashes. put replaces any configured mapping with the
				// same WAR path.
				addFilesMapping.put(WEB_INF_CLASSES+(DeploymentUtil.getPackageDir().replace('\\','/'))+CLIENT_CFG,
									DeploymentUtil.getPackageDir()+CLIENT_CFG);

				// Remote calls 10 and 9 need the server configuration in the WAR
				if (DeploymentUtil.isThreeTier() && 
					(Application.getClientPreferences().getREMOTE_CALLS() == 10 ||
					 Application.getClientPreferences().getREMOTE_CALLS() == 9))
				{
					addFilesMapping.put(WEB_INF_CLASSES+"server.cfg", "server.cfg");
				}

				String webXML;
				// A custom web.xml is read from "War Deployment - <location>.xml" in the working
				// directory and decoded as UTF-8.
				if (getvariables.getByteProperty(iniSection, "CustomWebXml", 0) == 1)
				{
					FileInputStream fis = new FileInputStream("War Deployment - " + getValidFilename(locationName) + ".xml");
					byte[] buffer = new byte[(int) new File("War Deployment - " + getValidFilename(locationName) + ".xml").length()];
					PrivateUtilities.readFully(fis, buffer, 0, buffer.length);
					fis.close();
					webXML = new String(buffer, "UTF8");
				}
				else
				{
					String descriptorType = getvariables.getStringProperty(iniSection, "DescriptorType", "");
					if (descriptorType.equals(""))
					{
						// Only an error is recorded; the WAR is still built with whatever
						// getWebXML produces for the empty type.
						addError("Unknown Descriptor Type. A Descriptor Type or a Custom web.xml should be selected");
					}
					XMLWriter writer = new XMLWriter();
					getWebXML(writer, locationName, warName, descriptorType);
					webXML = writer.getResultingString();
				}
				// The archive is written as "<name>.war" in the working directory.
				createWar(warName + ".war", classList, webXML, libs, addFilesMapping, addDirs);

				Vector warsList = new Vector();
				warsList.addElement(warName + ".war");
				// Each location's WAR is transferred as soon as it is built, with that location's
				// transfer options and the shared warnings list.
				transfer.transferFiles(WARNINGS, classes.getTransferOptions(), statusBar, warsList);
			}
		}

		// Cleared so warnings raised after the loop are tagged "General".
		WarDeployment.locationName = null;

		if (!hasWars)
		{
			addWarning("You should at least select one location to Deploy");
		}

		// Warnings are printed to standard output here; getWarningsAsString returns the same list
		// as text.
		Enumeration w = WARNINGS.elements();
		while (w.hasMoreElements())
			System.out.println(w.nextElement());

	}

	/**
	 * Walks a directory tree and adds each file to addMap under the given WAR prefix, keeping any
	 * key already present. Each subdirectory is added to addDirs with a trailing backslash. Keys
	 * use backslashes, and createWar turns them into slashes. For example, base "img" with prefix
	 * "static/" maps "img\a.gif" to "static\a.gif" and adds "static\icons\" for the subdirectory
	 * "icons".
	 */
	private static void mergeImagesDirectory(String baseDirectory,
											  String warName,
											  Hashtable addMap,
											  Vector addDirs)
	{
		// The prefix is converted to backslashes so keys match the form used by addDirs.
		final String warBase = warName.replace('/','\\');

		baseDirectory = baseDirectory.replace(alternateSeparator, separator); // Fix possible '/'

		// An absolute path ending in a separator, so child names can be appended directly.
		String name = new File(baseDirectory).getAbsolutePath();
		if (!name.endsWith(""+separator))
			name += separator;

		String[] imageFiles = new File(name).list();
		Vector dirs = new Vector();

		for (int i=0; i<imageFiles.length; i++)
		{
			if (new File(name+imageFiles[i]).isFile())
			{
				if (!addMap.containsKey(warBase+imageFiles[i]))
				{
					addMap.put(warBase+imageFiles[i], name+imageFiles[i]);
				}
			}
			else
			{
				dirs.addElement(imageFiles[i]);
				if (!addDirs.contains(warBase+imageFiles[i]+"\\"))
				{
					addDirs.addElement(warBase+imageFiles[i]+"\\");
				}
			}
		}
		String subDir;
		// The recursive call sits in the update clause, so it runs once for each subdirectory name
		// just read from the enumeration.
		for (Enumeration en=dirs.elements(); en.hasMoreElements(); mergeImagesDirectory(name+subDir, warBase+subDir+"/", addMap, addDirs))
			subDir = (String)en.nextElement();
	}

	/**
	 * Writes the WAR to a temporary file in this order: directory entries, manifest, web.xml,
	 * class files, libraries, additional files. The temporary file is then renamed to warName. The
	 * passed table holds the lower-cased name of every written file entry, so additional files
	 * that clash with an earlier entry, ignoring case, are skipped.
	 */
	private static void createWar(	String			warName,
									Vector			classList,
									String			webXML,
									Vector			libs,
									Hashtable		addFiles,
									Vector			addDirs
								 )
			throws Exception
	{
		statusMsg("Creating War File '"+warName+"'");

		String				tempName	= TemporaryFiles.getInstance().getTemporaryFile("tmp");
		OrderedParseINI		manifest;

		RandomAccessFile	f;
		byte[]				b;

		Hashtable			passed = new Hashtable();

		ZipOutputStream		outFile;
		ZipEntry 			entry;
		ByteArrayOutputStream	bs;

		CRC32				crc = new CRC32();

		File				file;


		// Writing to a temporary file means that any file already at warName is replaced only
		// after the archive is fully written.
		outFile = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tempName)));

		//Initializing
		if (classList == null)
			classList = new Vector();

		if (libs == null)
			libs = new Vector();

		if (addFiles == null)
			addFiles = new Hashtable();

		if (addDirs == null)
			addDirs = new Vector();

		outFile.setMethod(ZipOutputStream.DEFLATED);

		//We create the folder entry path WEB-INF
		Vector defaultDirs = new Vector();
		// defaultDirs keeps upper-cased names so later directory checks ignore case.
		outFile.putNextEntry(new ZipEntry(WEB_INF.toUpperCase()));
		outFile.closeEntry();
		defaultDirs.addElement(WEB_INF);
		outFile.putNextEntry(new ZipEntry(META_INF.toUpperCase()));
		outFile.closeEntry();
		defaultDirs.addElement(META_INF);

		// The classes and lib directory entries are written only when there is something to put in
		// them.
		if (classList.size() != 0)	{
			outFile.putNextEntry(new ZipEntry(WEB_INF_CLASSES));
			outFile.closeEntry();
			defaultDirs.addElement(WEB_INF_CLASSES.toUpperCase());
		}
		if (libs.size() != 0) {
			outFile.putNextEntry(new ZipEntry(WEB_INF_LIBS));
			outFile.closeEntry();
			defaultDirs.addElement(WEB_INF_LIBS.toUpperCase());
		}

		// Extra directories are written once each, ignoring case, after backslashes become
		// slashes.
		Enumeration en = addDirs.elements();
		while (en.hasMoreElements())
		{
			String newEntry = ((String)en.nextElement()).replace('\\', '/');
			if (!defaultDirs.contains(newEntry.toUpperCase()))
			{
				outFile.putNextEntry(new ZipEntry(newEntry));
				outFile.closeEntry();
				defaultDirs.addElement(newEntry.toUpperCase());
			}
		}


		//createManifest
		{
			manifest = new OrderedParseINI();
			manifest.setGeneralProperty("Manifest-Version", "1.0");
			manifest.setGeneralProperty("Specification-Version", "1.0.0.0");
			entry = new ZipEntry(MANIFEST);
			passed.put(MANIFEST.toLowerCase(), MANIFEST.toLowerCase());
			outFile.putNextEntry(entry);

			bs = new ByteArrayOutputStream();
			crc.reset();
			// The manifest is written to a memory buffer and then copied into the open zip entry.
			manifest.saveAsManifest(new CheckedOutputStream(bs, crc));
			bs.close();
			bs.writeTo(outFile);

			outFile.closeEntry();
		}


		//createWebXML
		{
			entry = new ZipEntry(WEB_XML);
			passed.put(WEB_XML.toLowerCase(), WEB_XML.toLowerCase());
			outFile.putNextEntry(entry);

			// The buffer is reused, and reset drops the manifest bytes before web.xml is written.
			bs.reset();
			bs.write(webXML.getBytes("UTF8"));
			bs.writeTo(outFile);
			outFile.closeEntry();
		}


		//Loop to add the class files
		for(en = classList.elements(); en.hasMoreElements(); )
		{
			String jarName = (String)en.nextElement();
			// Each class file is read fully into memory before its entry is written.
			f = new RandomAccessFile(jarName, "r");
			b = new byte[(int) f.length()];
			f.readFully(b);
			f.close();

			String nameClass = jarName;
			file = new File(jarName.replace('/', File.separatorChar));
			// For an absolute path, the entry path comes from the class name stored in the file,
			// so "com.app.Foo" becomes "com/app/Foo.class". If that read fails, the package
			// directory and file name are used. A relative path is used as written under
			// WEB-INF/classes/.
			if (file.isAbsolute())
			{
				try
				{
					Disassembler dis = new Disassembler(file.getAbsolutePath());
					dis.disassemble();
					nameClass = dis.getCompleteClassName().replace( '.', '/' ) + ".class";
				}
				catch ( Exception e )
				{
					nameClass = DeploymentUtil.getPackageDir().replace('\\','/') + file.getName() + ".class";
				}
			}

			entry = new ZipEntry(WEB_INF_CLASSES + nameClass);
			passed.put((WEB_INF_CLASSES+nameClass).toLowerCase(), (WEB_INF_CLASSES+nameClass).toLowerCase());
			entry.setSize(b.length);

			outFile.putNextEntry(entry);

			outFile.write(b, 0, b.length);
			outFile.closeEntry();
		}//For Loop to add the class files


		//Loop to add the additional libraries
		for(en = libs.elements(); en.hasMoreElements(); )
		{
			String jarName = (String)en.nextElement();
			statusMsg("Processing Additional Library "+jarName);
			//Locate the file
			try
			{
				// A library that cannot be read is skipped with a warning.
				f = new RandomAccessFile(jarName, "r");
				b = new byte[(int) f.length()];
				f.readFully(b);
				f.close();
			}
			catch (IOException e)
			{
				addWarning("Could not open additional library '"+jarName+"'");
				continue;
			}

			//Check for valid zip file
			try {
				// An IOException from the zip check adds a warning; the library is still added
				// under its own trimmed file name, without renaming.
				checkZip(new File(jarName));
				jarName = getLibNameInWAR(jarName);
			}
			catch (IOException e)
			{
				addWarning("Additional library '"+jarName+"' is not a valid JAR file. Resulting WAR file may not be valid.");
				jarName = new File(jarName).getName().trim();
			}

			// getName drops any directory part, so every library sits directly under WEB-INF/lib/.
			entry = new ZipEntry(WEB_INF_LIBS+new File(jarName).getName());
			passed.put(entry.getName().toLowerCase(), entry.getName().toLowerCase());
			entry.setSize(b.length);
			outFile.putNextEntry(entry);
			outFile.write(b, 0, b.length);
			outFile.closeEntry();
		}//For Loop to add the additional libraries


		// Hashtable key order is unspecified, so additional files are written in no fixed order.
		for(en = addFiles.keys(); en.hasMoreElements(); )
		{
			String entryName = (String)en.nextElement();
			String jarName = (String)addFiles.get(entryName);
			statusMsg("Processing Additional File "+jarName+" -> "+entryName);

			//Locate the file
			try
			{
				f = new RandomAccessFile(jarName, "r");
				b = new byte[(int) f.length()];
				f.readFully(b);
				f.close();
			}
			catch (IOException e)
			{
				addWarning("Could not open source file '"+jarName+"' [file in War would be: '"+entryName+"']");
				continue;
			}


			// Keys may contain backslashes from mergeImagesDirectory. A leading slash is removed,
			// so "/static/a.gif" becomes "static/a.gif".
			entryName = entryName.replace('\\','/');
			if (entryName.startsWith("/"))
				entryName = entryName.substring(1);

			// A name already written, ignoring case, is skipped with a warning. This covers the
			// manifest, web.xml, classes, libraries and earlier additional files.
			if (passed.containsKey(entryName.toLowerCase()))
			{
				addWarning("File "+jarName+" already added to the war file ["+entryName+"]");
				continue;
			}

			//We add the file into the jar
			entry = new ZipEntry(entryName);
			passed.put(entry.getName().toLowerCase(), entry.getName().toLowerCase());
			entry.setSize(b.length);

			outFile.putNextEntry(entry);
			outFile.write(b, 0, b.length);
			outFile.closeEntry();
		}//For Loop to add the additional files


		//Closing the jar
		outFile.close();
		file = new File(warName);
		// mkdirs creates every directory in warName, including one named like the WAR itself.
		// delete then removes only that last one, leaving the parent directories for the rename.
		file.mkdirs();
		file.delete();
		File tempFile = new File(tempName);
		if (!tempFile.renameTo(file))
			throw new DeploymentException("Cannot write output file: '" + warName + "'", WarDeployment.class);

	}

	/* Replaces each LF not preceded by CR with CR-LF */
	public static String fixString(String cur)
	{
		// For example, "\nab" becomes "\r\nab" through the check on the first character.
		char[] b = cur.toCharArray();
		int from = 0;

		// Strings of zero or one character are returned unchanged, so a lone "\n" is not converted.
		if (b.length <= 1)
			return cur;

		StringBuffer str = new StringBuffer();

		if (b[0] == LF)
		{
			from++;
			str.append(CRLF);
		}

		// Scanning starts at index 1 because each LF needs the character before it: "a\nb" gives
		// "a\r\nb", while "a\r\nb" is left as it is.
		for (int i=1; i<b.length; i++)
		{
			if (b[i] == LF)
			{
				if (b[i-1] != CR)
				{
					if (i >= cur.length())
						str.append(cur.substring(from, cur.length()-1)+CRLF);
					else
						str.append(cur.substring(from, i)+CRLF);
					from = i+1;
				}
			}
		}

		// Text after the last converted LF is copied unchanged.
		if (from < b.length)
		{
			str.append(cur.substring(from));
		}

		return str.toString();
	}


	/**
	 * Fills the box with every location whose transfer-files setting is not 0, using the name as
	 * both key and label. The "<client>" location, in any case, is left out under WinForms.
	 */
	public static void loadLocationsList(GXComboBox box)
	{
			boolean isWF					= DeploymentUtil.isWinForms();

			box.removeAllItems();

			Enumeration locationsList = LocationClasses.getLocationsList();
			while (locationsList.hasMoreElements())
			{
				String locationName = (String)locationsList.nextElement();
				LocationClasses curLocation = LocationClasses.getLocationClasses(locationName);

				if (	(isWF && locationName.equalsIgnoreCase("<client>")) ||
				curLocation.getTransferOptions().getTransferFiles() == 0)
					continue;

				box.addItem(locationName, locationName);
			}
	}


	/**
	 * Loads descriptor types from WARDeploymentDT.xml. Under a DescriptorTypes element, each Type
	 * element with a Title attribute gives one combo entry and one Descriptor. Its DTD child
	 * supplies Name, PubID and URI, its Schema child supplies Version, XmlNs, Xsi and Location,
	 * and the CDATA sections inside EXTRA become its extra text. If the file cannot be read, the
	 * box and the map are left empty.
	 */
	public static void loadDeploymentDescriptorTypes(GXComboBox box)
	{
		XMLReader reader;
		boolean ok;

		descriptorTypes.clear();
		box.removeAllItems();

		reader = new XMLReader();

		try {
			FileInputStream fis = new FileInputStream(DESCRIPTOR_TYPES_FILE);
			byte[] rawData = PrivateUtilities.readToByteArray(fis);
			fis.close();
			reader.openFromString(new String(rawData, "UTF8"));
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			return;
		}

		ok = true;
		// Top-level elements are skipped until DescriptorTypes is reached. If it is never found,
		// ok ends false and nothing is loaded.
		while (ok)
		{
			if (reader.getNodeType() == XMLReader.ELEMENT)
			{
				if (reader.getName().equalsIgnoreCase("DescriptorTypes"))
					break;
				skipItem(reader);
			}
			ok = (reader.read() > 0);
		}

		if (ok)
		{
			do
			{
				// Each nested loop stops at the first END_TAG it reads, which closes its current
				// element, or when the reader has no more input.
				ok = (reader.read() > 0);

				if (reader.getNodeType() == XMLReader.END_TAG)
					break;

				if (reader.getNodeType() == XMLReader.ELEMENT)
				{
					if (reader.getName().equalsIgnoreCase("Type"))
					{
						String typeTitle = reader.getAttributeByName("Title" );

						if (typeTitle != null)
						{
							box.addItem(typeTitle, typeTitle);
							Descriptor descriptor = new Descriptor();
							descriptorTypes.put(typeTitle, descriptor );
							//Enter the Type for the current title
							do
							{
								ok = (reader.read() > 0);
								if (reader.getNodeType() == XMLReader.END_TAG)
									break;

								if (reader.getNodeType() == XMLReader.ELEMENT)
								{
									if (reader.getName().equalsIgnoreCase("DTD"))
									{
										do
										{
											ok = (reader.read() > 0);
											if (reader.getNodeType() == XMLReader.END_TAG)
												break;

											if (reader.getNodeType() == XMLReader.ELEMENT)
											{
												if (reader.getName().equalsIgnoreCase("Name"))
													descriptor.setDTDName(reader.getValue());
												if (reader.getName().equalsIgnoreCase("PubID"))
													descriptor.setDTDPubID(reader.getValue());
												if (reader.getName().equalsIgnoreCase("URI"))
													descriptor.setDTDURI(reader.getValue());

												skipItem(reader);
											}//If Element
										} while (ok);
									}

									if (reader.getName().equalsIgnoreCase("Schema"))
									{
										do
										{
											ok = (reader.read() > 0);
											if (reader.getNodeType() == XMLReader.END_TAG)
												break;

											if (reader.getNodeType() == XMLReader.ELEMENT)
											{
												if (reader.getName().equalsIgnoreCase("Version"))
													descriptor.setSchemaVersion(reader.getValue());
												if (reader.getName().equalsIgnoreCase("XmlNs"))
													descriptor.setSchemaXmlNs(reader.getValue());
												if (reader.getName().equalsIgnoreCase("Xsi"))
													descriptor.setSchemaXsi(reader.getValue());
												if (reader.getName().equalsIgnoreCase("Location"))
													descriptor.setSchemaLocation(reader.getValue());
												skipItem(reader);
											}//If Element
										} while (ok);
									}

									if (reader.getName().equalsIgnoreCase("EXTRA"))
									{
										do
										{
											ok = (reader.read() > 0);
											if (reader.getNodeType() == XMLReader.END_TAG)
												break;

											// Only CDATA nodes are kept, appended in document
											// order. getWebXML later writes each one raw.
											if (reader.getNodeType() == XMLReader.CDATA)
											{
												descriptor.addExtraText(reader.getValue());
											}//Text
										} while (ok);
									}

									skipItem(reader);
								}
							} while (ok);
							//End Type for the current title
						}
						else
						{
							// A Type without a Title adds no entry, and its content is skipped.
							addWarning("DescriptorType Name lacks Title");
							skipItem(reader);
						}
					}
					else
						skipItem(reader);
				}
			} while (ok);
		}
		reader.close();


	}

	/**
	 * The loops above call this after handling each element. It calls reader.skip only when
	 * getValue returns null for the current node.
	 */
	private static void skipItem(XMLReader reader)
	{
		if (reader.getValue() == null)
			reader.skip();
	}

	/**
	 * Reads nodes and counts element starts and end tags from depth 1. It returns true when the
	 * depth reaches 0, or false if the input ends first, and prints each node it reads.
	 */
	private static boolean endLevel(XMLReader reader)
	{
		int level = 1;
		while (level != 0)
		{
			if (reader.read() <= 0)
				break;
			System.out.println("Type: " +reader.getNodeType() + "-> "+ reader.getName());
			switch (reader.getNodeType())
			{
				case XMLReader.ELEMENT:
					level++;
					break;
				case XMLReader.END_TAG:
					level--;
					break;
			}
		}

		return (level == 0);
	}

	/**
	 * Writes web.xml for a location using the named descriptor type. The root element comes from
	 * the schema settings when present, otherwise from the DTD. After the display name, each extra
	 * text of the descriptor is written raw with its $$ macros expanded. The method returns early,
	 * without closing the writer, when the type is unknown or the location has no classes.
	 */
	public static void getWebXML(XMLWriter writer, String locationName, String displayName, String descriptorType)
	{
		String extra, finalExtra;
		int p1, p2, p4;
		String mainName, className, name;
		Enumeration extras, files;

		writer.openToString();
		writer.writeStartDocument("UTF-8");

		Descriptor descriptor;

		descriptor = (Descriptor)descriptorTypes.get(descriptorType);

		if (descriptor == null)
			return;

		if (descriptor.hasSchema())
		{
			writer.writeStartElement("web-app");
			writer.writeAttribute("version", descriptor.getSchemaVersion());
			writer.writeAttribute("xmlns", descriptor.getSchemaXmlNs());
			writer.writeAttribute("xmlns:xsi", descriptor.getSchemaXsi());
			writer.writeAttribute("xsi:schemaLocation", descriptor.getSchemaLocation() );
		}
		else if (descriptor.hasDTD())
		{
			writer.writeDocTypePublic( descriptor.getDTDName(),
									   descriptor.getDTDPubID(),
									   descriptor.getDTDURI()
									 );
			writer.writeStartElement(descriptor.getDTDName());
		}
		// A blank display name falls back to the location name.
		writer.writeElement("display-name", (displayName.trim().equals("") ? locationName : displayName));

		LocationClasses classes = LocationClasses.getLocationClasses(locationName);
		if (classes == null)
			return;

		p4 = 0;

		extras = descriptor.getExtraTextVector().elements();

		while (extras.hasMoreElements())
		{
			extra = (String)extras.nextElement();
			p1 = 0;
			finalExtra = "";

			// Text before each "$$" is copied, and extra then starts at the macro. For example,
			// "<a>$$ForEachMain{<s>$$Main</s>}</a>" with mains A and B gives
			// "<a><s>A</s><s>B</s></a>".
			while ((p1 = extra.indexOf("$$")) != -1)
			{
				finalExtra = finalExtra + extra.substring(0, p1);
				extra = extra.substring(p1);
				String macro = extra;

				//Checking for $$ForEachMain{...}
				if (extra.startsWith("$$ForEachMain"))
				{
					try
					{
						// The body runs from the first '{' to the first '}', so a body cannot hold
						// a '}'. If the braces are missing, the substring call throws, and the
						// break leaves the rest of this text unexpanded.
						String toReplace = extra.substring(extra.indexOf('{')+1, extra.indexOf('}'));
						extra = extra.substring(extra.indexOf('}')+1);

						// Remote calls 10 and 9 map every main to the servlet application server
						if (	DeploymentUtil.isThreeTier() &&
								(Application.getClientPreferences().getREMOTE_CALLS() == 10 ||
								 Application.getClientPreferences().getREMOTE_CALLS() == 9 )
							)
						{
							// With these remote-call settings the body is written once, with the
							// fixed servlet values in place of the per-main values.
							int	p = 0;
							while ((p1 = toReplace.indexOf("$$", p)) != -1)
							{
								finalExtra = finalExtra + toReplace.substring(p, p1);
								name = toReplace.substring(p1);

								p2 = 0;

								if (name.startsWith("$$Name"))
								{
									finalExtra = finalExtra + "ServletAppServer";
									p2 += "$$Name".length();
								}
								else if (name.startsWith("$$Main"))
								{
									finalExtra = finalExtra + "ServletAppServer";
									p2 += "$$Main".length();
								}
								else if (name.startsWith("$$Class"))
								{
									finalExtra = finalExtra + "com.genexus.distributed.ServletAppServer";
									p2 += "$$Class".length();
								}

								// An unknown "$$" inside the body is copied, and scanning moves 2
								// characters past it.
								if (p2 == 0)
								{
									finalExtra = finalExtra + "$$";
									p2 = 2;
								}
								p = p1 + p2;
							}
							finalExtra = finalExtra + toReplace.substring(p);
						}
						else
						{
							// The body is repeated for each main: $$Name becomes its trimmed
							// description (its name if the ARI files do not list it), $$Main its
							// name, and $$Class the package name plus its name.
							files = classes.getMainList().elements();
							while (files.hasMoreElements())
							{
								mainName = (String)files.nextElement();

								p4 = 0;
								while ((p1 = toReplace.indexOf("$$", p4)) != -1)
								{
									finalExtra = finalExtra + toReplace.substring(p4, p1);
									name = toReplace.substring(p1);
									p2 = 0;
									if (name.startsWith("$$Name"))
									{
										finalExtra = finalExtra + (ARILoader.getMainObject(mainName) == null ? mainName : ARILoader.getMainObject(mainName).getDescription().trim());
										p2 += "$$Name".length();
									}
									else if (name.startsWith("$$Main"))
									{
										finalExtra = finalExtra + mainName;
										p2 += "$$Main".length();
									}
									else if (name.startsWith("$$Class"))
									{
										finalExtra = finalExtra + DeploymentUtil.getPackageName() + mainName;
										p2 += "$$Class".length();
									}
									if (p2 == 0)
									{
										finalExtra = finalExtra + "$$";
										p2 = 2;
									}
									p4 = p1 + p2;
								}
								finalExtra = finalExtra + toReplace.substring(p4);
							}
						}
					}
					catch (Exception e)
					{
						System.err.println("Invalid file '"+DESCRIPTOR_TYPES_FILE+"' - wrong $$ForEachMain clause");
						addError("Invalid file '"+DESCRIPTOR_TYPES_FILE+"' - wrong $$ForEachMain clause");
						break;
					}
				}

				//Checking for $$ForEachWebObject{...}
				if (extra.startsWith("$$ForEachWebObject"))
				{
					try
					{
						String toReplace = extra.substring(extra.indexOf('{')+1, extra.indexOf('}'));
						extra = extra.substring(extra.indexOf('}')+1);
						Hashtable repeated = new Hashtable();

						files = classes.getClassList().elements();
						while (files.hasMoreElements())
						{

							// Class list entries are paths: only the file name counts.
							mainName = DeploymentUtil.getFileName((String)files.nextElement());
							// Only web object class files are used. "hfoo_impl.class" gives "hfoo"
							// and "hgxbar.class" gives "hgxbar"; an "hgx" name with an underscore,
							// or any other name, is skipped.
							if (mainName.endsWith("_impl.class"))
								className = mainName.substring(0, mainName.length()-"_impl.class".length());
							else if (mainName.startsWith("hgx") && mainName.indexOf('_') == -1)
								className = mainName.substring(0, mainName.length()-".class".length());
							else
								continue;

							// put returns null only the first time a class name is seen, so each
							// web object is written once.
							if (repeated.put(className, className) == null)
							{
								p4 = 0;
								while ((p1 = toReplace.indexOf("$$", p4)) != -1)
								{
									finalExtra = finalExtra + toReplace.substring(p4, p1);
									name = toReplace.substring(p1);

                                    p2 = 0;
									if (name.startsWith("$$Name"))
									{
										finalExtra = finalExtra + className;
										p2 += "$$Name".length();
									}
									else if (name.startsWith("$$Class"))
									{
										finalExtra = finalExtra + DeploymentUtil.getPackageName() + className;
										p2 += "$$Class".length();
									}
									if (p2 == 0)
									{
										finalExtra = finalExtra + "$$";
										p2 = 2;
									}
    								p4 = p1 + p2;
								}
								finalExtra = finalExtra + toReplace.substring(p4);
							}
						}//while
					}
					catch (Exception e)
					{
						System.err.println("Invalid file '"+DESCRIPTOR_TYPES_FILE+"' - wrong $$ForEachWebObject clause");
						addError("Invalid file '"+DESCRIPTOR_TYPES_FILE+"' - wrong $$ForEachWebObject clause");
						break;
					}
				}

				// Any other "$$" is copied as it is
				if (extra == macro)
				{
					// Both macro branches reassign extra, so an unchanged reference means no macro
					// matched here.
					finalExtra = finalExtra + "$$";
					extra = extra.substring(2);
				}
			}

			// The text after the last macro is appended unchanged.
			writer.writeRawText(finalExtra + extra);
		}
		// Closes the root element opened by the schema or DTD branch.
		writer.writeEndElement();
		writer.close();
	}


	/**
	 * Removes from the combo box behind path every key that starts with tree. Keys are collected
	 * first and removed afterwards, so the enumeration is not changed while it is being read.
	 */
	public static void removeSubTree(GUIObjectString path, String tree)
	{
		GXComboBox 	lb = (GXComboBox)path.getGXComponent();
		Enumeration keys;
		Vector keysList = new Vector();
		String value;

		keys = lb.getKeys();
		while (keys.hasMoreElements())
		{
			value = (String)keys.nextElement();
			if (value.startsWith(tree))
				keysList.addElement(value);
		}

		for (int i=0; i<keysList.size(); i++)
		{
			lb.removeItem((String)keysList.elementAt(i));
		}
	}


	private static void resetWarnings()
	{
		WARNINGS.removeAllElements();
	}

	public static void addWarning(String warning)
	{
		// For example, "[web] Warning: ...", or "[General] Warning: ..." when no location is being
		// built.
		WARNINGS.addElement("["+((locationName != null) ? locationName : "General")+"] Warning: " + warning);
	}

	public static String getWarningsAsString()
	{
		String warnings = "";
		Enumeration warns = WARNINGS.elements();
		while (warns.hasMoreElements())
		{
			warnings = warnings + warns.nextElement().toString() + CRLF;
		}
		return warnings;
	}

	public static void addError(String warning)
	{
		WARNINGS.addElement("["+locationName+"]: " + warning);
	}

	public static String getValidFilename(String name)
	{
		// For example, "My App/v1" becomes "My_App_v1".
		return name	.replace('\\','_')
					.replace('/', '_')
					.replace(' ', '_')
					.replace('<', '_')
					.replace('>', '_')
					.replace(':', '_')
					.replace('*', '_')
					.replace('?', '_')
					.replace('"', '_')
					.replace('|', '_');
	}

	/**
	 * Parses the whole string with validation turned on and returns either a no-errors message or
	 * the error text with its code, line and position. The result is also shown on the status bar.
	 */
	public static String validateXML(String xml)
	{
		statusMsg("Validating...");

		XMLReader reader = new XMLReader();

		// Validation type 2 for DTD documents, 3 otherwise
		reader.setValidationType(xml.indexOf("<!DOCTYPE") != -1 ?  2 : 3);
		reader.setDocEncoding("UTF-8");
		reader.setNodeEncoding("UTF-8");

		reader.openFromString(xml);
		while (reader.read() == 1) ;
		reader.close();

		String errorMsg = reader.getErrDescription();
		String stat;
		if (errorMsg.trim().equals(""))
		{
			stat = "No errors found in validation";
		}
		else
		{
			errorMsg += "[code "+reader.getErrCode()+"] - Line: " + reader.getErrLineNumber() + ", pos: " + reader.getErrLinePos();
			stat = errorMsg;
		}
		statusMsg(stat);

		return stat;
	}

	/**
	 * Gives the file name a library gets in WEB-INF/lib. "lib/foo.JAR" keeps "foo.JAR" and
	 * "GXClassR.zip" becomes "GXClassR.jar". Otherwise, "x.zip" becomes "x.jar" and "tool" becomes
	 * "tool.jar", each with a warning.
	 */
	private static String getLibNameInWAR(String jarName)
	{
		String retName;
		retName = new File(jarName).getName().trim();
		String lowerName = retName.toLowerCase().trim();

		if (lowerName.endsWith(".jar"))
			return retName;

		if (lowerName.equalsIgnoreCase(GXCLASSR))
			return GXCLASSR_IN_WAR;

		String newName;
		int p = retName.lastIndexOf('.');
		if (p == -1)
			newName = retName + ".jar";
		else
			newName = retName.substring(0, p) +".jar";

		addWarning("The additional library '"+retName+"' was automatically renamed to '"+newName+"' in the WAR file.");
		return newName;
	}

	/**
	 * Checks a library by reading it twice: first as a zip stream, entry by entry, then through
	 * ZipFile, reading each entry fully. Any read failure is thrown to the caller, and createWar
	 * reports an IOException from here as an invalid JAR.
	 */
	public static void checkZip(File jarFile) throws Exception {
		/* An empty file is reported as an invalid JAR file. */
		if (jarFile.length() == 0) {
			throw new DeploymentException(jarFile.getName()+" is not a valid JAR file", WarDeployment.class);
		}

		FileInputStream fis = new FileInputStream(jarFile);
		try
		{
			ZipInputStream zis = new ZipInputStream(fis);
			DataInputStream dis = new DataInputStream(new BufferedInputStream(zis));
			ZipEntry ze;

			while ((ze = zis.getNextEntry()) != null)
			{
				// An entry whose size is not known in the streaming pass (-1) is skipped rather
				// than read.
				if (ze.getSize() < 0)
				{
					zis.closeEntry();
					continue;
				}
				byte[] buffer = new byte[(int) ze.getSize()];
				dis.readFully(buffer);
				zis.closeEntry();
			}
			zis.close();
			dis.close();
		}
		finally {
			fis.close();
		}

		ZipFile zf = null;
		zf = new ZipFile(jarFile);
		try
		{
			Enumeration zipEntries = zf.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
				byte[] buffer = new byte[(int)zipEntry.getSize()];
				DataInputStream dis;
				dis = new DataInputStream(new BufferedInputStream(zf.getInputStream(zipEntry)));
				dis.readFully(buffer);
				dis.close();
			}
		}
		finally {
			zf.close();
		}
	}

}

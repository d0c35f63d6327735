/*
 * Builds a patch jar from a build manifest zip that holds General.info and one
 * "<build>/build.info" per build. makePatch reads General.info and resolves "-L" to the last
 * build. gatherInformation then follows the "Build Reference" chain from the base build and merges
 * each build's archive file lists, checksum files, embedded files and extra files into static
 * tables. createPatch copies those files into the jar and adds Patch.info, a jar manifest and two
 * patcher class files. All state lives in static fields, so initialize must run first and
 * gatherInformation must finish before createPatch reads the tables.
 */
package com.genexus.gx.deployment;

import com.genexus.PrivateUtilities;
import com.genexus.reports.ParseINI;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class GXWSPatchBuilder {
	
	public static final String TYPE_DEPENDENCY = "Dependency";
	/**
	 * Fallback for both "Archive Type" and "Location" in Patch.info when a build records neither.
	 */
	public static final String TYPE_DEPLOYMENT = "Deployment";
	public static final String TYPE_EMBEEDED_DEPLOYMENT = "Embeeded Deployment";
	/**
	 * Resource names that insertClass looks up beside this class; they are stored in the jar under
	 * real .class paths.
	 */
	public static final String GXWS_PATCHER_CLASS = "GXWSPatcher.ssalc";
	public static final String ORDERED_PARSEINI_CLASS = "OrderedParseINI.ssalc";
	public static String VERSION = "1.0";

	/**
	 * Opened by makePatch and read afterwards by getBuildInfo, gatherInformation and createPatch.
	 */
	private static ZipFile manifest;
	private static ParseINI generalInfo;
	/**
	 * Shared scratch entry, overwritten by nearly every method that reads the manifest or writes
	 * the jar.
	 */
	private static ZipEntry zipEntry;
	/**
	 * Builds in the order gatherInformation walked them; the last element becomes "To Build".
	 */
	private static Vector visitedBuilds;
	private static Hashtable buildInfoCache;

	/**
	 * Archive name to the first walked build that listed it; that build's info supplies the
	 * archive's type and location.
	 */
	private static Hashtable archiveFilesBuild;
	private static Hashtable archiveFilesMapping;
	/**
	 * Archive name to the raw bytes of its checksum file, taken from the last walked build that
	 * has one.
	 */
	private static Hashtable archiveChecksumsMapping;

	private static Hashtable embeededFiles;
	private static Hashtable otherExtraFiles;
	
	private static Vector warnings;

	/**
	 * 40 * 1024 = 40960 bytes; below this size an extra file whose change cannot be proved by CRC
	 * is packed anyway.
	 */
	public static int FILE_HAS_CHANGED_LIMIT = 40 * 1024;

	/**
	 * Must run before makePatch, since every table here starts as null.
	 */
	private static void initialize() {
		warnings = new Vector();
		generalInfo = new ParseINI();
		visitedBuilds = new Vector();
		archiveFilesMapping = new Hashtable();
		archiveChecksumsMapping = new Hashtable();
		embeededFiles = new Hashtable();
		otherExtraFiles = new Hashtable();
		buildInfoCache = new Hashtable();
		archiveFilesBuild = new Hashtable();
	}

	/**
	 * Decides whether an extra file goes into the patch by comparing the "File CRC" recorded in
	 * fromBuild with the CRCs in related builds.
	 */
	private static boolean getFileHasChanged(String file, String fromBuild) throws IOException {
		String fileCRC = getBuildInfo(fromBuild).getProperty(file, "File CRC", "");
		// Two-argument getProperty yields null when General.info has no back reference for
		// fromBuild, which selects the fallback below.
		String lastFileBuild = generalInfo.getProperty("Build Reference Back", fromBuild);

		// Walks the "Build Reference" chain, starting at the build named by "Build Reference Back"
		// or at fromBuild itself, and stops at a build already walked. A build that records no CRC
		// for the file counts as unchanged, because the default is fileCRC.
		Vector walked = new Vector();
		for (String build = (lastFileBuild != null) ? lastFileBuild : fromBuild; build != null && !walked.contains(build); build = generalInfo.getProperty("Build Reference", build)) {
			walked.addElement(build);
			if (!fileCRC.equals(getBuildInfo(build).getProperty(file, "File CRC", fileCRC)))
				return true;
		}

		// Without a reliable CRC comparison, small files are assumed to have changed
		if (lastFileBuild == null || !fileCRC.equals(getBuildInfo(lastFileBuild).getProperty(file, "File CRC"))) {
			// File.length gives 0 for a missing path, so a missing file counts as changed; for
			// example a 10000-byte file is under 40960 and is packed.
			if (new File(file).length() < FILE_HAS_CHANGED_LIMIT) {
				addWarning("Assuming " + file + " has changed");
				return true;
			}
			addWarning("Assuming " + file + " has not changed");
		}
		return false;
	}

	/**
	 * Order is fixed: load General.info, resolve the base build, gather, then write the jar.
	 */
	public static void makePatch(String manifestPath, String baseBuild, String patchPath) throws Exception {
		// The dot test covers the whole path, so "builds/app" becomes "builds/app.manifest" while
		// "./app" is left unchanged.
		if (manifestPath.indexOf('.') == -1)
			manifestPath += ".manifest";

		try {
			manifest = new ZipFile(manifestPath);
		} catch (IOException e) {
			error("Cannot open manifest file: " + e.toString());
			return;
		}

		zipEntry = manifest.getEntry("General.info");
		if (zipEntry == null) {
			error("General.info not found in manifest");
			return;
		}
		generalInfo.load(manifest.getInputStream(zipEntry));

		showMsg("Gathering patch information...");

		// "-L" in any case means the "Last Build" named in General.info; without one, nothing is
		// built.
		if (baseBuild.equalsIgnoreCase("-L")) {
			baseBuild = generalInfo.getGeneralProperty("Last Build");

			if (baseBuild == null) {
				error("No information found");
				return;
			}
		}
		
		gatherInformation(baseBuild);
		createPatch(baseBuild, patchPath);
		manifest.close();
	}

	/**
	 * Each archive is reopened by name as a local zip file, so the archive paths in build.info
	 * must resolve from the working directory.
	 */
	private static void createPatch(String fromBuild, String patchPath) throws IOException {

		if (patchPath.indexOf('.') == -1)
			patchPath += ".jar";

		ZipOutputStream patchOut = new ZipOutputStream(new FileOutputStream(patchPath));
		ParseINI buildInfo = getBuildInfo(fromBuild);
		String dependenciesPath = buildInfo.getGeneralProperty("Dependencies Path", ".") + File.separator;
		String mainArchive = buildInfo.getGeneralProperty("Main Archive", "");
		String mainPath = buildInfo.getGeneralProperty("Main Path", ".") + File.separator;
		ParseINI patchInfo = new ParseINI();
		patchInfo.setGeneralProperty("Patch Type", "1.0.0.0");
		patchInfo.setGeneralProperty("Application Name", buildInfo.getGeneralProperty("Application Name", ""));
		patchInfo.setGeneralProperty("Application Description", buildInfo.getGeneralProperty("Application Description", ""));
		// "From Build" prefers the build's recorded application version over the raw build key.
		patchInfo.setGeneralProperty("From Build", buildInfo.getGeneralProperty("Application Version", fromBuild));
		patchInfo.setGeneralProperty("To Build", (String)visitedBuilds.lastElement());
		patchInfo.setGeneralProperty("Patch Date", new Date().toString());

		Enumeration keys = archiveFilesMapping.keys();

		while (keys.hasMoreElements()) {
			String archiveName = (String) keys.nextElement();
			patchInfo.addItemToGeneralProperty("Archives", archiveName, ";");

			// With a checksum, its bytes are stored as "<archive>.checksum" and Patch.info points
			// to that entry.
			if (archiveChecksumsMapping.containsKey(archiveName)) {
				patchInfo.setProperty(archiveName, "Has Checksum", "true");
				patchInfo.setProperty(archiveName, "Checksum File", archiveName + ".checksum");
				zipEntry = new ZipEntry(archiveName + ".checksum");
				byte[] checksums = (byte[]) archiveChecksumsMapping.get(archiveName);
				zipEntry.setSize(checksums.length);
				patchOut.putNextEntry(zipEntry);
				patchOut.write(checksums);
				patchOut.closeEntry();
			} else
				patchInfo.setProperty(archiveName, "Has Checksum", "false");

			ParseINI archiveInfo = getBuildInfo((String) archiveFilesBuild.get(archiveName));
			patchInfo.setProperty(archiveName, "Archive Type", archiveInfo.getProperty(archiveName, "Archive Type", TYPE_DEPLOYMENT));
			patchInfo.setProperty(archiveName, "Location", archiveInfo.getProperty(archiveName, "Location", TYPE_DEPLOYMENT));
			Vector files = (Vector) archiveFilesMapping.get(archiveName);
			showMsg("Packing " + files.size() + " files from " + archiveName);
			ZipFile sourceArchive = new ZipFile(archiveName);

			byte[] buffer;
			ZipEntry sourceEntry;
			String file;
			Enumeration enumeration = files.elements();
			
			while (enumeration.hasMoreElements()) {
				file = (String) enumeration.nextElement();
				sourceEntry = sourceArchive.getEntry(file);

				if (sourceEntry == null) {
					addWarning("File " + file + " not found in archive " + archiveName);
					continue;
				}
				// The buffer is sized from the entry's recorded uncompressed size and filled
				// completely before writing.
				buffer = new byte[(int) sourceEntry.getSize()];
				PrivateUtilities.readFully(sourceArchive.getInputStream(sourceEntry), buffer, 0, buffer.length);

				// Entries are nested under the archive name, and the source size and CRC are
				// copied onto the new entry.
				zipEntry = new ZipEntry(archiveName + "/" + sourceEntry.getName());
				zipEntry.setSize(sourceEntry.getSize());
				zipEntry.setCrc(sourceEntry.getCrc());

				patchOut.putNextEntry(zipEntry);
				patchOut.write(buffer);
				patchOut.closeEntry();
				patchInfo.addItemToProperty(archiveName, "Patch Files", file, ";");
			}
			sourceArchive.close();
		}

		// Embedded files come out of the manifest itself; their info comes from the last walked
		// build naming them, because gatherInformation overwrites the mapping each time.
		keys = embeededFiles.keys();

		while (keys.hasMoreElements()) {
			String embeddedFileName = (String) keys.nextElement();
			ParseINI embeddedFileInfo = getBuildInfo((String) embeededFiles.get(embeddedFileName));
			patchInfo.setProperty(embeddedFileName, "Archive Type", embeddedFileInfo.getProperty(embeddedFileName, "Archive Type", TYPE_DEPLOYMENT));
			patchInfo.setProperty(embeddedFileName, "Location", embeddedFileInfo.getProperty(embeddedFileName, "Location", TYPE_DEPLOYMENT));
			patchInfo.addItemToGeneralProperty("Embeeded Files", embeddedFileName, ";");
			patchInfo.setProperty(embeddedFileName, "Source", "Embeeded Files/" + embeddedFileName);

			// The "Embeeded File" property gives the manifest entry that holds the file's bytes.
			ZipEntry sourceEntry = manifest.getEntry(embeddedFileInfo.getProperty(embeddedFileName, "Embeeded File"));
			byte[] buffer = PrivateUtilities.readToByteArray(manifest.getInputStream(sourceEntry));

			zipEntry = new ZipEntry("Embeeded Files/" + embeddedFileName);
			zipEntry.setSize(buffer.length);
			patchOut.putNextEntry(zipEntry);
			patchOut.write(buffer);
			patchOut.closeEntry();
		}

		// Extra files are read from disk by path but stored by base name only, so two paths with
		// the same name would give a duplicate entry, which ZipOutputStream rejects with a
		// ZipException.
		keys = otherExtraFiles.keys();

		while (keys.hasMoreElements()) {
			String filePath = (String) keys.nextElement();
			String fileName = (new File(filePath)).getName();
			String fromFileBuild = (String) otherExtraFiles.get(filePath);
			ParseINI fileBuild = getBuildInfo((String) otherExtraFiles.get(filePath));

			// Unchanged extra files are left out of both the jar and Patch.info.
			if (getFileHasChanged(filePath, fromFileBuild)) {
				patchInfo.setProperty(fileName, "Archive Type", fileBuild.getProperty(filePath, "Archive Type", TYPE_DEPLOYMENT));
				patchInfo.setProperty(fileName, "Location", fileBuild.getProperty(filePath, "Location", TYPE_DEPLOYMENT));
				patchInfo.addItemToGeneralProperty("Extra Files", fileName, ";");
				patchInfo.setProperty(fileName, "Source", "Extra Files/" + fileName);

				BufferedInputStream extraSource = new BufferedInputStream(new FileInputStream(filePath));
				byte[] buffer = PrivateUtilities.readToByteArray(extraSource);
				extraSource.close();
				
				zipEntry = new ZipEntry("Extra Files/" + fileName);
				zipEntry.setSize(buffer.length);
				patchOut.putNextEntry(zipEntry);
				patchOut.write(buffer);
				patchOut.closeEntry();
			}
		}

		// Together with the Main-Class line below, these copies make the patch jar runnable by
		// itself.
		insertClass(patchOut, GXWS_PATCHER_CLASS, "com/genexus/gx/deployment/GXWSPatcher.class");
		insertClass(patchOut, ORDERED_PARSEINI_CLASS, "com/genexus/gx/deployment/OrderedParseINI.class");

		zipEntry = new ZipEntry("META-INF/MANIFEST.MF");
		patchOut.putNextEntry(zipEntry);
		// The PrintStream is flushed but not closed, since closing it would also close patchOut
		// before Patch.info is written.
		PrintStream printer = new PrintStream(patchOut, true);
		printer.println("Manifest-Version: 1.0");
		printer.println("Generated-Width: GXWSPatchBuilder v" + VERSION);
		printer.println("Main-Class: com.genexus.gx.deployment.GXWSPatcher");
		patchOut.closeEntry();

		// Written last so it lists every archive, embedded and extra file recorded above.
		zipEntry = new ZipEntry("Patch.info");
		patchOut.putNextEntry(zipEntry);
		ByteArrayOutputStream patchInfoStream = new ByteArrayOutputStream();
		patchInfo.save(patchInfoStream);
		patchInfoStream.close();
		patchOut.write(patchInfoStream.toByteArray());
		patchOut.closeEntry();

		patchOut.close();
	}

	public static void main(String[] args) {
		showMsg("");
		showMsg("GXWSPatchBuilder command line utility v" + VERSION);
		// With too few arguments, usage is printed, and if a manifest was named its builds are
		// listed.
		if (args.length < 3) {
			System.err.println("\nArguments: Application_manifest from_build_number PatchName");
			System.err.println();
			System.err.println("\t -L in 'from_build_number' means 'last version'");
			System.err.println("\n");
			
			if (args.length != 0)
				listBuilds(args[0]);

			return;
		}

		try {
			initialize();
			makePatch(args[0], args[1], args[2]);
		} catch (Throwable t) {
			// Any failure in this close, including on a manifest never opened, is swallowed so the
			// original stack trace is still printed.
			try {
				manifest.close();
			} catch (Throwable e) {
			}
			t.printStackTrace();
		}
	}

	private static void showMsg(String msg) {
		System.err.println(msg);
	}

	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Uses its own generalInfo and manifest, so it does not depend on initialize, though it does
	 * overwrite the shared zipEntry.
	 */
	public static void listBuilds(String manifestPath) {
		if (manifestPath.indexOf('.') == -1)
			manifestPath += ".manifest";

		ParseINI generalInfo = new ParseINI();

		try {
			System.err.println("Listing available builds for " + manifestPath + ":");
			ZipFile manifest;

			try {
				manifest = new ZipFile(manifestPath);
			} catch (IOException e) {
				error("Cannot open manifest file: " + e.toString());
				return;
			}

			zipEntry = manifest.getEntry("General.info");
			if (zipEntry == null) {
				error("General.info not found in manifest");
				manifest.close();
				return;
			}

			generalInfo.load(manifest.getInputStream(zipEntry));
			manifest.close();
			// "Builds" and "Last Build" are printed as stored, or "none" when absent; an I/O
			// failure after opening ends the listing silently.
			System.err.println(generalInfo.getGeneralProperty("Builds", "none"));
			System.err.println("\nLast Build: " + generalInfo.getGeneralProperty("Last Build", "none"));
		} catch (IOException e) {
		}
	}

	/**
	 * Each warning is both printed to stderr and kept in the warnings vector.
	 */
	private static void addWarning(String msg) {
		showMsg("Warning: " + msg);
		warnings.addElement(msg);
	}

	private static void error(String msg) {
		showMsg("Error: " + msg);
	}

	/**
	 * Loads and caches each build's "<build>/build.info" from the manifest so repeated lookups
	 * along the chain read it once.
	 */
	private static ParseINI getBuildInfo(String build) throws IOException {
		ParseINI buildInfo;

		if (buildInfoCache.containsKey(build)) {
			return (ParseINI) buildInfoCache.get(build);
		} else {
			buildInfo = new ParseINI();
			// The instance is cached before loading, so when the entry is missing the cache keeps
			// an unloaded instance and later calls return it without another warning.
			buildInfoCache.put(build, buildInfo);
		}
		zipEntry = manifest.getEntry(build + "/build.info");

		if (zipEntry == null) {
			addWarning("Cannot find information for build: " + build);
			return new ParseINI();
		}

		buildInfo.load(manifest.getInputStream(zipEntry));
		return buildInfo;
	}

	private static Class gxWSPatchBuilderClass;

	/**
	 * Reads a resource relative to this class's package and writes it into the target jar under
	 * classEntry.
	 */
	private static void insertClass(ZipOutputStream target, String className, String classEntry) throws IOException {
		if (gxWSPatchBuilderClass == null)
			gxWSPatchBuilderClass = loadClass("com.genexus.gx.deployment.GXWSPatchBuilder");

		BufferedInputStream classIn = new BufferedInputStream(gxWSPatchBuilderClass.getResourceAsStream(className));
		byte[] buffer = PrivateUtilities.readToByteArray(classIn);
		classIn.close();
		zipEntry = new ZipEntry(classEntry);
		zipEntry.setSize(buffer.length);
		target.putNextEntry(zipEntry);
		target.write(buffer);
		target.closeEntry();
	}

	/**
	 * Recursive walk from buildVersion along "Build Reference", merging each build's contents into
	 * the static tables.
	 */
	private static void gatherInformation(String buildVersion) throws IOException {

		// A build seen twice ends the walk with a warning instead of recursing forever.
		if (visitedBuilds.contains(buildVersion)) {
			addWarning("Found cyclic reference in cumulative updates: " + buildVersion);
			return;
		} else
			visitedBuilds.addElement(buildVersion);

		ParseINI buildInfo = getBuildInfo(buildVersion);
		showMsg("Processing build: " + buildVersion);
		Enumeration enumeration = ParseINI.parseLine(buildInfo.getGeneralProperty("Archives", ""), ";").elements();

		while (enumeration.hasMoreElements()) {
			String archiveName = (String) enumeration.nextElement();

			// Only the first build naming an archive is recorded as its source build; later builds
			// just add files.
			if (!archiveFilesMapping.containsKey(archiveName)) {
				archiveFilesMapping.put(archiveName, new Vector());
				archiveFilesBuild.put(archiveName, buildVersion);
			}

			// A later build with a checksum replaces the stored bytes, so the last walked build
			// wins.
			if (buildInfo.getBooleanProperty(archiveName, "Has Checksum", false)) {
				zipEntry = manifest.getEntry(buildInfo.getProperty(archiveName, "Checksum File", "NoChecksums!"));
				archiveChecksumsMapping.put(archiveName, PrivateUtilities.readToByteArray(manifest.getInputStream(zipEntry)));
			}

			Vector archiveFiles = (Vector) archiveFilesMapping.get(archiveName);
			// File names are merged in first-seen order without duplicates, for example "a;b" then
			// "b;c" gives a, b, c.
			Enumeration buildFiles = ParseINI.parseLine(buildInfo.getProperty(archiveName, "Build Files", ""), ";").elements();

			while (buildFiles.hasMoreElements()) {
				String file = (String) buildFiles.nextElement();
				if (!archiveFiles.contains(file))
					archiveFiles.addElement(file);
			}
		}

		enumeration = ParseINI.parseLine(buildInfo.getGeneralProperty("Embeeded Files", ""), ";").elements();

		while (enumeration.hasMoreElements()) {
			String embeddedFile = (String) enumeration.nextElement();
			embeededFiles.put(embeddedFile, buildVersion);
		}

		enumeration = ParseINI.parseLine(buildInfo.getGeneralProperty("Extra Files", ""), ";").elements();

		while (enumeration.hasMoreElements()) {
			String lonelyFile = (String) enumeration.nextElement();

			// An extra file keeps the first build that listed it, which is the build
			// getFileHasChanged compares from.
			if (!otherExtraFiles.containsKey(lonelyFile)) {
				otherExtraFiles.put(lonelyFile, buildVersion);
			}
		}

		// A null result from the two-argument lookup means no further reference, which ends the
		// recursion.
		String previousBuild = generalInfo.getProperty("Build Reference", buildVersion);
		if (previousBuild != null)
			gatherInformation(previousBuild);
	}

}

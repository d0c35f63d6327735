/*
 * Applies a patch whose contents ship as classpath resources next to this class, described by a
 * Patch.info file loaded into generalInfo. For each listed archive it builds a fresh zip in a
 * temporary file: first the manifest, then the checksum entry, then the patched entries taken from
 * resources under "archive/", then the surviving entries of the existing archive. It records the
 * CRC of every entry it writes and checks it against the patch's checksum list. It then copies the
 * listed standalone files into temporary files as well. Only at the end, when no warnings were
 * raised or /nostrict was given, does it move every temporary file over its target. The static
 * state (warnings, temp mappings, CRC, per-archive tables) is shared by all steps for the whole
 * run.
 */
package com.genexus.gx.deployment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class GXWSPatcher {
    /**
     * Warnings collected over the whole run; any entry here stops the final rename step unless
     * /nostrict was given.
     */
    private static Vector WARNINGS = new Vector();
    /**
     * Maps each target path to the temporary file holding its new content; getTempFile adds
     * entries, failure handlers remove them, and the rename step moves whatever is left.
     */
    public static Hashtable tempMapping = new Hashtable();
    public static String VERSION = "1.0";
    /**
     * Loaded once from Patch.info; it has one section per archive or file name, read with keys
     * such as Location, Source, Patch Files, Has Checksum and Checksum File.
     */
    public static OrderedParseINI generalInfo = new OrderedParseINI();
    public static boolean strict = true;
    public static boolean norename = false;

    public static final String MANIFEST_MF = "META-INF/MANIFEST.MF";
    public static final String CHECKSUM_INF = "META-INF/CHECKSUM.INF";

    /**
     * Shared checksum, reset at the start of each copyFully call, so the value read after the copy
     * belongs to that single entry.
     */
    private static CRC32 CRC = new CRC32();

    /**
     * Entry name to CRC of the bytes written into the current temporary archive; cleared per
     * archive and matched against the checksum file.
     */
    private static Hashtable archiveChecksums = new Hashtable();
    /**
     * Upper-cased directory names already written to the current archive, so each directory entry
     * is written once, ignoring case.
     */
    private static Vector directoryStructureCreated = new Vector();

    /**
     * Suffix for the next TMPFILE.n name; it only grows during a run.
     */
    public static int tempIndex = 0;

    /**
     * Length of the last progress line printed without a newline; the next message first
     * overwrites that many characters with spaces.
     */
    private static int msgRep = 0;
    
    public static void main(String[] args) {
        System.err.println("GXWS Patcher version "+VERSION);
        try {
            // Only args[0] is examined, so exactly one option takes effect and any further
            // arguments are ignored; anything other than the four options prints usage.
            if ((args.length == 0) || args[0].equalsIgnoreCase("/?") || args[0].equalsIgnoreCase("/h") ||
                (!args[0].equalsIgnoreCase("/apply") && !args[0].equalsIgnoreCase("/nostrict") && !args[0].equalsIgnoreCase("/info") && !args[0].equalsIgnoreCase("/norename")) ) {
                System.err.println("Argument: [/apply | /nostrict | /norename | /info]");
                System.err.println("\t/apply -> apply patch");
                System.err.println("\t/nostrict -> apply patch even if inconsistencies are found");
                System.err.println("\t/norename -> don't rename files after patching (leaves the temporary files used)");
                System.err.println("\t/info -> print patch info and exit immediately");
                return;
            }

            // Because only one option is read, /nostrict and /norename cannot be combined;
            // /norename keeps strict mode on.
            if (args[0].equalsIgnoreCase("/nostrict")) {
                System.err.println("No-strict patch");
                strict = false;
            }
            
            if (args[0].equalsIgnoreCase("/norename")) {
                System.err.println("No-rename patch");
                norename = true;
            }

            // /info only prints the patch header and touches no file.
            if (args[0].equalsIgnoreCase("/info")) {
                generalInfo.load(getInputStream("Patch.info"));
                showInfo();
                return;
            }

            // /apply, /nostrict and /norename all reach this point, differing only in the two
            // flags set above.
            applyPatch();
        }
        catch(Exception e) {
            // An exception escaping applyPatch is only printed; the program then ends without
            // renaming anything further.
            e.printStackTrace();
        }

    }
    
    /**
     * Runs the steps in a fixed order: every temporary file is written before any target is
     * replaced, so a failure before step 6 leaves the installed files as they were.
     */
    public static void applyPatch() throws IOException {
        // 1) Load general info
        generalInfo.load(getInputStream("Patch.info"));
    
        // 2) Show info
        showInfo();
    
        // 3) Process archives
        Enumeration archList = OrderedParseINI.parseLine(generalInfo.getGeneralProperty("Archives"), ";").elements();
        
        String archive;
        // Archives are processed in the listed order; a failure in one is recorded as a warning
        // and the loop continues with the next.
        while (archList.hasMoreElements()) {
            archive = (String) archList.nextElement();
            showMsg("Patching archive: " + archive);
            try {
                patchArchive(archive);
            }
            catch(Exception e) {
                // The unfinished temp file must not replace the archive under /nostrict
                tempMapping.remove(generalInfo.getProperty(archive, "Location", ".") + File.separator + archive);
                addWarning("Couldn't process archive "+archive);
                showMsg("Stack trace follows: ");
                e.printStackTrace();
            }
        }
    
    
        // 4) Extract files
        String file;
    
        // The key is spelled "Embeeded Files" as read from Patch.info; both this list and "Extra
        // Files" go through the same extract call.
        Enumeration fileList = OrderedParseINI.parseLine(generalInfo.getGeneralProperty("Embeeded Files"), ";").elements();
        while (fileList.hasMoreElements()) {
            file = (String) fileList.nextElement();
            showMsg("Extracting embeeded file: " + file);
            try {
                extract(file);
            }
            catch(Exception e) {
                tempMapping.remove(generalInfo.getProperty(file, "Location", ".") + File.separator + file);
                addWarning("Couldn't extract "+file);
                showMsg("Stack trace follows: ");
                e.printStackTrace();
            }
        }
    
        fileList = OrderedParseINI.parseLine(generalInfo.getGeneralProperty("Extra Files"), ";").elements();
        while (fileList.hasMoreElements()) {
            file = (String) fileList.nextElement();
            showMsg("Extracting extra file: " + file);
            try {
                extract(file);
            }
            catch(Exception e) {
                tempMapping.remove(generalInfo.getProperty(file, "Location", ".") + File.separator + file);
                addWarning("Couldn't extract "+file);
                showMsg("Stack trace follows: ");
                e.printStackTrace();
            }
        }
    
        showMsg("");
        // 5) Check warnings
        if ((WARNINGS.size() == 0) && (norename)) {
            listTempMappings();
            showMsg("Done.");
            return;
        }
    
        // Under /norename with warnings, strict is still true, so this branch cancels the patch as
        // well.
        if (WARNINGS.size() != 0) {
            showMsg(WARNINGS.size()+" warnings issued");
            // In strict mode nothing is renamed, so the originals stay untouched. The temp files
            // of the archives and files processed remain and are listed.
            if (strict) {
                listTempMappings();
                showMsg("Patch cancelled. Use /nostrict to override");
                return;
            }
            else {
                showMsg("Patching with /nostrict option.");
                showMsg("Listing warnings issued:");
                for (Enumeration warn = WARNINGS.elements(); warn.hasMoreElements();) {
                    showMsg((String) warn.nextElement());
                }
                showMsg("");
            }
        }
    
        // 6) Rename all temp files
        for (Enumeration ren = tempMapping.keys(); ren.hasMoreElements();) {
            String origin = (String) ren.nextElement();
            File tempDest = (File) tempMapping.get(origin);
            File dest = new File(origin);
            // Files.move replaces the target, and copies when it lies on another file system. A
            // failed move is only reported.
            try {
                Files.move(tempDest.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch(IOException e) {
                showMsg("Cannot rename " + tempDest + " -> " + dest);
            }
        }
    
        showMsg("Done.");
    }
    
    /**
     * Prints each temporary file with the target it would replace.
     */
    public static void listTempMappings() {
        showMsg("");
        showMsg("Temporary mappings used: ");
        for (Enumeration ren = tempMapping.keys(); ren.hasMoreElements();) {
            String origin = (String) ren.nextElement();
            File tempDest = (File) tempMapping.get(origin);
            showMsg("  " + tempDest.toString() + " -> " + origin);
        }
        showMsg("");
    }

    /**
     * Copies the resource named by the file's Source key into a temporary file registered for
     * Location/sourceName; the real target is replaced only in applyPatch step 6.
     */
    public static void extract(String sourceName) throws IOException {
        String location = generalInfo.getProperty(sourceName, "Location", ".") + File.separator;
        // Creates the target directory now so the later move has a parent to land in.
        new File(location).mkdirs();
        // The temporary file is a relative TMPFILE.n name, so it lives in the current working
        // directory, not in Location.
        File tempDest = getTempFile(location+sourceName);
        BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(tempDest));
        BufferedInputStream bis = new BufferedInputStream(getInputStream(generalInfo.getProperty(sourceName, "Source", "Unknown embeeded source")));
        byte[] buff = new byte[1024];
        int n;
        try {
            while ((n = bis.read(buff)) != -1) {
                dest.write(buff, 0, n);
            }
        }
        finally {
            bis.close();
            dest.close();
        }
    }

    public static void patchArchive(String archive) throws IOException {
        // Both tables describe one archive only, so they are emptied before writing a new one.
        directoryStructureCreated.removeAllElements();
        archiveChecksums.clear();
        
        // 1) Get info about archive to be patched
        Vector patchedFiles = new Vector();

        String location = generalInfo.getProperty(archive, "Location", ".") + File.separator;
        // The temporary file is registered before anything is written, which is why a failure must
        // remove the mapping in applyPatch.
        File tempDest = getTempFile(location+archive);
        String dir = location;

        if (dir != null) {
            // Creates Location so the final move of the built archive has a parent directory.
            new File(dir).mkdirs();
        }

        ZipOutputStream dest = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tempDest)));

        // CHECK IF ARCHIVE IS NEW
        boolean isNew = false;
        // When no archive exists at the target, the result is built only from the patch resources
        // and nothing is read from an old archive.
        if (! new File(location+archive).isFile() ) {
            showMsg("Archive "+location+archive+" is new");
            isNew = true;
        }

        // Extract all files that will be patched and patch Manifests
        Vector filesToExt = OrderedParseINI.parseLine(generalInfo.getProperty(archive, "Patch Files"), ";");

        // The manifest is written first, from the patch if listed there or else from the old
        // archive, which keeps it where JarInputStream looks for it; adding it to patchedFiles
        // makes the copy loop skip it.
        if (filesToExt.removeElement(MANIFEST_MF)) {
            patchedFiles.addElement(MANIFEST_MF);
            showMsg(" \\-> Patching: "+MANIFEST_MF);
            copyFully(MANIFEST_MF, getInputStream(archive + "/" + MANIFEST_MF), dest);
        }
        else {
            if (!isNew) {
                ZipFile zipF = null;
                ZipEntry ze;
                try {
                    // If the old archive cannot be opened here, the manifest is simply left out
                    // and no warning is raised.
                    zipF = new ZipFile(location+archive);
                    if ((ze = zipF.getEntry(MANIFEST_MF)) != null) {
                        copyFully(ze.getName(), zipF.getInputStream(ze), dest);
                        patchedFiles.addElement(MANIFEST_MF);
                    }
                    zipF.close();
                }
                catch(IOException e) {
                    if (zipF != null) {
                        zipF.close();
                    }
                }
                
            }
        }

        // The checksum entry follows the manifest and uses the same choice between patch and old
        // archive.
        if (filesToExt.removeElement(CHECKSUM_INF)) {
            patchedFiles.addElement(CHECKSUM_INF);
            showMsg(" \\-> Patching: "+CHECKSUM_INF);
            copyFully(CHECKSUM_INF, getInputStream(archive + "/" + CHECKSUM_INF), dest);
        }
        else {
            if (!isNew) {
                ZipFile zipF = null;
                ZipEntry ze;
                try {
                    zipF = new ZipFile(location+archive);
                    if ((ze = zipF.getEntry(CHECKSUM_INF)) != null) {
                        copyFully(ze.getName(), zipF.getInputStream(ze), dest);
                        patchedFiles.addElement(CHECKSUM_INF);
                    }
                    zipF.close();
                }
                catch(IOException e) {
                    if (zipF != null) {
                        zipF.close();
                    }
                }

            }
        }

        String patchFile;
        // Every other listed patch file is read from the resource path "archive/name" and written
        // as a new entry.
        for (Enumeration lst = filesToExt.elements(); lst.hasMoreElements();) {
            patchFile = (String)lst.nextElement();
            patchedFiles.addElement(patchFile);
            showMsg(" \\-> Patching: "+patchFile);
            copyFully(patchFile, getInputStream(archive + "/" + patchFile), dest);
        }

        // Load checksum file
        boolean hasChecksums = generalInfo.getBooleanProperty(archive, "Has Checksum", false);
        OrderedParseINI checksums = new OrderedParseINI();
        if (hasChecksums) {
            // Loaded only to know which names the patch lists; an old entry missing from it is
            // dropped in the copy loop.
            checksums.load(new DataInputStream(getInputStream(generalInfo.getProperty(archive, "Checksum File", "unknown checksum file"))));
        }

        // Copy the rest of archive files
        if (!isNew) {
            ZipInputStream zIS = new ZipInputStream(new BufferedInputStream(new FileInputStream(location+archive)));
            ZipEntry ze = null;
            while ((ze=zIS.getNextEntry()) != null) {
                // Names already written from the patch are skipped so no entry appears twice.
                if (patchedFiles.contains(ze.getName())) {
                    // already written from the patch
                }
                else {
                    // Example: with checksums on, an old file a/Old.class not listed in the
                    // checksum file is reported as removed and not written; directory entries are
                    // always kept.
                    if (hasChecksums && !ze.isDirectory() && (checksums.getGeneralProperty(ze.getName()) == null)) {
                        showMsg("  \\-> Removed file: "+ze.getName());
                    }
                    else {
                        showMsgRep(" \\-> Copying: "+ze.getName());
                        if (ze.isDirectory()) {
                            if (!directoryStructureCreated.contains(ze.getName().toUpperCase())) {
                                showMsgRep(" \\-> Structure: "+ze.getName());
                                dest.putNextEntry(ze);
                                dest.closeEntry();
                                directoryStructureCreated.addElement(ze.getName().toUpperCase());
                            }
                        }
                        else {
                            // copyFully reads zIS only until the end of the current entry, since
                            // ZipInputStream returns -1 there, so the loop can then move on to the
                            // next entry.
                            copyFully(ze.getName(), zIS, dest);
                        }
                    }
                }
            }

            zIS.close();
            showMsgRep("");
        }

        // Each line has the form name:crc with a decimal CRC; lines without ':' are skipped, and a
        // non-numeric CRC throws, which applyPatch reports as a failed archive.
        if (hasChecksums) {
            DataInputStream buff = new DataInputStream(getInputStream(generalInfo.getProperty(archive, "Checksum File", "unknown checksum file")));
            String line;
            while ((line=buff.readLine()) != null) {
                int pos;
                if ((pos=line.indexOf(':')) == -1) {
                    continue;
                }
                String fname = line.substring(0, pos);
                Long patchCrc = new Long(line.substring(pos+1).trim());
                Long archiveCrc = (Long) archiveChecksums.get(fname);

                // A listed file that was never written to the new archive raises a warning.
                if (archiveCrc == null) {
                    addWarning("File "+fname+" not found in archive (" + archive + ")");
                }
                else {
                    // Example: a line "a/B.class:100" while the written entry's CRC is 200 adds a
                    // warning showing both values.
                    if (patchCrc.longValue() != archiveCrc.longValue()) {
                        addWarning("Checksum for file "+fname+" differs (file CRC="+archiveCrc.longValue()+", patch CRC="+patchCrc.longValue()+")");
                    }
                    // Matched names are removed so that what remains afterwards are entries the
                    // list does not mention.
                    archiveChecksums.remove(fname);
                }
            }
            // The checksum entry is not expected to list itself, so it is dropped before counting
            // extras.
            archiveChecksums.remove(CHECKSUM_INF);
            // Extra files are only reported as messages, not warnings, so they never block the
            // rename step.
            if (archiveChecksums.size() != 0) {
                showMsg("Archive " + archive + " contains " + archiveChecksums.size() + " extra files.");
            }

            for (Enumeration e = archiveChecksums.keys(); e.hasMoreElements();) {
                String extraFile = (String) e.nextElement();
                showMsg("  \\-> Extra File: " + extraFile);
            }

            buff.close();
        }
        else {
            // Without a checksum file no warning is added, so the archive still counts as patched.
            showMsg("  Cannot validate archive (No checksums found).");
        }

        showMsg("");
        // Closing writes the zip central directory; until then the temporary file is not a
        // readable archive.
        dest.close();
    }

    /**
     * Writes one entry with the full content of original, first adding a directory entry for its
     * immediate parent if not yet written; for "a/b/c.txt" that is "a/b/", while "c.txt" needs
     * none.
     */
    private static void copyFully(String name, InputStream original, ZipOutputStream target) throws IOException {
        // Directory part of the name, including the trailing '/'
        String dirName = name.substring(0, ("/"+name).lastIndexOf('/'));
        if (! (dirName.equals("")) && !directoryStructureCreated.contains(dirName.toUpperCase())) {
            ZipEntry ze = new ZipEntry(dirName);
            showMsgRep(" \\-> Structure: "+ze.getName());
            target.putNextEntry(ze);
            target.closeEntry();
            directoryStructureCreated.addElement(dirName.toUpperCase());
        }

        // The CheckedInputStream updates CRC as bytes are read, and the whole entry is buffered,
        // so the size and CRC are known before putNextEntry.
        CRC.reset();
        BufferedInputStream bIs = new BufferedInputStream(new CheckedInputStream(original, CRC));
        ZipEntry ze = new ZipEntry(name);
        ze.setMethod(ZipEntry.DEFLATED);
        byte[] buff = readFully(bIs);
        ze.setSize(buff.length);
        ze.setCrc(CRC.getValue());
        target.putNextEntry(ze);
        target.write(buff);
        target.flush();
        target.closeEntry();
        // The stored value is the CRC of the uncompressed bytes, the same figure the checksum file
        // is compared with.
        archiveChecksums.put(name, new Long(CRC.getValue()));
    }

    private static void showInfo() {
        showMsg("");
        showMsg("Patch Info");
        showMsg("----------");
        showMsg("Application: " + generalInfo.getGeneralProperty("Application Name", "unknown"));
        showMsg("Description: " + generalInfo.getGeneralProperty("Application Description", "unknown"));
        showMsg("Patch Date : " + generalInfo.getGeneralProperty("Patch Date", "unknown"));
        showMsg("Patch Type : " + generalInfo.getGeneralProperty("Patch Type", "unknown"));
        showMsg("Patch from : " + generalInfo.getGeneralProperty("From Build", "unknown"));
        showMsg("Patch to   : " + generalInfo.getGeneralProperty("To Build", "unknown"));
        showMsg("");
    }

    static Class patcherClass;
    
    /**
     * Names are resolved from the classpath root through this class, so the patch data is packaged
     * with the patcher; a missing resource gives null, as getResourceAsStream does.
     */
    public static InputStream getInputStream(String name) throws IOException {
        if (patcherClass == null)
            patcherClass = classForName("com.genexus.gx.deployment.GXWSPatcher");
        return patcherClass.getResourceAsStream("/"+name);
    }


    /**
     * Grows the result by exactly the bytes of each read, copying what was gathered so far; an
     * empty stream gives an empty array.
     */
    private static byte[] readFully(InputStream is) throws IOException {
        byte[] large = new byte[0];
        byte[] small = new byte[2048];
        int read = 0;
        int total = 0;
        while ( (read = is.read(small)) != -1) {
            byte[] grown = new byte[large.length+read];
            System.arraycopy(large, 0, grown, 0, large.length);
            System.arraycopy(small, 0, grown, large.length, read);
            large = grown;
            total += read;
        }
        return large;
    }

    /**
     * Deletes any leftover TMPFILE.n and tries the next number only if that file still exists;
     * example: an undeletable TMPFILE.0 moves on to TMPFILE.1. A second call for the same origin
     * replaces its mapping.
     */
    public static File getTempFile(String origin) {
        File tempFile;
        do {
            tempFile = new File("TMPFILE." + (tempIndex++));
            tempFile.delete();
        } while (tempFile.exists()) ;
        tempMapping.put(origin, tempFile);
        return tempFile;
    }

    private static void showMsg(String message) {
        // Returns to the line start, blanks the previous progress text, returns again, then prints
        // the message with a newline.
        System.err.println("\r"+dupli(msgRep)+"\r"+message);
        msgRep = 0;
    }

    /**
     * Prints a progress line with no newline so the next message overwrites it; example: a
     * 100-character message shows its first 79 and sets msgRep to 79.
     */
    private static void showMsgRep(String message) {
        if (message.length() > 79) {
            message = message.substring(0, 79);
        }
        System.err.print("\r"+dupli(msgRep)+"\r"+message);
        msgRep = message.length();
    }

    /**
     * Returns no spaces; zero or a negative count gives an empty string.
     */
    private static String dupli(int no) {
        String val = "";
        while (no-- > 0) {
            val += " ";
        }
        return val;
    }
    
    /**
     * Records the message for the final check and prints it at once.
     */
    private static void addWarning(String m) {
        WARNINGS.addElement(m);
        showMsg("Warning: "+m);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so getInputStream needs no extra
     * catch.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        
    } 

}

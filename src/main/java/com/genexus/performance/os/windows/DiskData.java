package com.genexus.performance.os.windows;

import com.genexus.performance.os.common.NoSuchResourceException;

/**
 * Class for proving utilization resource informations about the disks. There
 * is currently 14 types of resources for which utilization data are avalable:
 * - reads issued, - reads merged, - read sectors, - read time (ms), - writes
 * issued, - writes merged, - write sectors, - write time (ms), - I/O in
 * progress, - I/O in ms, - average I/O in ms,
 * - bytes read, - bytes written, - I/O splitted, Note that the Ressources ID
 * is calculated as follow (for the disk nb i):<br> <ul> <li>reads issued : 14
 * * i;</li> <li>reads merged : 14 * i +1;</li> <li>read sectors : 14 * i +
 * 2;</li> <li>read time (ms) : 14 * i + 3;
 * </li> <li>writes issued : 14 * i + 4;
 * </li> <li>writes merged : 14 * i + 5;
 * </li> <li>write sectors : 14 * i + 6;
 * </li> <li>write time (ms) : 14 * i + 7;
 * </li> <li>I/O in progress : 14 * i + 8;
 * </li> <li>I/O in ms : 14 * i + 9;
 * </li> <li>average I/O in ms : 14 * i + 10;
 * </li> <li>bytes read : 14 * i + 11;
 * </li> <li>bytes written  : 14 * i + 12;
 * </li> <li>I/O splitted       : 14 * i + 13;
 * </li>
 * </ul>
 */
public class DiskData extends WindowsData {

    private final static int NB_OF_RESSOURCES = 14;
    // Number of reads issued
    private long[] readsIssued;
    // Number of reads merged
    private long[] readsMerged;
    // Number of sectors read
    private long[] readSectors;
    // Number of milliseconds spent reading
    private long[] readTimeInMs;
    // Number of writes issued
    private long[] writesIssued;
    // Number of writes merged.
    private long[] writesMerged;
    // Number of sectors written.
    private long[] writeSectors;
    // Number of milliseconds spent (writing)
    private long[] writeTimeInMs;
    // Number of I/Os currently in progress
    private long[] ioInProgress;
    // Number of milliseconds spent doing I/Os
    private long[] ioInMs;
    // Average number of milliseconds spent doing I/Os
    private long[] averageIoMs;
    // Bytes read
    private long[] bytesRead;
    // Bytes written
    private long[] bytesWritten;
    // Number of I/O splitted
    private long[] ioSplitted;

    private int nbOfDisks = 0;
    /**
     * Field initializers run after the super constructor returns and before the constructor body,
     * so the disk list is already set when its length is taken below.
     */
    private String[] DisksNames = getDiskNames();
    private int[] index;

    /**
     * The disk order fixed here defines every ID: ID = disk index * 14 + kind, with kinds as
     * tabled in the class comment. Names and values use the same layout, so getResourceName and
     * getValue agree on an ID.
     */
    public DiskData() {
        super("com.genexus.performance.windows.DiskData");
        
        nbOfDisks = DisksNames.length;
        readsIssued = new long[nbOfDisks];
        readsMerged = new long[nbOfDisks];
        readSectors = new long[nbOfDisks];
        readTimeInMs = new long[nbOfDisks];
        writesIssued = new long[nbOfDisks];
        writesMerged = new long[nbOfDisks];
        writeSectors = new long[nbOfDisks];
        writeTimeInMs = new long[nbOfDisks];
        ioInProgress = new long[nbOfDisks];
        ioInMs = new long[nbOfDisks];
        averageIoMs = new long[nbOfDisks];
        bytesRead = new long[nbOfDisks];
        bytesWritten = new long[nbOfDisks];
        ioSplitted = new long[nbOfDisks];

        // When no disks are reported, every array is empty and any ID fails the range check in
        // getValue.
        resourceNames = new String[nbOfDisks * NB_OF_RESSOURCES];
        resourceIds = new int[resourceNames.length];
        index = new int[nbOfDisks];

        for (int k = 0; k < resourceIds.length; k++) {
            resourceIds[k] = k;
        }

        for (int j = 0; j < nbOfDisks; j++) {
	        resourceNames[j * NB_OF_RESSOURCES] = DisksNames[j] + " reads issued";
	        resourceNames[j * NB_OF_RESSOURCES + 1] = DisksNames[j] + " reads merged";
	        resourceNames[j * NB_OF_RESSOURCES + 2] = DisksNames[j] + " read sectors";
	        resourceNames[j * NB_OF_RESSOURCES + 3] = DisksNames[j] + " read time in ms";
	        resourceNames[j * NB_OF_RESSOURCES + 4] = DisksNames[j] + " writes issued";
	        resourceNames[j * NB_OF_RESSOURCES + 5] = DisksNames[j] + " writes merged";
	        resourceNames[j * NB_OF_RESSOURCES + 6] = DisksNames[j] + " write sectors";
	        resourceNames[j * NB_OF_RESSOURCES + 7] = DisksNames[j] + " write time in ms";
	        resourceNames[j * NB_OF_RESSOURCES + 8] = DisksNames[j] + " io in progress";
	        resourceNames[j * NB_OF_RESSOURCES + 9] = DisksNames[j] + " io in ms";
	        resourceNames[j * NB_OF_RESSOURCES + 10] = DisksNames[j] + " average io in ms";
	        resourceNames[j * NB_OF_RESSOURCES + 11] = DisksNames[j] + " bytes read";
	        resourceNames[j * NB_OF_RESSOURCES + 12] = DisksNames[j] + " bytes written";
	        resourceNames[j * NB_OF_RESSOURCES + 13] = DisksNames[j] + " I/O splitted";
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Get the value for the specified ressource IDs. An IDs should be one of
     * the ressources ID provided by the <CODE>getResourceIds()</CODE>
     * methods. 
     * @param resourceIds the list of ressources IDs
     * @return the list of ressources value
     * @throws NoSuchResourceException if the resource is not supported
     */
    public long[] getValue(int[] resourceIds) throws NoSuchResourceException
    {
	    // All disks are refreshed before any value is read, so one call returns values from one
	    // sample.
	    getDiskUsage();
        long[] result = new long[resourceIds.length];

        int disk = 0;
        for (int i = 0; i < resourceIds.length; i++) {
            if (resourceIds[i] >= this.resourceIds.length) {
                throw new NoSuchResourceException("Resource " + resourceIds[i] + 
                        " is not valid");
            }
            // For example, ID 31 is disk 2 (31 / 14) and kind 3 (31 % 14), read time in ms.
            disk = resourceIds[i] / NB_OF_RESSOURCES;

            // Non-negative IDs below the total always give a kind from 0 to 13.
            switch (resourceIds[i] % NB_OF_RESSOURCES) {
                case 0:
                    result[i] = readsIssued[disk];
                    break;
                case 1:
                    result[i] = readsMerged[disk];
                    break;
                case 2:
                    result[i] = readSectors[disk];
                    break;
                case 3:
                    result[i] = readTimeInMs[disk];
                    break;
                case 4:
                    result[i] = writesIssued[disk];
                    break;
                case 5:
                    result[i] = writesMerged[disk];
                    break;
                case 6:
                    result[i] = writeSectors[disk];
                    break;
                case 7:
                    result[i] = writeTimeInMs[disk];
                    break;
                case 8:
                    result[i] = ioInProgress[disk];
                    break;
                case 9:
                    result[i] = ioInMs[disk];
                    break;
                case 10:
                    result[i] = averageIoMs[disk];
                    break;
                case 11:
                    result[i] = bytesRead[disk];
                    break;
                case 12:
                    result[i] = bytesWritten[disk];
                    break;
                case 13:
                    result[i] = ioSplitted[disk];
                    break;
                default:
                    throw new NoSuchResourceException("Resource " + resourceIds[i] + 
                        " is not valid");
            }
        }
        return result;
    }

    /**
     * Fills the arrays with usage for every disk; stops at the first disk
     * whose state is incomplete.
     */
    private void getDiskUsage() {
        long[] results = null;
        for (int disk = 0; disk < nbOfDisks; disk++) {
                    results = getDiskState(DisksNames[disk]);
			
            // A short reading ends the refresh. This disk and every later one keep the values from
            // the previous call, which are zero before any good reading.
            if ( results.length < NB_OF_RESSOURCES) {
                return;
            }

            // Positions 0 to 13 of the native array map one to one onto the ID kinds, so the
            // native order and this order must change together.
            readsIssued[disk] = results[0];
            readsMerged[disk] = results[1];
            readSectors[disk] = results[2];
            readTimeInMs[disk] = results[3];
            writesIssued[disk] = results[4];
            writesMerged[disk] = results[5];
            writeSectors[disk] = results[6];
            writeTimeInMs[disk] = results[7];
            ioInProgress[disk] = results[8];
            ioInMs[disk] = results[9];
            averageIoMs[disk] = results[10];
            bytesRead[disk] = results[11];
            bytesWritten[disk] = results[12];
            ioSplitted[disk] = results[13];

        }
    }
}

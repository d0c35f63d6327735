/*
 * Reads per-interface network counters, sixteen for each interface, and serves them as numbered
 * resources. The interface names are fetched during construction, and their count sizes sixteen
 * parallel counter arrays plus the name and ID tables. Each getValue call first refreshes all
 * interfaces through getNetworkUsage, then maps each requested ID to an interface (ID / 16) and a
 * counter (ID % 16). The counter order, 0 to 15, is the same in the name table, the switch in
 * getValue and the native array read in getNetworkUsage, so all three must change together.
 */
package com.genexus.performance.os.windows;

import com.genexus.performance.os.common.NoSuchResourceException;

/**
 * Network resource
 */
public class NetworkData extends WindowsData {

    /**
     * Sets the stride of the ID layout: interface j owns IDs 16j to 16j+15.
     */
    private final static int NB_OF_RESSOURCES = 16;
    // Bytes received by the network interface
    private long[] bytesReceived;
    // Packets received by the network interface
    private long[] packetsReceived;
    // Errors encoutered by the network interface
    private long[] errorsReceived;
    // Packets droped by the network interface while receiving
    private long[] dropReceived;
    // Packets overruns by the network interface while receiving
    private long[] fifoReceived;
    // Packets frame while receiving
    private long[] frameReceived;
    // Packets compressed while receiving
    private long[] compressedReceived;
    // Multicast packets by the network interface
    private long[] multicastReceived;
    // Bytes transmit by the network interface
    private long[] bytesTransmit;
    // Packets transmit by the network interface
    private long[] packetsTransmit;
    // Errors while transmition
    private long[] errorsTransmit;
    // Packets droped while transmition
    private long[] dropTransmit;
    // Packets overun/fifo while transmition
    private long[] fifoTransmit;
    // Collisions encoutered
    private long[] collisionsTransmit;
    // Packets carrier
    private long[] carrierTransmit;
    // Packets compressed
    private long[] compressedTransmit;

    /**
     * Holds the length of netInterfaceNames and bounds every per-interface loop.
     */
    private int nbOfDevices = 0;
    /**
     * This initializer runs as part of construction, after the WindowsData constructor and before
     * the body below. That order is why nbOfDevices can read its length at the start of the
     * constructor.
     */
    private String[] netInterfaceNames = getNetworkInterfaces();

    public NetworkData() {
        super("com.genexus.performance.windows.NetworkData");
        
        // Every counter array gets one slot per interface, in the same order as netInterfaceNames.
        nbOfDevices = netInterfaceNames.length;
        bytesReceived = new long[nbOfDevices];
        packetsReceived = new long[nbOfDevices];
        errorsReceived = new long[nbOfDevices];
        dropReceived = new long[nbOfDevices];
        fifoReceived = new long[nbOfDevices];
        frameReceived = new long[nbOfDevices];
        compressedReceived = new long[nbOfDevices];
        multicastReceived = new long[nbOfDevices];
        bytesTransmit = new long[nbOfDevices];
        packetsTransmit = new long[nbOfDevices];
        errorsTransmit = new long[nbOfDevices];
        dropTransmit = new long[nbOfDevices];
        fifoTransmit = new long[nbOfDevices];
        collisionsTransmit = new long[nbOfDevices];
        carrierTransmit = new long[nbOfDevices];
        compressedTransmit = new long[nbOfDevices];
        // The tables have nbOfDevices * 16 entries. With three interfaces that is 48, so valid IDs
        // run from 0 to 47.
        resourceNames = new String[nbOfDevices * NB_OF_RESSOURCES];
        resourceIds = new int[resourceNames.length];


        // Each ID equals its own index, which is the rule getValue depends on.
        for (int k = 0; k < resourceIds.length; k++) {
		resourceIds[k] = k;
        }

        // Names follow the same layout as the IDs. For example, "<interface> collisions" for the
        // second interface sits at 16 + 13 = 29.
        for (int j = 0; j < nbOfDevices; j++) {
		resourceNames[j * NB_OF_RESSOURCES] = netInterfaceNames[j] + " bytes received";
		resourceNames[j * NB_OF_RESSOURCES + 1] = netInterfaceNames[j] + " packets received";
		resourceNames[j * NB_OF_RESSOURCES + 2] = netInterfaceNames[j] + " errors received";
		resourceNames[j * NB_OF_RESSOURCES + 3] = netInterfaceNames[j] + " drop received";
		resourceNames[j * NB_OF_RESSOURCES + 4] = netInterfaceNames[j] + " fifo received";
		resourceNames[j * NB_OF_RESSOURCES + 5] = netInterfaceNames[j] + " frame received";
		resourceNames[j * NB_OF_RESSOURCES + 6] = netInterfaceNames[j] + " compressed received";
		resourceNames[j * NB_OF_RESSOURCES + 7] = netInterfaceNames[j] + " multicast";
		resourceNames[j * NB_OF_RESSOURCES + 8] = netInterfaceNames[j] + " bytes transmit";
		resourceNames[j * NB_OF_RESSOURCES + 9] = netInterfaceNames[j] + " packets transmit";
		resourceNames[j * NB_OF_RESSOURCES + 10] = netInterfaceNames[j] + " errors transmit";
		resourceNames[j * NB_OF_RESSOURCES + 11] = netInterfaceNames[j] + " drop transmit";
		resourceNames[j * NB_OF_RESSOURCES + 12] = netInterfaceNames[j] + " fifo transmit";
		resourceNames[j * NB_OF_RESSOURCES + 13] = netInterfaceNames[j] + " collisions";
		resourceNames[j * NB_OF_RESSOURCES + 14] = netInterfaceNames[j] + " carrier";
		resourceNames[j * NB_OF_RESSOURCES + 15] = netInterfaceNames[j] + " compressed transmit";
        }
    }

    /**
     * Only delegates to the superclass finalizer.
     */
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
    public long[] getValue(int[] resourceIds) throws NoSuchResourceException {
        // Every call re-reads all interfaces, even when only one ID is asked for. An empty request
        // still triggers the native reads and returns an empty array.
        getNetworkUsage();
        // Results come back in request order. Duplicate IDs are each filled on their own.
        long[] result = new long[resourceIds.length];

	int net = 0;
        for (int i = 0; i < resourceIds.length; i++) {
            // The first ID at or past the table size throws. No partial result is returned.
            if (resourceIds[i] >= this.resourceIds.length) {
                throw new NoSuchResourceException("Resource " + resourceIds[i] + 
                        " is not valid");
            }
            // For example, ID 35 gives net 2 with remainder 3, which is the drop-received count of
            // the third interface.
            net = resourceIds[i] / NB_OF_RESSOURCES;
            // The remainder picks one of the sixteen counter arrays, matching the name order set
            // in the constructor.
            switch (resourceIds[i] % NB_OF_RESSOURCES) {
                case 0:
                    result[i] = bytesReceived[net];
                    break;
                case 1:
                    result[i] = packetsReceived[net];
                    break;
                case 2:
                    result[i] = errorsReceived[net];
                    break;
                case 3:
                    result[i] = dropReceived[net];
                    break;
                case 4:
                    result[i] = fifoReceived[net];
                    break;
                case 5:
                    result[i] = frameReceived[net];
                    break;
                case 6:
                    result[i] = compressedReceived[net];
                    break;
                case 7:
                    result[i] = multicastReceived[net];
                    break;
                case 8:
                    result[i] = bytesTransmit[net];
                    break;
                case 9:
                    result[i] = packetsTransmit[net];
                    break;
                case 10:
                    result[i] = errorsTransmit[net];
                    break;
                case 11:
                    result[i] = dropTransmit[net];
                    break;
                case 12:
                    result[i] = fifoTransmit[net];
                    break;
                case 13:
                    result[i] = collisionsTransmit[net];
                    break;
                case 14:
                    result[i] = carrierTransmit[net];
                    break;
                case 15:
                    result[i] = compressedTransmit[net];
                    break;

                default:
                    throw new NoSuchResourceException("Resource " + resourceIds[i] 
                            + " is not valid");
            }
        }
        return result;
    }

    private void getNetworkUsage() {
        for (int i = 0; i < nbOfDevices; i++) {
            // The native array is read at positions 0 to 15 without a length check. It must
            // therefore hold at least sixteen values, in the order of the counter arrays, or an
            // ArrayIndexOutOfBoundsException is thrown.
            long[] values = getNetworkState(netInterfaceNames[i]);
		bytesReceived[i] = values[0];
		packetsReceived[i] = values[1];
		errorsReceived[i] = values[2];
		dropReceived[i] = values[3];
		fifoReceived[i] = values[4];
		frameReceived[i] = values[5];
		compressedReceived[i] = values[6];
		multicastReceived[i] = values[7];
		bytesTransmit[i] = values[8];
		packetsTransmit[i] = values[9];
		errorsTransmit[i] = values[10];
		dropTransmit[i] = values[11];
		fifoTransmit[i] = values[12];
		collisionsTransmit[i] = values[13];
		carrierTransmit[i] = values[14];
		compressedTransmit[i] = values[15];
        }
    }
}

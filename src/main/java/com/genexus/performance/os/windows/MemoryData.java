package com.genexus.performance.os.windows;

import com.genexus.performance.os.common.NoSuchResourceException;

/**
 * Class for proving memory usage informations.
 * The ID for the corresponding ressources are:
 * Memory == 0
 * Memory used == 1
 * Memory free == 2
 * Memory shared == 3
 * Buffers == 4
 * Cached == 5
 * Swap total == 6
 * Swap used == 7
 * Swap free == 8
 */
public class MemoryData extends WindowsData {

    private final static int NB_OF_RESSOURCES = 9;
    // values indexed by resources IDs
    private long[] resourceValues;


    /**
     * IDs run from 0 to 8 as listed in the class comment. Each one is used directly as a position
     * in the native memory array.
     */
    public MemoryData() {
        super("com.genexus.performance.windows.MemoryData");

        resourceIds = new int[NB_OF_RESSOURCES];
        resourceValues = new long[NB_OF_RESSOURCES];
        for (int i = 0; i < resourceIds.length; i++) {
            resourceIds[i] = i;
        }
        // Names are in ID order, so getResourceName and getValue refer to the same entry for a
        // given ID.
        resourceNames = new String[]{"Total memory", "Used memory", 
                                    "Free memory", "Shared", 
                                    "Buffers", "Cached", "Total swap", 
                                    "Used swap", "Free swap"};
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
    public long[] getValue(int[] resourceIds) throws NoSuchResourceException {
        // The array is replaced by a fresh native reading on every call, so every ID in one
        // request comes from one sample.
        getMemoryUsage();
        long[] result = new long[resourceIds.length];

        for (int i = 0; i < resourceIds.length; i++) {
            if (resourceIds[i] >= this.resourceIds.length) {
                throw new NoSuchResourceException("Resource " + resourceIds[i] + 
                        " is not valid");
            }
            // The ID is the array position, so the native array's order decides what each ID
            // returns.
            result[i] = resourceValues[resourceIds[i]];
        }
        return result;
    }

    /**
     * Fills the list with the memory usage
     */
    private void getMemoryUsage() {
        resourceValues = getMemoryState();
    }
}

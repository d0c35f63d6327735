package com.genexus.performance.os.windows;

import com.genexus.performance.os.common.NoSuchResourceException;

/**
 * Class for proving kernel information.
 */
public class KernelData extends WindowsData {

    private final static int NB_OF_RESSOURCES = 10;
    private long[] resourceValues;

    /**
     * IDs run from 0 to 9, one per name, and each is used directly as a position in the native kernel array.
     */
    public KernelData() {
        super("com.genexus.performance.windows.KernelData");

        resourceIds = new int[NB_OF_RESSOURCES];
        resourceValues = new long[NB_OF_RESSOURCES];
        for (int i = 0; i < resourceIds.length; i++) {
            resourceIds[i] = i;
        }
        resourceNames = new String[]{"Pages in", "Pages out", "Swap in",
                                    "Swap out", "Interrupts", 
                                    "Context switches", "Processes", "Threads",
                                    "Exceptions", "Syetem calls"};
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Get the value for the specified ressource IDs. An ID should be one of
     * the ressources IDs provided by the <CODE>getResourceIds()</CODE>
     * methods. 
     * @param resourceIds the list of ressources IDs
     * @return the list of ressources value
     * @throws NoSuchResourceException if the resource is not supported
     */
    public long[] getValue(int[] resourceIds) throws NoSuchResourceException {
        // The whole array is replaced by a fresh native reading on every call, so all IDs in one
        // request come from one sample.
        getKernelUsage();
        long[] result = new long[resourceIds.length];

        for (int i = 0; i < resourceIds.length; i++) {
            if (resourceIds[i] >= this.resourceIds.length) {
                throw new NoSuchResourceException("Resource " + resourceIds[i] + 
                        " is not valid");
            }
           
            // The ID is the array position, so the order of the native array defines what each ID
            // means.
            result[i] = resourceValues[resourceIds[i]];
        }
        return result;
    }

    /**
     * Fills the list with the kernel usage
     */
    private void getKernelUsage() {
        resourceValues = getKernelState();
    }
}

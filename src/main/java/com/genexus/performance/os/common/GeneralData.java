/*
 * Subclasses fill resourceNames and resourceIds as parallel arrays; the two lookups search them
 * linearly in either direction and, when nothing matches, throw NoSuchResourceException naming
 * this data set. Subclasses implement getValue to read the current values.
 */
package com.genexus.performance.os.common;

/**
 * Base of the operating system data classes: a set of resources, each with a name and an ID at
 * the same position of resourceNames and resourceIds, whose current values getValue reads.
 */
public abstract class GeneralData {
    protected int[] resourceIds;
    protected String[] resourceNames;
    private String name;

    public GeneralData(String name) {
        this.name = name;
    }

    public int[] getResourceIds() {
        return resourceIds;
    }

    public String[] getResourceNames() {
        return resourceNames;
    }

    public int getResourceId(String resourceName) throws NoSuchResourceException {
        // With names {"cpu","mem"} and IDs {3,7}, "mem" gives 7; with duplicate names, the first
        // position wins.
        for (int i = 0; i < resourceNames.length; i++) {
            if (resourceNames[i].equals(resourceName)) {
                return resourceIds[i];
            }
        }
        throw new NoSuchResourceException("Resource " + resourceName + " is not valid in " + name);
    }

    public String getResourceName(int resourceId) throws NoSuchResourceException {
        for (int i = 0; i < resourceIds.length; i++) {
            if (resourceIds[i] == resourceId) {
                return resourceNames[i];
            }
        }
        throw new NoSuchResourceException("Resource " + resourceId + " is not valid in " + name);
    }

    /**
     * Reads the current value of each resource ID given.
     */
    public abstract long[] getValue(int[] resourceIds) throws NoSuchResourceException;
}

/*
 * Exposes per-CPU time counters from the native library as numbered resources. The constructor
 * asks for the CPU instance names, sizes five counter arrays to that count and builds five names
 * and IDs per instance. Each getValue call first refreshes every instance through getCpuUsage,
 * then decodes each requested ID into an instance (ID / 5) and a counter (ID % 5).
 */
package com.genexus.performance.os.windows;

import com.genexus.performance.os.common.NoSuchResourceException;

/**
 * Cpu resource
 */
public class CpuData extends WindowsData
{
    /**
     * Each of the five arrays holds one counter per instance, indexed the same way as names. They
     * are overwritten on every refresh.
     */
    private long cpuTime[];
    private long cpuUser[];
    private long cpuPrivileged[];
    private long cpuDPC[];
    private long cpuInterrupt[];
    private int nbOfCpus = 0;
    private String[] names;
    private int index = 0;

    public CpuData()
    {
        super("com.genexus.performance.windows.CpuData");
	System.err.println("getInstanceNames");
        // The number of instance names fixes every array size for the life of the object.
        names = getInstanceNames();
        nbOfCpus = names.length;
        
        cpuTime = new long[nbOfCpus];
        cpuUser = new long[nbOfCpus];
        cpuPrivileged = new long[nbOfCpus];
        cpuDPC = new long[nbOfCpus];
        cpuInterrupt = new long[nbOfCpus];
	// IDs are laid out instance by instance. Instance i owns IDs 5i to 5i+4: total time, user,
	// privileged, DPC and interrupts. With two instances, the second one's DPC counter is ID 8.
	resourceNames = new String[nbOfCpus * 5];
	for (int i=0; i < nbOfCpus; i++) {
	    resourceNames[ i * 5] = names[i] + "_total_time";
	    resourceNames[ i * 5 + 1] = names[i] + "_user";
	    resourceNames[ i * 5 + 2] = names[i] + "_privileged";
	    resourceNames[ i * 5 + 3] = names[i] + "_dpc";
	    resourceNames[ i * 5 + 4] = names[i] + "_interrupts";
	}

        resourceIds = new int [resourceNames.length];

	for (int k = 0; k < resourceIds.length; k++) {
	    // Each ID equals its position, which getValue relies on when it divides and takes the
	    // remainder.
	    resourceIds[k] = k;
	    System.err.println( resourceNames[k]);
        }
    }

    public long[] getValue(int[] resourceIds) throws NoSuchResourceException
    {
	getCpuUsage();
	long[] result = new long[resourceIds.length];

        int cpu=0;

        for (int i = 0; i < resourceIds.length; i++) {
            if (resourceIds[i] >= this.resourceIds.length) {
                throw new NoSuchResourceException("Resource 1 " + resourceIds[i] + " is not valid");
            }

	    // For example, ID 7 gives cpu 1 with remainder 2, which is the privileged time of the
	    // second instance.
	    cpu = resourceIds[i]/5;

	    switch (resourceIds[i] % 5) {
            case 0:
                result[i] = cpuTime[cpu];
                break;
            case 1:
                result[i] = cpuUser[cpu];
                break;
            case 2:
                result[i] = cpuPrivileged[cpu];
                break;
            case 3:
                result[i] = cpuDPC[cpu];
                break;
            case 4:
                result[i] = cpuInterrupt[cpu];
                break;
            default:
                throw new NoSuchResourceException("Resource " + resourceIds[i] + " is not valid");
            }
        }

        return result;
    }

    private void getCpuUsage() {

        for(int i = 0; i < nbOfCpus; i++){
            long[] cpuValues = getCpuState(names[i]);

	    // If the native array is any other length, that instance keeps the values from its last
	    // successful read, or zero if there was none.
	    if (cpuValues.length == 5) {
		cpuTime[i] = cpuValues[0];
		cpuUser[i] = cpuValues[1];
		cpuPrivileged[i] = cpuValues[2];
		cpuDPC[i] = cpuValues[3];
		cpuInterrupt[i] = cpuValues[4];
	    }
        }
    }
}

/*
 * Base class for the Windows collectors. Loading the class loads the WinPerf native library once,
 * in a static initializer. The class declares the native methods that subclasses call to get CPU,
 * disk, kernel, memory and network readings. The resource lookup methods only forward to
 * GeneralData, and they work on the resourceIds and resourceNames arrays that each subclass fills
 * in its constructor.
 */
package com.genexus.performance.os.windows;

import com.genexus.performance.os.common.GeneralData;
import com.genexus.performance.os.common.NoSuchResourceException;

/**
 * Class WindowsData<br>
 * Store information from windows machine.<br>
 * Use of SharedLib WinPerf.dll
 * provides local access to windows performance counters.
 */

public abstract class WindowsData extends GeneralData {

/**
 * Set to true only after System.loadLibrary returns normally. Each failure path sets it to false.
 */
static boolean loaded = false;


static {
    if ( !loaded ) {
        try {
            System.loadLibrary("WinPerf");
            System.err.println("WinPerf.dll Loaded");
            loaded = true;
        } catch (UnsatisfiedLinkError ule) {
            System.err.println("Unsatisfied Link Error WinPerf.dll");
            System.err.println(System.getProperty("java.library.path"));
            loaded = false;
        } catch ( SecurityException se) {
            System.err.println("Security Exception Error WinPerf.dll");
            loaded = false;
        }
    }
}

    /**
     * Passes the collector name to GeneralData. Subclasses must set resourceIds and resourceNames
     * themselves.
     */
    public WindowsData(String name) {
	super(name);
    }

    public int[] getResourceIds() {
        return super.getResourceIds();
    }

    public String[] getResourceNames() {
        return super.getResourceNames();
    }

    public int getResourceId(String resourceName) throws NoSuchResourceException {
        return super.getResourceId(resourceName);
    }   

    public String getResourceName(int resourceId) throws NoSuchResourceException {
        return super.getResourceName(resourceId);
    }

    /**
     * The JVM binds these native declarations to the loaded library on their first call.
     */
    public native String[] getObjectInstances(int idx);
    public native String getObjectName(long idx);
    public native long[] getCountersValue(int idx, int[] countersIndex, String instance, long nFrequency );
    public native String[] getObjectCountersName(long idx, int[] countersIndex);
    public native long[] getObjectCountersIndex(long idx);

    public native int getNbOfCpus();
    public native String[] getInstanceNames();
    public native long[] getCpusState(int size);
    public native long[] getCpuState(String cpuName);
    public native String[] getDiskNames();
    public native long[] getDiskState(String diskName);
    public native long[] getKernelState();
    public native long[] getMemoryState();
    public native String[] getNetworkInterfaces();
    public native long[] getNetworkState(String netInterface);
    
    public native int getRTT(String host, int timeoutJoin);
}

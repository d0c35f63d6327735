/*
 * Checks the OS data classes against the running machine's /proc files, after build.sh has built
 * the native library. Each test reads a figure straight from /proc and compares it with what
 * MemoryData, CpuData, NetworkData, DiskData or KernelData return for the matching resource name.
 * Every class is queried through GeneralData the same way: getResourceId turns a name into an id,
 * and getValue takes an id array and returns one long per id, in order.
 */
package com.genexus.performance.os.windows;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.genexus.performance.os.common.GeneralData;
import com.genexus.performance.os.common.NoSuchResourceException;

public class WindowsDataTest
{
    @BeforeClass
    public static void buildLibrary() throws Exception
    {
        // build.sh must sit in the first folder of java.library.path. A nonzero exit fails setup,
        // so none of the tests run.
        String dir = System.getProperty("java.library.path").split(File.pathSeparator)[0];
        assertEquals(0, new ProcessBuilder("sh", new File(dir, "build.sh").getPath()).inheritIO().start().waitFor());
    }

    private static long proc(String file, String regex) throws Exception
    {
        // MULTILINE lets ^ match at every line start, and group 1 of the regex must capture the
        // number.
        Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(new String(Files.readAllBytes(Paths.get(file))));
        assertTrue(regex, m.find());
        return Long.parseLong(m.group(1));
    }

    private static long value(GeneralData data, String name) throws Exception
    {
        // Reads one resource through a one-element id array.
        return data.getValue(new int[] {data.getResourceId(name)})[0];
    }

    @Test
    public void readsThisMachinesFigures() throws Exception
    {
        MemoryData memory = new MemoryData();
        // MemTotal is compared exactly, so MemoryData must report the same unit as /proc/meminfo.
        assertEquals(proc("/proc/meminfo", "^MemTotal:\\s+(\\d+)"), value(memory, "Total memory"));

        // Counts only the per-CPU lines cpu0, cpu1 and so on, not the combined "cpu " line.
        // CpuData must expose five resources for each of them.
        long cpus = Files.readAllLines(Paths.get("/proc/stat")).stream().filter(l -> l.matches("cpu\\d+ .*")).count();
        CpuData cpu = new CpuData();
        assertEquals(cpus * 5, cpu.getResourceIds().length);
        assertTrue(value(cpu, "cpu0_total_time") >= value(cpu, "cpu0_user"));

        // Counters keep growing between the two reads, so these values are checked with >= rather
        // than equality.
        long received = proc("/proc/net/dev", "^\\s*lo:\\s*(\\d+)");
        NetworkData network = new NetworkData();
        assertTrue(value(network, "lo bytes received") >= received);

        // Field 2 of the first diskstats line is its device name.
        String disk = Files.readAllLines(Paths.get("/proc/diskstats")).get(0).trim().split("\\s+")[2];
        DiskData disks = new DiskData();
        // Ids asked for together must come back in the same order. Bytes read is expected to equal
        // sectors times 512.
        long[] sectorsAndBytes = disks.getValue(new int[] {disks.getResourceId(disk + " read sectors"), disks.getResourceId(disk + " bytes read")});
        assertEquals(sectorsAndBytes[0] * 512, sectorsAndBytes[1]);

        long switches = proc("/proc/stat", "^ctxt (\\d+)");
        KernelData kernel = new KernelData();
        assertTrue(value(kernel, "Context switches") >= switches);
        assertTrue(value(kernel, "Processes") > 0);
    }

    @Test
    public void everyListedKernelResourceHasAValue() throws Exception
    {
        KernelData kernel = new KernelData();
        String[] names = kernel.getResourceNames();
        assertEquals(names.length, kernel.getResourceIds().length);
        assertEquals(names.length, kernel.getValue(kernel.getResourceIds()).length);
        // The last name must survive a round trip from name to id and back to name.
        assertEquals(names[names.length - 1], kernel.getResourceName(kernel.getResourceId(names[names.length - 1])));
    }

    @Test
    public void unknownResourcesAreRejected() throws Exception
    {
        for (GeneralData data : Arrays.asList(new MemoryData(), new CpuData(), new NetworkData(), new DiskData(), new KernelData())) {
            // Valid ids run from 0 to n-1, so n is one past the last. The mixed array must still
            // be rejected even though id 0 is valid.
            int past = data.getResourceIds().length;
            assertThrows(NoSuchResourceException.class, () -> data.getResourceId("no such resource"));
            assertThrows(NoSuchResourceException.class, () -> data.getResourceName(past));
            assertThrows(NoSuchResourceException.class, () -> data.getValue(new int[] {0, past}));
        }
    }
}

/*
 * Holds no state and no behaviour; the constructor does nothing.
 */
package com.genexus.profiler.stats;

public class ApplicationCorbaClientStatsInfo
{
    public ApplicationCorbaClientStatsInfo()
    {
    }
}

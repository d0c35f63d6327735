/*
 * Program statistics are the inherited BaseProfilerStatsInfo counters, tagged with a name.
 */
package com.genexus.profiler.stats;

public class ApplicationProgramProfilerStatsInfo extends BaseProfilerStatsInfo
{
    String name;

    public ApplicationProgramProfilerStatsInfo(String name)
    {
        this.name = name;
    }
}

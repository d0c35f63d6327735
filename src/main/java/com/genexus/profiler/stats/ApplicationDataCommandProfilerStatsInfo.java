/*
 * Keeps per-phase timing statistics for one SQL sentence: a total bucket plus buckets for cache
 * hit, prepare, execute, lock wait, retrieve, close and three record counters, each a
 * BaseProfilerStatsInfo. Each of the seven recording methods adds a time and a duration to exactly
 * one bucket. The getters hand out the live bucket objects.
 */
package com.genexus.profiler.stats;

public class ApplicationDataCommandProfilerStatsInfo
{
    String sqlsentence;
    protected BaseProfilerStatsInfo totalstatsinfo;
    protected BaseProfilerStatsInfo cachehitstatsinfo;
    protected BaseProfilerStatsInfo preparestatsinfo;
    protected BaseProfilerStatsInfo executestatsinfo;
    protected BaseProfilerStatsInfo lockwaitstatsinfo;
    protected BaseProfilerStatsInfo retrievestatsinfo;
    protected BaseProfilerStatsInfo recordbytessstatsinfo;
    protected BaseProfilerStatsInfo recordprocessedstatsinfo;
    protected BaseProfilerStatsInfo recordunprocessedsstatsinfo;
    protected BaseProfilerStatsInfo closestatsinfo;

    /**
     * Every bucket is created here, so the null checks in the recording methods pass unless code
     * with access to the protected fields later sets one to null.
     */
    public ApplicationDataCommandProfilerStatsInfo(String sqlsentence)
    {
        this.sqlsentence = sqlsentence;

        totalstatsinfo = new BaseProfilerStatsInfo();

        cachehitstatsinfo = new BaseProfilerStatsInfo();
        preparestatsinfo = new BaseProfilerStatsInfo();
        executestatsinfo = new BaseProfilerStatsInfo();
        lockwaitstatsinfo = new BaseProfilerStatsInfo();
        retrievestatsinfo = new BaseProfilerStatsInfo();
        recordbytessstatsinfo = new BaseProfilerStatsInfo();
        recordprocessedstatsinfo = new BaseProfilerStatsInfo();
        recordunprocessedsstatsinfo = new BaseProfilerStatsInfo();
        closestatsinfo = new BaseProfilerStatsInfo();
    }

    /**
     * Feeds only the total bucket, and no phase method updates the total, so a caller that wants
     * both must call add and also the phase method.
     */
    public void add(long time, long duration)
    {
        if (totalstatsinfo != null)
            totalstatsinfo.add(time, duration);
    }

    /**
     * Like the other phase methods, this quietly does nothing when its bucket field is null
     * instead of throwing.
     */
    public void cachehit(long time, long duration)
    {
        if (cachehitstatsinfo != null)
            cachehitstatsinfo.add(time, duration);
    }

    public void prepare(long time, long duration)
    {
        if (preparestatsinfo != null)
            preparestatsinfo.add(time, duration);
    }

    public void execute(long time, long duration)
    {
        if (executestatsinfo != null)
            executestatsinfo.add(time, duration);
    }

    public void lockwait(long time, long duration)
    {
        if (lockwaitstatsinfo != null)
            lockwaitstatsinfo.add(time, duration);
    }

    public void retrieve(long time, long duration)
    {
        if (retrievestatsinfo != null)
            retrievestatsinfo.add(time, duration);
    }

    public void close(long time, long duration)
    {
        if (closestatsinfo != null)
            closestatsinfo.add(time, duration);
    }

    /**
     * Each getter returns the bucket object itself, not a copy, so later recordings show up in a
     * result that was already obtained.
     */
    public BaseProfilerStatsInfo getTotalStats()
    {
        return totalstatsinfo;
    }

    public BaseProfilerStatsInfo getCacheHitStats()
    {
        return cachehitstatsinfo;
    }

    public BaseProfilerStatsInfo getPrepareStats()
    {
        return preparestatsinfo;
    }

    public BaseProfilerStatsInfo getExecuteStats()
    {
        return executestatsinfo;
    }

    public BaseProfilerStatsInfo getLockWaitStats()
    {
        return lockwaitstatsinfo;
    }

    public BaseProfilerStatsInfo getRetrieveStats()
    {
        return retrievestatsinfo;
    }

    /**
     * No recording method here feeds the record bytes, processed or unprocessed buckets; they
     * change only through the object this getter and its two siblings return.
     */
    public BaseProfilerStatsInfo getRecordBytesStats()
    {
        return recordbytessstatsinfo;
    }

    public BaseProfilerStatsInfo getRecordProcessedStats()
    {
        return recordprocessedstatsinfo;
    }

    public BaseProfilerStatsInfo getRecordUnprocessedStats()
    {
        return recordunprocessedsstatsinfo;
    }

    public BaseProfilerStatsInfo getCloseStats()
    {
        return closestatsinfo;
    }
}

package com.genexus.profiler.stats;

/**
 * Running count, sum and sum of squares of durations. These are enough to get the mean and sample
 * deviation without keeping samples.
 */
public class BaseProfilerStatsInfo
{
    long totalcount;
    long totaltime;
    long totalsquaretime;
    long maxtime;
    long mintime;
    long timemaxtime;
    long timemintime;
    double averagetime;

    public BaseProfilerStatsInfo()
    {
        this.totalcount = 0;
        this.totaltime = 0;
        this.totalsquaretime = 0;
        this.maxtime = 0;
        this.mintime = 0;
        // Until a min or max is recorded, their timestamps report the construction time.
        this.timemaxtime = System.currentTimeMillis();
        this.timemintime = System.currentTimeMillis();
    }

    public void add(long time, long duration)
    {
        // Set total count.
        this.totalcount++;

        // Set total time.
        this.totaltime += duration;

        // Set total time square.
        this.totalsquaretime += (duration * duration);

        // Set overall time average.
        this.averagetime = (this.totalcount == 0 ? 0.0 : (double)this.totaltime / (double)this.totalcount);

        // Check if minimum time has been reached.
        if ((duration != 0) && ((this.mintime == 0) || (duration < this.mintime)))
        {
            this.mintime = duration;
            this.timemintime = time;
        }

        // Check if maximum time has been reached.
        if(this.maxtime < duration)
        {
            this.maxtime = duration;
            this.timemaxtime = time;
        }

    }

    public long getTotalCount()
    {
        return this.totalcount;

    }

    public long getTotalTime()
    {
        return this.totaltime;
    }

    public long getMinTime()
    {
        return this.mintime;

    }

    public long getMaxTime()
    {
        return this.maxtime;

    }

    public long getTimeMaxTime()
    {
        return this.timemaxtime;

    }

    public long getTimeMinTime()
    {
        return this.timemintime;

    }

    /**
     * Sample standard deviation: sqrt((sum of squares - sum²/n) / (n-1)). Durations 2 and 4 give
     * (20 - 36/2) / 1 = 2, so about 1.414.
     */
    public double getStandardDeviation()
    {
        // Define return value.
        double stdDeviation = 0.0;

        // Check if there is any data.
        if (this.totalcount != 0)
        {
          // Cast total time.
           double sumOfX = this.totaltime;

          // Define sample size minus one value.
            double nMinus1 = (this.totalcount <= 1 ? 1 : this.totalcount - 1);

            // Calculate standard deviation numerator.
           double numerator = (this.totalsquaretime - ((sumOfX * sumOfX) / this.totalcount));

            //Calculate the standard deviation
            stdDeviation = Math.sqrt(numerator / nMinus1);
        }

        // Return standard deviation.
        return stdDeviation;

    }

}

/*
 * Checks the duration statistics. BaseProfilerStatsInfo.add takes a timestamp and a duration and
 * keeps the count, total, minimum and maximum, the timestamp at which each extreme was seen, and a
 * sample standard deviation. ApplicationDataCommandProfilerStatsInfo keeps a separate bucket per
 * command phase.
 */
package com.genexus.profiler.stats;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 4: duration statistics.
 */
public class ProfilerStatsInfoTest
{
	@Test
	public void durationsGiveCountTotalMinMaxAndDeviation()
	{
		BaseProfilerStatsInfo stats = new BaseProfilerStatsInfo();
		// Durations 4, 2 and 9 at timestamps 1000, 2000 and 3000 give a total of 15, a minimum of
		// 2 at 2000 and a maximum of 9 at 3000.
		stats.add(1000, 4);
		stats.add(2000, 2);
		stats.add(3000, 9);
		assertEquals(3, stats.getTotalCount());
		assertEquals(15, stats.getTotalTime());
		assertEquals(2, stats.getMinTime());
		assertEquals(2000, stats.getTimeMinTime());
		assertEquals(9, stats.getMaxTime());
		assertEquals(3000, stats.getTimeMaxTime());
		// mean 5, squared deviations 1 + 9 + 16 over n-1 = 2
		assertEquals(Math.sqrt(13), stats.getStandardDeviation(), 1e-9);
	}

	@Test
	public void dataCommandPhasesFeedOnlyTheirOwnBuckets()
	{
		ApplicationDataCommandProfilerStatsInfo stats = new ApplicationDataCommandProfilerStatsInfo("SELECT 1");
		// add feeds only the total bucket, and each phase method only its own. Execute gets 20 +
		// 40 = 60 with its maximum at 12, and close stays at zero.
		stats.add(10, 30);
		stats.prepare(10, 5);
		stats.execute(11, 20);
		stats.execute(12, 40);
		assertEquals(30, stats.getTotalStats().getTotalTime());
		assertEquals(1, stats.getPrepareStats().getTotalCount());
		assertEquals(2, stats.getExecuteStats().getTotalCount());
		assertEquals(60, stats.getExecuteStats().getTotalTime());
		assertEquals(40, stats.getExecuteStats().getMaxTime());
		assertEquals(12, stats.getExecuteStats().getTimeMaxTime());
		assertEquals(0, stats.getCloseStats().getTotalCount());
	}
}

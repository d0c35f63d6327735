/*
 * Accumulates the counters of one program; ProceduresInfo merges each run's object into the one it
 * keeps by calling add.
 */
package com.genexus.performance;

/**
 * Execution figures of one program (for a web object, its request URI): how often it ran, the
 * time of its last run in milliseconds, and the data accesses counted.
 */
public class ProcedureInfoData
{
	private String name;
	private long count;
	private long lastTimeExecute;
	private long totalConDataCount;

	public ProcedureInfoData(String name)
	{
		this.name = name;
	}

	public void incCount()
	{
		count++;
	}

	public void setLastTimeExecute(long time)
	{
		lastTimeExecute = time;
	}

	public void setTotalConDataCount(long count)
	{
		totalConDataCount = count;
	}

	/**
	 * Adds the figures of other runs of the same program.
	 */
	void add(ProcedureInfoData other)
	{
		count += other.count;
		// The last run time is replaced, while the count and data accesses are summed: merging {2
		// runs, 40 ms, 5} into {3, 10, 7} gives {5, 40, 12}.
		lastTimeExecute = other.lastTimeExecute;
		totalConDataCount += other.totalConDataCount;
	}

	public long getCount()
	{
		return count;
	}
}

package com.genexus.performance;

/**
 * Execution figures of one program (for a web object, its request URI): how often it ran, the
 * time of its last run and of all runs in milliseconds, and the data accesses counted.
 */
public class ProcedureInfoData
{
	private String name;
	private long count;
	private long lastTimeExecute;
	private long totalTimeExecute;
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
		totalTimeExecute += time;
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
		lastTimeExecute = other.lastTimeExecute;
		totalTimeExecute += other.totalTimeExecute;
		totalConDataCount += other.totalConDataCount;
	}

	public String getName()
	{
		return name;
	}

	public long getCount()
	{
		return count;
	}

	public long getLastTimeExecute()
	{
		return lastTimeExecute;
	}

	public long getTotalTimeExecute()
	{
		return totalTimeExecute;
	}

	public long getTotalConDataCount()
	{
		return totalConDataCount;
	}
}

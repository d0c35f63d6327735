/*
 * Collects performance statistics for one SQL statement. A caller records one run's figures
 * through the setLast* methods and the flags, then process() folds them into running totals,
 * averages, worst/best or max/min values and sums of squares, and the standard-deviation getters
 * work from those sums. merge() instead folds another instance's last values into this one and
 * counts executions, cache hits, prepares and errors per kind. Runs flagged as errors or cache
 * hits raise counters but never reach the aggregates. Averages divide by sentenceStatisticCount,
 * so that counter must rise before the aggregate setters run, which process and merge both ensure.
 * The dump methods write everything as plain text or XML.
 */
package com.genexus.performance;

import com.genexus.xml.XMLWriter;

import java.io.PrintStream;
import java.util.Date;

/**
 * A mutable holder: every public setter and incrementer changes state directly, and clear() resets
 * an instance so it can be reused.
 */
public class SentenceInfoData  {
      
	/**
	 * Set by the constructors and replaced only by clear().
	 */
	protected String name;
    protected String sqlSentence;
    
    /**
     * In process(), isError and isCacheHit keep the current run out of the aggregates. The other
     * cache values are only copied by merge, and all of them except isFileCached are reported by
     * both dumps.
     */
    protected boolean isError;
    protected boolean isCacheable;
    protected boolean isCaching;
    protected boolean isCacheHit;
    protected int cacheLevel;
    protected boolean isFileCached;
	/**
	 * sentenceCount is raised by incSentenceCount, which merge calls once per merged instance.
	 * sentenceStatisticCount counts only the runs that entered the aggregates and is the divisor
	 * of every average and standard deviation.
	 */
	protected long sentenceCount;
    protected long sentenceStatisticCount;
    protected long sentenceCacheHitCount;
    protected long sentencePrepareCount;
    /**
     * sentenceErrorCount rises together with each per-kind counter below, so it equals their sum
     * as long as incSentenceErrorCount receives only the five action codes.
     */
    protected long sentenceErrorCount;
    protected long sentencePrepareErrorCount;
	protected long sentenceExecuteErrorCount;
	protected long sentenceParameterErrorCount;    
    protected long sentenceRetrieveErrorCount;
    protected long sentenceCloseErrorCount;

    // Internal use
    protected Date timeLastExecute;
	/**
	 * timeFirstExecute is written once, by whichever of setTimeLastExecute, incSentenceCount or
	 * incSentenceErrorCount first finds it null.
	 */
	protected Date timeFirstExecute;
	/**
	 * processed lets process() run its body at most once until clear() resets it.
	 * createStatementExecuted makes process() and merge() count a prepare.
	 */
	protected boolean processed;
	protected boolean createStatementExecuted;
    
    // Prepare
	protected double lastTimePrepare;
    /**
     * Each measured group keeps a last value for the current run, plus a running total, average,
     * extremes and a sum of squares. The sum of squares and the total together yield the standard
     * deviation without storing every sample.
     */
    protected double totalTimePrepare;
	protected double averageTimePrepare;
    protected double worstTimePrepare;
    protected double bestTimePrepare;
    protected double sumsquaresTimePrepare;
    
    // Execute
    protected double lastTimeExecute;
    protected double totalTimeExecute;
    protected double averageTimeExecute;
    protected double worstTimeExecute;
    protected double bestTimeExecute;
    protected double sumsquaresTimeExecute;
    
    // Retrieve
    protected double lastTimeRetrieve;
    protected double totalTimeRetrieve;
    protected double averageTimeRetrieve;
    protected double worstTimeRetrieve;
    protected double bestTimeRetrieve;
    protected double sumsquaresTimeRetrieve;
    
    // Record bytes
    protected long lastRecordBytes;
    /**
     * The byte, record-count and lock-wait groups hold long values and use max/min in place of
     * worst/best. Their minimum treats zero as unset; see setRecordBytes.
     */
    protected long totalRecordBytes;
    protected double averageRecordBytes;
    protected long maxRecordBytes;
    protected long minRecordBytes;
	protected double sumsquaresRecordBytes;
    
    // Record count
    protected long lastRecordCount;
    protected long totalRecordCount;
    protected double averageRecordCount;
    protected long maxRecordCount;
    protected long minRecordCount;
    protected double sumsquaresRecordCount;
    /**
     * The unprocessed counts are always set together with the record counts, by setLastRecordCount
     * and setRecordCount.
     */
    protected long lastUnprocessedRecordCount;
    protected long totalUnprocessedRecordCount;
    protected double averageUnprocessedRecordCount;
    protected long maxUnprocessedRecordCount;
    protected long minUnprocessedRecordCount;
    protected double sumsquaresUnprocessedRecordCount;
    
    // Lock waits
    protected long lastLockWaits;
    protected long totalLockWaits;
    protected double averageLockWaits;
    protected long maxLockWaits;
    protected long minLockWaits;
    protected double sumsquaresLockWaits;
	
	// Cota minima de time por defecto.
	private static final double MIN_TIME = 0.001;
    
    // Constants
    public final static int PREPARE = 1;
    /**
     * These are the action codes for incSentenceErrorCount and choose which per-kind error counter
     * rises. merge passes each code at most once per merged instance.
     */
    public final static int PARAMETER = 2;
	public final static int EXECUTE = 3;
    public final static int RETRIEVE = 4;
    public final static int CLOSE = 5;
    
	/**
	 * Fields not assigned here, such as the last values, the sums of squares, the per-kind error
	 * counters and both dates, keep Java's defaults of zero or null. The explicit zeros match
	 * those defaults.
	 */
	public SentenceInfoData(String name, String sqlSentence) {
		this.name = name;
		this.sqlSentence = sqlSentence;

        processed = false;
        createStatementExecuted = false;
        sentenceCount = 0;
        sentenceStatisticCount = 0;
        sentenceCacheHitCount = 0;
        sentencePrepareCount = 0;
        sentenceErrorCount = 0;
        isError = false;
        isCaching = false;
        isCacheHit = false;
        isCacheable = false;
        isFileCached = false;
        cacheLevel = 0;
        	
        totalTimePrepare = 0;
        averageTimePrepare = 0;
        worstTimePrepare = 0;
        bestTimePrepare = 0;
        
        totalTimeExecute = 0;
        averageTimeExecute = 0;
        worstTimeExecute = 0;
        bestTimeExecute = 0;
        
        totalTimeRetrieve = 0;
        averageTimeRetrieve = 0;
        worstTimeRetrieve = 0;
        bestTimeRetrieve = 0;
        
        totalRecordBytes = 0;
        averageRecordBytes = 0;
        maxRecordBytes = 0;
        minRecordBytes = 0;
        
        totalRecordCount = 0;
        averageRecordCount = 0;
        maxRecordCount = 0;
        minRecordCount = 0;
        
        totalUnprocessedRecordCount = 0;
        averageUnprocessedRecordCount = 0;
        maxUnprocessedRecordCount = 0;
        minUnprocessedRecordCount = 0;
        
        totalLockWaits = 0;
        averageLockWaits = 0;
        maxLockWaits = 0;
        minLockWaits = 0;
    }
    /**
     * Field-by-field copy of the counters, last values, times and aggregates. The name and SQL
     * text refer to the same String objects, which cannot change.
     */
    public SentenceInfoData(SentenceInfoData source) {
        this.name = source.name;
        this.sqlSentence = source.sqlSentence;

        this.processed = source.processed;
        this.createStatementExecuted = source.createStatementExecuted;
        this.sentenceCount = source.sentenceCount;
        this.sentenceStatisticCount = source.sentenceStatisticCount;
        this.sentenceCacheHitCount = source.sentenceCacheHitCount;
        this.sentencePrepareCount = source.sentencePrepareCount;
        this.sentenceErrorCount = source.sentenceErrorCount;
        this.sentencePrepareErrorCount = source.sentencePrepareErrorCount;
        this.sentenceExecuteErrorCount = source.sentenceExecuteErrorCount;
        this.sentenceParameterErrorCount = source.sentenceParameterErrorCount;
        this.sentenceRetrieveErrorCount = source.sentenceRetrieveErrorCount;
        this.sentenceCloseErrorCount = source.sentenceCloseErrorCount;
        this.timeFirstExecute = source.timeFirstExecute;
        this.timeLastExecute = source.timeLastExecute;
        this.isError = source.isError;
        this.isCaching = source.isCaching;
        this.isCacheable = source.isCacheable;
        this.isCacheHit = source.isCacheHit;
        this.isFileCached = source.isFileCached;
        this.cacheLevel = source.cacheLevel;
        	
        this.lastTimePrepare = source.lastTimePrepare;
        this.totalTimePrepare = source.totalTimePrepare;
        this.averageTimePrepare = source.averageTimePrepare;
        this.worstTimePrepare = source.worstTimePrepare;
        this.bestTimePrepare = source.bestTimePrepare;
        this.sumsquaresTimePrepare = source.sumsquaresTimePrepare;
        
        this.lastTimeExecute = source.lastTimeExecute;
        this.totalTimeExecute = source.totalTimeExecute;
        this.averageTimeExecute = source.averageTimeExecute;
        this.worstTimeExecute = source.worstTimeExecute;
        this.bestTimeExecute = source.bestTimeExecute;
        this.sumsquaresTimeExecute = source.sumsquaresTimeExecute;
        
        this.lastTimeRetrieve = source.lastTimeRetrieve;
        this.totalTimeRetrieve = source.totalTimeRetrieve;
        this.averageTimeRetrieve = source.averageTimeRetrieve;
        this.worstTimeRetrieve = source.worstTimeRetrieve;
        this.bestTimeRetrieve = source.bestTimeRetrieve;
        this.sumsquaresTimeRetrieve = source.sumsquaresTimeRetrieve;

        this.lastRecordBytes = source.lastRecordBytes;
        this.totalRecordBytes = source.totalRecordBytes;
        this.averageRecordBytes = source.averageRecordBytes;
        this.maxRecordBytes = source.maxRecordBytes;
        this.minRecordBytes = source.minRecordBytes;
        this.sumsquaresRecordBytes = source.sumsquaresRecordBytes;
        
        this.lastRecordCount = source.lastRecordCount;
        this.totalRecordCount = source.totalRecordCount;
        this.averageRecordCount = source.averageRecordCount;
        this.maxRecordCount = source.maxRecordCount;
        this.minRecordCount = source.minRecordCount;
        this.sumsquaresRecordCount = source.sumsquaresRecordCount;
        
        this.lastUnprocessedRecordCount = source.lastUnprocessedRecordCount;
        this.totalUnprocessedRecordCount = source.totalUnprocessedRecordCount;
        this.averageUnprocessedRecordCount = source.averageUnprocessedRecordCount;
        this.maxUnprocessedRecordCount = source.maxUnprocessedRecordCount;
        this.minUnprocessedRecordCount = source.minUnprocessedRecordCount;
        this.sumsquaresUnprocessedRecordCount = source.sumsquaresUnprocessedRecordCount;
        
        this.lastLockWaits = source.lastLockWaits;
        this.totalLockWaits = source.totalLockWaits;
        this.averageLockWaits = source.averageLockWaits;
        this.maxLockWaits = source.maxLockWaits;
        this.minLockWaits = source.minLockWaits;
        this.sumsquaresLockWaits = source.sumsquaresLockWaits;
    }
	
    /**
     * Folds the current run's last values into the aggregates a single time. A second call returns
     * at once, because processed stays true until clear().
     */
    public void process() {
		if (processed) {
			return;
		}
		// The prepare is counted before the error and cache-hit check, so failed or cached runs
		// still add to sentencePrepareCount.
		if (createStatementExecuted) {
			// If at least one createStatent was executed then it was a prepare count
			incSentencePrepareCount();
		}
		// Error and cache-hit runs are marked processed without touching the statistic count or
		// any aggregate, so their times never affect averages or extremes.
		if (isError || isCacheHit) {
			processed = true;
			return;
		}

		// The count must rise before the set* calls below, because each of them divides its total
		// by sentenceStatisticCount. For a first run with an execute time of 0.5, the average
		// becomes 0.5/1 = 0.5; raising the count afterwards would leave the average at 0.
		incSentenceStatisticCount();
		// Passing the stored last time back in leaves it unchanged; the only effect is filling
		// timeFirstExecute when it is still null.
		setTimeLastExecute(getTimeLastExecute());
		// The values come from the last* fields, which the setLast* methods fill before process()
		// is called.
		setTimeExecute(lastTimeExecute);
		setTimePrepare(lastTimePrepare);
		setTimeRetrieve(lastTimeRetrieve);
		setRecordCount(lastRecordCount, lastUnprocessedRecordCount);
		setRecordBytes(lastRecordBytes);
		setLockWaits(lastLockWaits);

		processed = true;
	}

	
	/**
	 * Treats this instance as an accumulator for another instance's current run. Every non-null
	 * source adds one execution, cache hits and errors add to their counters, and the cache values
	 * are overwritten with the source's. Only runs with no cache hit and no counted error reach
	 * the aggregates. A null source changes nothing.
	 */
	public void merge(SentenceInfoData sentenceInfoData) {
		if (sentenceInfoData == null) {
			return;
		}
        // incSentenceCount stamps timeLastExecute with the current time. setTimeLastExecute below
        // then replaces it with the source's time, even when that is null, while timeFirstExecute
        // keeps the stamp if it was still unset.
        incSentenceCount();
		
		// A cache hit is counted from the source's flag, one per merge.
		if (sentenceInfoData.getIsCacheHit()) {
			incSentenceCacheHitCount();
		}
		// Each error kind present in the source adds exactly one to its counter, whatever the
		// source's count for that kind. A source with 3 prepare errors and 1 execute error adds 1
		// prepare error, 1 execute error and 2 to sentenceErrorCount.
		if (sentenceInfoData.getSentenceErrorCount() > 0) {
			if (sentenceInfoData.getSentencePrepareErrorCount() > 0) {
				incSentenceErrorCount(PREPARE);
            }
			if (sentenceInfoData.getSentenceParameterErrorCount() > 0) {
				incSentenceErrorCount(PARAMETER);
            }
			if (sentenceInfoData.getSentenceExecuteErrorCount() > 0) {
				incSentenceErrorCount(EXECUTE);
            }
			if (sentenceInfoData.getSentenceRetrieveErrorCount() > 0) {
				incSentenceErrorCount(RETRIEVE);
            }
			if (sentenceInfoData.getSentenceCloseErrorCount() > 0) {
				incSentenceErrorCount(CLOSE);
            }
		}
		// These four cache values always come from the most recently merged source.
		setIsCaching(sentenceInfoData.getIsCaching());
		setIsCacheable(sentenceInfoData.getIsCacheable());
		setCacheLevel(sentenceInfoData.getCacheLevel());
		setIsFileCached(sentenceInfoData.getIsFileCached());
		setTimeLastExecute(sentenceInfoData.getTimeLastExecute());
		// A prepare is counted even for cache hits and errors, because this check comes before the
		// early return.
		if (sentenceInfoData.getCreateStatementExecuted()) {
			// If at least one createStatent was executed then it was a prepare count
			incSentencePrepareCount();
		}

		// Exclusion here depends on the source's error counter, not on its isError flag, which
		// only process() reads.
		if (sentenceInfoData.getIsCacheHit() ||
		    sentenceInfoData.getSentenceErrorCount() > 0) {
			return;
		}

		// As in process(), the statistic count rises before the set* calls, so the averages divide
		// by the updated count.
		incSentenceStatisticCount();
		setTimeExecute(sentenceInfoData.getLastTimeExecute());
		setTimePrepare(sentenceInfoData.getLastTimePrepare());
		setTimeRetrieve(sentenceInfoData.getLastTimeRetrieve());
		setRecordCount(sentenceInfoData.getLastRecordCount(), sentenceInfoData.getLastUnprocessedRecordCount());
		setRecordBytes(sentenceInfoData.getLastRecordBytes());
		setLockWaits(sentenceInfoData.getLastLockWaits());
	}

	/**
	 * Resets the counters, last values, times, flags and aggregates under a new name and SQL text,
	 * so one instance can be reused for another statement.
	 */
	public void clear(String name, String sqlSentence) {
        this.name = name;
        this.sqlSentence = sqlSentence;
        
        sentenceCount = 0;
        sentenceStatisticCount = 0;
        sentenceCacheHitCount = 0;
        sentencePrepareCount = 0;
        sentenceErrorCount = 0;
        sentencePrepareErrorCount = 0;
        sentenceExecuteErrorCount = 0;
        sentenceParameterErrorCount = 0;
        sentenceRetrieveErrorCount = 0;
        sentenceCloseErrorCount = 0;
        // With both dates cleared, the next time stamp becomes timeFirstExecute again.
        timeFirstExecute = null;
        timeLastExecute = null;
        processed = false;
        createStatementExecuted = false;
        isError = false;
        isCacheable = false;
        isCaching = false;
        isCacheHit = false;
        isFileCached = false;
        cacheLevel = 0;
        	
        lastTimePrepare = 0;
        totalTimePrepare = 0;
        averageTimePrepare = 0;
        worstTimePrepare = 0;
        bestTimePrepare = 0;
        sumsquaresTimePrepare = 0;
        
        lastTimeExecute = 0;
        totalTimeExecute = 0;
        averageTimeExecute = 0;
        worstTimeExecute = 0;
        bestTimeExecute = 0;
        sumsquaresTimeExecute = 0;
        
        lastTimeRetrieve = 0;
        totalTimeRetrieve = 0;
        averageTimeRetrieve = 0;
        worstTimeRetrieve = 0;
        bestTimeRetrieve = 0;
        sumsquaresTimeRetrieve = 0;
        
        lastRecordBytes = 0;
        totalRecordBytes = 0;
        averageRecordBytes = 0;
        maxRecordBytes = 0;
        minRecordBytes = 0;
        sumsquaresRecordBytes = 0;
        
        lastRecordCount = 0;
        totalRecordCount = 0;
        averageRecordCount = 0;
        maxRecordCount = 0;
        minRecordCount = 0;
        sumsquaresRecordCount = 0;
        
        lastUnprocessedRecordCount = 0;
        totalUnprocessedRecordCount = 0;
        averageUnprocessedRecordCount = 0;
        maxUnprocessedRecordCount = 0;
        minUnprocessedRecordCount = 0;
        sumsquaresUnprocessedRecordCount = 0;
        
        lastLockWaits = 0;
        totalLockWaits = 0;
        averageLockWaits = 0;
        maxLockWaits = 0;
        minLockWaits = 0;
        sumsquaresLockWaits = 0;
    }
	
	public String getName()                                 { return name;                                  }
	public String getSQLSentence()                          { return sqlSentence;                           }
	public boolean getCreateStatementExecuted()             { return createStatementExecuted;               }    
	public long getSentenceCount()                        { return sentenceCount;                      }
	public long getSentenceStatisticCount()               { return sentenceStatisticCount;            }
	public long getSentenceCacheHitCount()                { return sentenceCacheHitCount;             }
	public long getSentencePrepareCount()                 { return sentencePrepareCount;              }
	public long getSentenceErrorCount()                   { return sentenceErrorCount;                }    
	public long getSentencePrepareErrorCount()            { return sentencePrepareErrorCount;         }
	public long getSentenceExecuteErrorCount()            { return sentenceExecuteErrorCount;         }    
	public long getSentenceParameterErrorCount()          { return sentenceParameterErrorCount;       }
	public long getSentenceRetrieveErrorCount()           { return sentenceRetrieveErrorCount;        }
	public long getSentenceCloseErrorCount()              { return sentenceCloseErrorCount;           }
	
	public boolean getIsError()                             { return isError;                               }
	public boolean getIsCaching()                           { return isCaching;                             }
	public boolean getIsCacheable()                         { return isCacheable;                           }
	public boolean getIsCacheHit()                          { return isCacheHit;                            }
	public int getCacheLevel()                           { return cacheLevel;                              }
	public boolean getIsFileCached()                        { return isFileCached;                          }
	
	public Date getTimeLastExecute()                        { return timeLastExecute;                      }
	public Date getTimeFirstExecute()                       { return timeFirstExecute;                     }
	
	public double getLastTimePrepare()                        { return lastTimePrepare;                         }
	public double getTotalTimePrepare()                       { return totalTimePrepare;                        }
	public double getAverageTimePrepare()                     { return averageTimePrepare;                      }
	public double getWorstTimePrepare()                       { return worstTimePrepare;                        }
	public double getBestTimePrepare()                        { return bestTimePrepare;                         }
	/**
	 * Computes the sample standard deviation from the running sums: variance = (sum of squares −
	 * total²/n)/(n−1), with n−1 taken as 1 when n ≤ 1. Times 2 and 4 give a total of 6, a sum of
	 * squares of 20 and a variance of (20 − 36/2)/1 = 2, so the result is about 1.414. With one
	 * sample the variance is x² − x², which is zero up to rounding. Math.abs keeps small negative
	 * rounding from giving NaN, and a zero statistic count returns 0.
	 */
	public double getStandardDeviationTimePrepare() {
		double sd = 0;
		if (sentenceStatisticCount != 0) {
			double sx = totalTimePrepare;
			double sn = sentenceStatisticCount;
			double sn_1 = (sn <= 1 ? 1 : sn - 1);
			double kx2 = sumsquaresTimePrepare;
			double vt = (kx2 - sx * sx / sn) / sn_1;
			sd = Math.sqrt(Math.abs(vt));
		}
		return sd;
	}
	
	public double getLastTimeExecute()                        { return lastTimeExecute;                         }
	public double getTotalTimeExecute()                       { return totalTimeExecute;                        }
	public double getAverageTimeExecute()                     { return averageTimeExecute;                      }
	public double getWorstTimeExecute()                       { return worstTimeExecute;                        }
	public double getBestTimeExecute()                        { return bestTimeExecute;                         }
	/**
	 * Uses the same formula as the prepare deviation, applied to the execute sums. It assumes
	 * sentenceStatisticCount matches the number of samples added by setTimeExecute.
	 */
	public double getStandardDeviationTimeExecute() {
		double sd = 0;
		if (sentenceStatisticCount != 0) {
			double sx = totalTimeExecute;
			double sn = sentenceStatisticCount;
			double sn_1 = (sn <= 1 ? 1 : sn - 1);
			double kx2 = sumsquaresTimeExecute;
			double vt = (kx2 - sx * sx / sn) / sn_1;
			sd = Math.sqrt(Math.abs(vt));
		}
		return sd;
	}
	
	public double getLastTimeRetrieve()                        { return lastTimeRetrieve;                         }
	public double getTotalTimeRetrieve()                       { return totalTimeRetrieve;                        }
	public double getAverageTimeRetrieve()                     { return averageTimeRetrieve;                      }
	public double getWorstTimeRetrieve()                       { return worstTimeRetrieve;                        }
	public double getBestTimeRetrieve()                        { return bestTimeRetrieve;                         }
	/**
	 * Uses the same formula, applied to the retrieve sums.
	 */
	public double getStandardDeviationTimeRetrieve() {
		double sd = 0;
		if (sentenceStatisticCount != 0) {
			double sx = totalTimeRetrieve;
			double sn = sentenceStatisticCount;
			double sn_1 = (sn <= 1 ? 1 : sn - 1);
			double kx2 = sumsquaresTimeRetrieve;
			double vt = (kx2 - sx * sx / sn) / sn_1;
			sd = Math.sqrt(Math.abs(vt));
		}
		return sd;
	}
	
	public long getLastRecordBytes()                         { return lastRecordBytes;                 }
	public long getTotalRecordBytes()                        { return totalRecordBytes;                }
	public double getAverageRecordBytes()                      { return averageRecordBytes;              }
	public long getMaxRecordBytes()                          { return maxRecordBytes;                  }
	public long getMinRecordBytes()                          { return minRecordBytes;                  }
	/**
	 * Uses the same formula. The long total is widened to double before squaring, so the whole
	 * computation runs in floating point.
	 */
	public double getStandardDeviationRecordBytes() {
		double sd = 0;
		if (sentenceStatisticCount != 0) {
			double sx = totalRecordBytes;
			double sn = sentenceStatisticCount;
			double sn_1 = (sn <= 1 ? 1 : sn - 1);
			double kx2 = sumsquaresRecordBytes;
			double vt = (kx2 - sx * sx / sn) / sn_1;
			sd = Math.sqrt(Math.abs(vt));
		}
		return sd;
	}
	
	public long getLastRecordCount()                         { return lastRecordCount;                 }
	public long getTotalRecordCount()                        { return totalRecordCount;                }
	public double getAverageRecordCount()                      { return averageRecordCount;                }
	public long getMaxRecordCount()                          { return maxRecordCount;                  }
	public long getMinRecordCount()                          { return minRecordCount;                  }
	/**
	 * Uses the same formula, applied to the record-count sums.
	 */
	public double getStandardDeviationRecordCount() {
		double sd = 0;
		if (sentenceStatisticCount != 0) {
			double sx = totalRecordCount;
			double sn = sentenceStatisticCount;
			double sn_1 = (sn <= 1 ? 1 : sn - 1);
			double kx2 = sumsquaresRecordCount;
			double vt = (kx2 - sx * sx / sn) / sn_1;
			sd = Math.sqrt(Math.abs(vt));
		}
		return sd;
	}
	
	public long getLastUnprocessedRecordCount()                         { return lastUnprocessedRecordCount;                 }
	public long getTotalUnprocessedRecordCount()                        { return totalUnprocessedRecordCount;                }
	public double getAverageUnprocessedRecordCount()                      { return averageUnprocessedRecordCount;                }
	public long getMaxUnprocessedRecordCount()                          { return maxUnprocessedRecordCount;                  }
	public long getMinUnprocessedRecordCount()                          { return minUnprocessedRecordCount;                  }
	/**
	 * Uses the same formula, applied to the unprocessed-count sums.
	 */
	public double getStandardDeviationUnprocessedRecordCount() {
		double sd = 0;
		if (sentenceStatisticCount != 0) {
			double sx = totalUnprocessedRecordCount;
			double sn = sentenceStatisticCount;
			double sn_1 = (sn <= 1 ? 1 : sn - 1);
			double kx2 = sumsquaresUnprocessedRecordCount;
			double vt = (kx2 - sx * sx / sn) / sn_1;
			sd = Math.sqrt(Math.abs(vt));
		}
		return sd;
	}
	
	public long getLastLockWaits()                         { return lastLockWaits;                 }
	public long getTotalLockWaits()                        { return totalLockWaits;                }
	public double getAverageLockWaits()                      { return averageLockWaits;                }
	public long getMaxLockWaits()                          { return maxLockWaits;                  }
	public long getMinLockWaits()                          { return minLockWaits;                  }
	/**
	 * Uses the same formula, applied to the lock-wait sums.
	 */
	public double getStandardDeviationLockWaits() {
		double sd = 0;
		if (sentenceStatisticCount != 0) {
			double sx = totalLockWaits;
			double sn = sentenceStatisticCount;
			double sn_1 = (sn <= 1 ? 1 : sn - 1);
			double kx2 = sumsquaresLockWaits;
			double vt = (kx2 - sx * sx / sn) / sn_1;
			sd = Math.sqrt(Math.abs(vt));
		}
		return sd;
	}
	
    /**
     * Being private, it is reachable only from process() and merge(). It also copies the value
     * into timeFirstExecute, but only while that field is null.
     */
    private void setTimeLastExecute(Date timeLastExecute) {
        this.timeLastExecute = timeLastExecute;
		if (this.timeFirstExecute == null) {
			this.timeFirstExecute = timeLastExecute;;
		}
    }

    /**
     * Stamps the current time as the last execution and, on the first call, as the first execution
     * too.
     */
    public void incSentenceCount() {
        sentenceCount++;
        timeLastExecute = new Date();
		if (this.timeFirstExecute == null) {
			this.timeFirstExecute = timeLastExecute;;
		}
    }

    /**
     * Call this before the aggregate set* methods for the same run, because their averages divide
     * by this counter.
     */
    public void incSentenceStatisticCount() {
        sentenceStatisticCount++;
    }

    public void incSentencePrepareCount() {
        sentencePrepareCount++;
    }

    /**
     * For EXECUTE, both sentenceErrorCount and sentenceExecuteErrorCount rise by one. An action
     * outside the five codes still stamps the time and raises sentenceErrorCount, but no per-kind
     * counter.
     */
    public void incSentenceErrorCount(int action) {
        timeLastExecute = new Date();
		if (this.timeFirstExecute == null) {
			this.timeFirstExecute = timeLastExecute;;
		}
        sentenceErrorCount++;
		if (action == PREPARE)
			sentencePrepareErrorCount++;
		else if (action == PARAMETER)
			sentenceParameterErrorCount++;
		else if (action == EXECUTE)
			sentenceExecuteErrorCount++;
		else if (action == RETRIEVE)
			sentenceRetrieveErrorCount++;
		else if (action == CLOSE)
			sentenceCloseErrorCount++;
		
    }
	
	/**
	 * Once set, the flag stays true until clear(). process() then adds one prepare, and merge adds
	 * one for each source that carries the flag.
	 */
	public void setCreateStatementExecuted() {
		createStatementExecuted = true;
	}
	
    /**
     * Only process() reads isError; merge looks at the error counters instead.
     */
    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public void setIsCaching(boolean isCaching) {
        this.isCaching = isCaching;
    }
	
    public void setIsCacheable(boolean isCacheable) {
        this.isCacheable = isCacheable;
    }
	
    public void setIsCacheHit(boolean isCacheHit) {
        this.isCacheHit = isCacheHit;
    }
	
    public void setCacheLevel(int cacheLevel) {
        this.cacheLevel = cacheLevel;
    }
	
    public void setIsFileCached(boolean isFileCached) {
        this.isFileCached = isFileCached;
    }
	
    public void incSentenceCacheHitCount() {
        sentenceCacheHitCount++;
    }
    
    /**
     * Records the current run's prepare time without touching the aggregates; process() later
     * passes it to setTimePrepare.
     */
    public void setLastTimePrepare(double timePrepare) {
        this.lastTimePrepare = timePrepare;
    }

    /**
     * Adds one prepare time to the aggregates. Values below MIN_TIME are raised to it first, so
     * zero or negative times count as 0.001 in the total, the sum of squares, the average and the
     * worst time.
     */
    public void setTimePrepare(double timePrepare) {
		double tPrepare = timePrepare;
		if (tPrepare < MIN_TIME) {
			tPrepare = MIN_TIME;
		}
        totalTimePrepare += tPrepare;
        sumsquaresTimePrepare += tPrepare*tPrepare;
		// The average uses the counter as it stands; if sentenceStatisticCount is 0, the average
		// is 0 even though the total has grown.
		averageTimePrepare = sentenceStatisticCount == 0 ? 0 : totalTimePrepare / sentenceStatisticCount;
        if (tPrepare > worstTimePrepare) {
            worstTimePrepare = tPrepare;    
        }
        // Best is replaced while it is still 0 or MIN_TIME, and otherwise only by a smaller value
        // above the floor. Times 0.0005, 0.2 and 0.0 leave best at 0.001, then 0.2, then still
        // 0.2, because the clamped 0.001 is skipped.
        if ((bestTimePrepare <= MIN_TIME) || ((tPrepare < bestTimePrepare) && (tPrepare != MIN_TIME))) {
            bestTimePrepare = tPrepare;    
        }
    }
    
	public void setLastTimeExecute(double timeExecute) {
        this.lastTimeExecute = timeExecute;
	}
	
    /**
     * Applies the same clamping, average and worst/best rules as setTimePrepare to execute times.
     */
    public void setTimeExecute(double timeExecute) {
		double tExecute = timeExecute;
		if (tExecute < MIN_TIME) {
			tExecute = MIN_TIME;
		}
        totalTimeExecute += tExecute;
        sumsquaresTimeExecute += tExecute*tExecute;
		averageTimeExecute = sentenceStatisticCount == 0 ? 0 : totalTimeExecute / sentenceStatisticCount;
        if (tExecute > worstTimeExecute) {
            worstTimeExecute = tExecute;    
        }
        if ((bestTimeExecute <= MIN_TIME) || ((tExecute < bestTimeExecute) && (tExecute != MIN_TIME))) {
            bestTimeExecute = tExecute;    
        }
    }
    
    public void setLastTimeRetrieve(double timeRetrieve) {
        lastTimeRetrieve = timeRetrieve;
	}
	
    /**
     * Applies the same rules as setTimePrepare to retrieve times.
     */
    public void setTimeRetrieve(double timeRetrieve) {
		double tRetrieve = timeRetrieve;
		if (tRetrieve < MIN_TIME) {
			tRetrieve = MIN_TIME;
		}
        totalTimeRetrieve += tRetrieve;
        sumsquaresTimeRetrieve += tRetrieve*tRetrieve;
		averageTimeRetrieve = sentenceStatisticCount == 0 ? 0 : totalTimeRetrieve / sentenceStatisticCount;
        if (tRetrieve > worstTimeRetrieve) {
            worstTimeRetrieve = tRetrieve;    
        }
        if ((bestTimeRetrieve <= MIN_TIME) || ((tRetrieve < bestTimeRetrieve) && (tRetrieve != MIN_TIME))) {
            bestTimeRetrieve = tRetrieve;    
        }
    }
    
	public void setLastRecordBytes(long bytes) {
        this.lastRecordBytes = bytes;
	}
	
    /**
     * Adds one byte count to the aggregates, with no floor. Max starts at 0, so a negative value
     * never becomes the maximum.
     */
    public void setRecordBytes(long bytes) 
    {
        totalRecordBytes += bytes;
        // bytes * bytes is computed in long arithmetic before it is added to the double sum.
        sumsquaresRecordBytes += (bytes * bytes);
		averageRecordBytes = sentenceStatisticCount == 0 ? 0 : (double) totalRecordBytes / (double) sentenceStatisticCount;
        if (bytes > maxRecordBytes) {
            maxRecordBytes = bytes;    
        }
        // A minimum of 0 counts as unset, so the next value replaces it. Values 0, 5 and 3 leave
        // min at 0, then 5, then 3.
        if (bytes < minRecordBytes || (minRecordBytes == 0)) {
            minRecordBytes = bytes;    
        }
    }
	
    /**
     * Stores both counts for the current run; process() passes them together to setRecordCount.
     */
    public void setLastRecordCount(long count, long unprocessedCount) {
        lastRecordCount = count;
        lastUnprocessedRecordCount = unprocessedCount;
    }
	
    /**
     * Updates two independent groups, record count and unprocessed count. Both follow the same
     * rules as setRecordBytes, including a zero minimum treated as unset.
     */
    public void setRecordCount(long count, long unprocessedCount) 
    {
        totalRecordCount += count;
        sumsquaresRecordCount += (count * count);
		averageRecordCount = sentenceStatisticCount == 0 ? 0 : (double) totalRecordCount / (double) sentenceStatisticCount;
        if (count > maxRecordCount) {
            maxRecordCount = count;    
        }
        if (count < minRecordCount || (minRecordCount == 0)) {
            minRecordCount = count;    
        }
		
        totalUnprocessedRecordCount += unprocessedCount;
        sumsquaresUnprocessedRecordCount += (unprocessedCount * unprocessedCount);
		averageUnprocessedRecordCount = sentenceStatisticCount == 0 ? 0 : (double) totalUnprocessedRecordCount / (double) sentenceStatisticCount;
        if (unprocessedCount > maxUnprocessedRecordCount) {
            maxUnprocessedRecordCount = unprocessedCount;    
        }
        if (unprocessedCount < minUnprocessedRecordCount || (minUnprocessedRecordCount == 0)) {
            minUnprocessedRecordCount = unprocessedCount;    
        }
    }

	/**
	 * Stores the current run's lock waits for process() to fold in later.
	 */
	public void setLastLockWaits(long lockWaits) {
        lastLockWaits = lockWaits;
    }
	
    /**
     * Follows the same total, average, max and zero-as-unset minimum rules as setRecordBytes.
     */
    public void setLockWaits(long lockWaits) {
        totalLockWaits += lockWaits;
        sumsquaresLockWaits += (lockWaits * lockWaits);
		averageLockWaits = sentenceStatisticCount == 0 ? 0 : (double) totalLockWaits / (double) sentenceStatisticCount;
        if (lockWaits > maxLockWaits) {
            maxLockWaits = lockWaits;    
        }
        if (lockWaits < minLockWaits || (minLockWaits == 0)) {
            minLockWaits = lockWaits;    
        }
    }
    
    /**
     * Writes one tab-indented line per statistic, with deviations computed on the spot. A null
     * date prints as empty text.
     */
    public void dump(PrintStream stream)
    {
        stream.println("\t\tName : " + name);
        stream.println("\t\tSQL sentence : " + sqlSentence);
        stream.println("\t\tIs cacheable : " + isCacheable);
        stream.println("\t\tIs caching : " + isCaching);
        stream.println("\t\tCache level : " + cacheLevel);
        stream.println("\t\tNumber of executions : " + sentenceCount);
        stream.println("\t\tNumber of cache hits : " + sentenceCacheHitCount);
        stream.println("\t\tNumber of prepare : " + sentencePrepareCount);
        stream.println("\t\tNumber of errors : " + sentenceErrorCount);
		stream.println("\t\tFirst time executed : " + (timeFirstExecute != null ? timeFirstExecute : ""));
		stream.println("\t\tLast time executed : " + (timeLastExecute != null ? timeLastExecute : ""));
		// Total time is the sum of the three phase totals.
		stream.println("\t\tTotal time: " + (totalTimePrepare + totalTimeExecute + totalTimeRetrieve));
        // Adds the prepare and execute averages to the average retrieve time multiplied by the
        // average record count: 0.01 + 0.02 + 0.005 × 4 = 0.05.
        stream.println("\t\tAverage total time: " + (averageTimePrepare + averageTimeExecute + (averageTimeRetrieve * averageRecordCount)));
        stream.println("\t\tTotal time prepare: " +totalTimePrepare);
        stream.println("\t\tAverage time prepare: " + averageTimePrepare);
        stream.println("\t\tWorst time prepare: " + worstTimePrepare);
        stream.println("\t\tBest time prepare: " + bestTimePrepare);
        stream.println("\t\tStd Dev time prepare: " + getStandardDeviationTimePrepare());
 
        stream.println("\t\tTotal time execute: " +totalTimeExecute);
        stream.println("\t\tAverage time execute: " + averageTimeExecute);
        stream.println("\t\tWorst time execute: " + worstTimeExecute);
        stream.println("\t\tBest time execute: " + bestTimeExecute);
        stream.println("\t\tStd Dev time execute: " + getStandardDeviationTimeExecute());
 
        stream.println("\t\tTotal time retrieve: " +totalTimeRetrieve);
        stream.println("\t\tAverage time retrieve: " + averageTimeRetrieve);
        stream.println("\t\tWorst time retrieve: " + worstTimeRetrieve);
        stream.println("\t\tBest time retrieve: " + bestTimeRetrieve);
        stream.println("\t\tStd Dev time retrieve: " + getStandardDeviationTimeRetrieve());
        
		stream.println("\t\tTotal record bytes : " + totalRecordBytes);
		stream.println("\t\tAverage record bytes : " + averageRecordBytes);
		stream.println("\t\tMax record bytes : " + maxRecordBytes);
		stream.println("\t\tMin record bytes : " + minRecordBytes);
		stream.println("\t\tStd Dev record bytes : " + getStandardDeviationRecordBytes());
		
		stream.println("\t\tTotal record count : " + totalRecordCount);
		stream.println("\t\tAverage record count : " + averageRecordCount);
		stream.println("\t\tMax record count : " + maxRecordCount);
		stream.println("\t\tMin record count : " + minRecordCount);
		stream.println("\t\tStd Dev record count : " + getStandardDeviationRecordCount());
		
		stream.println("\t\tTotal unprocessed record count : " + totalUnprocessedRecordCount);
		stream.println("\t\tAverage unprocessed record count : " + averageUnprocessedRecordCount);
		stream.println("\t\tMax unprocessed record count : " + maxUnprocessedRecordCount);
		stream.println("\t\tMin unprocessed record count : " + minUnprocessedRecordCount);
		stream.println("\t\tStd Dev unprocessed record count : " + getStandardDeviationUnprocessedRecordCount());
		
		stream.println("\t\tTotal lock waits : " + totalLockWaits);
		stream.println("\t\tAverage lock waits : " + averageLockWaits);
		stream.println("\t\tMax lock waits : " + maxLockWaits);
		stream.println("\t\tMin lock waits : " + minLockWaits);
		stream.println("\t\tStd Dev lock waits : " + getStandardDeviationLockWaits());
    }

    /**
     * Writes the statistics as flat elements through XMLWriter, with the SQL text as CDATA inside
     * SQLStatement. A null date is written as an empty string.
     */
    public void dump(XMLWriter stream)
    {
        stream.writeElement("Name", name);
        stream.writeStartElement("SQLStatement");
        stream.writeCData(sqlSentence);
        stream.writeEndElement();
        // The booleans are written as the strings true or false.
        stream.writeElement("IsCacheable", new Boolean(isCacheable).toString());
        stream.writeElement("IsCaching", new Boolean(isCaching).toString());
        stream.writeElement("Count", sentenceCount);
        stream.writeElement("CacheHitCount", sentenceCacheHitCount);
        stream.writeElement("CacheLevel", cacheLevel);
        stream.writeElement("PrepareCount", sentencePrepareCount);
        stream.writeElement("ErrorCount", sentenceErrorCount);
		// toGMTString formats each date in GMT.
		stream.writeElement("FirstExecute", timeFirstExecute != null ? timeFirstExecute.toGMTString() : "");
		stream.writeElement("LastExecute", timeLastExecute != null ? timeLastExecute.toGMTString() : "");
		stream.writeElement("TotalTime", (totalTimePrepare + totalTimeExecute + totalTimeRetrieve));
		// Uses the same formula as the average total time in the text dump.
		stream.writeElement("AverageTime", (averageTimePrepare + averageTimeExecute + (averageTimeRetrieve * averageRecordCount)));
        stream.writeElement("TotalTimePrepare", totalTimePrepare);
        stream.writeElement("AverageTimePrepare", averageTimePrepare);
        stream.writeElement("WorstTimePrepare", worstTimePrepare);
        stream.writeElement("BestTimePrepare", bestTimePrepare);
        stream.writeElement("StdDevTimePrepare", getStandardDeviationTimePrepare());
		
        stream.writeElement("TotalTimeExecute", totalTimeExecute);
        stream.writeElement("AverageTimeExecute", averageTimeExecute);
        stream.writeElement("WorstTimeExecute", worstTimeExecute);
        stream.writeElement("BestTimeExecute", bestTimeExecute);
        stream.writeElement("StdDevTimeExecute", getStandardDeviationTimeExecute());
		
        stream.writeElement("TotalTimeRetrieve", totalTimeRetrieve);
        stream.writeElement("AverageTimeRetrieve", averageTimeRetrieve);
        stream.writeElement("WorstTimeRetrieve", worstTimeRetrieve);
        stream.writeElement("BestTimeRetrieve", bestTimeRetrieve);
        stream.writeElement("StdDevTimeRetrieve", getStandardDeviationTimeRetrieve());

		stream.writeElement("TotalRecordBytes", totalRecordBytes);
		stream.writeElement("AverageRecordBytes", averageRecordBytes);
		stream.writeElement("MaxRecordBytes", maxRecordBytes);
		stream.writeElement("MinRecordBytes", minRecordBytes);
		stream.writeElement("StdDevRecordBytes", getStandardDeviationRecordBytes());
		
		stream.writeElement("TotalRecordCount", totalRecordCount);
		stream.writeElement("AverageRecordCount", averageRecordCount);
		stream.writeElement("MaxRecordCount", maxRecordCount);
		stream.writeElement("MinRecordCount", minRecordCount);
		stream.writeElement("StdDevRecordCount", getStandardDeviationRecordCount());
		
		stream.writeElement("TotalUnprocessedRecordCount", totalUnprocessedRecordCount);
		stream.writeElement("AverageUnprocessedRecordCount", averageUnprocessedRecordCount);
		stream.writeElement("MaxUnprocessedRecordCount", maxUnprocessedRecordCount);
		stream.writeElement("MinUnprocessedRecordCount", minUnprocessedRecordCount);
		stream.writeElement("StdDevUnprocessedRecordCount", getStandardDeviationUnprocessedRecordCount());
		
		stream.writeElement("TotalLockWaits", totalLockWaits);
		stream.writeElement("AverageLockWaits", averageLockWaits);
		stream.writeElement("MaxLockWaits", maxLockWaits);
		stream.writeElement("MinLockWaits", minLockWaits);
		stream.writeElement("StdDevLockWaits", getStandardDeviationLockWaits());
    }
}

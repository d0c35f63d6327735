/*
 * Checks how SentenceInfoData gathers statement statistics. A single-execution record is filled
 * through setters, process folds its last values into totals, and merge adds one record into an
 * aggregate. Counts, averages, extremes and standard deviations are then read back. The tests also
 * cover the copy constructor, clear for reuse under a new name, and the text and XML dumps.
 */
package com.genexus.performance;

import com.genexus.xml.XMLWriter;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.*;

public class SentenceInfoDataTest
{
	private static final String SQL = "SELECT * FROM T WHERE A < ?";

	/**
	 * Each record describes one execution that also prepared its statement, with a last time and
	 * record count. The second argument of setLastRecordCount is always 0 here.
	 */
	private static SentenceInfoData record(double timeExecute, long recordCount)
	{
		SentenceInfoData record = new SentenceInfoData("P.C1", SQL);
		record.setLastTimeExecute(timeExecute);
		record.setLastRecordCount(recordCount, 0);
		record.setCreateStatementExecuted();
		return record;
	}

	private static SentenceInfoData aggregate()
	{
		SentenceInfoData all = new SentenceInfoData("P.C1", SQL);
		// Merges two good executions (0.01 s with 2 rows, 0.03 s with 6 rows) and one failed one.
		// The failure counts as an execution, a prepare and an error, but stays out of the time
		// and row statistics, which gives count 3 and statistic count 2.
		all.merge(record(0.01, 2));
		all.merge(record(0.03, 6));
		SentenceInfoData failed = record(0.5, 100);
		failed.incSentenceErrorCount(SentenceInfoData.EXECUTE);
		all.merge(failed);
		return all;
	}

	@Test
	public void processAndMergeGiveTotalsMinMaxAndStdDev()
	{
		SentenceInfoData one = record(0.02, 3);
		one.process();
		// A second process call must not count the same execution again.
		one.process();
		assertEquals(1, one.getSentenceStatisticCount());
		assertEquals(1, one.getSentencePrepareCount());
		assertEquals(0.02, one.getTotalTimeExecute(), 1e-12);

		SentenceInfoData all = aggregate();
		assertEquals(3, all.getSentenceCount());
		assertEquals(2, all.getSentenceStatisticCount());
		assertEquals(3, all.getSentencePrepareCount());
		assertEquals(1, all.getSentenceErrorCount());
		assertEquals(0.02, all.getAverageTimeExecute(), 1e-12);
		assertEquals(0.01, all.getBestTimeExecute(), 1e-12);
		assertEquals(0.03, all.getWorstTimeExecute(), 1e-12);
		// Sample deviation over the two good times: mean 0.02, squared deviations 0.0001 + 0.0001
		// = 0.0002, divided by n-1 = 1 gives sqrt(0.0002). Rows 2 and 6 have mean 4, giving
		// (4+4)/1 = 8 and sqrt(8).
		assertEquals(Math.sqrt(0.0002), all.getStandardDeviationTimeExecute(), 1e-9);
		assertEquals(2, all.getMinRecordCount());
		assertEquals(6, all.getMaxRecordCount());
		assertEquals(Math.sqrt(8), all.getStandardDeviationRecordCount(), 1e-9);
	}

	@Test
	public void copyAndClearKeepTheStandardDeviationRight()
	{
		SentenceInfoData all = aggregate();
		SentenceInfoData copy = new SentenceInfoData(all);
		assertEquals(all.getStandardDeviationTimeExecute(), copy.getStandardDeviationTimeExecute(), 1e-12);
		assertEquals(all.getStandardDeviationRecordCount(), copy.getStandardDeviationRecordCount(), 1e-12);

		// After clear, a single merged sample must give deviation 0, so no sums from before the
		// clear may remain.
		all.clear("P.C2", SQL);
		all.merge(record(0.05, 4));
		assertEquals(0, all.getStandardDeviationTimeExecute(), 1e-12);
		assertEquals(0, all.getStandardDeviationRecordCount(), 1e-12);
	}

	@Test
	public void copyCarriesErrorsAndLastValuesIntoAMerge()
	{
		SentenceInfoData failed = record(0.5, 100);
		failed.incSentenceErrorCount(SentenceInfoData.EXECUTE);
		SentenceInfoData all = new SentenceInfoData("P.C1", SQL);
		// The copy of the failed record still brings its error into the merge, while totals come
		// only from the good copy: 0.02 s and 3 rows.
		all.merge(new SentenceInfoData(failed));
		all.merge(new SentenceInfoData(record(0.02, 3)));
		assertEquals(1, all.getSentenceErrorCount());
		assertEquals(1, all.getSentenceExecuteErrorCount());
		assertEquals(0.02, all.getTotalTimeExecute(), 1e-12);
		assertEquals(3, all.getTotalRecordCount());
	}

	@Test
	public void clearedRecordProcessesTheNextStatementAlone()
	{
		SentenceInfoData one = record(0.5, 100);
		one.incSentenceErrorCount(SentenceInfoData.EXECUTE);
		one.process();
		one.clear("P.C2", SQL);
		// clear resets the first-execute time and the error counts. The next process sees no
		// prepare and no record count, because setCreateStatementExecuted and setLastRecordCount
		// are not called again.
		assertNull(one.getTimeFirstExecute());
		assertEquals(0, one.getSentenceExecuteErrorCount());
		one.setLastTimeExecute(0.02);
		one.process();
		assertEquals(1, one.getSentenceStatisticCount());
		assertEquals(0, one.getSentencePrepareCount());
		assertEquals(0.02, one.getTotalTimeExecute(), 1e-12);
		assertEquals(0, one.getTotalRecordCount());
	}

	@Test
	public void textAndXmlDumps()
	{
		SentenceInfoData all = aggregate();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		all.dump(new PrintStream(bytes, true));
		String text = bytes.toString();
		// Text dump lines are indented with two tabs and end with "\n".
		assertTrue(text.contains("\t\tNumber of executions : 3\n"));
		assertTrue(text.contains("\t\tMax record count : 6\n"));

		XMLWriter writer = new XMLWriter();
		writer.openToString();
		all.dump(writer);
		String xml = writer.getResultingString();
		// The XML starts with the name, the SQL inside CDATA and IsCacheable. TotalRecordCount is
		// 2 + 6 = 8, since the failed 100 rows are left out.
		assertTrue(xml, xml.startsWith("<Name>P.C1</Name><SQLStatement><![CDATA[" + SQL + "]]></SQLStatement><IsCacheable>false</IsCacheable>"));
		assertTrue(xml.contains("<Count>3</Count>"));
		assertTrue(xml.contains("<TotalRecordCount>8</TotalRecordCount>"));
		assertTrue(xml.endsWith("<StdDevLockWaits>0.0</StdDevLockWaits>"));
	}
}

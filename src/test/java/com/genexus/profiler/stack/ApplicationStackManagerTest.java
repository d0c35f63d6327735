/*
 * Drives an ApplicationStackManager through a request, a program inside it and a for-each data
 * command inside that, passing explicit timestamps so every duration is an exact number. Each
 * start pushes a frame, and each phase method returns the frame it was given. An end takes effect
 * only when its argument is the frame on top of the stack; otherwise it returns null and leaves
 * the stack as it was. getStackTrace lists the open frames, outermost first, and is empty once
 * every frame has ended.
 */
package com.genexus.profiler.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.genexus.profiler.stack.frame.ApplicationDataForEachProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationDataInsertProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationProgramProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationRequestProfilerStackFrame;

/**
 * Job 2: nested timing frames on one stack.
 */
public class ApplicationStackManagerTest
{
	@Test
	public void nestedRequestProgramAndForEachAreTimedAndEndedInOrder()
	{
		ApplicationStackManager manager = new ApplicationStackManager();
		// The request starts at 100 and ends at 160, so its duration is 60.
		ApplicationRequestProfilerStackFrame request = manager.startRequest("orders", new Object[] {"in"}, 100);
		// The program starts at 110 and ends at 150, so its duration is 40.
		ApplicationProgramProfilerStackFrame program = manager.startProgram("listorders", null, 110);
		ApplicationDataForEachProfilerStackFrame forEach = manager.startDataForEach("ns", "ds", "pool", "conn",
			"provider", "cursor1", "SELECT id FROM orders WHERE item = ?", new Object[] {Integer.valueOf(7), "pen"}, 120);
		// The phases run from 121 to 123 (prepare 2), 124 to 128 (execute 4), 129 to 130 (next 1)
		// and 131 to 134 (close 3).
		assertSame(forEach, manager.startPrepareDataForEach(forEach, 121));
		assertSame(forEach, manager.endPrepareDataForEach(forEach, false, 123));
		assertSame(forEach, manager.startExecuteDataForEach(forEach, 124));
		assertSame(forEach, manager.endExecuteDataForEach(forEach, 128));
		assertSame(forEach, manager.startNextDataForEach(forEach, 129));
		Object[] row = {Integer.valueOf(7)};
		// The row array is kept by reference, as the assertSame on getResults later shows.
		assertSame(forEach, manager.endNextDataForEach(forEach, true, row, 130));
		assertSame(forEach, manager.startCloseDataForEach(forEach, 131));
		assertSame(forEach, manager.endCloseDataForEach(forEach, 134));

		String trace = manager.getStackTrace();
		assertEquals(3, trace.split("\n").length - 1);
		// The index comparisons require request, then program, then for-each in the trace, so the
		// outermost frame comes first.
		int requestAt = trace.indexOf("id =" + request.getId() + " starttime=100");
		int programAt = trace.indexOf("PROGRAM name=listorders");
		int forEachAt = trace.indexOf("cursor=cursor1 sentence=SELECT id FROM orders");
		assertTrue(trace, 0 <= requestAt && requestAt < programAt && programAt < forEachAt);
		assertTrue(trace, trace.contains("parameters=[7, pen] results=[7] "));

		// ends that do not match the top frame change nothing
		assertNull(manager.endProgram(program, null, 135));
		// The for-each is still on top, so both ends are refused, and the later durations show
		// neither frame was closed here.
		assertNull(manager.endRequest(request, null, 135));

		// The for-each started at 120 and ends at 140, so both its command duration and its
		// duration are 20.
		assertSame(forEach, manager.endDataForEach(forEach, 140));
		assertEquals(2, forEach.getPrepareDuration());
		assertEquals(4, forEach.getExecuteDuration());
		assertEquals(1, forEach.getNextDuration());
		assertEquals(3, forEach.getCloseDuration());
		assertEquals(20, forEach.getCommandDuration());
		assertEquals(20, forEach.getDuration());
		assertSame(row, forEach.getResults());

		Object[] out = {"done"};
		assertSame(program, manager.endProgram(program, out, 150));
		assertSame(request, manager.endRequest(request, out, 160));
		assertEquals(40, program.getDuration());
		assertEquals(60, request.getDuration());
		assertSame(out, request.getResults());
		// All three frames have ended, so the trace is empty.
		assertEquals("", manager.getStackTrace());
	}

	@Test
	public void endWithAnotherFrameOfTheSameTypeKeepsTheTopFrame()
	{
		ApplicationStackManager manager = new ApplicationStackManager();
		ApplicationRequestProfilerStackFrame outer = manager.startRequest("outer", null, 1);
		ApplicationRequestProfilerStackFrame inner = manager.startRequest("inner", null, 2);
		// Refused because inner is on top. After inner ends, outer can end, and a repeated end on
		// the now empty stack returns null again.
		assertNull(manager.endRequest(outer, null, 3));
		assertSame(inner, manager.endRequest(inner, null, 4));
		assertSame(outer, manager.endRequest(outer, null, 5));
		assertNull(manager.endRequest(outer, null, 6));

		ApplicationDataInsertProfilerStackFrame first = manager.startDataInsert("ns", "ds", "pool", "conn", "p", "c",
			"INSERT", null, 10);
		ApplicationDataInsertProfilerStackFrame second = manager.startDataInsert("ns", "ds", "pool", "conn", "p", "c",
			"INSERT", null, 11);
		// The refused end at 12 does not stop the clock: first runs from 10 to 15, a command
		// duration of 5.
		assertNull(manager.endDataInsert(first, 12));
		assertSame(second, manager.endDataInsert(second, 13));
		assertSame(first, manager.endDataInsert(first, 15));
		assertEquals(5, first.getCommandDuration());
	}
}

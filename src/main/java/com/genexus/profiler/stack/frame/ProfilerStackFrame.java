/*
 * Records one profiled frame: a process-wide sequential id, the creating thread, a frame type, and
 * start and end times set later through start and end. getDuration and getStackFrame derive their
 * results from those values.
 */
package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

public class ProfilerStackFrame {
	static long globalid = 0;

	long id;
	String threadid;
	ProfilerConstants.STACKFRAMETYPE type;
	long starttime;
	long endtime;

	/**
	 * Synchronized on the class so that concurrent constructors each get a distinct id; the first
	 * frame gets 0, the next gets 1, and so on.
	 */
	public synchronized static long generateGlobalId() {
		return globalid++;
	}

	/**
	 * The thread label joins the thread name and the numeric thread id with a colon, for example
	 * main:1.
	 */
	public ProfilerStackFrame(ProfilerConstants.STACKFRAMETYPE type) {
		// Set frame identifier.
		this.id = generateGlobalId();

		// Store profiler stack frame type.
		this.type = type;

		// Set thread reference.
		this.threadid = Thread.currentThread().getName().trim() + ":"
				+ Long.toString(Thread.currentThread().getId()).trim();

	}

	public long getId() {
		return this.id;

	}

	public ProfilerConstants.STACKFRAMETYPE getProfilerStackFrameType() {
		return this.type;

	}

	public String getThread() {
		return this.threadid;

	}

	public void start(long time) {
		// Set starting time.
		this.starttime = time;

	}

	public void end(long time) {
		// Set ending time.
		this.endtime = time;

	}

	public long getStartTime() {
		return this.starttime;

	}

	public long getEndTime() {
		return this.endtime;

	}

	public String getStackFrame() {
		return " Thread =" + this.threadid + " id =" + this.id + " starttime="
				+ this.starttime + " endtime=" + this.endtime;

	}

	/**
	 * Both times default to 0, so the result only has meaning after both start and end have been
	 * called; for example, start 100 and end 250 give 150.
	 */
	public long getDuration() {
		// Calculate duration.
		return (this.endtime - this.starttime);

	}

}

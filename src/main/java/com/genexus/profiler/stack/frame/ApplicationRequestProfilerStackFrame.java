package com.genexus.profiler.stack.frame;

import com.genexus.profiler.ProfilerConstants;

/**
 * Stack frame for one application request, holding its name, input arguments and results. The
 * frame id comes from the counter in ProfilerStackFrame.
 */
public class ApplicationRequestProfilerStackFrame extends ProfilerStackFrame
{
    static volatile long globalid = 0;

    String requestname;
    Object[] requestparameters;
    Object[] requestresults;

    /**
     * The frame type is always REQUESTEXECUTE. The argument array is kept as passed, not copied,
     * so later changes by the caller show up here.
     */
    public ApplicationRequestProfilerStackFrame(String name, Object[] inparams)
    {
        // Initialize base frame type.
        super(ProfilerConstants.STACKFRAMETYPE.REQUESTEXECUTE);

        // Initialize data.
        requestname = name;
        requestparameters = inparams;
        // Results stay null until end is called, so a null here means the request has not
        // finished.
        requestresults = null;

    }

    /**
     * Same as the constructor; each call draws a new id from the shared counter.
     */
    public static ApplicationRequestProfilerStackFrame create(String name, Object[] inparams)
    {
        // Return a new profiler stack frame.
        return new ApplicationRequestProfilerStackFrame(name, inparams);
    }

    @Override
    public void start(long time)
    {
        // Set starting time.
        super.start(time);

    }

    /**
     * Stores the results array as passed, not copied. Calling end again overwrites both the end
     * time and the results.
     */
    public void end(Object[] results, long time)
    {
        // Set ending time.
        super.end(time);

        // Set outgoing parameters.
        requestresults = results;

    }

    public String getName()
    {
        // Get request name.
        return this.requestname;

    }

    public Object[] getParameters()
    {
        // Get request in parameters.
        return this.requestparameters;

    }

    public Object[] getResults()
    {
        // Get request out parameters/result parameter.
        return this.requestresults;

    }

}

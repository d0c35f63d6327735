/*
 * submit receives an id and the parameter array to run with.
 */
package com.genexus;

/**
 * An object whose work can be run later on the submit thread pool (see util.SubmitThreadPool).
 */
public interface ISubmitteable
{
	void submit(int id, Object[] parms);
}

/*
 * A static map from program name to totals, shared by all threads of the JVM; callers pass in each
 * run's figures and read the totals back by name.
 */
package com.genexus.performance;

import java.util.Hashtable;

/**
 * The execution figures of every program run in this JVM, one entry per program name.
 */
public class ProceduresInfo
{
	private static Hashtable<String, ProcedureInfoData> procedures = new Hashtable<String, ProcedureInfoData>();

	/**
	 * The figures of one run are added to those already kept under the same name.
	 */
	public static synchronized void addProcedureInfo(String name, ProcedureInfoData data)
	{
		// Synchronized, so two threads adding the same new name cannot both create an entry and
		// lose one run.
		ProcedureInfoData info = procedures.get(name);
		if (info == null)
		{
			info = new ProcedureInfoData(name);
			procedures.put(name, info);
		}
		info.add(data);
	}

	public static ProcedureInfoData getProcedureInfo(String name)
	{
		// Returns null for a name never added.
		return procedures.get(name);
	}
}

package com.genexus.db;

/**
 * The data settings of a namespace: where its data store runs and how it is called.
 */
public class Namespace
{
	public String gxdbLocation;
	public int remoteCalls;
}

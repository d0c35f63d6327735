/*
 * Holds the fact's four arguments as parsed, the last being the list argument as a Vector; the
 * constructor stores them without copying or checking.
 */
package com.genexus.gx.deployment.prolog;

import java.util.Vector;

/**
 * One ij_table_def fact: the table name, its two class names and its list.
 */
public class TableDef
{
	private String name;
	private String className;
	private String secondClassName;
	private Vector list;

	public TableDef(String name, String className, String secondClassName, Vector list)
	{
		this.name = name;
		this.className = className;
		this.secondClassName = secondClassName;
		this.list = list;
	}
}

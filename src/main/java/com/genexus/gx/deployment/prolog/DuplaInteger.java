/*
 * Works as a hash key because equality and the hash both combine x with the value of y, not with
 * its identity.
 */
package com.genexus.gx.deployment.prolog;

/**
 * A pair of integers, such as an object's type and internal id. Equal pairs are equal keys.
 */
public class DuplaInteger
{
	public int x;
	public Integer y;

	public DuplaInteger(int x, Integer y)
	{
		this.x = x;
		this.y = y;
	}

	public boolean equals(Object o)
	{
		return o instanceof DuplaInteger && ((DuplaInteger) o).x == x && ((DuplaInteger) o).y.equals(y);
	}

	public int hashCode()
	{
		// For example, (2, 5) hashes to 2*31+5 = 67.
		return x * 31 + y.hashCode();
	}

	public String toString()
	{
		return "(" + x + "," + y + ")";
	}
}

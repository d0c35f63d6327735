package com.genexus;

/**
 * String and value helpers of the runtime.
 */
public class GXutil
{
	/**
	 * Pads s on the right with the fill text up to length; a longer s is returned as it is.
	 */
	public static String padr(String s, int length, String fill)
	{
		StringBuffer padded = new StringBuffer(s);
		while (padded.length() < length)
			padded.append(fill);
		return padded.substring(0, Math.max(length, s.length()));
	}
}

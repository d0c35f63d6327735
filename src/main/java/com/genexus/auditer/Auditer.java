/*
 * A single name-based test used to recognize password variables.
 */
package com.genexus.auditer;

/**
 * Audit rules applied while a request's variables are recorded.
 */
public class Auditer
{
	/**
	 * A variable whose name holds "password", in any case, is a password field.
	 */
	public static boolean isPasswordField(String varname)
	{
		// Example: "UserPassword" is true and "passwd" is false; null gives false instead of
		// throwing.
		return varname != null && varname.toLowerCase().indexOf("password") != -1;
	}
}

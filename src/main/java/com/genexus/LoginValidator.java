/*
 * login receives its inputs as a Properties table and reports success as a boolean.
 */
package com.genexus;

import java.util.Properties;

/**
 * Checks a user's login. After a failed login, getMessage tells why.
 */
public interface LoginValidator
{
	public boolean login(Properties props);
	public String getMessage();
}

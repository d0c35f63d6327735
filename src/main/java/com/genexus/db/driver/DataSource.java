/*
 * Reads one data store's four settings from the current client context's preferences. The fields
 * are public so callers can override them, as connect does with the user and password.
 */
package com.genexus.db.driver;

import com.genexus.Application;
import com.genexus.ClientPreferences;

/**
 * A data store's connection settings, read from the client preferences as NAME_DRIVER,
 * NAME_URL, NAME_USER and NAME_PASSWORD.
 */
public class DataSource
{
	public String name;
	public String jdbcDriver;
	public String jdbcUrl;
	public String user;
	public String password;

	public DataSource(String name)
	{
		ClientPreferences preferences = Application.getClientContext().getClientPreferences();
		this.name = name;
		this.jdbcDriver = preferences.getProperty(name + "_DRIVER", "");
		this.jdbcUrl = preferences.getProperty(name + "_URL", "");
		this.user = preferences.getProperty(name + "_USER", "");
		this.password = preferences.getProperty(name + "_PASSWORD", "");
	}
}

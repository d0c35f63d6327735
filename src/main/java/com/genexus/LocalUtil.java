/*
 * Stores mode, calendar, language, first day of week and country as given, without checking them.
 * The no-argument constructor leaves them at Java defaults: null, 0 and the zero char.
 */
package com.genexus;

/**
 * The local formats (numbers, dates, language) a user's programs work with.
 */
public class LocalUtil
{

	public LocalUtil()
	{
	}

	private char mode;
	private String calendar;
	private String language;
	private int firstDayOfWeek;
	private String country;

	public LocalUtil(char mode, String calendar, String language, int firstDayOfWeek, String country)
	{
		this.mode = mode;
		this.calendar = calendar;
		this.language = language;
		this.firstDayOfWeek = firstDayOfWeek;
		this.country = country;
	}
}

package com.genexus;

import java.util.Date;
import java.util.GregorianCalendar;

public class GXutil
{
	private static final Date NULL_DATE = new GregorianCalendar(1, 0, 1).getTime();

	/** The empty date: 1 January of year 1, at midnight. Callers must not change it. */
	public static Date nullDate()
	{
		return NULL_DATE;
	}
}

package com.genexus;

import java.lang.reflect.Field;

public class PrivateUtilities
{
	/**
	 * Sets a field, private ones too, declared in o's class or a superclass. A field that is not
	 * there is left alone: it belongs to another version of that class.
	 */
	public static void setFieldValue(Object o, String fieldName, Object value)
	{
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				f.set(o, value);
				return;
			}
			catch (NoSuchFieldException e)
			{
			}
			catch (Exception e)
			{
				return;
			}
		}
	}
}

package com.genexus;

/**
 * The application's shared state.
 */
public class Application
{
	private static String currentLocation;
	private static Messages clientMessages;

	public static void setCurrentLocation(String location)
	{
		currentLocation = location;
	}

	public static synchronized Messages getClientMessages()
	{
		if (clientMessages == null)
		{
			clientMessages = new Messages();
		}
		return clientMessages;
	}
}

package com.genexus.internet;

/**
 * Constants shared by the internet and web objects.
 */
public interface GXInternetConstants
{
}

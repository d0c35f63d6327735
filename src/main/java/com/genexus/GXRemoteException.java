package com.genexus;

/**
 * A call to the application server that failed on the way.
 */
public class GXRemoteException extends Exception
{
}

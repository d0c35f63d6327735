package com.genexus.db;

/**
 * The generated helper that tells the application server the cursors of a remote data store
 * provider.
 */
public interface IRemoteDataStoreHelper
{
}

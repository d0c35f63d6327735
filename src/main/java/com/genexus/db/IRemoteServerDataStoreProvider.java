package com.genexus.db;

/**
 * A data store provider that runs on the application server, as a client sees it.
 */
public interface IRemoteServerDataStoreProvider
{
}

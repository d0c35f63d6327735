/*
 * Stores, for one client handle, the model context and the generated helper that the application
 * server uses to serve that client's remote data store provider.
 */
package com.genexus.db;

import com.genexus.ModelContext;

/**
 * The application server's side of a remote data store provider: the helper's cursors run there
 * for the client's handle.
 */
public class RemoteDataStoreProviderSkel implements IRemoteServerDataStoreProvider
{
	private ModelContext context;
	private int remoteHandle;
	private IRemoteDataStoreHelper helper;

	public RemoteDataStoreProviderSkel(ModelContext context, int remoteHandle, IRemoteDataStoreHelper helper)
	{
		this.context = context;
		this.remoteHandle = remoteHandle;
		this.helper = helper;
	}
}

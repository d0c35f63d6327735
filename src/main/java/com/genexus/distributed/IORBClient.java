/*
 * Declares what a client can ask of an application server, mostly keyed by a remote handle. It
 * covers creating procedure wrappers and data store providers, opening, refreshing and closing
 * handles, commit and rollback per data source, and database user and time queries. Locale data
 * and properties are exchanged as packed byte buffers.
 */
package com.genexus.distributed;

import com.genexus.GXRemoteException;
import com.genexus.db.IRemoteServerDataStoreProvider;

//This is the GX client to the app server
public interface IORBClient
{
	final static int REMOTE_PROCEDURE = 1;
	final static int FORWARD_SUPPLIER = 2;
	final static int SUPPLIER = 3;
	final static int UPDATE_SUPPLIER = 4;
	final static int BLOCK_SUPPLIER = 5;

	public IRemoteProcedureWrapper getRemoteProcedure(String remoteProcedureClassName, int remoteHandle);
	public IRemoteServerDataStoreProvider getDataStoreProvider(String remoteDataStoreHelperName, int remoteHandle);
	public int getNewHandle(String namespace, boolean retain);
	public void disconnect(int remoteHandle);
	public void keepAlive(int remoteHandle) throws GXRemoteException;
	public void commit(int remoteHandle, String dataSource);
	public void rollback(int remoteHandle, String dataSource);
	public String getDBUser(int remoteHandle, String dataSource);
	public long getServerDateTime(int remoteHandle, String dataSource);
	public void setLocaleInfo(int remoteHandle, byte[] resultData);
	public void setProperties(int remoteHandle, byte[] properties);
	public byte[] getProperties(int remoteHandle);
	public String getProperty(int remoteHandle, String key);
	public void disconnectClients();
	public void setTimeout (int timeout);
}

/*
 * Handles server-side requests for client sessions, each identified by an integer handle.
 * getNewHandle creates the session's user information and returns its handle, and connect attaches
 * that handle to a data source. getRemoteProcedure and getDataStoreProvider resolve a class by
 * name through loadClass and build an instance bound to the handle. Transaction control and
 * database queries go to DBConnectionManager, with SQLException wrapped in GXDBException. Locale
 * and properties arrive and leave as packed byte buffers. init is static and sets up logging and
 * the current location for the whole process.
 */
package com.genexus.distributed;

import com.genexus.Application;
import com.genexus.ApplicationContext;
import com.genexus.GXDBException;
import com.genexus.GXParameterPacker;
import com.genexus.GXParameterUnpacker;
import com.genexus.ModelContext;
import com.genexus.PrivateUtilities;
import com.genexus.ServerPreferences;
import com.genexus.db.DBConnectionManager;
import com.genexus.db.IRemoteDataStoreHelper;
import com.genexus.db.Namespace;
import com.genexus.db.RemoteDataStoreProviderSkel;
import com.genexus.db.ServerConnectionManager;
import com.genexus.db.ServerUserInformation;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Enumeration;

public class GXApplicationServer
{
	/**
	 * type only matters to loadClass, where it picks the class loading path, and it is never
	 * changed after construction.
	 */
	public GXApplicationServer(byte type)
	{
		this.type = type;
	}
	/**
	 * Shared context handed to every data store provider built here and to each GXDBException this
	 * class raises.
	 */
	public 		 ModelContext context		= new ModelContext(GXApplicationServer.class);

	public ModelContext getContext()
	{
		return context;
	}

	/**
	 * For type 4, Class.forName is called with initialize set to false, so static initializers
	 * don't run yet. For other types the handle's namespace class loader decides which classes are
	 * visible. Every failure is logged and turned into InternalError, so callers never get a
	 * checked exception. The final Exception branch also catches a failure anywhere in the
	 * user-information lookup chain, such as a NullPointerException from a null step.
	 */
	public Class loadClass(int handle, String remoteProcedureName)
	{
		Class result;
		
		// Server type 4 loads through the default class loader, the rest through the handle's namespace
		if	(type == 4)
		{
			try
			{
				result = Class.forName(remoteProcedureName, false, GXApplicationServer.class.getClassLoader());
			}
			catch	(ClassNotFoundException e)
			{
				System.err.println("Can't find (" + handle + ") " + remoteProcedureName + " e "+ e.getMessage());
				throw new InternalError("Class not found " + remoteProcedureName);
			}
		}
		else
		{
			try
			{
				result = ServerConnectionManager.getInstance().getUserInformation(handle).getNamespace().getClassLoader().loadClass(remoteProcedureName);
			}
			catch	(ClassNotFoundException e)
			{
				System.err.println("Can't find (" + handle + ") " + remoteProcedureName + " e "+ e.getMessage());
				ApplicationServerLog.printLog("Can't find (" + handle + ") " + remoteProcedureName + " e "+ e.getMessage());
				throw new InternalError("Class not found " + remoteProcedureName);
			}
			catch	(ClassFormatError e)
			{
				System.err.println("Class Format Error : " + remoteProcedureName);
				ApplicationServerLog.printLog("Class Format Error : " + remoteProcedureName);
				throw new InternalError("ClassFormatError " + remoteProcedureName);
			}
			catch (Exception e)
			{
				System.err.println("OtherException (" + handle + ") " + remoteProcedureName + " e "+ e + "\n" + PrivateUtilities.getStackTraceAsString(e));
				ApplicationServerLog.printLog("OtherException (" + handle + ") " + remoteProcedureName + " e "+ e + "\n" + PrivateUtilities.getStackTraceAsString(e));
				throw new InternalError("OtherException " + e.getClass() + "-" + e.getMessage() + " " + remoteProcedureName);
			}
		}
		return	result;
	}
	/**
	 * Constructor signature that getRemoteProcedure looks up: a single int, which receives the
	 * handle.
	 */
	static Class _int[] = {int.class};
	static Class context_int[] = {ModelContext.class, int.class};
	static Class context_int_bool[] = {ModelContext.class, int.class, boolean.class};

	/**
	 * Logging goes to the console when console logging is on; otherwise it goes to the ORB_LOG
	 * file, but only if a file name is set. If logging is off or the name is empty, the log stream
	 * is left as it was. The location is set in every case.
	 */
	public static void init(String location)
	{
		ApplicationContext.getInstance().setApplicationServer(true);
		String fileName = ServerPreferences.getInstance(GXApplicationServer.class).getORB_LOG();
		if (ServerPreferences.getInstance(GXApplicationServer.class).getLogEnabled())
		{
			if (ServerPreferences.getInstance(GXApplicationServer.class).getLogToConsole())
			{
				ApplicationServerLog.setLogStream(System.out);
			}
			else if (fileName.length() != 0)
			{
				PrintStream ps = null;
				try
				{
					// Naming the file this way truncates an existing log, and autoflush makes each
					// println reach the file at once. If opening fails, only a warning is printed
					// and the previous stream stays.
					ps = new PrintStream(new FileOutputStream(fileName), true);
					ApplicationServerLog.setLogStream(ps);
				}
				catch (IOException e)
				{
					ApplicationServerLog.printWarning("Can't open application server log file: ", e);
				}
			}
		}

		Application.setCurrentLocation(location);
	}

	/**
	 * Refreshes the handle's keepalive, then builds the wrapper through its public (int)
	 * constructor, passing the handle. Reflection failures are logged and leave the result null,
	 * so callers must check for null. InternalError from loadClass and ClassCastException from
	 * asSubclass are not caught and propagate.
	 */
	public IRemoteProcedureWrapper getRemoteProcedure(String remoteProcedureName, int handle)
	{
		IRemoteProcedureWrapper result = null;
		Integer values[] = new Integer[] {new Integer(handle)};
		ServerConnectionManager.getInstance().keepAlive(handle);
		ApplicationServerLog.printLog("creating Remote Procedure - name " + remoteProcedureName + " handle " + handle);
		// Counted before creation is attempted, so failed creations are included in
		// getProcedureRequestNumber.
		procedureRequestNumber++;
		try
		{
			result =(IRemoteProcedureWrapper) loadClass(handle, remoteProcedureName).asSubclass(IRemoteProcedureWrapper.class).getConstructor(_int).newInstance(values);
		}
		catch (NoSuchMethodException e)
		{
			System.err.println("NotSuchMethod " +e.getMessage());
			ApplicationServerLog.printLog("NotSuchMethod " +e.getMessage());
		}
		catch (InstantiationException e)
		{
			System.err.println("InstantiationException " + e.getMessage());
			ApplicationServerLog.printLog("InstantiationException " + e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			System.err.println("IllegalAccess " + e.getMessage());
			ApplicationServerLog.printLog("IllegalAccess " + e.getMessage());
		}
		catch (InvocationTargetException e)
		{
			System.err.println("InvocationTarget " + e.getTargetException() + " - " +  PrivateUtilities.getStackTraceAsString(e.getTargetException()));
			ApplicationServerLog.printLog("InvocationTarget " + e.getTargetException() + " - " +  PrivateUtilities.getStackTraceAsString(e.getTargetException()));
		}
		return	result;
	}

	/**
	 * Requires a public no-argument constructor. Unlike getRemoteProcedure, any reflection failure
	 * is thrown to the caller instead of yielding null.
	 */
	public RemoteDataStoreProviderSkel getDataStoreProvider(String remoteDataStoreHelperName, int handle) throws Exception
	{
		IRemoteDataStoreHelper helper = null;
		ServerConnectionManager.getInstance().keepAlive(handle);
		ApplicationServerLog.printLog("creating DataStoreProvider - name " + remoteDataStoreHelperName + " handle " + handle);
		helper =(IRemoteDataStoreHelper) loadClass(handle, remoteDataStoreHelperName).asSubclass(IRemoteDataStoreHelper.class).getConstructor().newInstance();

		return new RemoteDataStoreProviderSkel(context, handle, helper);
	}

	/**
	 * Any exception from the connection manager becomes a GXDBException with a fixed message, and
	 * the original cause is not attached. The password is never written to the log.
	 */
	public void connect(int handle, String dataSource, String user, String password) throws GXDBException
	{
		ApplicationServerLog.printLog("connection dataSource: " + dataSource + " user: " + user
		+ " handle: " + handle);

		try
		{
			ServerConnectionManager.getInstance().connect(handle,
														  dataSource,
														  user,
														  password);
		}
		catch (Exception e)
		{
			throw new GXDBException(context, handle, "Can't connect to database");
		}
	}

	/**
	 * Same wrapping as the four-argument overload, but no credentials are passed.
	 */
	public void connect(int handle, String dataSource) throws GXDBException
	{
		ApplicationServerLog.printLog("connection dataSource: " + dataSource + " user: defaultUser "
		+ " handle: " + handle);

		try
		{
			ServerConnectionManager.getInstance().connect(handle,
														  dataSource);
		}
		catch (Exception e)
		{
			throw new GXDBException(context, handle, "Can't connect to database");
		}
	}

	/**
	 * The handle comes from the user information that DBConnectionManager creates for the named
	 * namespace; the result is cast to ServerUserInformation. protocol is narrowed to a byte, so
	 * values outside -128..127 wrap: for example, 300 becomes 44.
	 */
	public int getNewHandle(String namespace, int protocol, String IP, boolean autoDisconnect, String serverUserId)
	{
		ServerUserInformation ui = (ServerUserInformation)DBConnectionManager.getInstance().createUserInformation(Namespace.getNamespace(namespace));
		ui.setProtocol((byte)protocol);
		ui.setIP(IP);
		ui.setAutoDisconnect(autoDisconnect);
		ui.setServerUserId(serverUserId);
		ApplicationServerLog.printLog("new connection namespace: " + namespace + "| handle: " + ui.getHandle());
		return ui.getHandle();
	}

	public int getNewHandle(String namespace, int protocol, String IP, boolean autoDisconnect)
	{
		// Passes a null server user id.
		return getNewHandle(namespace, protocol, IP, autoDisconnect, null);
	}

	public void disconnect(int handle)
	{
		ServerConnectionManager.getInstance().disconnect(handle);
		ApplicationServerLog.printLog("disconnect: handle: " + handle);
	}

	/**
	 * The log line is written only after a successful commit. An SQLException is wrapped with its
	 * cause and the method name; rollback does the same.
	 */
	public void commit(int handle, String dataSource) throws GXDBException
	{
		try
		{
			DBConnectionManager.getInstance(context).commit(handle, dataSource);
			ApplicationServerLog.printLog("commit: handle: " + handle + " datasource " + dataSource);
		}
		catch (SQLException e)
		{
			throw new GXDBException(context, handle, "GXApplicationServer.commit()", e);
		}
	}

	public void rollback(int handle, String dataSource) throws GXDBException
	{
		try
		{
			DBConnectionManager.getInstance(context).rollback(handle, dataSource);
			ApplicationServerLog.printLog("rollback: handle: " + handle + " datasource " + dataSource);
		}
		catch (SQLException e)
		{
			throw new GXDBException(context, handle, "GXApplicationServer.rollback()", e);
		}
	}

	public String getDBUser(int handle, String dataSource) throws GXDBException
	{
		ApplicationServerLog.printLog("requesting userid() from handle: " + handle);
		try
		{
			return DBConnectionManager.getInstance(context).getUserName(handle, dataSource);
		}
		catch (SQLException e)
		{
			throw new GXDBException(context, handle, "GXApplicationServer.getDBUser()", e);
		}
	}

	/**
	 * The database's date is returned as a long through PrivateUtilities.getDateAsTime.
	 */
	public long getServerDateTime(int handle, String dataSource) throws GXDBException
	{
		ApplicationServerLog.printLog("requesting server datetime() from handle: " + handle);
		try
		{
			return PrivateUtilities.getDateAsTime(DBConnectionManager.getInstance(context).getServerDateTime(handle, dataSource));
		}
		catch (SQLException e)
		{
			throw new GXDBException(context, handle, "GXApplicationServer.getServerDateTime()", e);
		}
	}

	/**
	 * Unlike the other methods, this one swallows every Throwable and only logs it, so a failed
	 * keepalive never reaches the caller.
	 */
	public void keepAlive(int handle)
	{
		try
		{
			ServerConnectionManager.getInstance().keepAlive(handle);
			ApplicationServerLog.printLog("receiving keep alive packet from handle: " + handle);
		}
		catch (Throwable t)
		{
			ApplicationServerLog.printLog("Error executing keepalive : " + PrivateUtilities.getStackTraceAsString(t));
		}
	}

	/**
	 * Fields must be read in the order the sender packed them: char mode, string calendar, string
	 * language, int first day of week, string country. Reading them in any other order misreads
	 * every later field.
	 */
	public void setLocaleInfo(int handle, byte buffer[])
	{
		ServerUserInformation ui = ServerConnectionManager.getInstance().getUserInformation(handle);
		GXParameterUnpacker unpacker = new GXParameterUnpacker(buffer);
		char mode = unpacker.readChar();
		String calendar = unpacker.readString();
		String language = unpacker.readString();
		int firstDayOfWeek = unpacker.readInt();
		String country = unpacker.readString();
		ui.setLocalUtil(mode, calendar, language, firstDayOfWeek, country);
	}

	/**
	 * The buffer holds key/value string pairs read until the end. An empty buffer sets nothing.
	 */
	public void setProperties(int handle, byte[] buffer)
	{
		ServerUserInformation ui = ServerConnectionManager.getInstance().getUserInformation(handle);
		GXParameterUnpacker unpacker = new GXParameterUnpacker(buffer);
		while (!unpacker.eof())
		{
			String key = unpacker.readString();
			String value = unpacker.readString();
			ui.setProperty(key, value);
		}
	}

	/**
	 * Writes the same alternating key/value layout that setProperties reads.
	 */
	public byte[] getProperties(int handle)
	{
		GXParameterPacker packer = new GXParameterPacker();
		ServerUserInformation ui = ServerConnectionManager.getInstance().getUserInformation(handle);
		Enumeration keys = ui.getProperties();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			String value = ui.getProperty(key);
			packer.writeString(key);
			packer.writeString(value);
		}

		return packer.toByteArray();
	}

	public String getProperty(int handle, String key)
	{
		ServerUserInformation ui = ServerConnectionManager.getInstance().getUserInformation(handle);
		return ui.getProperty(key);
	}

	private byte type;
	/**
	 * Static, so the count is shared by all instances; only getRemoteProcedure increments it.
	 */
	static int procedureRequestNumber = 0;
	public static int getProcedureRequestNumber()
	{
		return procedureRequestNumber;
	}
}

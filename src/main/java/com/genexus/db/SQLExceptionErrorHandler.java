package com.genexus.db;

import com.genexus.GXRuntimeException;
import com.genexus.IErrorHandler;
import com.genexus.ModelContext;

import java.sql.SQLException;

public class SQLExceptionErrorHandler 
{

	/**
	 * With no error handler, the SQL exception is wrapped in an unchecked GXRuntimeException and
	 * thrown; otherwise the error handler handles it. No other parameter is read here.
	 */
	public void handleError(IErrorHandler Errhand, SQLException exception, ModelContext context, int remoteHandle, DataStoreHelperBase dsh, int handle, String func, int iteration)
	{
		if (Errhand == null)
		{
			throw new GXRuntimeException(exception);
		}
		Errhand.handleError();
	}

}

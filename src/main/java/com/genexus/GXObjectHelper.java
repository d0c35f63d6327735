/*
 * Both paths go through the DBConnectionManager singleton. -1 builds a namespace from the context
 * and registers a new user; any other handle looks up an existing one, so the context is used only
 * for -1.
 */
package com.genexus;

import com.genexus.db.DBConnectionManager;
import com.genexus.db.Namespace;
import com.genexus.db.UserInformation;

/**
 * Helpers the generated objects share.
 */
public class GXObjectHelper
{
	/**
	 * A handle of -1 asks for a new user of the context's namespace; any other handle gives the
	 * user already connected under it.
	 */
	public static UserInformation getUserInformation(ModelContext context, int remoteHandle)
	{
		if (remoteHandle == -1)
		{
			return DBConnectionManager.getInstance().createUserInformation(Namespace.createNamespace(context));
		}
		return DBConnectionManager.getInstance().getUserInformation(remoteHandle);
	}
}

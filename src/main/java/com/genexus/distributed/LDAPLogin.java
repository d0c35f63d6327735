/*
 * Checks a login by binding to an LDAP server through JNDI. login(Properties) splits the principal
 * property into semicolon-separated formats, honouring backslash escapes, and tries each one
 * through login(props, format). That method puts the user name into the format and opens and
 * closes a directory context. The first successful bind returns true; collected NamingExceptions
 * are printed to standard error only when every format fails.
 */
package com.genexus.distributed;

import com.genexus.Application;
import com.genexus.LoginValidator;
import com.genexus.PrivateUtilities;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

public class LDAPLogin implements LoginValidator
{
	private String formatPrincipal(String userPrincipalFormat, String user)
	{
		return PrivateUtilities.replaceString(userPrincipalFormat, "<User>", user);
	}

	public String getMessage()
	{
		return Application.getClientMessages().getMessage("err_login_ldap");
	}

	public boolean login(Properties props)
	{
		// The appended separator ends the last entry too, so the loop handles it like the others.
		String principals = (String) props.get("principal") + ";";
		Vector exceptions = new Vector();
		int searchFrom = 0, separator = 0, start = 0;
		String principal;
		while ((separator = principals.indexOf(';', searchFrom)) != -1)
		{
			principal = principals.substring(start, separator);
			if (start != searchFrom) // an escaped separator was skipped
				principal = PrivateUtilities.replaceString(principal, "\\;", ";");
			// Blank entries are skipped; for example, the empty middle of "a;;b".
			if (principal.trim().equals(""))
			{
				start = searchFrom = separator + 1;
				continue;
			}
			// A trailing backslash means the semicolon was escaped. The start is kept and the
			// search continues, so "cn=x\;y;z" yields "cn=x;y" and then "z".
			if (principal.endsWith("\\"))
			{
				searchFrom = separator + 1;
				continue;
			}
			try
			{
				if (login(props, principal))
					return true;
			}
			catch (NamingException e)
			{
				exceptions.addElement(e);
			}
			start = searchFrom = separator + 1;
		}

		Enumeration errors = exceptions.elements();
		while (errors.hasMoreElements())
		{
			NamingException ne = (NamingException) errors.nextElement();
			System.err.println(ne.toString());
		}

		return false;
	}


	public boolean login(Properties props, String userPrincipalFormat) throws NamingException
	{
		// Uppercases the user inside the caller's Properties on every call. For example, format
		// "uid=<User>,o=x" with user "ann" becomes "uid=ANN,o=x".
		props.put("user", ((String) props.get("user")).toUpperCase());

		String ldapHost = (String) props.get("ldapHost");
		String auth = (String) props.get("autentication");
		String theUser = (String) props.get("user");
		String thePassword = (String) props.get("password");

		// A blank password or format returns false without contacting the server.
		if (thePassword.trim().length() == 0)
			return false;

		if (userPrincipalFormat.trim().length() == 0)
			return false;

		Hashtable env = new Hashtable(5);
		env.put(Context.INITIAL_CONTEXT_FACTORY,
			"com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, ldapHost);
		env.put(Context.SECURITY_AUTHENTICATION, auth);
		env.put(Context.SECURITY_PRINCIPAL, formatPrincipal(userPrincipalFormat, theUser));
		env.put(Context.SECURITY_CREDENTIALS, thePassword);

		// Creating the context performs the bind with these credentials and throws NamingException
		// on failure. Only the bind matters, so the context is closed right away.
		InitialDirContext ctx = new InitialDirContext(env);
		ctx.close();

		return true;
	}
}

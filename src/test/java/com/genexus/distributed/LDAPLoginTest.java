/*
 * Checks LDAPLogin against an in-memory LDAP directory that runs on a loopback port for the whole
 * class and holds one account entry with a password. Each test builds login properties in which
 * the principal is a pattern with a <User> placeholder. Login must succeed only when a substituted
 * pattern names that entry and the password matches it. A failed bind leaves a readable message on
 * the LDAPLogin instance.
 */
package com.genexus.distributed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LDAPLoginTest
{
	private static InMemoryDirectoryServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Port 0 lets the system choose a free port, which props reads back with getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		// The stored uid is upper case, while props always passes the user in lower case.
		server.add("dn: uid=ALICE,ou=people,dc=example,dc=com", "objectClass: account", "objectClass: simpleSecurityObject",
			"uid: ALICE", "userPassword: secret");
		server.startListening();
	}

	@AfterClass
	public static void stopServer()
	{
		// The true argument also closes any client connections that are still open.
		server.shutDown(true);
	}

	private static Properties props(String principal, String password)
	{
		Properties props = new Properties();
		props.put("principal", principal);
		props.put("user", "alice");
		props.put("password", password);
		props.put("ldapHost", "ldap://127.0.0.1:" + server.getListenPort());
		props.put("autentication", "simple");
		return props;
	}

	@Test
	public void rightPasswordBindsWithUppercasedUser()
	{
		assertTrue(new LDAPLogin().login(props("uid=<User>,ou=people,dc=example,dc=com", "secret")));
	}

	@Test
	public void wrongPasswordFailsWithLdapMessage()
	{
		// The message is read from the same instance after login returns false.
		LDAPLogin login = new LDAPLogin();
		assertFalse(login.login(props("uid=<User>,ou=people,dc=example,dc=com", "wrong")));
		assertEquals("Can't log in: the LDAP server did not accept the user and password", login.getMessage());
	}

	@Test
	public void nextPrincipalFormatIsTriedWhenFirstFails()
	{
		// The first format names no entry; the escaped semicolon is part of it, not a separator.
		assertTrue(new LDAPLogin().login(props("cn=<User>\\;x,dc=example,dc=com; ;uid=<User>,ou=people,dc=example,dc=com", "secret")));
	}
}

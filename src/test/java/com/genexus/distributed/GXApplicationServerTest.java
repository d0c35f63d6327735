/*
 * Drives an application server session end to end against an in-memory H2 database. A server
 * handle is opened and connected to the SESSION data store, then used to run a transaction class
 * that inserts rows, while commit and rollback are checked through a second plain JDBC connection.
 * The SESSION driver, URL and user are set as system properties once for the class, before
 * GXApplicationServer.init runs. A second test expects connection and commit failures to surface
 * as GXDBException.
 */
package com.genexus.distributed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.genexus.GXDBException;
import com.genexus.GXParameterPacker;
import com.genexus.GXParameterUnpacker;
import com.genexus.ModelContext;
import com.genexus.db.DataStoreProviderBase;
import com.genexus.db.UpdateCursor;
import com.genexus.db.driver.DataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

public class GXApplicationServerTest
{
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes,
	 * so the server's connections and the check connection share one table.
	 */
	private static final String URL = "jdbc:h2:mem:session;DB_CLOSE_DELAY=-1";
	/**
	 * Used only to count rows from outside the server's session; the test expects it to see
	 * inserts only after the server commits them.
	 */
	private static Connection check;

	/** A transaction as generated code would write one: enter (event 5) inserts the name sent. */
	public static class NameTransaction extends GXServerTransaction
	{
		private String name;

		public NameTransaction(int remoteHandle)
		{
			super(remoteHandle, new ModelContext(NameTransaction.class), "");
		}

		protected void getData(GXParameterUnpacker unpacker)
		{
			// Reads the one string that enter packs after the event code.
			name = unpacker.readString();
		}

		protected void btn_enter()
		{
			try
			{
				// The insert runs on this handle's SESSION connection, so it stays inside that
				// connection's open transaction until the server commits or rolls back.
				new DataStoreProviderBase(remoteHandle, new DataSource("SESSION"))
					.execute(new UpdateCursor("insert", "INSERT INTO names VALUES (?)"), new Object[] {name});
			}
			catch (SQLException e)
			{
				// A failed insert is not thrown to the caller; it sets a nonzero AnyError, which
				// sendData returns as the first reply value.
				AnyError = 1;
			}
		}

		protected void sendData(GXParameterPacker packer)
		{
			// Reply layout is the error flag, then the name, and the test reads them in that
			// order.
			packer.writeInt(AnyError);
			packer.writeString(name);
		}

		protected void getKey(GXParameterUnpacker unpacker) {}
		protected void btn_get() {}
		protected void btn_last() {}
		protected void btn_first() {}
		protected void btn_next() {}
		protected void btn_previous() {}
		protected void delete() {}
		protected void geteq() {}
		protected void geteq_nomod() {}
		protected void sanomod() {}
		protected void samod() {}
		protected void initialize() {}
		protected void sa_startup_srv() {}
	}

	@BeforeClass
	public static void setUp() throws Exception
	{
		System.setProperty("SESSION_DRIVER", "org.h2.Driver");
		System.setProperty("SESSION_URL", URL);
		System.setProperty("SESSION_USER", "sa");
		check = DriverManager.getConnection(URL, "sa", "");
		check.createStatement().execute("CREATE TABLE names (name VARCHAR(20))");
		// Called after the SESSION properties are set, so they are already in place when the
		// server starts.
		GXApplicationServer.init("");
	}

	private static int countNames() throws SQLException
	{
		try (Statement stmt = check.createStatement(); ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM names"))
		{
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Packs event code 5 followed by the name and returns the raw reply bytes.
	 */
	private static byte[] enter(IRemoteProcedureWrapper trn, String name)
	{
		GXParameterPacker request = new GXParameterPacker();
		request.writeByte((byte) 5);
		request.writeString(name);
		return trn.execute_r(request.toByteArray());
	}

	@Test
	public void sessionOnARealDatabase() throws Exception
	{
		GXApplicationServer server = new GXApplicationServer((byte) 1);
		int handle = server.getNewHandle("app", 1, "127.0.0.1", false);
		server.connect(handle, "SESSION");
		IRemoteProcedureWrapper trn = server.getRemoteProcedure(NameTransaction.class.getName(), handle);

		GXParameterUnpacker reply = new GXParameterUnpacker(enter(trn, "Ann"));
		assertEquals(0, reply.readInt());
		assertEquals("Ann", reply.readString());
		// Zero before commit: the check connection cannot see the uncommitted insert.
		assertEquals(0, countNames());
		server.commit(handle, "SESSION");
		assertEquals(1, countNames());
		enter(trn, "Bob");
		// The second insert is rolled back, so the count stays at one.
		server.rollback(handle, "SESSION");
		assertEquals(1, countNames());
		// After the rollback, a one-byte request of 30 is expected to return an empty reply.
		assertEquals(0, trn.execute_r(new byte[] {30}).length);

		GXParameterPacker props = new GXParameterPacker();
		props.writeString("color");
		props.writeString("blue");
		// Properties travel as packed name and value strings, and getProperties must return
		// exactly the one pair that was set, with nothing after it.
		server.setProperties(handle, props.toByteArray());
		GXParameterUnpacker back = new GXParameterUnpacker(server.getProperties(handle));
		assertEquals("color", back.readString());
		assertEquals("blue", back.readString());
		assertTrue(back.eof());

		// H2 keeps user names in upper case, so the sa login comes back as SA.
		assertEquals("SA", server.getDBUser(handle, "SESSION"));
		// The server's time must be within a minute of the local clock.
		assertTrue(Math.abs(server.getServerDateTime(handle, "SESSION") - System.currentTimeMillis()) < 60000);
		server.disconnect(handle);
	}

	@Test
	public void dataStoreErrorsBecomeGXDBException()
	{
		GXApplicationServer server = new GXApplicationServer((byte) 1);
		int handle = server.getNewHandle("app", 1, "127.0.0.1", true);
		try
		{
			server.connect(handle, "SESSION", "nobody", "wrong");
			fail();
		}
		catch (GXDBException e)
		{
			assertEquals("Can't connect to database", e.getMessage());
		}
		try
		{
			// The connect failed, yet commit on the same handle is still expected to fail as a
			// GXDBException that wraps the underlying SQLException.
			server.commit(handle, "SESSION");
			fail();
		}
		catch (GXDBException e)
		{
			assertTrue(e.getCause() instanceof SQLException);
		}
	}
}

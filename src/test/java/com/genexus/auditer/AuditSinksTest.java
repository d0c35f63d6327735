/*
 * Checks that audit events created from the current ThreadInfo reach each configured sink: the
 * header table BTEV01 and detail table BTEV02 of an in-memory H2 database, and a JSON file with
 * one line per event. configure loads the shipped log4j settings, points them at a database and
 * file of this test and reconfigures log4j, so it must run before any event is created; tearDown
 * resets log4j afterwards. request fills the request data that events copy, and query and detail
 * read rows back by event id.
 */
package com.genexus.auditer;

import static org.junit.Assert.*;

import com.genexus.auditer.events.BTSecurityEvent;
import com.genexus.auditer.events.BTUserEvent;
import com.genexus.auditer.events.BTWebExceptionEvent;
import com.genexus.auditer.events.BTWebRequestEvent;
import com.genexus.auditer.logger.BTLogger;
import com.genexus.auditer.logger.BTSNMPLogger;
import com.genexus.performance.RuntimeInfo;
import com.genexus.performance.ThreadInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggingEvent;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Audit events built through ThreadInfo reach the sinks wired by the shipped audit/log4j.properties.
 */
public class AuditSinksTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A random name keeps tests apart; DB_CLOSE_DELAY=-1 keeps the in-memory database alive
	 * between connections, and INIT loads the audit tables when a connection opens.
	 */
	private String dbURL = "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:audit/btev.sql'";
	private File jsonFile;

	/** The shipped configuration, with the database and the JSON file moved to this test's own. */
	private void configure(Properties overrides) throws Exception
	{
		Properties p = new Properties();
		try (InputStream in = getClass().getResourceAsStream("/audit/log4j.properties"))
		{
			p.load(in);
		}
		jsonFile = new File(tmp.getRoot(), "btev.json");
		p.setProperty("log4j.appender.BTJDBC.URL", dbURL);
		p.setProperty("log4j.appender.BTJSONFILE.File", jsonFile.getPath());
		// Overrides go in last, so a test can replace any shipped or moved setting, such as the
		// JDBC credentials.
		p.putAll(overrides);
		// Resetting first drops the appenders of an earlier configure, so later events go only to
		// the new settings.
		LogManager.resetConfiguration();
		PropertyConfigurator.configure(p);
	}

	@After
	public void tearDown()
	{
		LogManager.resetConfiguration();
	}

	private ThreadInfo request()
	{
		ThreadInfo ti = RuntimeInfo.getRuntime().getThreadInfo();
		// The ThreadInfo comes from the shared runtime and may still hold an earlier request, so
		// it is cleared before filling.
		ti.clearRequest();
		ti.setServer();
		ti.setServerName("/app");
		ti.setRequestId(7).setRequestThreadId("t1").setRequestApplication("BTV2R2").setRequestApplicationModule("BTRuntime")
			.setRequestApplicationProgram("/servlet/mod.hclients").setRequestApplicationParameters("a,b");
		ti.setRequestAddress("127.0.0.1").setRequestMethod("POST").setRequestSessionId("S1").setRequestApplicationUser("ana").setRequestBranch("main");
		ti.setRequestURI("/app/servlet/mod.hclients").setRequestURL("http://localhost/app/servlet/mod.hclients").setRequestQueryString("a,b").setRequestEvent("");
		// One input is a password variable, to check masking, and one holds markup characters, to
		// check escaping in the XML detail.
		ti.setRequestInputVariable("vUSERPASSWORD", "hunter2").setRequestInputVariable("vNAME", "A<na>").setRequestOutputVariable("vTOTAL", "12");
		return ti;
	}

	private String query(String sql, String id) throws Exception
	{
		// Each query opens its own connection as sa with an empty password; the database outlives
		// it because of DB_CLOSE_DELAY.
		try (Connection c = DriverManager.getConnection(dbURL, "sa", ""); PreparedStatement ps = c.prepareStatement(sql))
		{
			ps.setString(1, id);
			StringBuilder sb = new StringBuilder();
			try (ResultSet rs = ps.executeQuery())
			{
				// Rows are concatenated, so a detail split over several rows reads back as one
				// string.
				while (rs.next())
					sb.append(rs.getString(1));
			}
			return sb.toString();
		}
	}

	private String detail(String eventId) throws Exception
	{
		// Detail rows join their header on both BTEVMSTID and BTEVMSTTIM and come back ordered by
		// BTEVCOR, so the pieces read in order.
		return query("SELECT D.BTEVDAT FROM BTEV02 D JOIN BTEV01 H ON D.BTEVMSTID = H.BTEVMSTID AND D.BTEVMSTTIM = H.BTEVMSTTIM WHERE H.BTEVID = ? ORDER BY D.BTEVCOR", eventId);
	}

	@Test
	public void webRequestEventWritesHeaderAndDetailRowsWithPasswordMasked() throws Exception
	{
		configure(new Properties());
		BTWebRequestEvent ev = request().createBTWebRequestEvent();

		assertEquals("BTWebRequestExecute.HCLIENTS|127.0.0.1|main|a|b|START|POST",
				query("SELECT BTEVNAM || '|' || BTEVREQADD || '|' || BTEVENTINS || '|' || BTEVENTACT FROM BTEV01 WHERE BTEVID = ?", ev.getEventId())
				+ "|" + ev.getMethod());
		String xml = detail(ev.getEventId());
		assertTrue(xml, xml.startsWith("<sBTEvtWebRequest xmlns=\"BT\">"));
		// A variable named as a password is stored as ***, and its real value must appear nowhere
		// in the detail.
		assertTrue(xml, xml.contains("<Name>vUSERPASSWORD</Name><Value>***</Value>"));
		// Values are XML-escaped, so A<na> is stored as A&lt;na&gt;.
		assertTrue(xml, xml.contains("<Name>vNAME</Name><Value>A&lt;na&gt;</Value>"));
		assertTrue(xml, xml.contains("<OutVariables><BTWebVar><Name>vTOTAL</Name><Value>12</Value>"));
		assertFalse(xml, xml.contains("hunter2"));
	}

	@Test
	public void userAndExceptionEventsWriteTheirOwnDetail() throws Exception
	{
		configure(new Properties());
		ThreadInfo ti = request();
		// A user event's detail is its message argument as given, not XML, and its header keeps
		// the name, application and action passed in.
		BTUserEvent user = ti.createBTUserEvent("App", "Mod", "Pgm", "p=1", "Transfer", "1.0", "Bank", "Account", "ACC", "1", "42", "Debit", "amount=10", 0L, "");
		// The exception event reads the request's last exception, so it is set before the event is
		// built.
		ti.setRequestLastException(new IllegalStateException("no\n<funds>"));
		BTWebExceptionEvent ex = ti.createBTExceptionEvent();

		assertEquals("amount=10", detail(user.getEventId()));
		assertEquals("Transfer|App|Debit", query("SELECT BTEVNAM || '|' || BTEVREQAPP || '|' || BTEVENTACT FROM BTEV01 WHERE BTEVID = ?", user.getEventId()));
		String xml = detail(ex.getEventId());
		// The newline in the message becomes | and its markup is escaped, keeping the detail on
		// one line.
		assertTrue(xml, xml.contains("<ExceptionType>java.lang.IllegalStateException</ExceptionType><ExceptionMessage>no|&lt;funds&gt;</ExceptionMessage>"));
		assertEquals("BTRuntimeException", query("SELECT BTEVNAM FROM BTEV01 WHERE BTEVID = ?", ex.getEventId()));
		// A security event built directly is sent with Utils.sendEventToLog and is stored under
		// the name BTServiceExecute.
		BTSecurityEvent login = new BTSecurityEvent("ana", ti.getBTServer(), ti.getBTRequest());
		Utils.sendEventToLog(login);
		assertEquals("BTServiceExecute", query("SELECT BTEVNAM FROM BTEV01 WHERE BTEVID = ?", login.getEventId()));

		// an event built without sending is a user event too, and the sinks take it
		com.genexus.auditer.events.BTBaseEvent built = ti.getBTBaseEvent("App", "Mod", "Pgm", "", "Login", "1.0", "Bank", "User", "ana", "1", "1", "Login", "from web", "", 0L);
		Utils.sendEventToLog(built);
		assertEquals("from web", detail(built.getEventId()));
	}

	@Test
	public void jsonFileGetsOneLinePerEvent() throws Exception
	{
		configure(new Properties());
		BTWebRequestEvent ev = request().createBTWebRequestEvent();
		BTUserEvent user = request().createBTUserEvent("App", "Mod", "Pgm", "", "Note", "1.0", "Bank", "C", "N", "1", "1", "Add", "hello", 0L, "");

		// Each line is one JSON object with BTEVID and a BTEVDETAIL array of detail rows; the
		// masked value shows the file gets the same detail as the database.
		List<String> lines = Files.readAllLines(jsonFile.toPath(), StandardCharsets.UTF_8);
		assertEquals(2, lines.size());
		JSONObject first = new JSONObject(lines.get(0));
		assertEquals(ev.getEventId(), first.getString("BTEVID"));
		assertTrue(first.getJSONArray("BTEVDETAIL").getJSONObject(0).getString("BTEVDAT").contains("<Value>***</Value>"));
		JSONObject second = new JSONObject(lines.get(1));
		assertEquals(user.getEventId(), second.getString("BTEVID"));
		assertEquals("hello", second.getJSONArray("BTEVDETAIL").getJSONObject(0).getString("BTEVDAT"));
	}

	private static String encrypt(String plain, String key) throws Exception
	{
		// Builds a credential as this test expects the appender to read it: the text plus its
		// checksum, AES-encrypted with the UTF-8 bytes of the key, then Base64. The key string's
		// length sets the AES key size.
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		String text = plain + com.genexus.util.Encryption.checksum(plain, com.genexus.util.Encryption.getCheckSumLength());
		return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void jdbcAppenderTakesEncryptedAndPlainCredentials() throws Exception
	{
		// This database has no INIT script; the first connection creates it with that connection's
		// user as owner, the tables are loaded through it, and SA is added so query can still
		// connect.
		dbURL = "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1";
		Connection owner = DriverManager.getConnection(dbURL, "AUDITOR", "s3cret-pass");
		owner.createStatement().execute("RUNSCRIPT FROM 'classpath:audit/btev.sql'");
		owner.createStatement().execute("CREATE USER SA PASSWORD '' ADMIN");
		String key = "0123456789abcdefFEDCBA9876543210";
		File keyFile = tmp.newFile("site.key");
		Files.write(keyFile.toPath(), ("SiteKey=" + key + "\n").getBytes(StandardCharsets.UTF_8));

		Properties enc = new Properties();
		enc.setProperty("log4j.appender.BTJDBC.EncryptionFile", keyFile.getPath());
		enc.setProperty("log4j.appender.BTJDBC.User", encrypt("AUDITOR", key));
		// The user is encrypted under the key from the key file and the password under the same
		// key with its two 16-character halves swapped; the event must still reach the table.
		enc.setProperty("log4j.appender.BTJDBC.Password", encrypt("s3cret-pass", key.substring(16, 32) + key.substring(0, 16)));
		configure(enc);
		BTWebRequestEvent encrypted = request().createBTWebRequestEvent();

		Properties plain = new Properties();
		plain.setProperty("log4j.appender.BTJDBC.User", "AUDITOR");
		plain.setProperty("log4j.appender.BTJDBC.Password", "s3cret-pass");
		// configure starts again from the shipped file, so the EncryptionFile of the first run is
		// gone and the plain pair is used as given.
		configure(plain);
		BTWebRequestEvent clear = request().createBTWebRequestEvent();

		// A header row under each event id shows both sets of credentials connected and wrote.
		assertEquals("HCLIENTS", query("SELECT BTEVENTNAM FROM BTEV01 WHERE BTEVID = ?", encrypted.getEventId()));
		assertEquals("HCLIENTS", query("SELECT BTEVENTNAM FROM BTEV01 WHERE BTEVID = ?", clear.getEventId()));
		owner.close();
	}

	@Test
	public void loggerSettersFillTheKeysALayoutPrints()
	{
		// The setters store their values under the keys Request.Id and User.Name, which %X in a
		// PatternLayout prints for the event.
		BTLogger.setRequestId("42");
		BTSNMPLogger.setUserName("ana");
		LoggingEvent event = new LoggingEvent(Logger.class.getName(), Logger.getLogger("trap"), Level.INFO, "login", null);
		assertEquals("42 ana login", new PatternLayout("%X{Request.Id} %X{User.Name} %m").format(event));
	}

	@Test
	public void webRequestEventReadsBackFromJson() throws Exception
	{
		configure(new Properties());
		ThreadInfo ti = request();
		BTWebRequestEvent ev = new BTWebRequestEvent(ti.getBTServer(), ti.getBTRequest());
		// The JSON round trip must keep the event id, the address with its branch, masked input
		// values, output variables, which inputs are user variables and the SDT base.
		BTWebRequestEvent back = BTWebRequestEvent.fromJSON(ev.toJSON());

		assertEquals(ev.getEventId(), back.getEventId());
		assertEquals("127.0.0.1|main", back.getRequestAddress());
		assertEquals("***", back.getVarValue("vUSERPASSWORD"));
		assertEquals("12", back.getOutVariable("vTOTAL"));
		assertTrue(back.isUserVariable("vNAME"));
		assertEquals(ev.getSDTEvtBase(), back.getSDTEvtBase());
		// read back, the event is still a web request to its sinks
		Utils.sendEventToLog(back);
		assertTrue(detail(back.getEventId()).contains("<Name>vNAME</Name><Value>A&lt;na&gt;</Value>"));

		// a request without an event reads back whole
		ti.setRequestEvent(null);
		// A null request event must not stop fromJSON from rebuilding the rest of the request.
		back = BTWebRequestEvent.fromJSON(new BTWebRequestEvent(ti.getBTServer(), ti.getBTRequest()).toJSON());
		assertEquals("12", back.getOutVariable("vTOTAL"));
	}
}

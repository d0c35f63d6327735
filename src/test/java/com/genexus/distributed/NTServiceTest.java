/*
 * Runs NTService as a separate Java process on the test's own class path and talks to it through
 * its standard streams. It reads output lines to learn that the service is up, and writes event
 * names to its input. The first test writes a configuration made of the shipped server.cfg plus a
 * SERVERS line naming LoggingServer. It waits for that server's start line, sends interrogate and
 * stop, and expects exit code 0 with both events echoed in order. The second test expects exit
 * code 1 and an error message when the configuration file does not exist.
 */
package com.genexus.distributed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.genexus.IApplicationServerContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NTServiceTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A server for the configuration to name: it tells the host's log that it started. */
	public static class LoggingServer implements IStartableApplicationServer
	{
		/**
		 * Stays null until setContext is called, so start must come after it.
		 */
		private IApplicationServerContext context;

		public void setContext(IApplicationServerContext context)
		{
			this.context = context;
		}

		public void start()
		{
			context.addLog("LoggingServer running");
		}
	}

	private static Process startService(String cfg) throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Error output is merged into standard output, so one reader sees all of it and an unread
		// error pipe cannot stall the child.
		return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), NTService.class.getName(), "-cfg", cfg)
			.redirectErrorStream(true).start();
	}

	@Test(timeout = 60000)
	public void startsTheConfiguredServerAndStopsOnStopEvent() throws Exception
	{
		File cfg = folder.newFile("server.cfg");
		try (InputStream shipped = NTService.class.getResourceAsStream("/server.cfg"))
		{
			Files.write(cfg.toPath(), (new String(shipped.readAllBytes(), StandardCharsets.UTF_8)
				+ "SERVERS=" + LoggingServer.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
		}
		Process service = startService(cfg.getPath());
		BufferedReader out = new BufferedReader(new InputStreamReader(service.getInputStream()));
		String line;
		// Skips lines until the start line for LoggingServer; if the stream ends first, the loop
		// stops and the later assertions fail.
		while ((line = out.readLine()) != null && !line.equals("Started " + LoggingServer.class.getName()))
		{
		}
		Writer events = new java.io.OutputStreamWriter(service.getOutputStream());
		events.write("interrogate\nstop\n");
		// Closing the writer flushes both events and ends the child's input after stop.
		events.close();
		StringBuilder rest = new StringBuilder();
		// End of stream comes only when the child closes its output, normally on exit, so waitFor
		// afterwards returns quickly.
		while ((line = out.readLine()) != null)
		{
			rest.append(line).append('\n');
		}
		assertTrue(service.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, service.exitValue());
		assertTrue(rest.toString(), rest.toString().contains("InterrogateService...\nStopService...\n"));
	}

	@Test
	public void missingCfgIsReported() throws Exception
	{
		Process service = startService(new File(folder.getRoot(), "none.cfg").getPath());
		String out = new String(service.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(service.waitFor(30, TimeUnit.SECONDS));
		assertEquals(1, service.exitValue());
		assertTrue(out, out.contains("Can't read configuration file"));
	}
}

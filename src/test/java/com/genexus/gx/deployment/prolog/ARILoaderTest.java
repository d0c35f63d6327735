/*
 * Runs ARILoader's main in a child JVM against hand-written ARI and state files, then checks the
 * console summary and the ARI.rpt report it writes in the working folder. A second test checks how
 * ObjectDependency derives an object type from a class file name.
 */
package com.genexus.gx.deployment.prolog;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Runs the ARI diagnosis in a model folder laid out for the shipped client settings (model 1,
 * generator 12): MM1.ARI two levels up, the state files in ../state.
 */
public class ARILoaderTest
{
	static void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	@Test
	public void reportNamesMissingCallee() throws Exception
	{
		File model = Files.createTempDirectory("model").toFile();
		// In model 1, umain has id 1, aproc has id 2 and acalc has id 3.
		write(new File(model, "MM1.ARI"), "pgm_main_i(1, 1, 'umain', [12]).\n\npgm_parm_i(1, 2, 'aproc', []).\npgm_parm_i(1, 3, 'acalc', []).\n");
		// umain calls ids 2, 9 and 7. Id 2 is aproc, 7 exists only because acalc re-registers
		// itself with it, and 9 exists nowhere, so exactly one warning, about (1,9), is expected.
		write(new File(model, "gen/state/state12_1_umain.ari"), "ij_main_object('umain', 'Main program', '', 'main.ico').\n"
			+ "ij_object_dependency('umain', ['umain'], ['customer'], 1).\ncalled_program_i(4, 1, 1, 2).\ncalled_program_i(4, 1, 1, 9).\n"
			+ "called_program_i(4, 1, 1, 7).\n");
		write(new File(model, "gen/state/state12_1_aproc.ari"), "ij_object_dependency('aproc', ['aproc'], [], ['aproc_extra'], 2).\n");
		// acalc's id changes from 3 to 7 after it is registered
		write(new File(model, "gen/state/state12_1_acalc.ari"), "ij_object_dependency('acalc', ['acalc'], [], 3).\nupd_red_proc_i('acalc.class', 7).\n");
		File run = new File(model, "gen/run");
		run.mkdirs();

		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			"com.genexus.gx.deployment.prolog.ARILoader").directory(run).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		// The summary text is printed exactly as asserted, including "1 warnings".
		assertTrue(output, output.contains("1 warnings issued. See ARI.rpt"));

		String report = new String(Files.readAllBytes(new File(run, "ARI.rpt").toPath()));
		assertTrue(report, report.contains("FlatCheck 'Object with id: (1,9) referenced 1 times not found"));
		assertTrue(report, report.contains("'Called_Program_i [umain.class]' seems to be invalid: callee with Id (1,9) not found"));
		// Callees that resolve, including acalc under its new id, must not appear in the report.
		assertFalse(report, report.contains("(1,2)"));
		assertFalse(report, report.contains("(1,7)"));
	}

	@Test
	public void namespacedGxNamesTakeTheirTypeFromTheFileName()
	{
		// The names carry a package folder, the same form as class entries in the listings. Only
		// the file name part decides the type.
		assertEquals(14, ObjectDependency.getObjectType("model/gxuproc.class"));
		assertEquals(-2, ObjectDependency.getObjectType("model/gxproc.class"));
	}
}

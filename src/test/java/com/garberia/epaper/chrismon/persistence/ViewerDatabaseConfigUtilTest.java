/*
 * Runs ViewerDatabaseConfigUtil, a class in the default package, as a separate java process on the
 * test's own class path, with a temporary folder as its working directory. It then checks that the
 * ormlite_config.txt written under res/raw names every class in the private CLASSES array.
 */
package com.garberia.epaper.chrismon.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class ViewerDatabaseConfigUtilTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void writesTheConfigOfEveryListedClassIntoResRaw() throws Exception
	{
		// It is run as a standalone program from a directory holding res/raw.
		File raw = new File(_folder.getRoot(), "res/raw");
		assertTrue(raw.mkdirs());
		// Starts the running JVM's own java binary with the same class path; the output is never
		// read, and only the exit code is checked.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "ViewerDatabaseConfigUtil")
				.directory(_folder.getRoot()).redirectErrorStream(true).start();
		// waitFor with a timeout returns false if the process still runs after 60 seconds, which
		// fails the test instead of hanging it.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());

		String config = new String(Files.readAllBytes(new File(raw, "ormlite_config.txt").toPath()), StandardCharsets.UTF_8);
		Field listed = Class.forName("ViewerDatabaseConfigUtil").getDeclaredField("CLASSES");
		listed.setAccessible(true);
		for (Class<?> clazz : (Class<?>[]) listed.get(null))
		{
			// The trailing newline stops a class name from matching as the prefix of a longer one.
			assertTrue(clazz.getName(), config.contains("dataClass=" + clazz.getName() + "\n"));
		}
	}
}

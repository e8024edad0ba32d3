package com.novell.imanager.migration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The migration utility turns a 1.x task (zip of task xml and page template) into a custom.npm
 * package. Needs a display (run under Xvfb).
 */
public class CustomMigratorTest
{
	@Test
	public void migratedTaskIsWrittenToThePackageFile() throws Exception
	{
		File dir = Files.createTempDirectory("packages").toFile();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "hello.zip")));
		zip.putNextEntry(new ZipEntry("hello.xml"));
		zip.write("<install><task><id>Hello Task</id><merge-template>hello</merge-template></task></install>".getBytes());
		zip.putNextEntry(new ZipEntry("hello.htt"));
		zip.write("<a href=\"/eMFrame/webacc\">back</a>".getBytes());
		zip.close();

		JarFile npm = new JarFile(CustomMigratorExample.migrate(dir.getPath()));
		String install = new String(npm.getInputStream(npm.getEntry("currentwebapp/portal/modules/custom/install.xml")).readAllBytes());
		assertTrue(install, install.contains("<id>Hello Task</id>") && install.contains("<merge-template>custom.Hello_Task_"));
		String page = null;
		for (Enumeration en = npm.entries(); en.hasMoreElements(); )
		{
			JarEntry entry = (JarEntry)en.nextElement();
			if (entry.getName().startsWith(CMMainFrame.NPM_JSP_DIR + "Hello_Task_"))
				page = new String(npm.getInputStream(entry).readAllBytes());
		}
		assertNotNull(page);
		assertTrue(page, page.contains("<a href=\"/nps/webacc\">back</a>"));
	}
}

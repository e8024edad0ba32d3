package com.novell.imanager.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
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

	/** a task zip without its page template is passed over and the package still written; a 1.x folder that isn't there lists no tasks */
	@Test
	public void taskWithoutTemplateAndMissingFolderLeaveTheToolWorking() throws Exception
	{
		File dir = Files.createTempDirectory("packages").toFile();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "bare.zip")));
		zip.putNextEntry(new ZipEntry("bare.xml"));
		zip.write("<install><task><id>Bare Task</id><merge-template>bare</merge-template></task></install>".getBytes());
		zip.close();
		assertTrue(CustomMigratorExample.migrate(dir.getPath()).exists());

		CMMainFrame frame = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof CMMainFrame)
				frame = (CMMainFrame)frames[i];
		// the folder chosen is listed in the background; the same listing, run here, ends with no tasks
		frame.m_fldTomcat1x.setDir(new File(dir, "missing").getPath(), true, true);
		frame.load1xTasks();
		assertEquals(0, frame.m_taskList1x.getElements().length);
	}
}

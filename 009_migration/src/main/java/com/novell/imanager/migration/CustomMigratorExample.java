package com.novell.imanager.migration;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 *  Does the user's part in the migration utility and no more: starts it, selects the 1.x
 *  packages directory (the task zips), checks all tasks, presses Migrate and answers yes and OK
 *  to its dialogs. The new custom.npm is written in that directory.
 *    java com.novell.imanager.migration.CustomMigratorExample <1.x packages directory>
 */
public class CustomMigratorExample {

	public static void main(String args[]) throws Exception {
		System.out.println("Wrote " + migrate(args[0]));
		System.exit(0);
	}

	static File migrate(String sDir) throws Exception {
		CustomMigrator.main(new String[0]);
		CMMainFrame frame = null;
		while (frame == null || frame.m_btnMigrate == null || !frame.isShowing()) {
			Thread.sleep(100);
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++)
				if (frames[i] instanceof CMMainFrame)
					frame = (CMMainFrame)frames[i];
		}

		frame.m_fldTomcat1x.setDir(sDir, true, true);
		while (frame.m_taskList1x.getElements().length == 0 || frame.m_taskList1x.getElements()[0].getZipFilename() == null)
			Thread.sleep(100);

		Thread answer = new Thread() {
			public void run() {
				while (true) {
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
						if (windows[i] instanceof JDialog && windows[i].isShowing()) {
							final JDialog dialog = (JDialog)windows[i];
							// answered on the event thread, where the modal dialog waits
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									if (!dialog.isShowing())
										return;
									((JOptionPane)dialog.getContentPane().getComponent(0)).setValue(new Integer(JOptionPane.YES_OPTION));
									dialog.setVisible(false);
								}
							});
						}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		answer.setDaemon(true);
		answer.start();

		final CMMainFrame theFrame = frame;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				theFrame.m_btnCheckAll.doClick();
				theFrame.m_btnMigrate.doClick();
			}
		});
		answer.interrupt();
		return new File(sDir, "custom.npm");
	}
}

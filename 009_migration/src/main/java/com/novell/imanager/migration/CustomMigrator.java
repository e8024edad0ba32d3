package com.novell.imanager.migration;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class CustomMigrator extends WindowAdapter {

	protected CMMainFrame m_mainFrame = null;
	protected JLabel m_lblLoading = null;

	public static void main(String args[]) {

		// Initialize the command line
		new CommandLine(args);

	    // Get the system look and feel
	    try {
	      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    } catch (Exception e) {}

		// Create a new instance of the Custom Migrator
		new CustomMigrator();
	}

	CustomMigrator() {
		init();
	}

	void init() {
		m_mainFrame = new CMMainFrame();
		m_mainFrame.addWindowListener(this);

		// Build the label to display during loading
		m_lblLoading = new JLabel("Initializing Migration Utility...", SwingConstants.CENTER);
		m_mainFrame.getContentPane().add(m_lblLoading);

		// Run the processing on the event dispatch thread
		Thread buildUI = new Thread() {
			public void run() {
				buildUI();
			}
		};
		SwingUtilities.invokeLater(buildUI);
	}

	void buildUI() {

		// Build the user interface
		m_mainFrame.buildUI();

		// Hide the label
		m_mainFrame.getContentPane().remove(m_lblLoading);

		// Center the window
		m_mainFrame.center();

		// Show the window
		m_mainFrame.show();
	}

	public void windowClosing(WindowEvent e) {
		System.exit(0);
	}
}

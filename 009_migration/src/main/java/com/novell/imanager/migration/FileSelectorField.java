/*
 * Builds a labeled, read-only text field with a Browse button that opens a file chooser. A chosen
 * path, or one pushed in through setDir, is shown in the field, stored as the current file and
 * announced to registered FileSelectionListeners through the panel's listenerList. Options such as
 * directories-only mode, the file filter and the approve button text must be set before Browse is
 * pressed, since each press builds a new chooser from them.
 */
package com.novell.imanager.migration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class FileSelectorField extends JPanel implements ActionListener {

	/*
	 * Data members
	 */
	protected String m_sLabel = null;

	protected JLabel m_lbl = null;
	protected JTextField m_field = new JTextField();
	protected JButton m_btnBrowse = new JButton("Browse...");

	protected boolean m_bDirsOnly = false;
	protected FileFilter m_fileFilter = null;
	protected File m_file = null;
	/**
	 * Becomes true after the user approves a chooser selection; from then on setDir ignores calls
	 * whose force flag is false.
	 */
	protected boolean m_bUserSelected = false;

	protected String m_sApproveText = "Select";
	protected String m_sApproveToolTop = "Select directory";

	/**
	 * Constructor
	 */
	FileSelectorField(int columns, String label) {
		init(label, columns);
	}

	private void init(String label, int columns) {
		// Add button listeners
		m_btnBrowse.addActionListener(this);

		// Do not allow editing of the field
		m_field.setEditable(false);

		// Build the user interface
		buildUI(label, columns);
	}

	/**
	 * Lays out the label in row 0 and the field in row 1 spanning three cells, with the button in
	 * that same row at column 4 and not stretched.
	 */
	private void buildUI(String label, int columns) {
		// Store the label
		m_sLabel = label;

		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		Insets insetsZero = new Insets(2, 0, 0, 0);
		Insets insetsLeft = new Insets(2, 2, 0, 0);

		// Set default constraints
		constraints.insets = insetsZero;
		constraints.anchor = GridBagConstraints.WEST;

		// add the label for the selector
		m_lbl = new JLabel(label);
		constraints.insets = insetsLeft;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(m_lbl, constraints);

		// add the text field
		constraints.insets = insetsZero;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 3;
		constraints.weightx = 1.0;
		m_field.setColumns(columns);
		add(m_field, constraints);

		// Add the button
		constraints.gridx = 4;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		add(m_btnBrowse, constraints);
	}

	public boolean isDirsOnly() {
		return m_bDirsOnly;
	}

	public void setDirsOnly(boolean bSet) {
		m_bDirsOnly = bSet;
	}

	public FileFilter getFileFilter() {
		return m_fileFilter;
	}

	public void setFileFilter(FileFilter filter) {
		m_fileFilter = filter;
	}

	/**
	 * Applies the tooltip to the text field rather than to the panel.
	 */
	public void setToolTipText(String tooltip) {
		m_field.setToolTipText(tooltip);
	}

	/**
	 * Before any user choice, or when forced, replaces the path and optionally notifies listeners;
	 * otherwise a user-chosen path wins.
	 */
	public void setDir(String path, boolean bForce, boolean bFire) {
		if (m_bUserSelected == false || bForce) {
			m_file = new File(path);
			m_field.setText(path);

			if (bFire)
				fireFileSelected(path);
		}
	}

	public void setOpenBtnText(String text) {
		m_sApproveText = text;
	}

	public void setOpenBtnToolTip(String tip) {
		m_sApproveToolTop = tip;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_btnBrowse) {
			JFileChooser chooser = new JFileChooser();
			chooser.setApproveButtonText(m_sApproveText);
			chooser.setApproveButtonToolTipText(m_sApproveToolTop);

			// Do we only want directories
			if (m_bDirsOnly)
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			// Check for file filter
			if (m_fileFilter != null)
				chooser.setFileFilter(m_fileFilter);

			// Set the current directory
			if (m_file != null)
				chooser.setCurrentDirectory(m_file.getParentFile());

			// Starts the chooser in the folder that holds the last file and shows the dialog
			// relative to the parent container.
			int result = chooser.showOpenDialog(getParent());

			// Listeners are notified before the user-selected flag is set, so on the first
			// selection a listener that calls setDir without force still takes effect.
			if (result == JFileChooser.APPROVE_OPTION) {
				m_file = chooser.getSelectedFile();
				String path = m_file.getPath();
				m_field.setText(path);

				// Fire selection event
				fireFileSelected(path);

				// Mark this as a user selected
				m_bUserSelected = true;
			}
		}
	}

	/*******************************************************************************************************************
	 * Event listener code
	 */
	public void addFileSelectionListener(FileSelectionListener l) {
		listenerList.add(fileSelectionListenerClass == null ? (fileSelectionListenerClass = FileSelectorField
				.classForName("com.novell.imanager.migration.FileSelectionListener"))
				: fileSelectionListenerClass, l);
	}

	/**
	 * Removes a listener that was added through addFileSelectionListener.
	 */
	public void removeFooListener(FileSelectionListener l) {
		listenerList.remove(fileSelectionListenerClass == null ? (fileSelectionListenerClass = FileSelectorField
				.classForName("com.novell.imanager.migration.FileSelectionListener"))
				: fileSelectionListenerClass, l);
	}

	/**
	 * listenerList holds class and listener pairs, so the loop steps backwards two at a time and
	 * calls the most recently added listener first; one event object is created on the first match
	 * and shared.
	 */
	protected void fireFileSelected(String file) {
		Object[] listeners = listenerList.getListenerList();
		FileSelectionEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == (fileSelectionListenerClass == null ? (fileSelectionListenerClass = FileSelectorField
					.classForName("com.novell.imanager.migration.FileSelectionListener"))
					: fileSelectionListenerClass)) {
				if (e == null)
					e = new FileSelectionEvent(this, 0, file);
				((FileSelectionListener)listeners[i + 1]).fileSelected(e);
			}
		}
	}

	static Class fileSelectionListenerClass;

	/**
	 * Turns a missing class into a NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

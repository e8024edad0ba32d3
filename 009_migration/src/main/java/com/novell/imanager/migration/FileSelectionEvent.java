package com.novell.imanager.migration;

import java.awt.AWTEvent;

public class FileSelectionEvent extends AWTEvent {

	/*
	 * Data members ==========================================================
	 */
	protected String m_sFileName = null;

	/*
	 * Public methods ========================================================
	 */
	/**
	 * Constructor
	 * 
	 * @param oSource
	 *            source of the event
	 * @param id
	 *            event id
	 * @param fileName
	 *            name of the file selected
	 */
	FileSelectionEvent(Object oSource, int id, String fileName) {
		super(oSource, id);

		// Initialize the class variables
		m_sFileName = fileName;
	}

	String getFileName() {
		return m_sFileName;
	}
}

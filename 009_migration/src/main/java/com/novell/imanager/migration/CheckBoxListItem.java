/*
 * Holds the state of one row in a check-box list: a display name, an optional zip file name and
 * XML element, and checked, enabled and duplicate flags. The list renderer reads the name through
 * toString and draws the checked and enabled flags. invertChecked is the toggle path, and it
 * refuses to check an item marked as a duplicate.
 */
package com.novell.imanager.migration;

import javax.swing.JOptionPane;

import org.jdom.Element;

public class CheckBoxListItem {
	protected String m_sName = null;
	protected String m_sZipFileName = null;
	protected Element m_xmlElement = null;
	protected boolean m_isChecked = false;
	protected boolean m_isEnabled = true;
	protected boolean m_bDuplicate = false;

	CheckBoxListItem(String sName) {
		setName(sName);
	}

	public String getsName() {
		return m_sName;
	}

	public void setsName(String sName) {
		m_sName = sName;
	}

	public boolean isEnabled() {
		return m_isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		m_isEnabled = isEnabled;
	}

	public String getName() {
		return m_sName;
	}

	public void setName(String name) {
		m_sName = name;
	}

	public boolean isChecked() {
		return m_isChecked;
	}

	public void setChecked(boolean isChecked) {
		m_isChecked = isChecked;
	}

	/**
	 * Toggles the check, except that an unchecked duplicate shows a message dialog and stays
	 * unchecked; a checked duplicate can still be unchecked.
	 */
	public void invertChecked() {
		// Don't allow duplicates to be checked
		if (m_isChecked == false && m_bDuplicate)
			JOptionPane.showMessageDialog(null, "This task or page already exists in the iManager 2.0 custom module.");
		else
			m_isChecked = !m_isChecked;
	}

	public void setDuplicate(boolean bDup) {
		m_bDuplicate = bDup;
	}

	public boolean isDuplicate() {
		return m_bDuplicate;
	}

	public void setZipFilename(String filename) {
		m_sZipFileName = filename;
	}

	public String getZipFilename() {
		return m_sZipFileName;
	}

	public Element getXmlElement() {
		return m_xmlElement;
	}
	
	public void setXmlElement(Element xmlElement) {
		m_xmlElement = xmlElement;
	}

	public String toString() {
		return m_sName;
	}
}

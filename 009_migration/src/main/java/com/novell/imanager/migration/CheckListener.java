package com.novell.imanager.migration;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 *  Checks or unchecks a task of a check box list when it is clicked, or when the space bar is
 *  pressed on the selected task, while the list shows check boxes.
 */
class CheckListener extends MouseAdapter implements KeyListener {
	protected CheckListCellRenderer m_renderer;
	protected JList m_list;

	CheckListener(CheckListCellRenderer renderer) {
		m_renderer = renderer;
		m_list = renderer.m_list;
	}

	public void mouseClicked(MouseEvent e) {
		doCheck(m_list.locationToIndex(e.getPoint()));
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyChar() == ' ')
			doCheck(m_list.getSelectedIndex());
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	protected void doCheck(int index) {
		if (index < 0 || m_list.getCellRenderer() != m_renderer)
			return;
		((CheckBoxListItem)m_list.getModel().getElementAt(index)).invertChecked();
		m_list.repaint();
	}
}

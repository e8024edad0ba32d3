/*
 * Draws each list row as a check box that mirrors a CheckBoxListItem's checked state, in bold when
 * the item is enabled and italic when it is not. The constructor also registers a CheckListener on
 * the list for both mouse and key events.
 */
package com.novell.imanager.migration;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class CheckListCellRenderer extends JCheckBox implements ListCellRenderer {
	protected JList  m_list;
	protected static Border m_noFocusBorder = new EmptyBorder( 1, 1, 1, 1 );

	public CheckListCellRenderer(JList list) {
		m_list = list;
		setOpaque(true);
		setBorder(m_noFocusBorder);
		
		// Add key and mouse listeners for the renderer
		CheckListener myListListener = new CheckListener(this);
		m_list.addMouseListener( myListListener );
		m_list.addKeyListener( myListListener );
	}

	/**
	 * One component is reused for every row, so every property is reset on each call; the value
	 * must be a CheckBoxListItem or the cast fails.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		CheckBoxListItem data = (CheckBoxListItem)value;
		setText(value.toString());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		setSelected(((CheckBoxListItem)value).isChecked());

		// Build the font and add it to the CheckBox
		if ( data.isEnabled() )
		{
			Font orgFont = list.getFont();
			Font newFont = new Font(orgFont.getName(), Font.BOLD, orgFont.getSize());
			setFont(newFont);
		}
		
		else
		{
			Font orgFont = list.getFont();
			Font newFont = new Font(orgFont.getName(), Font.ITALIC, orgFont.getSize());
			setFont(newFont);
		}
		
		// Set the focus border
		setBorder( ( cellHasFocus ) ? UIManager.getBorder( "List.focusCellHighlightBorder" ) : m_noFocusBorder );

		return this;
	}
}

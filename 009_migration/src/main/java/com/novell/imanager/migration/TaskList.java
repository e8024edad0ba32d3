package com.novell.imanager.migration;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

	public class TaskList extends JPanel {
	
		/*
		 * Data members
		 */
		protected JLabel m_lbl = null;
		protected String m_sLabel = null;
		protected JScrollPane m_scrollPane = null;
	
		protected JList m_list = null;
		protected DefaultListModel m_model = null;
		protected CheckListCellRenderer m_renderer = null;
		protected ListCellRenderer m_dumbRenderer = null;
	
		TaskList(int columns, String label) {
			init(label, columns);
		}
	
		private void init(String label, int columns) {
			// Build the user interface
			buildUI(label, columns);
		}
	
		private void buildUI(String label, int columns) 
		{
			// Store the label
			m_sLabel = label;
	
			// Create the list, set the font, and build the renderer
			m_list = new JList();
			

			// Default list to bold text
			Font orgFont = m_list.getFont();
			Font newFont = new Font(orgFont.getName(), Font.BOLD, orgFont.getSize());
			m_list.setFont(newFont);
			
			// Save the default list cell renderer
			m_dumbRenderer = m_list.getCellRenderer();
			
			// Build and set the new cell renderer for this list
			m_renderer = new CheckListCellRenderer(m_list);
			m_list.setCellRenderer(m_renderer);
			
			// Set the single selection mode
			m_list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			
			// Create the data model for the list
			m_model = new DefaultListModel();
			m_list.setModel( m_model );
			
			setLayout(new GridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints();
	
			Insets insetsZero = new Insets(2, 0, 2, 0);
			Insets insetsLeft = new Insets(2, 2, 0, 0);
	
			// Set default constraints
			constraints.insets = insetsZero;
			constraints.anchor = GridBagConstraints.WEST;
	
			// add the label for the selector
			m_lbl = new JLabel(label);
			constraints.insets = insetsLeft;
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.weightx = 1.0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			add(m_lbl, constraints);
	
			// add the list to a scrollpane inside the panel
			m_scrollPane = new JScrollPane( m_list );
			m_list.setBorder(new EmptyBorder( 0, 3, 0, 0 ) );
			constraints.insets = insetsZero;
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.gridwidth = 1;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			add( m_scrollPane, constraints );
	
			// Adjust the minimum/maximum size of the scroll pane
			m_scrollPane.setMinimumSize( m_scrollPane.getPreferredSize() );
			m_scrollPane.setMaximumSize( m_scrollPane.getPreferredSize() );
		}
	
	
	
		public ListModel getModel() {
			return m_list.getModel();
		}

		
		// Add an element to the list
		public CheckBoxListItem addElement( String sName )
		{
			CheckBoxListItem newItem = new CheckBoxListItem( sName );
			m_model.addElement( newItem );	
			return newItem;
		}

		// Convenience routine for adding a vector to the list
		public void addVector( Vector vItems )
		{
			int iSize = vItems.size();
			for ( int i = 0; i < iSize; i++ )
				addElement( (String)vItems.elementAt( i ) );
		}
		
		// Returns an array of CheckBoxListItems
		public CheckBoxListItem[] getElements()
		{
			Object[] objs = m_model.toArray();
			
			CheckBoxListItem[] elements = new CheckBoxListItem[ objs.length ];
			for ( int i = 0; i < objs.length; i++ )
				elements[ i ] = (CheckBoxListItem)objs[ i ];

			return elements;
		}
		
		// Gets an item at a specific location
		public CheckBoxListItem getElementAt( int iIndex )
		{
			if ( iIndex == -1 )
				return null;
			
			return (CheckBoxListItem)m_model.toArray()[ iIndex ];
		}
		
		// Get the currently selected element
		public CheckBoxListItem getSelectedElement()
		{
			return getElementAt( getSelectedIndex() );
		}
		
		
		// Switches between the check box renderer and the default renderer
		public void useCheckBoxes( boolean bCheckBoxes )
		{
			 if ( bCheckBoxes )
			 	 m_list.setCellRenderer( m_renderer );
			 else
			 	 m_list.setCellRenderer( m_dumbRenderer );
		}
		
		// Enables or disables an element
		public void setEnabled( int iIndex, boolean bEnabled )
		{
			CheckBoxListItem item = (CheckBoxListItem)m_list.getModel().getElementAt( iIndex );
			item.setEnabled( bEnabled );
		}
		
		
		// Sets the tooltip on the list
		public void setToolTipText( String sTip )
		{
			m_list.setToolTipText( sTip );
		}
	
		// Clears the list contents
		public void clear()
		{
			m_model.clear();
		}

		public int getSelectedIndex()
		{
			return m_list.getSelectedIndex();
		}
		
		public CheckBoxListItem getCheckedItem( int index )
		{
			CheckBoxListItem item = null;
			int iCount = 0;
			CheckBoxListItem[] items = getElements();
			
			for ( int i = 0; i < items.length; i++ )
			{
				item = items[ i ];
				
				if ( item.isChecked() )
				{
					if ( iCount == index )
					   return item;
					
					iCount++;
				}
			
			}
			
			return null;
		}

		
		// Gets the number of checked items
		public int getCheckedCount()
		{
			int iCount = 0;
			CheckBoxListItem[] items = getElements();
			
			for (int i = 0; i < items.length; i++ )
				if ( items[i].isChecked() )
				 	iCount++;
			
			return iCount;
		}	
	}

/*
 * Modal AWT dialog that lets the user walk an LDAP directory tree and pick a container DN. The
 * constructor logs in through PortalConnection, builds the context field, Up button, child list
 * and Refresh/OK/Cancel buttons, and fills the list with the children of the start context.
 * getContext shows the dialog and, after it is disposed, returns the chosen DN, or null on Cancel.
 * m_sContext is the shared current DN: double-clicking a list item descends into it, Up drops the
 * leftmost RDN, Refresh reloads from the field text, and a single selection only previews the
 * child DN in the field.
 */
package com.novell.nps.install;

import com.novell.nps.authentication.PortalConnection;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

public class LDAPBrowser extends Dialog implements ActionListener, ItemListener
{

	public final static String S_REFRESH = "S_REFRESH";
	public final static String S_OK = "S_OK";
	public final static String S_CANCEL = "S_CANCEL";
	public final static String S_LABEL_CONTEXT = "S_LABEL_CONTEXT";
	public final static String S_UP = "S_UP";
	/**
	 * Matches only container object classes, so leaf entries never appear in the list.
	 */
	private final static String SEARCH_CONTAINERS = "(|(objectClass=organizationalUnit)(objectClass=organization)(objectClass=country)(objectClass=domain)(objectClass=locality))";
	
	/**
	 * Current base DN for searches and also the dialog result; Cancel sets it to null.
	 */
	private transient String m_sContext = "";
	private transient PortalConnection m_portalConn = null;
	private transient TextField m_textFieldContext = null;
	private transient Button m_buttonUp = null;
	private transient List m_listSubContexts = null;

	public LDAPBrowser( Frame owner, String sHost, String sPort,
		String sBindDN, String sContext, boolean bSSL )
	{
		// The host string doubles as the dialog title; true makes the dialog modal.
		super( owner, sHost, true );

		m_sContext = sContext;
		
		//Connect to LDAP server
		try
		{
			// A failed connect or login is ignored; the later search in fillList then fails inside
			// its own catch and the list stays empty.
			m_portalConn = new PortalConnection( sHost, sPort, sBindDN, bSSL );
			m_portalConn.login();
		}
		catch( Exception e )
		{
		}

		// setup GUI
		setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets( 3, 3, 3, 3 );

		//topPanel
		gbc.gridy = 1;

		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		add( new Label( lDAPBrowserBundle.getString( S_LABEL_CONTEXT ), Label.LEFT ), gbc );

		gbc.gridx = 2;
		gbc.weightx = 1;
		m_textFieldContext = new TextField( m_sContext, 50 );
		add( m_textFieldContext, gbc );

		gbc.gridx = 3;
		gbc.weightx = 0;
		m_buttonUp = new Button( lDAPBrowserBundle.getString(S_UP) );
		m_buttonUp.setName(S_UP);
		m_buttonUp.addActionListener( this );
		add( m_buttonUp, gbc );

		//middlePanel
		gbc.gridy = 2;

		gbc.gridx = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		// gridwidth and gridx are not reset, so the button panel row also starts at column 2 and
		// spans to the end.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		m_listSubContexts = new List( 10, false );
		m_listSubContexts.addActionListener( this );
		m_listSubContexts.addItemListener( this );
		add( m_listSubContexts, gbc );
		fillList();

		//buttonPanel
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;

		Panel buttonPanel = new Panel();

		Button button = new Button( lDAPBrowserBundle.getString(S_REFRESH) );
		button.setName(S_REFRESH);
		buttonPanel.add( button, BorderLayout.EAST );
		button.addActionListener( this );

		button = new Button( lDAPBrowserBundle.getString(S_OK) );
		button.setName(S_OK);
		buttonPanel.add( button, BorderLayout.EAST );
		button.addActionListener( this );

		button = new Button( lDAPBrowserBundle.getString(S_CANCEL) );
		button.setName(S_CANCEL);
		buttonPanel.add( button, BorderLayout.EAST );
		button.addActionListener( this );

		//Add buttonPanel to dialog
		this.add( buttonPanel, gbc );

		// size dialog and position it
		pack();
		// Centers the dialog over its owner after pack has fixed its size.
		Rectangle rectOwner = owner.getBounds();
		Rectangle rectDialog = this.getBounds();
		setLocation( rectOwner.x + ( ( rectOwner.width - rectDialog.width ) / 2 ),
			rectOwner.y + ( ( rectOwner.height - rectDialog.height ) / 2 ) );
	}

	/**
	 * Logs out when the dialog is collected; any exception, including one from a connection never
	 * created, is ignored.
	 */
	protected void finalize()
	{
		try
		{
			m_portalConn.logout();
		}
		catch( Exception e )
		{
		}
	}
	
	public String getContext()
	{
		// For a modal dialog show blocks until an OK or Cancel dispose, so the value read next is
		// the final one.
		show();
		return m_sContext;
	}

	//////////////////////////////////////////////////////////////////////////////

	//Populate dialog with child containers of the current context
	void fillList()
	{
		if (null != m_listSubContexts) {
			m_listSubContexts.removeAll();
			try {
				Vector vector =
					m_portalConn.searchDirectory( m_sContext, SEARCH_CONTAINERS, false );

				for( int i=0; i < vector.size(); i++ ) {	//Iterate the collection

					String entry = (String)vector.get(i);
					
					//Show only the first component of the entry's DN
					int index = entry.indexOf(',');
					m_listSubContexts.add( 0 > index ?
						entry : entry.substring( 0, index ) );
				}
			}
			catch( Exception e ) {
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////

	public void actionPerformed( ActionEvent actionEvent )
	{
		// An action event from the list means an item was double-clicked or Enter was pressed;
		// every other source is taken to be one of the named Buttons.
		if( actionEvent.getSource() == m_listSubContexts ) {
			itemSelected();
		}
		else {
			String sName = ( (Button)actionEvent.getSource() ).getName();

			if( sName.equals(S_REFRESH) ) {
				refreshSelected();
			}
			else if( sName.equals(S_UP) ) {
				upSelected();
			}
			else if( sName.equals(S_CANCEL) ) {
				m_sContext = null;
				this.dispose();
			}
			else if( sName.equals(S_OK) ) {
				m_sContext = m_textFieldContext.getText();
				this.dispose();
			}
		}
	}

	public void itemStateChanged(ItemEvent itemEvent)
	{
		// For an AWT List the event item is the Integer index. Example: selecting "ou=Sales" under
		// context "o=org" shows "ou=Sales,o=org" without changing m_sContext.
		String sContainer = ((List)itemEvent.getSource()).getItem((Integer)itemEvent.getItem());
		if( 0 < m_sContext.length() ) {
			sContainer = new StringBuffer().append(sContainer).append(',').append(m_sContext).toString();
		}
		m_textFieldContext.setText( sContainer );
	}
	private void itemSelected()
	{
		String oldContext = m_sContext;
		m_sContext = m_listSubContexts.getSelectedItem();
		// At the root (empty context) the selected RDN alone becomes the new context.
		if( 0 < oldContext.length() ) {
			m_sContext = new StringBuffer().append(m_sContext).append(',').append(oldContext).toString();
		}
		m_textFieldContext.setText( m_sContext );
		fillList();
	}
	private void refreshSelected()
	{
		m_sContext = m_textFieldContext.getText();
		fillList();
	}
	/**
	 * Drops text up to the first comma: "ou=Sales,o=org" becomes "o=org", and "o=org" becomes the
	 * empty root context.
	 */
	private void upSelected()
	{
		String sText = m_textFieldContext.getText();
		int index = sText.indexOf(",");

		m_sContext =
			( 0 < index ) ? m_textFieldContext.getText().substring( index + 1 ) : "";
		m_textFieldContext.setText( m_sContext );
		fillList();
	}
	//////////////////////////////////////////////////////////////////////////////

	static ResourceBundle lDAPBrowserBundle =
		ResourceBundle.getBundle(
			( ( ( ( null == LDAPBrowser.lDAPBrowserBundleClass )
				? ( LDAPBrowser.lDAPBrowserBundleClass = loadClass("com.novell.nps.install.LDAPBrowserBundle") )
				: LDAPBrowser.lDAPBrowserBundleClass ) ).getName() ) );
	/**
	 * Cached LDAPBrowserBundle class, filled by the static bundle initializer on first use.
	 */
	static Class lDAPBrowserBundleClass;
	/**
	 * A missing class surfaces as NoClassDefFoundError during static initialization of
	 * LDAPBrowser.
	 */
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	//////////////////////////////////////////////////////////////////////////////
}

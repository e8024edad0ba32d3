/*
 * An AWT list that shows a roster model as indented text rows and drives the chat window's menus
 * and presence state. The model calls rosterChanged, and display() then rebuilds every row. It
 * also records in indexes the model index behind each row, so the mouse and key handlers can turn
 * a list row back into a model selection. getWrapper can put the list under a strip of menu
 * labels, and the three set methods swap that strip for a status button. The popup menus are built
 * in the constructor, and actionPerformed routes their commands by label text.
 */
package com.novell.nps.applets.chat;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.Properties;
import java.util.Vector;

public class ListRosterComponent extends List implements RosterListener, MouseListener,ActionListener {
	private final String   groupExpandable = "+ ";
	private final String   groupShrinkable = "-  ";
	private Label            jabberMenu;
	private Label            userMenu;
	private Label            helpMenu;
	private Button           unavailable;
	private Button			 loggedOut;
	/**
	 * The menus are static, so each new instance's createPopupMenu replaces the menus that every
	 * instance shows.
	 */
	public  static PopupMenu POPUP_JABBER;
	public  static PopupMenu POPUP_USER;
	public  static PopupMenu POPUP_AGENTS;
	public  static PopupMenu POPUP_HELP;
	private MenuItem         logOn;
	private MenuItem         logOff;
	private MenuItem         newAccount;

	private MenuItem         groupMenuItem;

	private MenuItem         sendMessage;
	private MenuItem         addContact;
	private MenuItem         editContact;
	private MenuItem         removeContact;

	private MenuItem         addGroup;
	private MenuItem         removeGroup;
	private MenuItem         renameGroup;
	private MenuItem		 enableSound;
	private MenuItem		 closeWindow;
	/**
	 * Static and overwritten by every constructor with ChatApplet.getAppletInstance(); all
	 * resource text and status calls go through it.
	 */
	private static ChatApplet applet;
	private Panel            available;
	/**
	 * Set only by getWrapper(true); setUnavailable and setLoggedOut repaint it.
	 */
	private Container        wrapper;
   /**
	* JIDList   holds the roster entries shown by this list
	*/
	JIDList                  model;
   /**
	* showAll   show all offline entries in this view
	*/
	private boolean          showAll 	   = true;
	/**
	 * True shows the offline section expanded with a " - " header; false collapses it to a " + "
	 * header. A double-click on a row mapped to -1 flips it.
	 */
	private boolean			 showOffline   = true;
	/* model index for each row of the AWT list, -1 for rows without an entry */
	private Vector           indexes       = new Vector();
	
	/**
	 * Resource texts filled by the constructor; m_soundOn and m_soundOff also serve as the action
	 * commands of the sound menu item.
	 */
	private String m_soundOn		 	   = "";
	private String m_soundOff		 	   = "";	
	private String m_offline	 	   	   = "";
	private String m_nousers			   = "";

		public ListRosterComponent(JIDList roster) {
			super();
			applet = ChatApplet.getAppletInstance();
			jabberMenu = new Label(" " + applet.m_res.getString( "ChatMenuLabel" ) + " " );
			userMenu   = new Label(" " + applet.m_res.getString( "ChatUserLabel"  ) + " " );
			helpMenu   = new Label(" " + applet.m_res.getString( "ChatHelpLabel"  ) + " " );
			unavailable = new Button(" " + applet.m_res.getString( "Unavailable"  ) + " " );
			loggedOut = new Button(" " + applet.m_res.getString( "LoggedOut"  ) + " " );
			m_soundOn  = applet.m_res.getString( "MenuSoundsOn" );
			m_soundOff = applet.m_res.getString( "MenuSoundsOff" );
			m_offline  = applet.m_res.getString( "RosterOffline" );
			m_nousers  = applet.m_res.getString( "NoUsers" );
			// The constructor never calls display(), so the list stays empty until the model first
			// reports a change.
			roster.addRosterListener(this);
			this.addMouseListener(this);
			model      = roster;
			// This must follow the m_soundOn/m_soundOff assignments, because the sound item's
			// first label is one of them.
			createPopupMenu();
			// KeyListener - Delete Key
			SymKey keyHandler = new SymKey(this);
			this.addKeyListener(keyHandler);
	}
	/**
	 * Takes the status button out of its container and puts the menu strip back at NORTH. If the
	 * button has no parent, only the re-enabling and the "CONNECTED" broadcast happen. That is the
	 * same status text addJID leaves without a suffix.
	 */
	public void setAvailable() {
		unavailable.setVisible(false);
		Container c = unavailable.getParent();
		if ( c != null ) {
			c.remove( unavailable );
			c.validate();
			c.add(available,BorderLayout.NORTH);
			c.validate();
			c.repaint();
		}
		setEnabled(true);
        applet.broadcastStatus("CONNECTED");
	}
	/**
	 * available exists only after getWrapper(true), so this needs that call first. Disabling the
	 * list makes the mouse handlers return before any popup, selection or chat launch.
	 */
	public void setUnavailable() {
		Container c = available.getParent();
		if ( c != null ) {
			unavailable.setBackground(available.getBackground());
			c.remove(available);
			c.add(unavailable,BorderLayout.NORTH);
			unavailable.setVisible( true );
			wrapper.repaint();
			wrapper.validate();
		}
		setEnabled(false);
        applet.broadcastStatus("Away");
	}
	/**
	 * Removes both the strip and the unavailable button, so this works from either the available
	 * or the away state.
	 */
	public void setLoggedOut() {
		Container c = available.getParent();
		if ( c != null ) {
			loggedOut.setBackground(available.getBackground());
			c.remove(available);
			c.remove(unavailable);
			c.add(loggedOut,BorderLayout.NORTH);
			loggedOut.setVisible( true );
			wrapper.repaint();
			wrapper.validate();
		}
		setEnabled(false);
	}
	/**
	 * With bmenu false, this returns the bare list and leaves wrapper and available null, which
	 * the set methods then cannot use.
	 */
	public Component getWrapper(boolean bmenu) {
		if ( bmenu ) {
			wrapper = new Panel();
			wrapper.add(this.POPUP_JABBER);
			wrapper.add(this.POPUP_USER);
			wrapper.add(this.POPUP_AGENTS);
			wrapper.add(this.POPUP_HELP);

			wrapper.setLayout(new BorderLayout());

			jabberMenu.addMouseListener(this);
			userMenu.addMouseListener(this);
			helpMenu.addMouseListener(this);

			// Pressing the button sends its padded label as the command, which the first branch of
			// actionPerformed matches to return to available.
			unavailable.addActionListener(this);
			loggedOut.addActionListener(this);

			jabberMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
			userMenu.setFont(new Font("Dialog", Font.PLAIN, 12));
			helpMenu.setFont(new Font("Dialog", Font.PLAIN, 12));

			available = new Panel();

			// Zero gaps make the three labels sit flush, like a menu bar.
			FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
			fl.setVgap(0);
			fl.setHgap(0);

			available.setLayout( fl );
			available.add(jabberMenu);
			available.add(userMenu);
			available.add(helpMenu);

			wrapper.add(available,BorderLayout.NORTH);
			wrapper.add(this,BorderLayout.CENTER);
			return wrapper;
		} else return this;
	}
	public void rosterChanged(EventObject eo) {
        display();
	}
		/**
		 * Two passes over the model. The first adds groups, active JIDs and any other non-null
		 * item in model order. The second, when expanded, adds inactive JIDs under an offline
		 * header. Each added row gets exactly one indexes entry, -1 for headers and placeholders.
		 * Example: model [group, activeJid, inactiveJid] with showOffline true gives rows mapped
		 * to 0, 1, -1, 2.
		 */
		protected void display() {
		// Both are cleared together so that row positions and indexes stay aligned.
		indexes.removeAllElements();
		this.removeAll();
		int members = 0;
		for (int i=0;i<model.getSize();i++) {
			Object o = model.getElementAt(i);
			if(o instanceof JIDGroup) {
				if (addGroup((JIDGroup)o)){
					indexes.addElement(new Integer(i));
				}
			}else if (o instanceof JID) {
				JID jid = (JID) o;
				// Counts every JID, active or not, so a roster of only offline contacts still gets
				// past the "no users" check.
				members++;
				if (jid.isActive())
					if (addJID(jid)) {
						indexes.addElement(new Integer(i));
					}
			}
			else {
				if (o!=null) {
					add(o.toString());
					indexes.addElement(new Integer(i));
				}
			}		
		}
		// With no JIDs at all, a single placeholder row mapped to -1 is shown and the offline
		// section is skipped.
		if(members == 0){
			add(m_nousers);
			indexes.addElement(new Integer(-1));
			return;
		}else{
        	// When this applet setting is 1, the offline header and the inactive entries are left
        	// out entirely.
        	if(applet.m_bShowLoggedOut == 1)
				return;
		}
		if (showOffline) {
			add( " - " + m_offline );
			indexes.addElement(new Integer(-1));
			for (int i=0;i<model.getSize();i++) {
				Object o = model.getElementAt(i);
				if (o instanceof JID) {
					JID jid = (JID) o;
					if (! jid.isActive())
						if (addJID(jid))
							indexes.addElement(new Integer(i));
				}
			}
		}else {
			add( " + " + m_offline );
			indexes.addElement(new Integer(-1));
		}
	}
		private boolean addGroup(JIDGroup group) {
		if (group==null)
			return false;
		add(group.toString() );
		return true;
	}
		/**
		 * Returns false only for null, or for an inactive JID while showAll is false. A false
		 * return means no row and no index entry. Example: nick "ann" with status "Away" gives the
		 * row "    ann <Away>"; an empty status or "connected" in any case adds no suffix.
		 */
		private boolean addJID(JID jid) {
		if (jid==null) return false;
		if (showAll || jid.isActive()) {
			jid.getUsername();
			String nick     = jid.getNick();
			String status   = jid.getStatus();
			if (status!=null && status.length()>0 && !status.equalsIgnoreCase("CONNECTED")) {
					nick = String.valueOf(String.valueOf(nick)).concat(String.valueOf(String.valueOf(String.valueOf(String.valueOf(new StringBuffer(" <").append(status).append(">"))))));
			}
					add("    " + String.valueOf(String.valueOf(nick)));
		return true;
		}
		return false;
	}
		/**
		 * AWT reports the popup trigger on press on some platforms and on release on others, so
		 * both handlers check it. The menu opens at x 40, 10 pixels below the pointer, and only
		 * when the model already has a JID selected.
		 */
		public void mousePressed(MouseEvent me) {
		Object obj = me.getComponent();
		if(obj != jabberMenu && obj != userMenu && obj != helpMenu && me.isPopupTrigger() && model.isJIDSelected())
		{
			if(!this.isEnabled()) return;
			popMe(POPUP_USER, (Component)obj, new Rectangle(40, me.getY(), 0, 10));			// X,Y,Width,Height
		}
	}
		public void mouseReleased(MouseEvent me) {
		Object obj = me.getComponent();
		 if(obj != jabberMenu && obj != userMenu && obj != helpMenu && me.isPopupTrigger() && model.isJIDSelected())
		 {
			 if(!this.isEnabled()) return;
			 // This syncs the model selection to the clicked row before reading it, so the enabled
			 // state of Send Message matches that row.
			 model.setSelectedIndex(getSelectedIndex(getSelectedIndex()));

		     Object o = model.getSelectedItem();
		     boolean isJID = (o instanceof JID);
		     // Send Message is enabled only for an active JID whose username is not empty.
		     boolean isTransport = isJID && ((JID)o).getUsername().length() == 0;
		     boolean isOnline = isJID && ((JID)o).isActive();

		     sendMessage.setEnabled(
								isJID && isOnline &&
								!isTransport);

			popMe(POPUP_USER, (Component)obj, new Rectangle(40, me.getY(), 0, 10));			// X,Y,Width,Height
		}
	}

	/**
	 *  To deal with:
	 *               Group: toggle visible/invisible
	 */
		public void mouseClicked(MouseEvent me)	{
		Object obj = me.getComponent();
		if(obj == unavailable){
			this.setAvailable();
		}
		if(obj == loggedOut){
			this.applet.closeAppletWindow();
		}

		if (obj == jabberMenu) {
			if ( me.getModifiers() != InputEvent.BUTTON3_MASK ) {
				Rectangle r = new Rectangle(jabberMenu.getBounds());
				r.x = 0;
				popMe(this.POPUP_JABBER, jabberMenu, r);
			}
			return;
		}else
		if (obj == userMenu)  {
			// The user menu opens only while the applet is not logged off.
			if (applet.isLoggedOff() == false) {
			
				if ( me.getModifiers() != InputEvent.BUTTON3_MASK ) {
					model.setSelectedIndex(getSelectedIndex(getSelectedIndex()));
			    	Object o = model.getSelectedItem();
			    	boolean isJID = (o instanceof JID);
			    	boolean isTransport = isJID && ((JID)o).getUsername().length() == 0;
			     	boolean isOnline = isJID && ((JID)o).isActive();
			
					sendMessage.setEnabled(
								isJID && isOnline &&
								!isTransport);

					Rectangle r = new Rectangle(userMenu.getBounds());
					r.x = 0;
					popMe(this.POPUP_USER, userMenu, r);
				}
			}
			return;
		}else
		if (obj == helpMenu) {
			if ( me.getModifiers() != InputEvent.BUTTON3_MASK ) {
				Rectangle r = new Rectangle(helpMenu.getBounds());
				r.x = 0;
				popMe(this.POPUP_HELP, helpMenu, r);		// X,Y,Width,Height
			}
			return;
		}
		else{
			if(me.isPopupTrigger() && model.isJIDSelected()) {
				if(!isEnabled()) return;
				popMe(POPUP_USER, (Component)obj, new Rectangle(40, me.getY(), 0, 10));			// X,Y,Width,Height
				return;
			}else
			if (me.getClickCount()>=2 && me.getModifiers() != InputEvent.BUTTON3_MASK) {
				if(!isEnabled()) return;
				int index = getSelectedIndex();
				// A row mapped to -1 (offline header or "no users" placeholder) toggles the
				// offline section. So does having no row selected, since getSelectedIndex() then
				// gives -1.
				if (getSelectedIndex(index)==-1){
					/*   expand/collapse the offline section */
					showOffline = !showOffline;
					display();
		    	} else if (model.isJIDSelected()) {
		    		applet.launchChat( (JID)model.getSelectedItem() );
				} else if (model.isGroupSelected()) {
					model.toggleGroup();    			
			    }
			} else if (me.getClickCount()<=1 && me.getModifiers() != InputEvent.BUTTON3_MASK) {
				if(!isEnabled()) return;
				int index = getSelectedIndex();
				if (getSelectedIndex(index)==-1)
					return;
				model.setSelectedIndex(getSelectedIndex(index));
			}
        }
	}


		public void mouseEntered(MouseEvent me) { }
		public void mouseExited(MouseEvent me) { }
		/**
		 * Turns a list row into its model index. A negative row, or a row past the end of indexes,
		 * whose elementAt throw is caught, gives -1.
		 */
		private int getSelectedIndex(int offset) {
		/* to get a model offset from an AWT List offset */
		if (offset < 0){
			return -1;
		}
		try{
			Integer index = (Integer)indexes.elementAt(offset);
			return index.intValue();
		} catch(Exception _ex){
			return -1;
		}
    }
	public void setProperties(Properties properties) { }
	/**
	 * Shows the menu below the given rectangle, relative to c. Example: Rectangle(40, 120, 0, 10)
	 * places it at (40, 130).
	 */
	private void popMe(PopupMenu popMenu,Component c,Rectangle parentRect){
		int x = (parentRect.getLocation()).x;
		int y = (parentRect.getLocation()).y;
		y += (parentRect.getSize()).height;
		popMenu.show(c,x,y);
	}

	/*
	 * ActionListener
	 */
        public void actionPerformed(ActionEvent e) {
            // This branch matches the padded label of the status button; the others match plain
            // menu texts.
            if(e.getActionCommand().equals(" " + applet.m_res.getString( "Unavailable"  ) + " ")){
     			this.setAvailable();
            }
    		else
            if(e.getActionCommand().equals(" " + applet.m_res.getString( "LoggedOut"  ) + " ")){
     			this.applet.closeAppletWindow();
            }
    		else
            if(closeWindow != null && e.getSource() == closeWindow){
     			this.applet.closeAppletWindow();
            }
    		else

           	if (e.getActionCommand() == applet.m_res.getString(  "MenuVersion"    ) ) {
           		applet.displayVersion();
			}
			else

           	if (e.getActionCommand() == applet.m_res.getString(  "MenuWhoAmI"    ) ) {
           		applet.displayWhoami();
			}
			else  

           	if (e.getActionCommand() == applet.m_res.getString(  "MenuAway"    ) ) {
           		this.setUnavailable();
			}
			else   

           	if (e.getActionCommand() == applet.m_res.getString(  "MenuSendMessage"    ) ) {
           		applet.sendMessage();
			}   
			else
           	if (e.getActionCommand() == this.m_soundOff) {
           		applet.bUseSound = false;
           		try{         		
	           		MenuItem mi = (MenuItem)e.getSource();
	           		mi.setLabel( this.m_soundOn );
	           		mi.setActionCommand(this.m_soundOn);
           		}catch (Exception me) {}
			}
			else
           	if (e.getActionCommand() == this.m_soundOn) {
           		applet.bUseSound = true;
           		try{         		
           			MenuItem mi = (MenuItem)e.getSource();
           			mi.setLabel( this.m_soundOff );
	           		mi.setActionCommand(this.m_soundOff);
           		}catch (Exception me) {}
			} 
        }  
	private void createPopupMenu(){
		MenuItem mnu;
		POPUP_JABBER = new PopupMenu("Jabber");
		POPUP_JABBER.add(mnu = new MenuItem(applet.m_res.getString( "MenuAway" ) ) );
		mnu.addActionListener(this);
		POPUP_JABBER.addSeparator();
		// The label names the action selecting it will take, so sound already on shows m_soundOff.
		enableSound = new MenuItem(applet.bUseSound?this.m_soundOff:this.m_soundOn);     
        POPUP_JABBER.add(enableSound);
		enableSound.addActionListener(this);
		// The Exit item exists only when the applet runs in a new window.
		if ( this.applet.m_bNewWindow ) {
			POPUP_JABBER.addSeparator();
			closeWindow = new MenuItem( applet.m_res.getString( "Exit" ) );
			POPUP_JABBER.add(closeWindow);
			closeWindow.addActionListener(this);
		}
		POPUP_USER   = new PopupMenu("User");
		POPUP_USER.add(sendMessage    = new MenuItem(applet.m_res.getString( "MenuSendMessage" )));
		sendMessage.addActionListener(this);
		
		POPUP_AGENTS = new PopupMenu("Agents");
		POPUP_HELP   = new PopupMenu("Help");
		POPUP_HELP.add( mnu = new MenuItem(applet.m_res.getString( "MenuWhoAmI" ) ) );
		mnu.addActionListener(this);
		POPUP_HELP.add( mnu = new MenuItem(applet.m_res.getString( "MenuVersion" ) ) );
		mnu.addActionListener(this);
		// The menus are attached to the applet, which a PopupMenu needs as its parent before it
		// can be shown.
		applet.add( POPUP_JABBER );
		applet.add( POPUP_USER   );
		applet.add( POPUP_AGENTS );
		applet.add( POPUP_HELP   );
	}
	/*
	 Listener  : keyPressed
	*/
	class SymKey extends KeyAdapter{
			ListRosterComponent adaptee;
			SymKey(ListRosterComponent adaptee) {
				this.adaptee = adaptee;
			}
	        /**
	         * Forwards key presses only when they come from the list this adapter was built for.
	         */
	        public void keyPressed(KeyEvent event) {
				Object object = event.getSource();
				if (object == adaptee)
				adaptee.ListRosterComponent_KeyPressed(event);
			}
	}
	void ListRosterComponent_KeyPressed(KeyEvent event){
    		// 0x7F is the Delete key code; it first syncs the model selection to the selected row.
    		if(event.getKeyCode() == 0x7F /* Del Key */) {
				model.setSelectedIndex(getSelectedIndex(getSelectedIndex()));
				if(model.isJIDSelected()){
				}
			}
	}
}

/*
 * Runs one chat window: it shows the running conversation, takes typed text and sends it to the
 * main chatter and to every active group member through the shared applet instance. Incoming text,
 * status changes and membership changes all go through the same path: they are appended in colour
 * to the history area and copied into a plain-text history buffer that the Save button shows in a
 * dialog. JIDYou is the main chatter, m_vOthers holds the extra group members, and m_groupID stays
 * null until the first invite makes the chat a group. Presence (typing, connected, closing) is
 * kept per JID, drives the header text and decides who receives outgoing messages.
 */
package com.novell.nps.applets.chat;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Presents UI and other user interaction for chatting.
 */
public class MsgChat extends Frame implements ActionListener,
FocusListener, KeyListener, WindowListener
{
    class MyPanel extends Panel
    {
        public void paint (Graphics g)
        {
        }
    }

    /**
     * Shared applet instance, set in the constructor; it supplies the localized strings and does
     * all network sends, status broadcasts and invitations.
     */
    public ChatApplet  app = null;

    private ChatTextArea txtChatHistory;
    private TextArea  txtSendMsg;
    /**
     * Null when the window is built without a header; updateHeader checks for that and returns.
     */
    private TextArea  txtHeaderMsg;    // The header identifies buddies and their status
    /**
     * Set and cleared by the iconify handlers; msgReceived uses it to decide whether to count
     * unread messages.
     */
    private boolean bIconified = false;
    /**
     * Unread-message count shown in the title; it only grows while the window is iconified and is
     * reset by sending, receiving while visible, or restoring the window.
     */
    private int nMsgCount = 0;

    public JID JIDMe;
    public JID JIDYou;
    /**
     * Group members other than JIDYou, matched by username ignoring case; a member is removed when
     * its status becomes WINDOW_CLOSING.
     */
    public Vector m_vOthers = new Vector();
    /**
     * Null for a one-to-one chat; invite() sets it once, and from then on it is sent with every
     * message and shown as the window title.
     */
    protected String m_groupID = null;
    public boolean mbRecord = false;

    /**
     * Initial capacity of historyBuff; chatHistory compares against this limit when deciding to
     * trim.
     */
    protected static int SB_MAX_CAPACITY = 10000;

    //NEWLINE.
    protected static String NEWLINE = System.getProperty("line.separator");


    // Storage for Recording Chat;
    private StringBuffer
                historyBuff = new StringBuffer(SB_MAX_CAPACITY);

    /**
     * Shared by msgReceived and msgSend to clean incoming and outgoing text.
     */
    public StringCleanup moCleanup = new StringCleanup();

    public Color clientColor;
    public Font clientFont;

    /**
     * Maps a nickname to its colour string so the same speaker keeps the same colour for the life
     * of the window.
     */
    private Hashtable
    mhashNameColors = new Hashtable ();

    /**
     * Label of the button that currently has focus, or empty; keyPressed uses it to decide what
     * Enter does.
     */
    private String msButtonWithFocus = "";

    private boolean bGroupChat = false;
    private UniqueColors clr = new UniqueColors ();

    // Used together with StringCleanup class to format text
    private static final String
                COLOR_MSG = "000000",
                COLOR_ACTION = "8B008B",
                COLOR_STATUS = "2E8B57";

    // save all chat history
    private Vector  mvChatHistory = new Vector (200, 50);

    /**
     * True from the first real keystroke until a message is sent, so TYPING is broadcast once per
     * message rather than on every key.
     */
    private boolean m_bIsTyping = false;

    //=========================================================================
    private String nameColor (String name)
    {
        // First lookup for a nickname misses, so a new colour is drawn from clr and cached; later
        // calls for that nickname return the cached value.
        String sColor = (String) mhashNameColors.get (name);

        if ((sColor == null))
        {
            sColor = clr.getNextRGB ();

            mhashNameColors.put (name, new String(sColor));
        }

        return sColor;
    }

    Button btnRecord = null;

    /**
     * One-to-one form: delegates with inviteButton false, so no Invite button is laid out and the
     * chat starts as non-group.
     */
    public MsgChat (Color clientColor, Font clientFont, String meDN, String meNick,
        JID jidYou, boolean bHeader)
    {
        this (clientColor, clientFont, meDN, meNick, jidYou, bHeader, false);
    }

    public MsgChat (Color clientColor, Font clientFont, String meDN, String meNick,
        JID jidYou, boolean bHeader, boolean inviteButton)
    {
        app = ChatApplet.getAppletInstance ();

        // My own JID takes its server from the other chatter's JID, so both ends of the chat sit
        // on the same server.
        JIDMe = new JID (meDN, jidYou.getServer());
        JIDMe.setNick (meNick); // This may be used on some output so needs the nick
        JIDMe.setStatus ("CONNECTED");    // You must obviously be connected to be chatting

        JIDYou = jidYou;
        JIDYou.setStatus ("CONNECTED");   // Assume the other guy must be connected as well


        this.clientColor = clientColor;
        setBackground (clientColor);

        this.clientFont = clientFont;
        setFont (clientFont);
        // Replaces the clientColor background set just above, so the frame itself ends up white
        // while the header still uses clientColor.
        setBackground (new Color (0xFF, 0xFF, 0xFF));

        if (bHeader)
        {
            txtHeaderMsg = new TextArea (JIDYou.getNick ()
                    + " " + app.m_res.getString("IsOnline"),
                    3 /*rows*/, 30 /*cols*/, TextArea.SCROLLBARS_VERTICAL_ONLY);

            txtHeaderMsg.addKeyListener (this);
            txtHeaderMsg.setEditable(false);
            txtHeaderMsg.setBackground (clientColor);
            txtHeaderMsg.setForeground (Color.black);
        }

        txtChatHistory = new ChatTextArea ();
        txtChatHistory.setFont (clientFont);

        // The first history line is a time stamp built from the current date and time; it goes to
        // both the screen and the saved history.
        String sTime = app.m_res.getString("Time_") + " " + Calendar.getInstance().getTime ();

        txtChatHistory.append (sTime, COLOR_STATUS);
        // Focus arriving on the history area is handed straight to the send box by focusGained.
        txtChatHistory.addFocusListener (this);

        // Update the local History archive
        chatHistory (sTime, COLOR_STATUS);

        txtSendMsg = new TextArea ("", 3 /*rows*/, 30 /*cols*/, TextArea.SCROLLBARS_VERTICAL_ONLY);
        txtSendMsg.addKeyListener (this);

        Button btnSend = new Button (app.m_res.getString("ButtonSend"));
        btnSend.addActionListener (this);
        btnSend.addFocusListener (this);

        // The Invite button is always created and wired, but it is only added to the layout when
        // inviteButton is true.
        Button btnInvite = new Button (app.m_res.getString("ButtonInvite"));
        btnInvite.addActionListener (this);
        btnInvite.addFocusListener (this);

        btnRecord = new Button (app.m_res.getString("ButtonSave"));
        btnRecord.addActionListener (this);
        btnRecord.addFocusListener (this);

        int x = 0;
        int y = 0;
        setLayout(new GridBagLayout());
        GridBagConstraints gbConstraints = new GridBagConstraints();
                gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints.gridx = x;
        gbConstraints.gridy = y;
        // Marks the window as a group chat when the Invite button is requested.
        bGroupChat = inviteButton;
        // The header and history rows span 4 grid cells when the Invite button is shown and 3
        // otherwise.
        if (inviteButton)
            {gbConstraints.gridwidth = 4;}
        else
            {gbConstraints.gridwidth = 3;}
        gbConstraints.gridheight = 1;
        gbConstraints.ipadx = 0;
        gbConstraints.ipady = 0;
        gbConstraints.weightx = 0.0;
        gbConstraints.weighty = 0.0;
        if (bHeader) add(txtHeaderMsg, gbConstraints);
        y++;

        gbConstraints.gridx = x;
        gbConstraints.gridy = y;
        gbConstraints.weightx = 1.0;
        gbConstraints.weighty = 1.0;
        // The history area is the only component with vertical weight, so it takes all extra
        // height when the window grows.
        gbConstraints.fill = GridBagConstraints.BOTH;
        add(txtChatHistory, gbConstraints);
        gbConstraints.weightx = 0.0;
        gbConstraints.weighty = 0.0;

        y++;
        gbConstraints.gridx = x;
        gbConstraints.gridy = y;
        gbConstraints.gridwidth = 1;
        gbConstraints.fill = gbConstraints.HORIZONTAL;
        gbConstraints.weightx = 1.0;
        add(txtSendMsg, gbConstraints);
        x++;

        gbConstraints.gridx = x;
        gbConstraints.weightx = 0.0;
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints.anchor = GridBagConstraints.NORTH;
        add(btnSend, gbConstraints);

        if (inviteButton)
        {
            gbConstraints.gridx = x;
            gbConstraints.weightx = 0.0;
            gbConstraints.fill = GridBagConstraints.HORIZONTAL;
            gbConstraints.anchor = GridBagConstraints.CENTER;
            add(btnInvite, gbConstraints);
        }

        gbConstraints.gridx = x;
        gbConstraints.weightx = 0.0;
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints.anchor = GridBagConstraints.SOUTH;
        add(btnRecord, gbConstraints);

        addWindowListener (this);

        // The resize listener keeps the frame at least 200 by 200 pixels.
        SymComponent aSymComponent = new SymComponent (this);
        this.addComponentListener (aSymComponent);

        // The header has to be filled in after JIDYou's status was set to CONNECTED above, so it
        // reads "chatting with" rather than "logged out".
        updateHeader ();    // show the current chat status in the header

        pack();
    }

    public void keyTyped (KeyEvent evt) {
    }

    public void keyPressed (KeyEvent evt)
    {
        // Function keys, Shift, Alt and Ctrl do not count as typing; the first other key while not
        // already typing sends TYPING to every chatter, but only while my own status is CONNECTED.
        if (! (evt.isActionKey ()
                ||    // some function key
                evt.getKeyCode() == KeyEvent.VK_SHIFT
                ||
                evt.getKeyCode() == KeyEvent.VK_ALT
                ||
                evt.getKeyCode() == KeyEvent.VK_CONTROL
                ||
                m_bIsTyping)
        )
        {
            m_bIsTyping = true;

            if (JIDMe.getStatus().equals ("CONNECTED"))
            {
                app.broadcastStatus (JIDYou, m_vOthers, "TYPING");
            }
        }

        // Enter runs whichever button last gained focus (compared by its localized label); with no
        // focused button it sends the message, then the send box is cleared.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            if (msButtonWithFocus.length () > 0)
            {
                if (msButtonWithFocus.compareTo (app.m_res.getString("ButtonSend")) == 0)
                {
                    msgSend ();
                }
                else if (msButtonWithFocus.compareTo (app.m_res.getString("ButtonInvite")) == 0)
                {
                    invite ();
                }
                else if (msButtonWithFocus.compareTo (app.m_res.getString("ButtonSave")) == 0)
                {
                    record (msButtonWithFocus);
                }
            }
            else
            {
                msgSend ();
            }

            txtSendMsg.setText ("");
        }
    }

    public void keyReleased (KeyEvent evt)
    {
        // Clears again on release so nothing the Enter key itself added to the send box stays
        // there.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
            txtSendMsg.setText ("");
    }

    public void actionPerformed (ActionEvent ae)
    {
        // Buttons are told apart by their localized label, so a label change in the resources must
        // match on both sides.
        if (ae.getActionCommand ().compareTo (app.m_res.getString("ButtonSend")) == 0)
        {
            msgSend ();
        }
        else if (ae.getActionCommand ().compareTo (app.m_res.getString("ButtonInvite")) == 0)
        {
            invite ();
        }
        else if (ae.getActionCommand ().compareTo (app.m_res.getString("ButtonSave")) == 0)
        {
            record (ae.getActionCommand ());
        }
    }

    /**
     * Opens a modal dialog with the plain-text history; the window listener disposes the dialog
     * when its close box is used.
     */
    public void displayChatHistory ()
    {
        // Write out each of the messages in the chat history
        TextArea ta = new TextArea (chatHistoryToString ());
        final Dialog dialog = new Dialog (this, app.m_res.getString("HistoryTitle"), true);

        dialog.add (ta);
        dialog.addWindowListener (new WindowAdapter ()
            {
                public void windowClosing (WindowEvent we)
                {
                    dialog.dispose ();
                }
            }
        );

        dialog.pack ();
        dialog.show ();
    }

    /**
     * Shows one line in the history area and the saved history. An empty nickname marks a server
     * notice shown in the status colour; text starting with "/me" becomes an action line "* nick
     * text"; anything else is shown as "nick says" in that nick's own colour followed by the text.
     */
    public void msgReceived (JID jid, String sResponse)
    {
        // Count unread messages while iconified
        if (bIconified == true)
            nMsgCount ++;
        else
            nMsgCount = 0;

        updateCount (nMsgCount);

        if (jid.getNick ().length () == 0)
        {
            // Server notification messages
            txtChatHistory.append (sResponse, COLOR_STATUS);

            // and save this change to the chat history
            chatHistory (sResponse, COLOR_STATUS);
        }
        else if (sResponse.startsWith ("/me")) //$NON-NLS-1$
        {
            // Drops the leading "/me" (3 characters), so "/me waves" leaves " waves" before
            // cleanup.
            sResponse = moCleanup.Cleanup (sResponse.substring (3));    // /me is 3 chars long

            // Action messages...
            txtChatHistory.append ("* " + jid.getNick () + " " + //$NON-NLS-1$ //$NON-NLS-2$
                                    moCleanup.Cleanup (sResponse), COLOR_ACTION);

            // and save this change to the chat history
            chatHistory (jid.getNick () + " " + moCleanup.Cleanup (sResponse), COLOR_ACTION); //$NON-NLS-1$
        }
        else    // Change color of the user's name...
        {
            sResponse = moCleanup.Cleanup (sResponse);

            txtChatHistory.appendChatText (jid.getNick () + " " + app.m_res.getString("says_"),
                nameColor (jid.getNick ()), sResponse, COLOR_MSG);

            // and save this change to the chat history
            chatHistory (jid.getNick () + " " + app.m_res.getString("says_"),
                            nameColor (jid.getNick ()), sResponse, COLOR_MSG);
        }

        SetUsernameDisplay ();
    }

    /**
     * Joins JIDYou's nickname and each group member's nickname with ", " into a buffer in the
     * member order.
     */
    public void SetUsernameDisplay ()
    {
        // Builds the list of chatters' nicknames
        StringBuffer sb = new StringBuffer (JIDYou.getNick ());

        for (int i = 0; i < m_vOthers.size (); ++i)
        {
            JID jOther = (JID) m_vOthers.elementAt (i);
            sb.append (", " + jOther.getNick()); //$NON-NLS-1$
        }
    }

    public void systemMsg (String sMsg)
    {
        txtChatHistory.append (sMsg, COLOR_STATUS);

        // and save this change to the chat history
        chatHistory (sMsg, COLOR_STATUS);
    }

    public void msgReplyStarted (JID jid, String msg)
    {
        // Nothing to do
    }

    // This processes a status change for anyone involved in this chat (as me, my buddy or a group member)
    // It might be a DB/Log entry  or status alert message
    public void processStatusChange (JID jid, String sStatus)
    {
        if (jid.getStatus().length() == 0 && sStatus.equals ("CONNECTED"))
        {
            // jid just logged on while we were chatting with them
            this.fireMessage (jid.getNick () + " " + app.m_res.getString("HasLoggedOn") + " " + Calendar.getInstance().getTime ());
        }

        if (jid.getStatus().length () != 0 && sStatus.length () == 0)
        {
            // and log off
            this.fireMessage (jid.getNick () + " " + app.m_res.getString("HasLoggedOff") + " " + Calendar.getInstance().getTime ());
        }

        if (jid.getStatus().length () != 0 && sStatus.equals ("WINDOW_CLOSING"))
        {
            // A chatter closed the window: notify
            if(m_groupID != null)   // Group chat
            {
                this.fireMessage (jid.getNick () + " " + app.m_res.getString("LeftChat") + " " + Calendar.getInstance().getTime ());
            }
            else
                this.fireMessage (jid.getNick () + " " + app.m_res.getString("ClosedChat") + " " + Calendar.getInstance().getTime ());
        }
    }

    /**
     * Applies a status update to the matching chatter, matching usernames without regard to case.
     * JIDYou is checked first; otherwise the first matching member is updated and, on
     * WINDOW_CLOSING, removed from the member list. The header is redrawn only when someone
     * matched; unknown JIDs are ignored.
     */
    public void changeStatus (JID jid, String sStatus)
    {
        boolean bFound = false;

        //  1.  check the main person of chat
        if (JIDYou.getUsername().equalsIgnoreCase (jid.getUsername ()))
        {
            // Runs before setStatus so processStatusChange still sees the old status.
            this.processStatusChange (JIDYou, sStatus);

            JIDYou.setStatus (sStatus);

            bFound = true;
        }

        // 2.  then check the others
        if (!bFound)
        {
            for (int i = 0; i < m_vOthers.size (); ++i)
            {
                JID jTemp = (JID) m_vOthers.elementAt (i);

                if (jTemp.getUsername().equalsIgnoreCase (jid.getUsername ()))
                {
                    // ..changing the status and updating the message
                    this.processStatusChange (jTemp, sStatus);
                    jTemp.setStatus (sStatus);
                    // Only group members are removed on closing; JIDYou stays in place with status
                    // WINDOW_CLOSING, which msgSend and invite then treat as inactive.
                    if (sStatus.equals ("WINDOW_CLOSING"))
                    {
                        // Remove the chatter from this window
                        m_vOthers.removeElementAt (i);
                    }
                    bFound = true;
                    break;
                }
            }
        }

        if (bFound)
        {
            this.updateHeader ();
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // The message shown for a user's status, such as typing
    protected String getUserStatus (JID jTemp)
    {
        String  msg = "";

        if (jTemp.getStatus().length() == 0)
        {
            msg = (jTemp.getNick () + " " + app.m_res.getString("ChatLoggedOut"));
        }
        else if (jTemp.getStatus().equals ("TYPING"))
        {
            msg = (jTemp.getNick () + " " + app.m_res.getString("ChatTyping"));
        }
        else if (jTemp.getStatus().equals ("WINDOW_CLOSING"))
        {
            msg = (jTemp.getNick () + " " + app.m_res.getString("HasClosedChat"));
        }
        else if (jTemp.getStatus().equals ("CONNECTED"))
        {
            msg = (app.m_res.getString("ChatChattingWith") + " " + jTemp.getNick ());
        }
        else
        {
            msg = (app.m_res.getString("ChatChattingWith") + " " +
                jTemp.getNick () + "(" + jTemp.getStatus() + ")");
        }

        return msg;
    }

    protected void updateHeader ()
    {
        // The header is optional
        if (txtHeaderMsg == null)
            return;

        // Update the header message that says who we are chatting with...
        txtHeaderMsg.setText ("");

        // With no group members the header shows only JIDYou's line, with a leading newline and
        // indent; otherwise it lists JIDYou first and then one line per member.
        if (m_vOthers.size () == 0)
        {
            String  msg = getUserStatus (JIDYou);

            txtHeaderMsg.setText ("\n  " + msg);
            return;
        }

        // Multiple people chatting in this window
        StringBuffer    msg = new StringBuffer (getUserStatus (JIDYou));
        JID jTemp = null;

        for (int i = 0; i < m_vOthers.size (); ++i)
        {
            jTemp = (JID) m_vOthers.elementAt (i);
            msg.append ("\n" + getUserStatus (jTemp));
        }

        txtHeaderMsg.setText (msg.toString ());
    }

    /**
     * Posts a status-coloured notice to the screen and the saved history; used for logon, logoff
     * and leave notices.
     */
    protected void fireMessage (String sStatus)
    {
        txtChatHistory.append (sStatus, COLOR_STATUS);

        // and save this change to the chat history
        chatHistory (sStatus, COLOR_STATUS);
    }

    protected void popTop ()
    {
        toFront ();
    }

    /*-------------------------------------------------------------------
     * FocusListener Section
     *-------------------------------------------------------------------
     */
    public void focusGained (FocusEvent fe)
    {
        // A button gaining focus records its label for Enter handling; focus on anything else that
        // reports here (the history area) is passed back to the send box.
        if (fe.getComponent () instanceof Button)
        {
            Button b = (Button) fe.getComponent ();

            msButtonWithFocus = b.getLabel ();
        }
        else
        {
            // Always retake focus, so the user can type in the Send Now textbox.
            txtSendMsg.requestFocus ();
        }
    }

    public void focusLost (FocusEvent fe)
    {
        // Losing focus anywhere clears the label, so Enter falls back to sending.
        msButtonWithFocus = "";
    }

    /*-------------------------------------------------------------------
     * WindowListener
     *-------------------------------------------------------------------
     */
    public void windowActivated (WindowEvent event) {}
    public void windowClosed (WindowEvent event) {}
    public void windowDeactivated (WindowEvent event) {}
    public void windowOpened (WindowEvent event) {}

    /**
     * The applet is told which chatters this window covered before the frame is hidden and its
     * resources released.
     */
    public void windowClosing (WindowEvent event)
    {
        app.chatWindowClosing (JIDYou, m_vOthers);

        setVisible(false);     // hide the Frame
        dispose();      // free the system resources
    }

    public void windowDeiconified (WindowEvent event)
    {
        // The handlers run only for events from this frame itself.
        Object object = event.getSource ();

        if (object == this) MsgChat_WindowDeiconified (event);
    }

    public void windowIconified (WindowEvent event)
    {
        Object object = event.getSource ();

        if (object == this) MsgChat_WindowIconified (event);
    }

    // Begin Individual Event Handlers ====================================
    private void msgSend ()
    {
        if (txtSendMsg.getText ().length () > 0)
        {
            String msg = txtSendMsg.getText ();
            txtSendMsg.setText ("");

            // Round trip: show our own text and save to history
            msgReceived (JIDMe, msg);
            msg = moCleanup.Cleanup (msg, false);

            // Send to the main chatter unless it is a group placeholder or gone
            if (!JIDYou.getUsername().startsWith ("Group:") && JIDYou.getStatus ().length () > 0 && (m_groupID == null
                || !JIDYou.getStatus().equals ("WINDOW_CLOSING")))
            {
                app.msgSend (JIDYou, m_groupID, msg);
            }
            for (int i = 0; i < m_vOthers.size (); ++i)
            {   // Duplicate msg to all chatters
                JID jMember = (JID) m_vOthers.elementAt (i);

                // Members with an empty status or WINDOW_CLOSING are left out of the send.
                if (jMember.getStatus().length() > 0 &&
                    !jMember.getStatus().equals ("WINDOW_CLOSING"))
                {
                    app.msgSend (jMember, m_groupID, msg);
                }
            }

            // Resetting the flag lets the next keystroke broadcast TYPING again.
            m_bIsTyping = false;

            if (JIDMe.getStatus().equals ("CONNECTED"))
            {
                app.broadcastStatus (JIDYou, m_vOthers, "CONNECTED");
            }
        }

        nMsgCount = 0;
        updateCount (nMsgCount);
    }

    /**
     * Update a single member.
     *
     */
    private void updateMember (JID jMember)
    {
        if (!jMember.getUsername().equalsIgnoreCase (JIDYou.getUsername()) &&
            !jMember.getUsername().equalsIgnoreCase (JIDMe.getUsername()))
        {
            JID jTemp = null;

            for (int i = 0; i < m_vOthers.size (); ++i)
            {
                jTemp = (JID) m_vOthers.elementAt (i);

                if (jTemp.getUsername().equalsIgnoreCase (jMember.getUsername()))
                {
                    // Person can only be in the room once
                    return;
                }
            }

            jMember.setStatus ("CONNECTED");
            m_vOthers.addElement (jMember);

            String sStatus = jMember.getNick () + " " + app.m_res.getString("EnteredChat");

            txtChatHistory.append (sStatus, COLOR_STATUS);

            // and save this change to the chat history
            chatHistory (sStatus, COLOR_STATUS);

            updateCount (nMsgCount);

            updateHeader ();
        }
    }


    /**
     * Adds every member of a colon separated list of usernames to this chat,
     * skipping ones that are already present.
     *
     * jMember is the official candidate joining the chat.
     *
     * members: usernames in entered order, separated by ':'.
     */
    public void updateMembers (JID jMember, String members)
    {
        // Splits on ':' and adds each piece, then the text after the last colon. Example: "a:b:c"
        // adds "a" and "b" in the loop and "c" after it; a string with no colon adds the whole
        // string once.
        int indexOfColon = members.indexOf (":");
        int iBegin = 0;

        while (indexOfColon > -1)
        {
            String member = members.substring(iBegin, indexOfColon);
            JID jTemp = new JID(member);
            // Each member's nickname is looked up by username through the applet.
            jTemp.setNick (app.getNickname (member));
            this.updateMember (jTemp);
            iBegin = indexOfColon + 1;
            indexOfColon = members.indexOf (":", iBegin);
        }

        String member = members.substring(iBegin);
        JID jTemp = new JID(member);
        jTemp.setNick (app.getNickname (member));
        this.updateMember (jTemp);
    }

    /**
     * Avoid duplicates from within the chat window, just in case.
     */
    public void addMember (JID jMember)
    {
        boolean bFound = false;

        if (jMember.getUsername().equalsIgnoreCase (JIDYou.getUsername()) ||
            jMember.getUsername().equalsIgnoreCase (JIDMe.getUsername()))
        {
            bFound = true;
        }

        if (!bFound)
        {
            JID jTemp = null;

            for (int i = 0; i < m_vOthers.size (); ++i)
            {
                jTemp = (JID) m_vOthers.elementAt (i);
                if (jTemp.getUsername().equalsIgnoreCase (jMember.getUsername()))
                {
                    // Person can only be in the room once
                    return;
                }
            }
        }

        if (!bFound)
        {
            jMember.setStatus ("CONNECTED");
            m_vOthers.addElement (jMember);

            String sStatus = jMember.getNick () + " " + app.m_res.getString("EnteredChat");

            txtChatHistory.append (sStatus, COLOR_STATUS);

            // and save this change to the chat history
            chatHistory (sStatus, COLOR_STATUS);

            updateCount (nMsgCount);

            updateHeader ();
        }

        // Build the member list as name:name:name
        StringBuffer sb = new StringBuffer(JIDYou.getUsername ());

        // The new member learns JIDYou's status and every other member's status, but not its own.
        app.updateStatusFrom (JIDYou, jMember, JIDYou.getStatus());

        for (int i = 0; i < m_vOthers.size (); ++i)
        {
            JID jTemp = (JID) m_vOthers.elementAt (i);

            sb.append (":" + jTemp.getUsername ()); //$NON-NLS-1$

            if (!jTemp.getUsername().equalsIgnoreCase (jMember.getUsername()))
            {
                // Tell the new member about this chatter's status
                app.updateStatusFrom (jTemp, jMember, jTemp.getStatus());
            }
        }

        app.updateMemberList (JIDYou, m_groupID, sb.toString ());

        // The list goes to JIDYou above and to each member here, the new member included.
        for (int i = 0; i < m_vOthers.size (); ++i)
        {   // Send the member list to all chatters
            JID jTemp = (JID) m_vOthers.elementAt (i);

            app.updateMemberList (jTemp, m_groupID, sb.toString ());
        }
    }

    /**
     * Callback from the invite dialog's OK button; the dialog's hidden fields and selected
     * invitees arrive as tags in sXML. An empty Invitee means nothing was chosen and nothing is
     * sent.
     */
    public void inviteeSelected (String sXML)
    {
        // Presses OK in the Invite box.
        MiniXMLParser   oParser = new MiniXMLParser ();
        String  sInviter = oParser.parseTag (sXML, "Inviter");
        String  sMembers = oParser.parseTag (sXML, "Members");
        // Parse out inviter and invitee
        String  sInvitee = oParser.parseTag (sXML, "Invitee");
        String  sGroupID = oParser.parseTag (sXML, "GroupID");

        if (sInvitee.length () == 0)
        {
            return; // Cancel
        }

        // JIDYou is told about the group first, with the last flag false; each invitee then gets
        // an invitation with the flag true.
        app.inviteUser (sInviter, JIDYou.getUsername(), sGroupID, sMembers, false);

        // Several invitees come as one colon-separated string and are sent one at a time, the last
        // piece after the final colon included.
        int indexOfColon = sInvitee.indexOf (":");

        if (indexOfColon < 0)
        {   // Single Invite
            app.inviteUser (sInviter, sInvitee, sGroupID, sMembers, true);
        }
        else
        {
            // Loop through -- one at a time
            int iBegin = 0;

            while (indexOfColon > -1)
            {
                String invitee = sInvitee.substring(iBegin, indexOfColon);
                app.inviteUser (sInviter, invitee, sGroupID, sMembers, true);
                iBegin = indexOfColon + 1;
                indexOfColon = sInvitee.indexOf (":", iBegin);
            }

            String invitee = sInvitee.substring(iBegin);
            app.inviteUser (sInviter, invitee, sGroupID, sMembers, true);
        }
    }

    /**
     * The "Invite" button has been pressed.
     */
    private void invite ()
    {
        Vector  vCurrent = new Vector();
        InputDialog     oInput = new InputDialog (this, clientColor, clientFont, app.m_res.getString("InviteTitle"));

        StringBuffer members = new StringBuffer(JIDYou.getUsername ());

        if ((JIDYou.getStatus ().length () != 0 &&
            !JIDYou.getStatus().equals ("WINDOW_CLOSING")))
        {
            vCurrent.addElement (JIDYou.getUsername ());
        }

        for (int i = 0; i < m_vOthers.size (); ++i)
        {   // Collect all active chatters
            JID other = (JID) m_vOthers.elementAt (i);

            if ((other.getStatus ().length () != 0 &&
                !other.getStatus().equals ("WINDOW_CLOSING")))
            {
                members.append (":" + other.getUsername ()); //$NON-NLS-1$
                vCurrent.addElement (other.getUsername ());
            }
        }

        // This is the first member of the inviter's group
        if (m_groupID == null)
        {
            // Increment group id count if we are creating a group id only
            int gid = app.getNextGroupID ();
            // Group:[UserUniqueID][GroupGloballySessionNumber]
            m_groupID = "Group:".concat(JIDMe.getUsername() + Integer.toString (gid)); //$NON-NLS-1$
        }

        // Add a couple hidden fields for the callback to use
        oInput.addHidden ("Members", members.toString ());
        oInput.addHidden ("Inviter", JIDMe.getUsername ());
        oInput.addHidden ("GroupID", m_groupID);

        // Convert the roster list to an xml stream
        String rosterList = app.rosterListToXML (vCurrent);
        System.out.println ("rosterList:" + rosterList); //$NON-NLS-1$

        // Populate the "invitee" listbox from the stream
        oInput.addList (app.m_res.getString("Invite_"), "Invitee", rosterList, 5, true); //$NON-NLS-1$ //$NON-NLS-2$

        // OK names inviteeSelected as its callback; Cancel has an empty callback.
        oInput.addButton (app.m_res.getString("OK"), "inviteeSelected"); //$NON-NLS-1$ //$NON-NLS-2$
        oInput.addButton (app.m_res.getString("Cancel"), ""); //$NON-NLS-1$ //$NON-NLS-2$

        oInput.inputbox ();
    }

    /**
     * The Save button opens the history dialog; the action command is not used.
     */
    private void record (String actionCommand) { displayChatHistory (); }

    private void MsgChat_WindowIconified (WindowEvent event)
    {
        bIconified = true;
        // Puts the unread count into the title while iconified.
        updateCount (nMsgCount); // Put the number of unread messages in the title bar while iconified
    }

    /**
     * The title is JIDYou's nickname, or the group ID once one exists; a non-zero count adds a
     * prefix, e.g. n = 2 gives "(2) nick".
     */
    private void updateCount (int n)
    {
        String title = "";
        String name = JIDYou.getNick ();

        if(m_groupID != null) // Is group chat
        {
            name = m_groupID;
        }

        if (n == 0)
        {
            // Put her name up as the name of the window.
            title = name;
        }
        else
        {
            // Unread messages: tack on the "(1) " to the User Name.
            title = "(".concat(Integer.toString(n) + ") " + name); //$NON-NLS-1$ //$NON-NLS-2$
        }

        setTitle (title);
    }

    /**
     * Restoring the window counts everything as read, so the title goes back to the plain name.
     */
    private void MsgChat_WindowDeiconified (WindowEvent event)
    {
        bIconified = false;
        nMsgCount = 0;
        updateCount (nMsgCount);
    }

    // End Event Handlers ====================================

    // Using ComponentAdapter because it implements ComponentListener
    static class SymComponent extends ComponentAdapter
    {
        private final MsgChat msgChat;

        SymComponent (MsgChat msgChat)
        {
            this.msgChat = msgChat;
        }

        public void componentResized (ComponentEvent event)
        {
            Object object = event.getSource ();

            if (object == msgChat) msgChat.MsgChat_ComponentResized (event);
        }
    }

    /**
     * Any resize below 200 pixels in either direction is pushed back to 200; width and height are
     * checked separately, so a 150 by 300 window becomes 200 by 300.
     */
    public void MsgChat_ComponentResized (ComponentEvent event)
    {
        if (this.getSize().width < 200) setSize (200, this.getSize().height);
        if (this.getSize().height < 200) setSize (this.getSize().width, 200);
    }

    //----------------- Chat History Section -------------------------------------

    private void chatHistory (String sMsg, String sMsgColor)
    {
        this.chatHistory ("", "", sMsg, sMsgColor);
    }

    // Used by msgReceived
    private void chatHistory (String sName, String sNameColor, String sMsg, String sMsgColor)
    {
        int nameLen = 0;
        int msgLen = 0;

        // nameLen and msgLen count null as 0 for the size check below.
        if(sName != null)
            nameLen += sName.length ();

        if(sMsg != null)
            msgLen += sMsg.length ();

        // maintain 10K of history...
        if (nameLen + msgLen + 20 + historyBuff.length () > SB_MAX_CAPACITY)
        {

            // Too long; delete the first 500 characters before adding more...
            String oldHistory;


            oldHistory = historyBuff.toString ();
            // The buffer is rebuilt from the remaining text; the next check still uses
            // SB_MAX_CAPACITY, not the new buffer's capacity.
            historyBuff = new StringBuffer (oldHistory.substring (Math.min (500, oldHistory.length ())));
        }

        // Only append if Name has content to send
        if (sName.length () > 0)
        {
            historyBuff.append (sName);

            // Pads the name to 20 columns so messages line up, e.g. a 12-character name gets 8
            // spaces; a name of 20 or more characters gets none.
            int pad = 20 - nameLen;

            for (int i = 0; i < pad; ++i) historyBuff.append (" ");
        }

        // Each entry ends with the platform line separator, so the history dialog shows one entry
        // per line.
        historyBuff.append (sMsg + NEWLINE);
    }

    private String chatHistoryToString ()
    {
       return historyBuff.toString ();
    }
}

/*
 * Gathers the applet's shared constants: the gateway group name, the default font and port, the
 * fixed resource string, and the user-visible texts for errors, menus, buttons, dialogs and status
 * lines. Fields of an interface are implicitly public, static and final. The String and int fields
 * are compile-time constants that the compiler copies into every class that uses them, so a
 * changed value takes effect only after those classes are recompiled.
 */
package com.novell.nps.applets.chat;

import java.awt.Font;

/**
 * Applet configuration paramters.
 */
public interface Config
{


	/** name of the gateways group */
	public static final String Transports = "~Gateways~";

	/** default font */
	public static final Font CLIENT_FONT = new Font("Dialog",Font.PLAIN,12);
	/** default jabber port */
	public static final int DEFAULT_CONNECT_PORT = 5222;

	/**
	 * This is a single fixed value, so every running copy of the applet supplies the same RESOURCE
	 * string.
	 */
	public static final String RESOURCE = "JabberApplet";

	/** Description of the Applet parameter */
	public static final String FRIENDS = "Co-Workers";
    /**
     * Like FRIENDS, these are display texts for applet parameters, so rewording them changes what
     * the user reads.
     */
    public static final String JABBER_ADDRESS = "Jabber Address";
	public static final String NICKNAME = "Nickname";
	public static final String GROUP = "Join Group Chat";

	/** default errorstring */
	public static final String PROBLEM_ERROR = "Error Encountered";
	/** error connectinig to the server */
	public static final String PROBLEM_CONNECT = "Problem connecting to the jabber server: ";
	/** error logging onto the server */
	public static final String PROBLEM_LOGON = "Problem logging onto the jabber server with username: ";
	/** error login into the server */
	public static final String PROBLEM_AUTH = "There was a problem with your username and/or password.";
	/** error setting the status */
	public static final String PROBLEM_SET_STATUS = "Problem informing the jabber server of our presence";
	/** error subscribing */
	public static final String PROBLEM_MODIFY_SUBSCRIBE = "Problem changing subscription";
	/** error on account register */
	public static final String PROBLEM_REGISTER = "This username already exists - please try another name.";

	/** toolbar entries */
	public static final String TOOLBAR = "Jabber   User   Help";
	/**
	 * These are the hit areas for the three words of TOOLBAR. Jabber spans x 0 to 40, User 45 to
	 * 75 and Help 81 to 111, each 20 high. Rewording or respacing TOOLBAR means moving these
	 * bounds to match. The literal 00 is octal and is simply zero.
	 */
	public static final java.awt.Rectangle JABBER_RECT 	= 	new java.awt.Rectangle(00, 0, 40, 20);
	public static final java.awt.Rectangle USER_RECT 		= 	new java.awt.Rectangle(45, 0, 30, 20);
	/**
	 * Rectangle is mutable and these fields are shared instances, so code that changes the fields
	 * of one changes it for every user. Unlike the strings, these objects are created at run time
	 * and are not copied into other classes.
	 */
	public static final java.awt.Rectangle HELP_RECT = 		new java.awt.Rectangle(81, 0, 30, 20);

	/** popupentries */
	public static final String CREATE_NEW_ACCOUNT = "Create New Account";
	/**
	 * LOGON is the only lowercase entry in this group. Any code comparing against it sees the
	 * exact case shown.
	 */
	public static final String LOG_OFF = "Log Off";
	public static final String LOGON = "logon";
	public static final String AVAIL = "Available";
	public static final String UNAVAIL = "Away";
	public static final String LOGGED_OFF = "LoggedOff";
	public static final String SEND_MSG = "Send Message";
	public static final String GROUP_CHAT = "Group Chat";

	public static final String ADD_USER = "Add Contact";
	public static final String EDIT_USER = "Edit Contact";
	public static final String REMOVE_USER = "Remove Contact";

	public static final String REMOVE_GATEWAY = "Remove Gateway";
	
	public static final String ADD_GROUP = "Create Chat Room";
	public static final String REMOVE_GROUP = "Remove Chat Room";
	public static final String RENAME_GROUP = "Rename Chat Room";
	public static final String SOUND_ON = "Turn Sounds On";
	public static final String SOUND_OFF = "Turn Sounds Off";
	public static final String APPLET_EXIT = "Exit";
	public static final String LOGOFF_AND_CLOSE = "Logoff And Close";
	public static final String HELP = "Help Topics";
	public static final String HELP_HELP = "Help";
	public static final String ABOUT = "About Jabber";
	public static final String VERSION = "Version";
	public static final String WHOAMI = "Who Am I";

	/** Generic client buttons */
	public static final String OK = "OK";
	public static final String CANCEL = "Cancel";
	public static final String SEND = "Send";

	/** Account registration and signon dialog entries */
	public static final String NEW_USER = "New User";
	/**
	 * NEW_USER_REGISTRATION repeats the text of CREATE_NEW_ACCOUNT. They are separate constants,
	 * so editing one does not change the other.
	 */
	public static final String NEW_ACCOUNT = "New Account";
	public static final String SIGN_ON = "Log On";
	public static final String USERNAME = "Username";
	public static final String PASSWORD = "Password";
	public static final String JABBER_SERVER = "Jabber Server";
	public static final String NEW_USER_REGISTRATION = "Create New Account";
	/**
	 * Ends with a colon and a space so the new address can be appended directly, as
	 * PROBLEM_CONNECT and PROBLEM_LOGON do with the host and the username.
	 */
	public static final String NEW_USER_REGISTRED = "Your account has been activated. Your new jabber address is: ";

	/** toolbar msgs */	
	public static final String MSG_CONNECTED = "Connected to server";
	public static final String MSG_SIGNON_WAIT = "Waiting for signon ack";
	public static final String MSG_CONNECTING = "Connecting to server";
	public static final String MSG_CONNECT_PROBLEMS = "Unable to connect to server";
	public static final String MSG_LOGGED_OFF = "Logged off server";

	public static final String MSG_NOUSERNAME = "No username";
	public static final String MSG_ENTER_USERNAME_PASSWORD = "Please enter your username and password";
	public static final String MSG_NOUSERS = "No users in your list";
	/**
	 * Each _DETAIL string is the longer explanation for the headline constant declared just before
	 * it.
	 */
	public static final String MSG_NOUSERS_DETAIL = "Prior to pressing the send button you must have at least one person in your list.";
	public static final String MSG_USER_NOT_SELECTED = "No users in your list";
	public static final String MSG_USER_NOT_SELECTED_DETAIL = "Prior to pressing the send button you must select a person to chat with.";
	public static final String PLEASE_TRY_AGAIN = "Please try again.";
	public static final String MSG_SEND_ROSTER_FAIL = "Send Roster failed.";
	public static final String MSG_NOT_SENT = "Message not sent, please insure you're still connected.";

	/** chat window parameters */
	public static final String CHAT_WITH = "Chat with";
	public static final String CHAT = "Chat";
	public static final String CHAT_TIME = "Time";
}

/*
 * Builds and runs an installer wizard panel where the user turns community creation on or off,
 * picks the LDAP container for community objects, and names a directory object for each gadget
 * package found under the install directory. initialize logs in to the directory with the admin
 * credentials from the LDAP panel and the connection settings stored on the
 * ProductKeyProductAction bean. It reads the PCO's existing community container and its "Community
 * Creation" setting, then builds the checkbox, container field, browse button and a scrolling
 * table of gadget rows. queryExit turns the table into DN rows with getGadgetInfo and checks them
 * and the container against the directory in verifyInput. Only when that check passes does
 * saveInput write the choices back to product bean properties. The listener methods keep the Next
 * button and the enabled state of the fields in step with the checkbox and text, and they all
 * depend on the components that initialize creates.
 */
package com.novell.nps.install.panels;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.PCO;
import com.novell.nps.install.LDAPBrowser;
import com.novell.nps.install.actions.ReadGadgetsAction;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The panel is its own listener for the browse button, the checkbox and every text field, so each
 * handler serves several components and either checks the component name or just recomputes
 * whether Next is allowed.
 */
public class CommunitiesPanel
    extends ExtendedWizardPanel
    implements ActionListener, ItemListener, TextListener
{
	/**
	 * Keys looked up in resourceBundle. The SF_ keys used here go through resolveString as
	 * "$L(bundle, key, value)" so a DN or context can be inserted into the message; the S_ keys
	 * are read as they stand.
	 */
	public static final String S_LABEL_COMMUNITIES_CONTEXT =
		"S_LABEL_COMMUNITIES_CONTEXT";
	public static final String S_CHECKBOX_ENABLE_COMMUNITES =
		"S_CHECKBOX_ENABLE_COMMUNITES";
	public static final String S_BUTTON_BROWSE = "S_BUTTON_BROWSE";
	public static final String S_GADGET_LABEL = "S_GADGET_LABEL";
	public static final String S_DN_LABEL = "S_DN_LABEL";
	public static final String S_ERROR_EMPTY_DN_TITLE =
		"S_ERROR_EMPTY_DN_TITLE";
	public static final String SF_ERROR_EMPTY_DN = "SF_ERROR_EMPTY_DN";
	public static final String S_ERROR_WRONG_PCO_DN_TITLE =
		"S_ERROR_WRONG_PCO_DN_TITLE";
	public static final String SF_ERROR_WRONG_PCO_DN = "SF_ERROR_WRONG_PCO_DN";
	public static final String S_ERROR_DN_WRONG_TYPE_TITLE =
		"S_ERROR_DN_WRONG_TYPE_TITLE";
	public static final String SF_ERROR_DN_WRONG_TYPE = "SF_ERROR_DN_WRONG_TYPE";
	public static final String S_ERROR_DN_IN_USE_TITLE = "S_ERROR_DN_IN_USE_TITLE";
	public static final String SF_ERROR_DN_IN_USE = "SF_ERROR_DN_IN_USE";
	public static final String S_QUERY_CREATE_CONTEXT_TITLE =
		"S_QUERY_CREATE_CONTEXT_TITLE";
	public static final String SF_QUERY_CREATE_CONTEXT = "SF_QUERY_CREATE_CONTEXT";
	public static final String S_QUERY_USE_GADGET_TITLE = "S_QUERY_USE_GADGET_TITLE";
	public static final String SF_QUERY_USE_GADGET = "SF_QUERY_USE_GADGET";
	public static final String S_ERROR_CREATING_CONTEXT_TITLE =
		"S_ERROR_CREATING_CONTEXT_TITLE";
	public static final String S_ERROR_CREATING_CONTEXT =
		"S_ERROR_CREATING_CONTEXT";
	public static final String S_ERROR_BAD_CONTEXT_TITLE = "S_ERROR_BAD_CONTEXT_TITLE";
	public static final String SF_ERROR_BAD_CONTEXT = "SF_ERROR_BAD_CONTEXT";
	public static final String S_ERROR_LOGIN_TITLE = "S_ERROR_LOGIN_TITLE";
	public static final String S_ERROR_LOGIN = "S_ERROR_LOGIN";
	public static final String S_ERROR_LOGOUT_TITLE = "S_ERROR_LOGOUT_TITLE";
	public static final String S_ERROR_LOGOUT = "S_ERROR_LOGOUT";
	public static final String S_OK = "S_OK";
	public static final String S_YES = "S_YES";
	public static final String S_UPDATE_ALL = "S_UPDATE_ALL";
	public static final String S_NO = "S_NO";
	public static final String S_DEF_COMMUNITY_PAGE_NAME =
		"S_DEF_COMMUNITY_PAGE_NAME";

    /**
     * Set as the bean id in the constructor; it is the id other beans would pass to
     * getWizardTree().getBean to reach this panel.
     */
    public static final String BEAN_ID = "CommunitiesPanel_beanId";
    private static final String DISPLAY_NAME = "Communities Panel";

    /**
     * The "o=" form is used alone when the PCO DN gives no parent; the "ou=" form gets the PCO's
     * parent appended. See the defaulting step in initialize.
     */
    private static final String DEFAULT_CONTAINER_CONTEXT_O =
		"o=CommunityObjects";
    private static final String DEFAULT_CONTAINER_CONTEXT_OU =
		"ou=CommunityObjects";
	/**
	 * Component names set in initialize so that actionPerformed can tell the browse button apart
	 * by getName.
	 */
	private static final String NAME_BROWSE = "NAME_BROWSE";
	private static final String NAME_COMMUNITIES = "NAME_COMMUNITIES";

	/**
	 * Created in initialize and not serialized with the bean; they stay null if initialize never
	 * reaches them.
	 */
	private transient Checkbox m_checkboxCommunities;
	private transient Label m_labelCommunities;
	private transient TextField m_textCommunitiesContext;
	private transient Button m_buttonBrowseCommunities;
	private transient Panel m_panelTable;
	/**
	 * Captured in entered only when the UI is an AWTWizardUI; while it is null, every Next-button
	 * update is skipped.
	 */
	private transient AWTWizardUI.NavigationController m_navigationController = null;
	/**
	 * Column positions inside each row built by getGadgetInfo. For example, row[INDEX_DN] holds
	 * the gadget's full DN and row[INDEX_PACKAGE_PATH] is null for rows named by class.
	 */
	public static int INDEX_CLASSNAME		= 0;
	public static int INDEX_PACKAGE_PATH	= 1;
	public static int INDEX_DN				= 2;
	// prefixes text field names that hold a package path rather than a class name
	private static final String MARKER_PATH = "*";
	/**
	 * Subfolder of "<install dir>/packages" that fillTable scans for gadget packages.
	 */
	private static final String PATH_GADGETS = "community";
	private static final String FEATURE_SYSTEM_GADGETS_BEANID = "Community Gadgets";
	
	/**
	 * Rows stored by saveInput after a successful exit; queryEnter reads them back to decide
	 * whether the panel can be skipped.
	 */
	String[][] gadgets = null;

	/**
	 * Loaded once during class initialization through the cached Class object; if the bundle class
	 * is missing, loadClass throws NoClassDefFoundError and the class fails to initialize.
	 */
	static ResourceBundle resourceBundle =
		ResourceBundle.getBundle(
			(CommunitiesPanel.communitiesPanelBundleClass == null
				? (CommunitiesPanel.communitiesPanelBundleClass =
					loadClass("com.novell.nps.install.panels.CommunitiesPanelBundle"))
				: CommunitiesPanel.communitiesPanelBundleClass)
				.getName());
	/**
	 * Lazily filled caches for loadClass results, shared by the static bundle lookup and build.
	 */
	static Class ldapBrowserClass;
	static Class ldapBrowserBundleClass;
	static Class ldapPanelClass;
	static Class communitiesPanelBundleClass;

	/**
	 * The title and description are "$L(...)" expressions that the wizard resolves later. For a
	 * class "x.y.CommunitiesPanel", simpleName is "CommunitiesPanel" and the title becomes
	 * "$L(x.y.CommunitiesPanelBundle, CommunitiesPanel_title)". A subclass gets its own name
	 * because getClass is used.
	 */
	public CommunitiesPanel()
	{
		String className = this.getClass().getName();
		String simpleName =
			className.substring(className.lastIndexOf('.') + 1);
		setBeanId(BEAN_ID);
		setDisplayName(DISPLAY_NAME);
		setTitle(
			"$L("
				+ getClass().getName()
				+ "Bundle, "
				+ simpleName
				+ "_title)");
		setDescription(
			"$L("
				+ getClass().getName()
				+ "Bundle, "
				+ simpleName
				+ "_description)");
	}
	
	public String[][] getGadgets()
	{
		return( gadgets );
	}
	
	/**
	 * Stores the array reference as given; later changes to the caller's array show through.
	 */
	public void setGadgets( String[][] gadgets )
	{
		this.gadgets = gadgets;
	}

	/**
	 * Any exception escaping the steps below ends the build silently. If it happens before
	 * m_panelTable is assigned, the field stays null, and queryEnter then decides from the stored
	 * gadget rows.
	 */
	protected void initialize()
	{
		// panel layout:
		// [] Enable Communities
		//    Communities container [________] (Browse)
		//       Default Gadget   Gadget DN
		//       Default Gadget   Gadget DN
		//       Default Gadget   Gadget DN
		//          ...                 ...
		// Default Gadget could be gadget package
		super.initialize();

		try
		{
            // The same connection settings are read again in verifyInput and actionPerformed. If
            // InstallSSL is missing or not a Boolean, the cast or unboxing throws and the whole
            // panel build is abandoned.
            ProductService productService =
                (ProductService)getService("productService");

            String dir =
                (String)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "LDAPDirectory");

            String port =
                (String)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "LDAPInstallPort");

            boolean secure =
                ((Boolean)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "InstallSSL")).booleanValue();

			// The $W expressions read the adminDN and adminPassword properties of the LDAP panel
			// bean, so that panel must already hold them.
			String adminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
			String adminPassword = resolveString("$W(LDAPPanel_beanId.adminPassword)");
			String pcodn =
				(String)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "PCODN");
			// The host string is "dir:port"; for example, directory "host" and port "389" give
			// "host:389".
			PortalConnection pconn = new PortalConnection( dir + ":" + port, adminDN, adminPassword, secure );
			pconn.login();

			try
			{
				// Normalizing puts the DN into the directory's own form before it is split for the
				// default container. On failure the raw value is kept and only warnings are
				// logged.
				pcodn = pconn.normalizeObjectDN( pcodn );
			}
			catch( Exception e )
			{
				logEvent( this, "wrn", e );
				logEvent( this, "wrn", "Error normalizing DNs" );
			}

			// These defaults (container unknown, communities on, checkbox unlocked) remain in
			// effect whenever reading the PCO fails.
			String container = null;
			boolean enabled = true;
			int checked = 0;
			try
			{
				PCO pco = new PCO( pconn, pcodn );
				container = pco.getCommunityContainer();
				ConfigSettings cs = pco.getConfigSettings();
				// checked becomes 1 only when the PCO's settings contain "Community Creation";
				// enabled then follows that setting's integer value, so 1 leaves the box ticked
				// and 0 clears it.
				if( ( checked = ( null != ( cs.getSingleSetting( "Community Creation" ) ) ? 1 : 0 ) ) != 0 )
				{
					enabled = (1 == cs.getSingleIntSetting( "Community Creation" )) ? true : false;
				}
			}
			catch( Exception e )
			{
				// ignore - not critical
			}

			// The connection is used only for reading, so it is closed before the UI is built.
			pconn.logout();

			Panel content = new Panel( new BorderLayout( 3, 3 ) );
			Panel panelEnableCommunities = new Panel( new BorderLayout( 3, 3 ) );
			m_checkboxCommunities = new Checkbox( resourceBundle.getString( S_CHECKBOX_ENABLE_COMMUNITES ), enabled );
			// A stored setting locks the checkbox, so the user cannot change a choice the PCO
			// already records.
			if( 0 != checked )
			{
				m_checkboxCommunities.setEnabled( false );
			}
			m_checkboxCommunities.setName( NAME_COMMUNITIES );
			m_checkboxCommunities.addItemListener( this );
			panelEnableCommunities.add( m_checkboxCommunities, BorderLayout.NORTH );
			panelEnableCommunities.add( new Label( " " ), BorderLayout.WEST );
			Panel panelText = new Panel( new BorderLayout( 3, 3 ) );
			m_labelCommunities = new Label( resourceBundle.getString( S_LABEL_COMMUNITIES_CONTEXT ) );
			panelText.add( m_labelCommunities, BorderLayout.NORTH );
			Panel panelField = new Panel( new BorderLayout( 3, 3 ) );
			m_textCommunitiesContext = new TextField( 50 );
			if( (null == container) || (0 >= container.length()) )
			{
				// set a default one
				container = DEFAULT_CONTAINER_CONTEXT_O;
				// Worked example: for pcodn "cn=PCO,o=Portal" the comma is at 6, so index is 7,
				// and container becomes "ou=CommunityObjects,o=Portal". With no comma index is 0;
				// with a leading comma index is 1; with a trailing comma index equals the length.
				// In all three cases the "o=CommunityObjects" default stays.
				int index = pcodn.indexOf( ',' ) + 1;
				if( (1 < index) && (pcodn.length() > index) )
				{
					container = DEFAULT_CONTAINER_CONTEXT_OU
						+ "," + pcodn.substring( index );
				}
			}
			else
			{
				// don't let them change it
				m_textCommunitiesContext.setEditable( false );
			}
			m_textCommunitiesContext.setText( container );
			m_textCommunitiesContext.addTextListener( this );
			panelField.add( m_textCommunitiesContext, BorderLayout.CENTER );
			m_buttonBrowseCommunities = new Button( resourceBundle.getString( S_BUTTON_BROWSE ) );
			m_buttonBrowseCommunities.setName( NAME_BROWSE );
			m_buttonBrowseCommunities.addActionListener( this );
			panelField.add( m_buttonBrowseCommunities, BorderLayout.EAST );
			panelText.add( panelField, BorderLayout.CENTER );
			panelEnableCommunities.add( panelText, BorderLayout.CENTER );
			content.add( panelEnableCommunities, BorderLayout.NORTH );

			Panel panelTable = new Panel( new BorderLayout( 3, 3 ) );
			panelTable.add( new Label( " " ), BorderLayout.WEST );
			ScrollPane scroller = new ScrollPane( ScrollPane.SCROLLBARS_AS_NEEDED );
			// m_panelTable must exist before fillTable runs, because addGadget adds each row's
			// label and field to it.
			m_panelTable = new Panel( new GridBagLayout() );
			scroller.add( m_panelTable );
			fillTable();
			panelTable.add( scroller, BorderLayout.CENTER );
			content.add( panelTable, BorderLayout.CENTER );

			getContentPane().add( content, BorderLayout.CENTER );

			// Runs after fillTable so the gadget rows and header labels also follow the checkbox's
			// starting state.
			enableFields( enabled );
		}
		catch( Exception e )
		{
			logEvent( this, "err", "Couldn't build communities panel" );
			logEvent( this, "err", e );
        }
	}

	/**
	 * Once the panel has been built, it is always entered. Before that, it is skipped only when
	 * saveInput has stored rows and none of them is null. For example, two stored rows, both
	 * filled, return false; no stored rows returns true.
	 */
	public boolean queryEnter( WizardBeanEvent e )
	{
		boolean enter = true;

        if( null == m_panelTable )
		{
			Object[][] rows = getGadgets();
			if( null != rows )
			{
				enter = false;
				for( int index = 0; index < rows.length; index++ )
				{
					if( null == rows[ index ] )
					{
						enter = true;
						break;
					}
				}
			}
		}

        return( enter );
	}

	/**
	 * The controller is fetched on every entry so the Next button reflects the current checkbox
	 * and container text; focus then goes to the container field.
	 */
	public boolean entered( WizardBeanEvent e )
	{
		boolean entered = true;

		Object source = e.getUserInterface();
        if( source instanceof AWTWizardUI )
        {
            m_navigationController =
                ((AWTWizardUI)source).getNavigationController();
        }

        if( null != m_navigationController )
		{
            m_navigationController.next().setEnabled( (null != m_textCommunitiesContext) && isNextPossible() );
		}

		if( null != m_textCommunitiesContext )
		{
			m_textCommunitiesContext.requestFocus();
		}

		return( entered );
	}

	/**
	 * Gadget DNs are built under the GadgetsPanel's context. If that bean is missing or of another
	 * type, the community container text is used instead. Because of the short-circuit ||,
	 * saveInput runs only after verifyInput passes, and either one returning false keeps the user
	 * on this panel.
	 */
	public boolean queryExit( WizardBeanEvent e )
	{
		boolean exit = true;

		String community = m_textCommunitiesContext.getText().trim();
		boolean ok_to_enable_communities = m_checkboxCommunities.getState();

		String context = null;
		try
		{
			GadgetsPanel panel = (GadgetsPanel)getWizardTree().getBean( "GadgetsPanel_beanId" );
			context = panel.getContext();
		}
		catch( Exception t )
		{
			context = community;
		}

		String[][] info = getGadgetInfo( context );
		String default_community_page = resourceBundle.getString( S_DEF_COMMUNITY_PAGE_NAME );

		if( !verifyInput( ok_to_enable_communities, community, info, default_community_page )
			|| !saveInput( ok_to_enable_communities, community, info, default_community_page ) )
		{
			exit = false;
		}

		return( exit );
	}

	public void exited( WizardBeanEvent e )
	{
		if( null != m_navigationController )
		{
            m_navigationController.next().setEnabled( isNextPossible() );
		}
	}

	/**
	 * Opens its own directory session. When the checkbox is ticked, it makes sure the container
	 * exists, offering to create it. If that step succeeds, it checks that every gadget DN is a
	 * usable gadget object for the PCO being installed.
	 */
	private boolean verifyInput( boolean ok_to_enable_communities, String community, String[][] gadgets, String default_community_page )
	{
		boolean verified = true;

		try
		{
            ProductService productService =
                (ProductService)getService("productService");

            String dir =
                (String)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "LDAPDirectory");

            String port =
                (String)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "LDAPInstallPort");

            boolean secure =
                ((Boolean)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "InstallSSL")).booleanValue();

			String adminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
			String adminPassword = resolveString("$W(LDAPPanel_beanId.adminPassword)");
			PortalConnection pconn = new PortalConnection( dir + ":" + port, adminDN, adminPassword, secure );
			pconn.login();

			boolean commCheck = m_checkboxCommunities.getState();
			if( commCheck )
			{
				// be sure the communities context exists
				try
				{
					// Any exception from the type lookup is taken to mean the container does not
					// exist yet.
					pconn.getObjectType( community );
				}
				catch( Exception m )
				{
					try
					{
						String title = resourceBundle.getString( S_QUERY_CREATE_CONTEXT_TITLE );
						String msg = resolveString( "$L(" + resourceBundle.getClass().getName() + ", " + SF_QUERY_CREATE_CONTEXT + ", " + community + ")" );
						String[] options = { resourceBundle.getString( S_YES ), resourceBundle.getString( S_NO ) };
						String answer = resourceBundle.getString( S_YES );
						// Only an answer equal to the localized Yes label creates the container;
						// any other answer leaves verification failed.
						if( resourceBundle.getString( S_YES ).equals( getWizard().getServices().getUserInput( title, msg, options, answer ) ) )
						{
							try
							{
								Vector attrs = new Vector();
								// The object class comes from the RDN prefix, which is checked
								// case-sensitively. "ou=CommunityObjects,o=Portal" is created as
								// an organizationalUnit with an empty attribute list; "OU=..." or
								// "cn=..." falls to the bad-context message.
								if( community.startsWith( "o=" ) )
								{
									pconn.createObject( community, "organization", attrs );
								}
		                        else if( community.startsWith( "ou=" ) )
								{
									pconn.createObject( community, "organizationalUnit", attrs );
								}
								else
								{
									verified = false;

									try
									{
										title = resourceBundle.getString( S_ERROR_BAD_CONTEXT_TITLE );
										msg = resolveString( "$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_BAD_CONTEXT + ", " + community + ")" );
										options = new String[1];
										options[0] = resourceBundle.getString( S_OK );
										answer = resourceBundle.getString( S_OK );
										getWizard().getServices().getUserInput( title, msg, options, answer );

									}
									catch( ServiceException s )
									{
									}
 								}
							}
							catch( Exception v )
							{
								verified = false;

								try
								{
									title = resourceBundle.getString( S_ERROR_CREATING_CONTEXT_TITLE );
									msg = resourceBundle.getString( S_ERROR_CREATING_CONTEXT );
									options = new String[1];
									options[0] = resourceBundle.getString( S_OK );
									answer = resourceBundle.getString( S_OK );
									getWizard().getServices().getUserInput( title, msg, options, answer );

								}
								catch( ServiceException s )
								{
								}
							}
						}
						else
						{
							// don't create it
							verified = false;
						}
					}
					catch( Exception s )
					{
						// A failure while prompting or building a message is only logged; verified
						// keeps whatever value it had at that point.
						logEvent( this, "err", s );
					}
				}
			}

			if( verified )
			{
				// Rows are checked in table order, and the first DN that is the wrong type or
				// points at another PCO shows one message and ends the loop.
				for( int index = 0; index < gadgets.length; index++ )
				{
					String dn = gadgets[ index ][ INDEX_DN ];

					try
					{
						// An exception from any lookup in this row, for example a DN that is not
						// in the directory yet, lands in the catch below and does not fail
						// verification.
						String type = pconn.getObjectType( dn );
						if( type.equals( "bhGadget" ) )
						{
							// don't check class - one object could be used for multiple gadgets

							pconn.readMultiStringAttribute( dn, "bhObjectList" );
							String gadgetPCODN = ReadGadgetsAction.getGadgetPCODN( pconn, dn );

							// they better be the same!
							try
							{
								// The PCO DN is normalized the same way as in initialize so that
								// both sides use the directory's form; if reading the property
								// fails, the empty catch leaves the row accepted.
								String pcodn = (String)productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "PCODN" );
								try
								{
									pcodn = pconn.normalizeObjectDN( pcodn );
								}
								catch( Exception just_use_it )
								{
								}

								// The comparison ignores case, so "cn=PCO,o=Portal" matches
								// "CN=pco,O=portal".
								if( !pcodn.equalsIgnoreCase( gadgetPCODN ) )
								{
									// problem - the gadget points at a different PCO than the one being installed

									try
									{
										String title = resourceBundle.getString( S_ERROR_WRONG_PCO_DN_TITLE );
										String msg = resolveString( "$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_WRONG_PCO_DN + ", " + dn + ")" );
										String[] options = new String[1];
										options[0] = resourceBundle.getString( S_OK );
										String answer = resourceBundle.getString( S_OK );
										getServices().getUserInput( title, msg, options, answer );
									}
									catch( ServiceException s )
									{
										logEvent( this, "err", s );
									}
									verified = false;
									break;
								}
							}
							catch( Exception e )
							{
							}
						}
						else
						{
							try
							{
								// The DN exists but its type is something other than "bhGadget",
								// so the row is rejected.
								String title = resourceBundle.getString( S_ERROR_DN_WRONG_TYPE_TITLE );
								String msg = resolveString( "$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_DN_WRONG_TYPE + ", " + dn + ")" );
								String[] options = new String[1];
								options[0] = resourceBundle.getString( S_OK );
								String answer = resourceBundle.getString( S_OK );
								getServices().getUserInput( title, msg, options, answer );
							}
							catch( ServiceException s )
							{
								logEvent( this, "err", s );
							}
							verified = false;
							break;
						}
					}
					catch( Exception e )
					{
						// ignore
						verified = true;
					}
				}
			}

			// Logout is reached only when nothing threw. Login and logout failures show a dialog
			// and fail verification; any other exception is only logged, and verified keeps its
			// current value.
			pconn.logout();
		}
		catch( LoginException e )
		{
			verified = false;

			try
			{
				String title = resourceBundle.getString( S_ERROR_LOGIN_TITLE );
				String msg = resourceBundle.getString( S_ERROR_LOGIN );
				String[] options = new String[1];
				options[0] = resourceBundle.getString( S_OK );
				String answer = resourceBundle.getString( S_OK );
				getServices().getUserInput( title, msg, options, answer );
			}
			catch( ServiceException s )
			{
				logEvent( this, "err", s );
			}
		}
		catch( LogoutException e )
		{
			verified = false;

			try
			{
				String title = resourceBundle.getString( S_ERROR_LOGOUT_TITLE );
				String msg = resourceBundle.getString( S_ERROR_LOGOUT );
				String[] options = new String[1];
				options[0] = resourceBundle.getString( S_OK );
				String answer = resourceBundle.getString( S_OK );
				getServices().getUserInput( title, msg, options, answer );
			}
			catch( ServiceException s )
			{
				logEvent( this, "err", s );
			}
		}
		catch( Exception e )
		{
			logEvent( this, "err", e );
		}

		return( verified );
	}

	/**
	 * The rows are stored first, so queryEnter can use them even if the property writes fail. A
	 * failed write is only logged, and the method returns true in every case.
	 */
	private boolean saveInput( boolean ok_to_enable_communities, String community, String[][] gadgets, String default_community_page )
	{
		boolean saved = true;

		setGadgets( gadgets );

		try
		{
			ProductService productService =
                (ProductService)getService( "productService" );
	
			// These three properties on the ProductKeyProductAction bean carry this panel's
			// choices to the rest of the install.
			productService.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "enableCommunities", new Boolean( ok_to_enable_communities ) );
			productService.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "communitiesContext", community );
			productService.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "communityPageName", default_community_page );
		}
		catch( Exception e )
		{
			logEvent( this, "err", e );
		}


		return( saved );
	}

	/**
	 * Next is allowed when communities are off or the container text is not blank. For example, a
	 * ticked box with "  " in the field gives false, and an unticked box with an empty field gives
	 * true.
	 */
	private boolean isNextPossible()
	{
		boolean possible = false;

		if( (false == m_checkboxCommunities.getState())
			|| (0 < m_textCommunitiesContext.getText().trim().length()) )
		{
			possible = true;
		}

		return( possible );
	}

	/**
	 * Walks every component in the table, header labels included, so the whole table greys out
	 * with the container controls.
	 */
	private void enableFields( boolean enable )
	{
		m_labelCommunities.setEnabled( enable );
		m_textCommunitiesContext.setEnabled( enable );
		m_buttonBrowseCommunities.setEnabled( enable );

		Component[] c = m_panelTable.getComponents();

		for( int index = 0; index < c.length; index++ )
		{
			c[ index ].setEnabled( enable );
		}
	}

	/**
	 * Builds one row per package file found in "<install dir>/packages/community" and returns how
	 * many of them do not match an existing gadget.
	 */
	private int fillTable()
	{
		int i = 0;

		try
		{
			ProductService productService =
				(ProductService)getService("productService");

			String dir;
			dir = ProductKeyProductAction.getInstallDirectory(productService);

			String path = dir + File.separator + "packages" + File.separator +
					PATH_GADGETS;
			String[] packages = ReadGadgetsAction.findGadgetPackages( path );

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets( 0, 5, 0, 5 );
			gbc.weightx = 1.0;
			// row 0 is reserved for the headers added below
			gbc.gridy = 1;

			for( int index = 0; index < packages.length; index++ )
			{
				// gridy is increased before each row, so the first package row sits at 2. With the
				// default relative gridx, the label and field that addGadget adds sit side by side
				// in that row.
				gbc.gridy++;
				boolean newGadget = addGadget( new File( path, packages[ index ] ).getAbsolutePath(), null, gbc );
				if( newGadget )
				{
					i++;
				}
			}

			// The headers are added last but placed at row 0 by their constraints, so they appear
			// on top. Because getGadgetInfo keeps only TextFields, their place at the end of the
			// component list does not matter.
			gbc.gridy = 0;
			Label label = new Label( resourceBundle.getString( S_GADGET_LABEL ), Label.LEFT );
			m_panelTable.add( label, gbc );
			label = new Label( resourceBundle.getString( S_DN_LABEL ), Label.LEFT );
			m_panelTable.add( label, gbc );
		}
		catch( Exception e )
		{
			logEvent( this, "err", "Couldn't build table" );
			logEvent( this, "err", e );
		}

		return( i );
	}

	/**
	 * file is the absolute path of a package. Its display name drops the folder and the last four
	 * characters, taken to be ".npg"; for example, ".../community/news.npg" gives "news". When
	 * file is null, the name is the last part of the class name.
	 */
	private boolean addGadget( String file, String className, GridBagConstraints gbc )
	{
		boolean newGadget = true;

		if( null == className )
		{
			className = ReadGadgetsAction.getPackageClassName( file );
		}
		String name = null;
		if( null != file )
		{
			int start = file.lastIndexOf( File.separator ) + 1;
			int end = file.length() - ".npg".length();
			name = file.substring( start, end );
		}
		else
		{
			name = className.substring( className.lastIndexOf( '.' ) + 1 );
		}
		m_panelTable.add( new Label( name, Label.LEFT ), gbc );

		// see if it already exists
		String existing = null;
		try
		{
			ReadGadgetsAction readGadgets =
        	    (ReadGadgetsAction)getWizardTree().getBean( "ReadGadgetsAction_beanId" );
			// Each existing row is matched on its class name in column 1, and its column 0 DN
			// gives the name. For "cn=News,o=Portal" the substring from 3 to the first comma is
			// "News". A DN without a comma makes substring throw, which is logged as a warning,
			// and the gadget is treated as new.
			String[][] existingGadgets = readGadgets.getExistingGadgets();
			if( null != existingGadgets )
			{
				for( int i = 0; i < existingGadgets.length; i++ )
				{
					if( existingGadgets[ i ][ 1 ].equals( className ) )
					{
						// strip the leading cn= and everything from the first comma of the dn
						existing = existingGadgets[ i ][ 0 ].substring( 3, existingGadgets[ i ][ 0 ].indexOf( "," ) ).trim();
						break;
					}
				}
			}
		}
		catch( Exception t )
		{
			logEvent( this, "wrn", "Error checking for existing gadget" );
			logEvent( this, "wrn", t );
		}

		// A new gadget starts with its package name, which the user may change. A gadget that
		// already exists keeps its directory name, becomes read-only, and is not counted by
		// fillTable.
		TextField tf = new TextField( 30 );
		if( null == existing )
		{
			tf.setText( name );
		}
		else
		{
			// keep the existing name
			tf.setText( existing );
			tf.setEditable( false );
			newGadget = false;
		}
		tf.addTextListener( this );
		// The component name records where the row came from: a MARKER_PATH prefix marks a package
		// path, and anything else is a class name. getGadgetInfo reads this back.
		if( null != file )
		{
			tf.setName( MARKER_PATH + file );
		}
		else
		{
			tf.setName( className );
		}
		m_panelTable.add( tf, gbc );

		return( newGadget );
	}

	/**
	 * Produces one row per TextField in the order they were added to the table. For field text
	 * "news" and context "o=Portal", the DN is "cn=news,o=Portal". Text already starting with
	 * "cn=" is left as is, but the check is case-sensitive, so "CN=news" becomes
	 * "cn=CN=news,o=Portal".
	 */
	String[][] getGadgetInfo( String context )
	{
		Component[] c = m_panelTable.getComponents();

		Vector selected = new Vector();
		int index = 0;

		TextField tf;
		for( index = 0; index < c.length; index++ )
		{
			if( c[ index ] instanceof TextField )
			{
				tf = (TextField)c[ index ];
				String[] data = new String[ 3 ];
				String text = tf.getText() + "," + context;
				if( !text.startsWith( "cn=" ) )
				{
					text = "cn=" + text;
				}
				data[ INDEX_DN ] = text;

				String file = tf.getName();
				if( file.startsWith( MARKER_PATH ) )
				{
					data[ INDEX_PACKAGE_PATH ] = file.substring( MARKER_PATH.length() );
					// Rows from package files get their class name from the package itself, so the
					// class name is read again here rather than stored in the field.
					data[ INDEX_CLASSNAME ] = ReadGadgetsAction.getPackageClassName( data[ INDEX_PACKAGE_PATH ] );
				}
				else
				{
					data[ INDEX_PACKAGE_PATH ] = null;
					data[ INDEX_CLASSNAME ] = file;
				}
				selected.add( data );
			}
		}

		// With no gadget fields, the result is an empty array, and the gadget loop in verifyInput
		// then checks nothing.
		String[][] ids = new String[ selected.size() ][];
		for( index = 0; index < selected.size(); index++ )
		{
			String[] tmp = (String[])selected.elementAt( index );
			ids[ index ] = tmp;
		}

		return( ids );
	}

	/**
	 * Only the browse button is handled. The directory browser opens at the current container text
	 * using the same connection settings as initialize, and a null result leaves the field
	 * unchanged.
	 */
	public void actionPerformed( ActionEvent e )
	{
		Component b = (Component)e.getSource();
		if( b.getName().equals( NAME_BROWSE ) )
		{
			// they want Communities container browse
			try
			{
                ProductService productService =
                    (ProductService)getService("productService");

                String dir =
                    (String)productService.getProductBeanProperty(
                        "/product.xml",
                        "ProductKeyProductAction_beanId",
                        "LDAPDirectory");

                String port =
                    (String)productService.getProductBeanProperty(
                        "/product.xml",
                        "ProductKeyProductAction_beanId",
                        "LDAPInstallPort");
	
                boolean secure =
                    ((Boolean)productService.getProductBeanProperty(
                        "/product.xml",
                        "ProductKeyProductAction_beanId",
                        "InstallSSL")).booleanValue();

	            String adminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
	    	    String adminPassword = resolveString("$W(LDAPPanel_beanId.adminPassword)");

    			LDAPBrowser browser =
	    		    new LDAPBrowser(
                        MessageDialog.getParentFrame(getContentPane() ),
                        dir + ":" + port,
                        adminDN,
                        adminPassword,
                        m_textCommunitiesContext.getText(),
                        secure );
				String context = browser.getContext();
				if( null != context )
				{
					m_textCommunitiesContext.setText( context );
				}
			}
			catch( Exception t )
			{
				logEvent( this, "err", t );
			}
		}
	}

	/**
	 * Only the communities checkbox registers here; ticking it enables the container controls and
	 * the whole table, and unticking disables them.
	 */
	public void itemStateChanged( ItemEvent e )
	{
		enableFields( (ItemEvent.SELECTED == e.getStateChange()) ? true : false );

		if( null != m_navigationController )
		{
            m_navigationController.next().setEnabled( isNextPossible() );
		}
	}

	/**
	 * Fires for the container field and for every gadget field, but only the container text
	 * affects whether Next is allowed.
	 */
	public void textValueChanged( TextEvent e )
	{
		if( null != m_navigationController )
		{
            m_navigationController.next().setEnabled( isNextPossible() );
		}
	}

	/**
	 * Lists for the installer build the panel class, its bundles, the wizard UI packages, the
	 * browser and LDAP panel classes and their bundles, and the archives that must ship with the
	 * panel. An IOException from these steps is only logged through support.
	 */
	public void build( WizardBuilderSupport support )
	{
		super.build( support );

		try
		{
			support.putClass(getClass().getName());
			support.putResourceBundles(resourceBundle.getBaseBundleName());
			support.putPackage("com.installshield.wizardx.ui");
			support.putPackage("com.installshield.wizard.awt");

            support.putClass(
                (ldapBrowserClass == null
                    ? (ldapBrowserClass =
                        loadClass("com.novell.nps.install.LDAPBrowser"))
                    : ldapBrowserClass).getName());

            support.putResourceBundles(
                (ldapBrowserBundleClass == null
                    ? (ldapBrowserBundleClass =
                        loadClass("com.novell.nps.install.LDAPBrowserBundle"))
                    : ldapBrowserBundleClass).getName(),
                support.getSelectedLocales());

            support.putClass(
                (ldapPanelClass == null
                    ? (ldapPanelClass =
                        loadClass("com.novell.nps.install.panels.LDAPPanel"))
                    : ldapPanelClass).getName());

			support.putArchive(
				"nps.jar",
				new AllArchiveFilter());
			support.putArchive(
				"collections.jar",
				new AllArchiveFilter());
			support.putArchive(
				"nxsl.jar",
				new AllArchiveFilter());
			support.putArchive(
				"servlet.jar",
				new AllArchiveFilter());
			support.putArchive(
				"xp.jar",
				new AllArchiveFilter());
			support.putArchive(
				"jsse.jar",
				new AllArchiveFilter());
			support.putArchive(
				"ldapbp.jar",
				new AllArchiveFilter());
			support.putArchive(
				"novbp.jar",
				new AllArchiveFilter());
			support.putArchive(
				"soap.jar",
				new AllArchiveFilter());
			support.putArchive(
				"xerces.jar",
				new AllArchiveFilter());
		}
		catch (IOException e)
		{
			support.logEvent(this, "err", e);
		}
	}

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error that callers do not need to
     * catch, so a missing class fails the static initializer or build at once.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

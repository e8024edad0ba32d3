/*
 * Builds and drives an installer wizard panel that collects a directory server host, two port/SSL
 * pairs (one for the installer, one for the portal) and administrator credentials. initialize
 * fills the server field from product bean properties and locks the server and portal settings
 * when an upgrade key file is set. Text and checkbox listeners keep the Next button and default
 * ports in step with the fields. On leaving, queryExit runs validateInput, which may ask about
 * SSL, log in to the directory and check its version, and then saveInput, which writes the
 * settings back as product bean properties and stores the credentials on the bean registered under
 * BEAN_ID.
 */
package com.novell.nps.install.panels;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.util.ResourceBundle;

/**
 * WizardPanel to present a username
 * and password for administrator
 **/

public class LDAPPanel extends ExtendedWizardPanel
	implements TextListener, ItemListener
{
    /**
     * Keys into resourceBundle, not display text; each must have an entry in LDAPPanelBundle, or
     * ResourceBundle.getString throws MissingResourceException when the panel builds its labels or
     * dialogs.
     */
    public final static String S_LABEL_SERVER		= "S_LABEL_SERVER";
    public final static String S_LABEL_USER_PORT	= "S_LABEL_USER_PORT";
    public final static String S_LABEL_INSTALL_PORT = "S_LABEL_INSTALL_PORT";
    public final static String S_LABEL_USER_DN		= "S_LABEL_USER_DN";
    public final static String S_LABEL_USER_DN_EXAMPLE = "S_LABEL_USER_DN_EXAMPLE";
    public final static String S_LABEL_PASSWORD		= "S_LABEL_PASSWORD";
    public final static String S_PORTAL_TO_USE_SSL	= "S_PORTAL_TO_USE_SSL";
    public final static String S_INSTALL_TO_USE_SSL	= "S_INSTALL_TO_USE_SSL";
    public final static String S_QUERY_SSL_TITLE	= "S_QUERY_SSL_TITLE";
    public final static String S_QUERY_SSL			= "S_QUERY_SSL";
    public final static String S_QUERY_SERVER_SSL   = "S_QUERY_SERVER_SSL";
    public final static String S_QUERY_INSTALL_SSL  = "S_QUERY_INSTALL_SSL";
    public final static String S_ERROR_LDAP_ACCESS_TITLE = "S_ERROR_LDAP_ACCESS_TITLE";
    public final static String S_ERROR_LDAP_ACCESS = "S_ERROR_LDAP_ACCESS";
    public final static String S_ERROR_ADMIN_PASSWORD_TITLE = "S_ERROR_ADMIN_PASSWORD_TITLE";
    public final static String S_ERROR_ADMIN_PASSWORD = "S_ERROR_ADMIN_PASSWORD";
    public final static String S_ERROR_DIRECTORY_VERSION_TITLE = "S_ERROR_DIRECTORY_VERSION_TITLE";
    public final static String S_ERROR_DIRECTORY_VERSION = "S_ERROR_DIRECTORY_VERSION";
    public final static String S_OK = "S_OK";
    public final static String S_YES = "S_YES";
    public final static String S_NO = "S_NO";

    /**
     * Id the constructor registers; saveInput looks the panel up in the wizard tree by this id to
     * store the credentials.
     */
    public final static String BEAN_ID = "LDAPPanel_beanId";
    private final static String DISPLAY_NAME = "LDAP Panel";
    public final static String PROP_ADMIN_DN = "adminDN";
    public final static String PROP_ADMIN_PASSWORD = "adminPassword";
    /**
     * Plain LDAP and LDAP-over-SSL ports; itemStateChanged writes one of them into a port field
     * each time an SSL checkbox changes.
     */
    public final static String DEFAULT_LDAP_PORT = "389";
    public final static String DEFAULT_SSL_PORT = "636";
	/**
	 * Component names given to the two SSL checkboxes; itemStateChanged compares the event
	 * source's name against NAME_PORTAL_SSL to pick which port field to update.
	 */
	public final static String NAME_PORTAL_SSL = "NAME_PORTAL_SSL";
	public final static String NAME_INSTALL_SSL = "NAME_INSTALL_SSL";

    private final static char PASSWORD_ECHO_CHAR = '*';

    private transient TextField m_textFieldDirectory;
    private transient TextField m_textFieldAdminDN;
    private transient TextField m_textFieldAdminPassword;
    private transient TextField	m_textFieldInstallPort;
    private transient TextField	m_textFieldUserPort;
	private transient Checkbox m_checkPortalSSL;
	private transient Checkbox m_checkInstallSSL;

    /**
     * Set in entered only when the wizard runs with the AWT UI; stays null otherwise, so every use
     * of it is guarded by a null check.
     */
    private transient AWTWizardUI.NavigationController m_navigationController = null;
    /**
     * Filled only through the setters, which saveInput calls on the bean found under BEAN_ID; null
     * until the panel has been left at least once with valid input.
     */
    String p_sAdminDN = null;
    String p_sAdminPassword = null;
	/**
	 * Static, so it covers every instance of this class in the running JVM; it makes validateInput
	 * call PortalConnection.initSSLProvider at most once.
	 */
	static boolean ms_bInitSSL = false;

    /**
     * LDAPPanel constructor.
     */

public LDAPPanel()
{
	// Strips the package to get the simple name, e.g. "com.novell.nps.install.panels.LDAPPanel"
	// becomes "LDAPPanel", so the title resolves to
	// "$L(com.novell.nps.install.panels.LDAPPanelBundle, LDAPPanel_title)" in the framework's
	// localized-string form.
	String beanName = getClass().getName();
	String panelName = beanName.substring(beanName.lastIndexOf('.') + 1);

    setBeanId(BEAN_ID);
    setDisplayName(DISPLAY_NAME);
    setTitle("$L(" + getClass().getName()
		+ "Bundle, " + panelName
		+ "_title)");
    setDescription("$L(" + getClass().getName()
		+ "Bundle, " + panelName
		+ "_description)");
}


public String getAdminDN()
{
    return p_sAdminDN;
}


public void setAdminDN(String sAdminDN)
{
    p_sAdminDN = sAdminDN;
}


public String getAdminPassword()
{
    return p_sAdminPassword;
}


public void setAdminPassword(String sAdminPassword)
{
    p_sAdminPassword = sAdminPassword;
}


protected void initialize()
{
    // The superclass has to set up the content pane before this method adds its own components to
    // it.
    super.initialize();

    String sDefaultLdapServer = "";
	String sKeyFile = null;
    try
    {
        ProductService ps = (ProductService)getService("productService");
        sDefaultLdapServer =
            (String) ps.getProductBeanProperty("/product.xml",
            "ProductKeyProductAction_beanId",
            "LDAPDirectory");

        // Falls back to the WSAddress property when no directory has been stored yet, so the field
        // starts with that host.
        if((null == sDefaultLdapServer) || (0 >= sDefaultLdapServer.length()))
        {
            sDefaultLdapServer = (String) ps.getProductBeanProperty("/product.xml",
            "ProductKeyProductAction_beanId", "WSAddress");
        }

        // A non-empty upgradeKeyFile marks an upgrade; it decides both the field locking at the
        // end of this method and the initial focus in entered.
        sKeyFile = (String)ps.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "upgradeKeyFile");
    }
    catch (Exception ex)
    {
        // Any property failure leaves an empty server field and treats the run as a fresh install,
        // so no fields get disabled.
        logEvent(this, "wrn", ex);
        sDefaultLdapServer = "";
        sKeyFile = null;
    }

    Panel main = new Panel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 5, 0, 5);
    gbc.weightx = 1;
    gbc.gridy = 0;

    // The server label sits on top, the host field in the centre and the grid of SSL checkboxes
    // and ports to the east.
    Panel server = new Panel(new BorderLayout(3,3));
    server.add(new Label(resourceBundle.getString(S_LABEL_SERVER),
		Label.LEFT), BorderLayout.NORTH);

    Panel host = new Panel(new GridBagLayout());
    GridBagConstraints hgbc = new GridBagConstraints();
    hgbc.fill = GridBagConstraints.HORIZONTAL;
    hgbc.insets = new Insets(0, 3, 0, 3);
    hgbc.weightx = 1;

    m_textFieldDirectory = new TextField(20);
    m_textFieldDirectory.setText(sDefaultLdapServer);
    m_textFieldDirectory.addTextListener(this);
    host.add(m_textFieldDirectory, hgbc);
    server.add(host, BorderLayout.CENTER);

    Panel ssl = new Panel(new GridBagLayout());
    hgbc.fill = GridBagConstraints.BOTH;

	// Row 1 of the ssl grid is for the installer and row 2 for the portal; each row has checkbox
	// in column 1, port field in column 2 and caption in column 3.
	hgbc.gridy=1;
	hgbc.gridx=3;
    ssl.add(new Label(resourceBundle.getString(S_LABEL_INSTALL_PORT)), hgbc);
	hgbc.gridx=1;
	m_checkInstallSSL = new Checkbox(resourceBundle.getString(S_INSTALL_TO_USE_SSL), false);
	m_checkInstallSSL.setName(NAME_INSTALL_SSL);
	m_checkInstallSSL.addItemListener(this);
	m_checkInstallSSL.setState(false);
    ssl.add(m_checkInstallSSL, hgbc);
	hgbc.gridx=2;
    m_textFieldInstallPort = new TextField(6);
    m_textFieldInstallPort.setText(DEFAULT_LDAP_PORT);
    m_textFieldInstallPort.addTextListener(this);
    ssl.add(m_textFieldInstallPort, hgbc);

	hgbc.gridy=2;
	hgbc.gridx=3;
    ssl.add(new Label(resourceBundle.getString(S_LABEL_USER_PORT)), hgbc);
	hgbc.gridx=1;
	m_checkPortalSSL = new Checkbox(resourceBundle.getString(S_PORTAL_TO_USE_SSL), false);
	m_checkPortalSSL.setName(NAME_PORTAL_SSL);
	m_checkPortalSSL.addItemListener(this);
	m_checkPortalSSL.setState(false);
    ssl.add(m_checkPortalSSL, hgbc);
	hgbc.gridx=2;
    m_textFieldUserPort = new TextField(6);
    m_textFieldUserPort.setText(DEFAULT_LDAP_PORT);
    m_textFieldUserPort.addTextListener(this);
    ssl.add(m_textFieldUserPort, hgbc);
    server.add(ssl, BorderLayout.EAST);
    main.add(server, gbc);

    // GridBagLayout collapses rows that have no components, so the jump from row 0 to row 3 adds
    // no empty space.
    gbc.gridy = 3;
    gbc.gridwidth = GridBagConstraints.REMAINDER; // finish row
    main.add(new Label(resourceBundle.getString(S_LABEL_USER_DN), Label.LEFT), gbc);
    gbc.gridy++;
    m_textFieldAdminDN = new TextField(40);
    m_textFieldAdminDN.addTextListener(this);
    main.add(m_textFieldAdminDN, gbc );

    gbc.gridy++;
	Label l = new Label( resourceBundle.getString(S_LABEL_USER_DN_EXAMPLE), Label.RIGHT );
    main.add( l, gbc );
    gbc.gridy++;
    main.add(new Label(resourceBundle.getString(S_LABEL_PASSWORD), Label.LEFT), gbc);
    gbc.gridy++;
    m_textFieldAdminPassword = new TextField(40);
    m_textFieldAdminPassword.setEchoChar(PASSWORD_ECHO_CHAR);
    m_textFieldAdminPassword.addTextListener(this);
    main.add(m_textFieldAdminPassword, gbc);

    Panel container = new Panel(new BorderLayout());
    container.add(main, BorderLayout.NORTH);
    getContentPane().add(container, BorderLayout.CENTER);

    // Only the portal side is locked; the installer port and SSL setting can still be changed
    // because the installer itself must reach the directory.
    if((null != sKeyFile) && (0 < sKeyFile.length()))
    {
        // On upgrade the directory server and portal port settings are fixed
        m_textFieldDirectory.setEnabled( false );
        m_textFieldUserPort.setEnabled( false );
        m_checkPortalSSL.setEnabled( false );
    }
}


public boolean entered(WizardBeanEvent event) {
    boolean bRes = true;
    // With a UI other than AWT the controller is not fetched, and the Next button is left as it
    // is.
    if (event.getUserInterface() instanceof AWTWizardUI)
    {
        m_navigationController = ((AWTWizardUI)event.getUserInterface()).getNavigationController();
    }

    if( null != m_navigationController ) {
        // Enable the Next button only when all fields are filled in
        m_navigationController.next().setEnabled(isNextPossible());
    }

    try
    {
        ProductService ps = (ProductService)getService("productService");
		String sKeyFile = (String)ps.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "upgradeKeyFile");

        // In an upgrade the server field is disabled, so focus goes to the first editable field,
        // the administrator DN.
        if((null != sKeyFile) && (0 < sKeyFile.length()))
        {
            m_textFieldAdminDN.requestFocus();
        }
        else
        {
            m_textFieldDirectory.requestFocus();
        }
    }
    catch (Exception ex)
    {
        logEvent(this, "err", ex);
    }

    return bRes;
}

public boolean queryExit(WizardBeanEvent event) {

	boolean bRes = true;

	// All values are trimmed, so a password with leading or trailing spaces is checked and stored
	// without them.
	String sLocalDirectory = m_textFieldDirectory.getText().trim();
	String sLocalInstallPort =  m_textFieldInstallPort.getText().trim();
	String sLocalUserPort = m_textFieldUserPort.getText().trim();
	String sLocalAdminDN = m_textFieldAdminDN.getText().trim();
	String sLocalAdminPW = m_textFieldAdminPassword.getText().trim();
	boolean bLocalPortalSSL = m_checkPortalSSL.getState();
	boolean bLocalInstallSSL = m_checkInstallSSL.getState();

	// The || short-circuits, so saveInput runs only once validation passes; returning false keeps
	// the wizard on this panel.
	if(!validateInput(sLocalDirectory, sLocalInstallPort, sLocalUserPort, sLocalAdminDN, sLocalAdminPW, bLocalPortalSSL, bLocalInstallSSL)
		|| !saveInput(sLocalDirectory, sLocalInstallPort, sLocalUserPort, sLocalAdminDN, sLocalAdminPW, bLocalPortalSSL, bLocalInstallSSL))
	{
		bRes = false;
	}
	return bRes;
}


public void exited(WizardBeanEvent event)
{
    // The navigation controller is shared with the panels that follow, so the Next button this
    // panel disabled must be turned back on here.
    if( null != m_navigationController ) {
        // Re-enable the Next button for the following panels.
        m_navigationController.next().setEnabled(true);
    }
}


private boolean validateInput(
	String sLocalDirectory,
	String sLocalInstallPort,
	String sLocalUserPort,
	String sLocalAdminDN,
	String sLocalAdminPW,
	boolean bLocalPortalSSL,
	boolean bLocalInstallSSL
)
{
	boolean bRes = true;

	// The message depends on which boxes are ticked: both gives S_QUERY_SSL, portal only gives
	// S_QUERY_SERVER_SSL, installer only gives S_QUERY_INSTALL_SSL.
	if(bLocalPortalSSL || bLocalInstallSSL)
	{
		String sQuery = null;
		if(bLocalPortalSSL && bLocalInstallSSL)
		{
			sQuery = S_QUERY_SSL;
		}
		else if(bLocalPortalSSL)
		{
			sQuery = S_QUERY_SERVER_SSL;
		}
		else
		{
			sQuery = S_QUERY_INSTALL_SSL;
		}

		try
		{
			String sTitle = resourceBundle.getString(S_QUERY_SSL_TITLE);
			String sQuestion = resourceBundle.getString(sQuery);
			String[] aResponseTypes = { resourceBundle.getString(S_YES), resourceBundle.getString(S_NO) };
			String sDefault = resourceBundle.getString(S_YES);

			// The dialog returns the chosen button text, so the answer is compared against the
			// same localized "Yes" string, ignoring case.
			String sResponse = (String)getServices().getUserInput(sTitle, sQuestion, aResponseTypes, sDefault );

			if( resourceBundle.getString(S_YES).equalsIgnoreCase( sResponse ) )
			{
				bRes = true;
				// The SSL provider matters only for the installer's own connection, so a
				// portal-only SSL choice never initializes it.
				if(bLocalInstallSSL && !ms_bInitSSL)
				{
					ms_bInitSSL = true;
					PortalConnection.initSSLProvider();
				}
			}
			else
			{
				bRes = false;
			}
		}
		catch (ServiceException ex)
		{
          logEvent( this, "err", ex );
        }
    }

	// A "No" to the SSL question skips the credential check entirely; if the dialog service threw,
	// bRes is still true and the check goes ahead.
	if(bRes)
	{
	    if (sLocalAdminPW != null && 0 < sLocalAdminPW.length())
		{
		    // attempt to make connection and login
			try
			{
               // The address is host and installer port joined with a colon, e.g. directory "dir1"
               // and port "389" give "dir1:389"; the portal port is never used to connect here.
               PortalConnection authentication = new PortalConnection(
                    sLocalDirectory + ":" + sLocalInstallPort,
                    sLocalAdminDN, sLocalAdminPW, bLocalInstallSSL);
                authentication.login();

                // Validate the version of Directory
				try
				{
                    // A version failure does not stop the login; the user may answer Yes to go on
                    // anyway, and logout runs after either answer.
                    authentication.validateDirectoryVersion();
				}
                catch (Exception ex)
			    {
					try
				    {
						String sTitle = resourceBundle.getString(S_ERROR_DIRECTORY_VERSION_TITLE );
						String sQuestion = resourceBundle.getString(S_ERROR_DIRECTORY_VERSION);
						String[] aResponseTypes = { resourceBundle.getString(S_YES), resourceBundle.getString(S_NO) };
						String sDefault = resourceBundle.getString(S_YES);

						String sResponse = (String)getServices().getUserInput(sTitle, sQuestion, aResponseTypes, sDefault );

						if( resourceBundle.getString(S_YES).equalsIgnoreCase( sResponse ) )
						{
							bRes = true;
						}
						else
						{
							bRes = false;
						}
                    } catch (ServiceException se) {
						logEvent( this, "err", se );
					}
			    }

				authentication.logout();
			}

			// logout failures are ignored
			catch( LogoutException le )
			{
			}

			catch( Exception ex )
			{
				// Reached when creating the connection, logging in or logging out fails with
				// anything but LogoutException; the result is false and an OK-only error dialog is
				// shown.
				bRes = false;
				try
				{
					String sTitle = resourceBundle.getString(S_ERROR_LDAP_ACCESS_TITLE );
					String sQuestion = resourceBundle.getString(S_ERROR_LDAP_ACCESS);
					String[] aResponseTypes = { resourceBundle.getString(S_OK) };
					String sDefault = resourceBundle.getString(S_OK);
					getWizard().getServices().getUserInput(sTitle,
					   sQuestion, aResponseTypes, sDefault);
				}
				catch( ServiceException se2 )
				{
					logEvent( this, "err", se2 );
				}
			}
		}
		else
		{
			// An empty password is refused before any connection is tried, and the user is told
			// the administrator must have one.
			bRes=false;
			try
			{
				String sTitle = resourceBundle.getString(S_ERROR_ADMIN_PASSWORD_TITLE );
				String sQuestion = resourceBundle.getString(S_ERROR_ADMIN_PASSWORD);
				String[] aResponseTypes = { resourceBundle.getString(S_OK) };
				String sDefault = resourceBundle.getString(S_OK);
				getWizard().getServices().getUserInput(sTitle,
				   sQuestion, aResponseTypes, sDefault);
			}
			catch (ServiceException ex)
			{
          logEvent(this, "err", ex);
        }
		}
	}
	return bRes;
}

private boolean saveInput(
	String sLocalDirectory,
	String sLocalInstallPort,
	String sLocalUserPort,
	String sLocalAdminDN,
	String sLocalAdminPW,
	boolean bLocalPortalSSL,
	boolean bLocalInstallSSL
)
{
	boolean bRes = true;

    try
    {
        // Every value is stored under the same product bean; a failure is logged and does not
        // change the result, so the wizard still moves on.
        ProductService ps = (ProductService)getService("productService");
        // Save the directory settings as product bean properties
        ps.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "LDAPDirectory", sLocalDirectory);
        ps.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "LDAPInstallPort", sLocalInstallPort);
        ps.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "LDAPUserPort", sLocalUserPort);
        ps.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "portalSSL",  new Boolean(bLocalPortalSSL));
        ps.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "InstallSSL", new Boolean(bLocalInstallSSL));
    }
    catch (Exception ex)
    {
          logEvent(this, "err", ex);
    }



	// The credentials go to the bean the wizard tree holds under BEAN_ID rather than through the
	// product service.
	LDAPPanel ldp = (LDAPPanel)getWizardTree().getBean( BEAN_ID );
	ldp.setAdminDN( sLocalAdminDN );
	ldp.setAdminPassword( sLocalAdminPW );
	return bRes;
}

/**
 * Whether all fields are filled in,
 * so that the Next button can be enabled.
 */
private boolean isNextPossible()
{
    boolean bRes = false;
    // Disabled fields still count, since they keep their text; a field holding only spaces counts
    // as empty.
    if ((m_textFieldDirectory.getText().trim().length() > 0) &&
        (m_textFieldInstallPort.getText().trim().length() > 0) &&
        (m_textFieldUserPort.getText().trim().length() > 0) &&
        (m_textFieldAdminDN.getText().trim().length() > 0) &&
        (m_textFieldAdminPassword.getText().trim().length() > 0))
    {
        bRes = true;
    }
    return bRes;
}

/**
 * Updates the Next button whenever
 * one of the text fields changes.
 */
public void textValueChanged(TextEvent event)
{
    // Any edit, including one that empties a field, re-evaluates the button, so Next is enabled
    // exactly while all five fields have text.
    if ( null != m_navigationController) {
        // Enable the Next button only when all fields are filled in
        m_navigationController.next().setEnabled(isNextPossible());
    }

}

public void itemStateChanged(ItemEvent event)
{
	String sName = ((Checkbox)event.getSource()).getName();
	boolean bState = ((Checkbox)event.getSource()).getState();
	// Any checkbox whose name is not NAME_PORTAL_SSL is taken to be the installer one and updates
	// the installer port.
	TextField field = sName.equals(NAME_PORTAL_SSL) ? m_textFieldUserPort : m_textFieldInstallPort;
	// Ticking gives "636" and unticking gives "389"; either way any port the user typed is
	// overwritten.
	field.setText(bState ? DEFAULT_SSL_PORT : DEFAULT_LDAP_PORT);
}

public void build(WizardBuilderSupport builder)
{
	super.build(builder);

	try
	{
		// Adds this class, its resource bundle, the wizard UI packages and the listed archives to
		// the built installer so they are on hand when the panel runs.
		builder.putClass(this.getClass().getName());
		builder.putResourceBundles(resourceBundle.getBaseBundleName());

		builder.putPackage("com.installshield.wizardx.ui");
		builder.putPackage("com.installshield.wizard.awt");
		builder.putClass(WebServerPanel.class.getName());

		builder.putArchive("nps.jar", new AllArchiveFilter());
		builder.putArchive("collections.jar", new AllArchiveFilter());
		builder.putArchive("nxsl.jar", new AllArchiveFilter());
		builder.putArchive("servlet.jar", new AllArchiveFilter());
		builder.putArchive("xp.jar", new AllArchiveFilter());
		builder.putArchive("jsse.jar", new AllArchiveFilter());
		builder.putArchive("jnet.jar", new AllArchiveFilter());
		builder.putArchive("ldapbp.jar", new AllArchiveFilter());
		builder.putArchive("novbp.jar", new AllArchiveFilter());
		builder.putArchive("soap.jar", new AllArchiveFilter());
		builder.putArchive("xerces.jar", new AllArchiveFilter());
	}
	catch (IOException ioe)
	{
		builder.logEvent( this, "err", ioe );
	}
}

/**
 * Loaded once when the class is initialized; every label and dialog string in the panel is read
 * from this bundle.
 */
static ResourceBundle resourceBundle = ResourceBundle.getBundle(LDAPPanelBundle.class.getName());
/** The values as entered on the panel. */
public String getDirectory() { return m_textFieldDirectory.getText().trim(); }
public String getInstallPort() { return m_textFieldInstallPort.getText().trim(); }
public String getUserPort() { return m_textFieldUserPort.getText().trim(); }
public boolean getPortalSSL() { return m_checkPortalSSL.getState(); }
public boolean getInstallSSL() { return m_checkInstallSSL.getState(); }
}

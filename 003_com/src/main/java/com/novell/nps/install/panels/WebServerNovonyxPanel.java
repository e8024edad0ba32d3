/*
 * Builds an installer wizard panel that collects two directories: one holding a web server config
 * file, and one holding a user-publishing config file. Their defaults are derived from the server
 * address held by the WebServerPanel bean and the server type held by the _SystemPanel bean.
 * initialize lays out labels, text fields and browse buttons, and entered captures the AWT
 * navigation controller and frame. Browse clicks go through actionPerformed to a directory dialog,
 * and text edits toggle the Next button. queryExit runs validateInput, which checks that each
 * expected file exists and is writable; only if it succeeds does saveInput store the values in the
 * bean properties.
 */
package com.novell.nps.install.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.DirectoryBrowser;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

/**
 *  Supports Novonyx and WebSphere. Uses Browse Button for Configuration directory, validates
 *  if the file exist and allows you to move over to the Installation part if valid.
 *
 */

public class WebServerNovonyxPanel extends ExtendedWizardPanel implements ActionListener, TextListener
{
////////////////// Attributes started //////////////////////////////////

    /** Strings held by the Panel. */
    public static final String S_CONF_PATH_LABEL = "S_CONF_PATH_LABEL";
    /**
     * Key whose bundle value must contain the %s marker, because initialize splices the default
     * config path into it.
     */
    public static final String SF_CONF_PATH_EXAMPLE = "SF_CONF_PATH_EXAMPLE";
    public static final String S_BUTTON_BROWSE = "S_BUTTON_BROWSE";

    public static final String S_PUBLISH_PATH_LABEL = "S_PUBLISH_PATH_LABEL";
    public static final String S_PUBLISH_PATH_EXAMPLE = "S_PUBLISH_PATH_EXAMPLE";

    public static final String S_PORTAL_ALIAS_LABEL = "S_PORTAL_ALIAS_LABEL";

    public static final String S_ERROR_FNF_TITLE = "S_ERROR_FNF_TITLE";
    public static final String S_ERROR_FNF = "S_ERROR_FNF";

    public static final String S_ERROR_NO_WRITE_TITLE = "S_ERROR_NO_WRITE_TITLE";
    public static final String S_ERROR_NO_WRITE = "S_ERROR_NO_WRITE";

    public static final String S_ERROR_NO_ALIAS_TITLE = "S_ERROR_NO_ALIAS_TITLE";
    public static final String S_ERROR_NO_ALIAS = "S_ERROR_NO_ALIAS";

    public static final String S_DEF_SERVER_NAME = "S_DEF_SERVER_NAME";
    public static final String S_OK = "S_OK";

    /** Bean id of this panel. */
    public static final String BEAN_ID = "WebServerNovonyxPanel_beanId";

    /** Filebrowser button name constants. */
    private static final String BROWSE_CONFIG_DIR = "BROWSE_CONFIG_DIR";
    /**
     * Button names: actionPerformed compares the clicked button's name with BROWSE_CONFIG_DIR to
     * pick the target field, so any other name maps to the publish field.
     */
    private static final String BROWSE_PUBLISH_DIR = "BROWSE_PUBLISH_DIR";


    /** Default config path for Tomcat (Novonyx). */
    public static final String TOMCAT_CONF_DEF_PATH = "\\sys\\Novonyx\\suitespot\\https-%s\\config";
    /** Config file name for Tomcat (Novonyx). */
    public static final String TOMCAT_CONF_FILENAME = "obj.conf";


    /** Default config path for Webshere. */
    public static final String WEBSPHERE_CONF_DEF_PATH = "\\sys\\websphere\\appserver\\properties";
    /** Config file name for Websphere. */
    public static final String WEBSPHERE_CONF_FILENAME = "initial_setup.config";


    /** Default publish path for Tomcat (Novonyx). */
    public static final String PUBLISHING_DEF_PATH = "\\sys\\Novonyx\\suitespot\\userdb";
    /** Config file name for user publishing. */
    public static final String PUBLISHING_FILENAME = "dbswitch.conf";


    /** Constant String to look for placeholders in strings. */
    private static final String INSERT_MARKER = "%s";

    /** Constant String for Font name. */
    private static final String FONT_NAME = "SansSerif";


    /** The field for the Config Path. */
    private transient TextField m_textFieldConfigDirectory;
    /** The field for the Publish Path. */
    private transient TextField m_textFieldPublishDirectory;


    /** Reference to NavigationController supplied by AWT. */
    private transient AWTWizardUI.NavigationController m_navigationController = null;
    /** Reference to Frame. */
    private transient Frame m_frame = null;


    /** Beans: */
    private String p_sConfigDir = null;
    /**
     * Together with p_sConfigDir, these hold the trimmed values that saveInput stores once
     * validation passes; until then they are null.
     */
    private String p_sPublishAlias = null;
    private String p_sPublishDir = null;


    /**
     * Cached class for the bundle. It is null when the resourceBundle initializer runs, so
     * loadClass resolves it by name then, and a missing class surfaces as NoClassDefFoundError
     * during class initialization.
     */
    static Class bundleClass;

    /** Reference to Bundle which holds localized Strings. */
    static ResourceBundle resourceBundle =
        ResourceBundle.getBundle((
            (bundleClass == null ? (bundleClass = loadClass("com.novell.nps.install.panels.WebServerNovonyxPanelBundle")) :
            bundleClass)).getName());

////////////////// Attributes finished ////////////////////////////////

////////////////// Methods started ////////////////////////////////////


    /**
     *  Constructor.
     */
    public WebServerNovonyxPanel()
    {
        super();

        setBeanId(BEAN_ID);

        // The three panel texts are read from the bundle here; a missing key makes getString throw
        // MissingResourceException, and the panel cannot be constructed.
        setDisplayName(resourceBundle.getString("WebServerNovonyxPanel_displayName"));
        setTitle(resourceBundle.getString("WebServerNovonyxPanel_title"));
        setDescription(resourceBundle.getString("WebServerNovonyxPanel_description"));

    } // WebServerNovonyxPanel


    /** Bean: ConfigDir. */
    public String getConfigDir()
    {
        return p_sConfigDir;
    } // getConfigDir

    /**
     * Plain setters called by saveInput; they do no checking, so null or untrimmed values pass
     * through as given.
     */
    public void setConfigDir( String p_sConfigDir)
    {
        this.p_sConfigDir = p_sConfigDir;
    } // setConfigDir


    /** Bean: PublishAlias. */
    public String getPublishAlias()
    {
        return p_sPublishAlias;
    } // getPublishAlias

    public void setPublishAlias( String p_sPublishAlias)
    {
        this.p_sPublishAlias = p_sPublishAlias;
    } // setPublishAlias


    /** Bean: PublishDir. */
    public String getPublishDir()
    {
        return p_sPublishDir;
    } // getPublishDir

    public void setPublishDir( String p_sPublishDir)
    {
        this.p_sPublishDir = p_sPublishDir;
    } // setPublishDir


    /**
     *  Initializes this Panel; the same as initialize() but additionally sets values
     *  for the Config- and PublishDir locations depending on WebApp server.
     */
    protected void initialize()
    {
        super.initialize();

        // Get WebServerPanel bean
        WebServerPanel webServerPanelBean = (WebServerPanel)getWizardTree().
            getBean("WebServerPanel_beanId");
        // The default paths depend on another panel's state: the WebServerPanel bean must already
        // hold the server address, which becomes the host part of the paths; a null address would
        // make the indexOf call below throw.
        String sWebServerAlias = webServerPanelBean.getWebServerAddress();

        // Get _SystemPanel bean
        _SystemPanel systemPanelBean = (_SystemPanel)getWizardTree().getBean("_SystemPanel_beanId");
        // Server type 2 selects the WEBSPHERE_* path and file name; every other value uses the
        // TOMCAT_* ones, here and in validateInput alike.
        int jWebAppType = systemPanelBean.getWebAppServerType();

        // DEFAULT CONTAINER
        // Set up the GridBagLayout
        Panel panelGlob = new Panel( new GridBagLayout() );
        GridBagConstraints constraints = new GridBagConstraints();
        // One constraints object is reused for every add, so gridy and fill are changed before
        // each component, and fill is reset to BOTH after each button.
        constraints.fill = constraints.BOTH;
        constraints.insets = new Insets( 0,5,0,5 );
        constraints.weightx = 1;

            // CONFIGURATION DIR FIELD GROUP
            constraints.gridy = 3;
            // No component uses gridy 0 to 2, so GridBagLayout gives those rows no height and this
            // label sits at the top.
            Label bilder = new Label(
                resourceBundle.getString(S_CONF_PATH_LABEL ), Label.LEFT );
            panelGlob.add(bilder, constraints);

            constraints.gridy = 4;
            m_textFieldConfigDirectory = new TextField( 40 );
            panelGlob.add(m_textFieldConfigDirectory, constraints);
            // Both directory fields get this listener, so textValueChanged, and with it the Next
            // button state, reacts to edits in either field.
            m_textFieldConfigDirectory.addTextListener(this);

            Button buttonBrowse = new Button( resourceBundle.getString(S_BUTTON_BROWSE) );
            // The name is how actionPerformed later knows that this button fills the config field.
            buttonBrowse.setName( BROWSE_CONFIG_DIR );
            // With fill NONE the button keeps its preferred size; it shares gridy 4 with the text
            // field and lands in the next column, because gridx stays RELATIVE.
            constraints.fill = constraints.NONE;
            panelGlob.add(buttonBrowse, constraints);
            constraints.fill = constraints.BOTH;
            buttonBrowse.addActionListener( this );

            // Create the Standard CONFIG path.
            String sConfigPath = "";

            // Websphere
            if (_SystemPanel.GPV_WEB_APP_SERVER_TYPE_WEBSPHERE == jWebAppType)
            {
                // For alias web1.example.com this gives two backslashes, then web1.example.com,
                // then WEBSPHERE_CONF_DEF_PATH.
                sConfigPath = "\\\\" + sWebServerAlias + WEBSPHERE_CONF_DEF_PATH;
            }
            else
            { // Novonyx
                // Create path w/o WebServer alias
                String sTmpConfigPath = WebServerNovonyxPanel.TOMCAT_CONF_DEF_PATH;

                // Locate the placeholder and the end of the host name
                int jStartDomain = sTmpConfigPath.indexOf( WebServerNovonyxPanel.INSERT_MARKER );
                // Only the first label of the alias fills the %s marker, while the full alias
                // remains the host. For web1.example.com, jEndDomain is 4, so the https-%s segment
                // becomes https-web1 after a prefix of two backslashes and web1.example.com.
                int jEndDomain = sWebServerAlias.indexOf(".");

                // No dot (index -1), or a dot at index 0, makes the whole alias the short name;
                // for example, web1 stays web1.
                if ( 0 >= jEndDomain)
                {
                    jEndDomain = sWebServerAlias.length();
                }

                // Build the config path with the server alias without the domain.
                sConfigPath = "\\\\" + sWebServerAlias
                    + sTmpConfigPath.substring ( 0, jStartDomain)
                    + sWebServerAlias.substring ( 0, jEndDomain)
                    + sTmpConfigPath.substring ( jStartDomain + WebServerNovonyxPanel.INSERT_MARKER.length());
            } // Novonyx

            // The field is filled before the example label is built, so both show the same default
            // path.
            m_textFieldConfigDirectory.setText( sConfigPath );

            constraints.gridy = 5;
            String sConfigExample = resourceBundle.getString(SF_CONF_PATH_EXAMPLE);
            // The localized pattern must contain %s, since its index is used directly as a
            // substring bound. With the pattern (e.g. "%s") and a path P, the label reads (e.g.
            // "P").
            int jTmpPos = sConfigExample.indexOf( INSERT_MARKER );
            String sCompleteLabel = sConfigExample.substring( 0, jTmpPos) + sConfigPath
                + sConfigExample.substring( jTmpPos + INSERT_MARKER.length(), sConfigExample.length());
            Label beispiel = new Label( sCompleteLabel, Label.RIGHT);
            panelGlob.add(beispiel, constraints);

            // LEERZEILE
            constraints.gridy = 6;
            // An empty label in row 6 leaves a gap between the two field groups.
            Label bildLuck = new Label( "" );
            panelGlob.add(bildLuck, constraints);


            // PUBLISH DIR FIELD GROUP
            constraints.gridy = 7;
            bilder = new Label(
                resourceBundle.getString(S_PUBLISH_PATH_LABEL ), Label.LEFT );
            panelGlob.add(bilder, constraints);

            constraints.gridy = 8;
            m_textFieldPublishDirectory = new TextField( 40 );
            panelGlob.add(m_textFieldPublishDirectory, constraints);
            m_textFieldPublishDirectory.addTextListener(this);

            // BROWSE BUTTON
            buttonBrowse = new Button( resourceBundle.getString(S_BUTTON_BROWSE) );
            // This name sends browse results to the publish field.
            buttonBrowse.setName( BROWSE_PUBLISH_DIR );
            constraints.fill = constraints.NONE;
            panelGlob.add(buttonBrowse, constraints);
            constraints.fill = constraints.BOTH;
            buttonBrowse.addActionListener( this );

            // Create the Standard PUBLISH path
            String sPublishPath = "\\\\" + sWebServerAlias + WebServerNovonyxPanel.PUBLISHING_DEF_PATH;

            // The publish default always uses the full alias followed by PUBLISHING_DEF_PATH,
            // whatever the server type.
            m_textFieldPublishDirectory.setText( sPublishPath );

            constraints.gridy = 9;
            // Unlike the config example, this label is shown exactly as stored in the bundle, with
            // no substitution.
            beispiel = new Label(  resourceBundle.getString(S_PUBLISH_PATH_EXAMPLE), Label.RIGHT);
            panelGlob.add(beispiel, constraints);

            Panel panel = new Panel( new BorderLayout() );
            // Placing the grid in the NORTH slot of a BorderLayout keeps it at its preferred
            // height at the top instead of stretching over the whole content pane.
            panel.add( panelGlob, BorderLayout.NORTH );
            getContentPane().add( panel, BorderLayout.CENTER );

    } // initialize


    /**
     *  Called when entering the Panel; sets the focus on the
     *  first text field and remembers the NavigationController object passed in.
     *
     *  @param  WizardBeanEvent     evEvent     WizardBeanEvent object
     *
     *  @return boolean             True if continue
     */
    public boolean entered(WizardBeanEvent evEvent)
    {
        // remember NavigationController supplied by AWT
        if (evEvent.getUserInterface() instanceof AWTWizardUI)
        {
            // Controller and frame are kept only for an AWT user interface; under any other UI
            // they stay null, which textValueChanged checks and which DirectoryBrowser receives as
            // its parent.
            m_navigationController = ((AWTWizardUI)evEvent.getUserInterface()).getNavigationController();
            // save the paren Frame for the DirectoryBrowser routine
            m_frame = ((AWTWizardUI)evEvent.getUserInterface()).getFrame();
        }

        boolean bContinue = true;

        // Relies on initialize having created the text fields before the panel is entered.
        m_textFieldConfigDirectory.requestFocus();

        return bContinue;
    } // entered


    /**
     *  Do some validation if Users has entered "Next" button. If validation fails,
     *  popup a passed in string resource.
     *
     *  @return     boolean     True to continue or False to stop wizard
     */
    public boolean queryExit(WizardBeanEvent event)
    {
        boolean bContinue = true;

        // Text fields string resources
        String sPublishAlias = "nps";
        // The alias is the fixed string nps rather than user input. Both directories are trimmed
        // here, so validation and the saved beans see the same values.
        String sConfigDir = m_textFieldConfigDirectory.getText().trim();
        String sPublishDir = m_textFieldPublishDirectory.getText().trim();

        // Do some validation
        bContinue = validateInput( sPublishAlias, sConfigDir, sPublishDir);

        // Save the input to the beans
        if (bContinue)
        {
            // Nothing is saved unless every check in validateInput passed; a false result stops
            // the wizard from moving on.
            bContinue = saveInput( sPublishAlias, sConfigDir, sPublishDir);
        }

        return bContinue;
    } // queryExit


    /**
     * Validate the alias and the config files, showing an error dialog on problems.
     *
     * @param  String   sPublishAlias   Alias of Portal
     * @param  String   sConfigDir      Path to Web Server Configuration
     * @param  String   sPublishDir     Path to Web Server Configuration for published directories
     * @return boolean                  true if input is good, false if there is a problem
     */
    private boolean validateInput( String sPublishAlias, String sConfigDir, String sPublishDir)
    {
        // Each failed check sets bIsValid to false and shows its own dialog. The alias check and
        // the config-file check both always run, so two dialogs can appear, while the
        // publishing-file check runs only if everything before it passed.
        boolean bIsValid = true;

        // Check Portalalias
        // Protect against null string
        if(bIsValid && (null==sPublishAlias || 0>=sPublishAlias.length()))
        {
            bIsValid = false;
            try
            {
                String sTitle = resourceBundle.getString( S_ERROR_NO_ALIAS_TITLE );
                String sMessage = resourceBundle.getString( S_ERROR_NO_ALIAS );
                Object[] oButtons = {resourceBundle.getString( S_OK )};
                String sDefaultButton = resourceBundle.getString( S_OK );
                // getUserInput shows a one-button dialog. Its return value is ignored and a
                // ServiceException is only logged, so bIsValid stays false either way.
                getServices().getUserInput( sTitle, sMessage, oButtons, sDefaultButton);
            }
            catch (ServiceException eServiceEx)
            {
                logEvent( this, "err", eServiceEx);
            }
        }

        // Check configuration dir
        String sConfigFile = "";
        // The server type is read again so that the expected file name matches the path chosen in
        // initialize: type 2 expects WEBSPHERE_CONF_FILENAME, anything else TOMCAT_CONF_FILENAME.
        _SystemPanel systemPanelBean = (_SystemPanel)getWizardTree().getBean("_SystemPanel_beanId");
        int jWebAppType = systemPanelBean.getWebAppServerType();
        if (_SystemPanel.GPV_WEB_APP_SERVER_TYPE_WEBSPHERE == jWebAppType)
        {
            sConfigFile = WebServerNovonyxPanel.WEBSPHERE_CONF_FILENAME;
        }
        else
        { // Novonyx
            sConfigFile = WebServerNovonyxPanel.TOMCAT_CONF_FILENAME;
        }

        // the File object of the configuration file
        File configFile = new File( sConfigDir, sConfigFile );
        // File joins directory and name with the platform separator, while the error messages
        // below always join them with a backslash.
        if (!configFile.exists())
        { // File does not exist
            bIsValid = false;
            try
            {
                String sTitle = resourceBundle.getString( S_ERROR_FNF_TITLE );
                String sMessage = resourceBundle.getString( S_ERROR_FNF )
                    + sConfigDir + "\\" + sConfigFile;
                Object[] oButtons = {resourceBundle.getString( S_OK )};
                String sDefaultButton = resourceBundle.getString( S_OK );
                getServices().getUserInput( sTitle, sMessage, oButtons, sDefaultButton);
            }
            catch (ServiceException eServiceEx)
            {
                logEvent( this, "err", eServiceEx);
            }
        } // if
        else
        { // Existence is assured
            // Writability is checked only for an existing file, so each file produces at most one
            // dialog: either not found or not writable.
            if (!configFile.canWrite())
            { // Cannot write configfile
                bIsValid = false;
                try
                {
                    String sTitle = resourceBundle.getString( S_ERROR_NO_WRITE_TITLE );
                    String sMessage = resourceBundle.getString( S_ERROR_NO_WRITE )
                        + sConfigDir + "\\" + sConfigFile;
                    Object[] oButtons = {resourceBundle.getString( S_OK )};
                    String sDefaultButton = resourceBundle.getString( S_OK );
                    getServices().getUserInput( sTitle, sMessage, oButtons, sDefaultButton);
                }
                catch (ServiceException eServiceEx)
                {
                    logEvent( this, "err", eServiceEx);
                }
            } // if
        } // else


        // Check existence of the publishing config file.
        if (bIsValid)
        {
            // the File object of the publishing config file
            sConfigFile = WebServerNovonyxPanel.PUBLISHING_FILENAME;
            // Same two-step check as for the config file, applied to PUBLISHING_FILENAME under the
            // publish directory.
            File networkFile = new File( sPublishDir, sConfigFile );
            if (!networkFile.exists())
            { // File does not exist
                bIsValid = false;
                try
                {
                    String sTitle = resourceBundle.getString( S_ERROR_FNF_TITLE );
                    String sMessage = resourceBundle.getString( S_ERROR_FNF )
                        + sPublishDir + "\\" + sConfigFile;
                    Object[] oButtons = {resourceBundle.getString( S_OK )};
                    String sDefaultButton = resourceBundle.getString( S_OK );
                    getServices().getUserInput( sTitle, sMessage, oButtons, sDefaultButton);
                }
                catch (ServiceException eServiceEx)
                {
                    logEvent( this, "err", eServiceEx);
                }
            } // if
            else
            { // Existence is assured
                if (!networkFile.canWrite())
                { // Cannot write configfile
                    bIsValid = false;
                    try
                    {
                        String sTitle = resourceBundle.getString( S_ERROR_NO_WRITE_TITLE );
                        String sMessage = resourceBundle.getString( S_ERROR_NO_WRITE )
                            + sPublishDir + "\\" + sConfigFile;
                        Object[] oButtons = {resourceBundle.getString( S_OK )};
                        String sDefaultButton = resourceBundle.getString( S_OK );
                        getServices().getUserInput( sTitle, sMessage, oButtons, sDefaultButton);
                    }
                    catch (ServiceException eServiceEx)
                    {
                        logEvent( this, "err", eServiceEx);
                    }
                } // if
            } // else
        } // if

        return bIsValid;

    } // validateInput


    /**
     * Save the input in the beans.
     *
     * @param  String   sPublishAlias   Alias of Portal
     * @param  String   sConfigDir      Path to Web Server Configuration
     * @param  String   sPublishDir     Path to Web Server Configuration for published directories
     * @return boolean                  true if input is saved, false if there is a problem
     */
    private boolean saveInput( String sPublishAlias, String sConfigDir, String sPublishDir)
    {
        // Always returns true, so once validation has passed, queryExit returns true.
        boolean bSaved = true;

        setConfigDir( sConfigDir );
        setPublishAlias( sPublishAlias );
        setPublishDir( sPublishDir );

        return bSaved;
    } // saveInput


    /**
     * Implements the ActionListener interface for custom actions.
     *
     * @param ActionEvent   evAction    ActionEvent object
     */
    public void actionPerformed(ActionEvent evAction)
    {
        Object objAction = evAction.getSource();
        // Only the two browse buttons register this listener in this class, so the source is a
        // Button; the cast would fail for any other source.
        Button btnButton = (Button)objAction;

        // Which field should get the result?
        TextField textField = (btnButton.getName().equals(BROWSE_CONFIG_DIR) ?
            m_textFieldConfigDirectory : m_textFieldPublishDirectory );

        // The current field text seeds the dialog's start directory only if the file service
        // reports it as a directory; otherwise no initial directory is set.
        String sTmp = textField.getText();
        try
        {   // Select path
            FileService fileService = (FileService)getService("fileService");
            // Create the DirectoryBrowser object using the FileService.
            DirectoryBrowser dirBrowser = new DirectoryBrowser(m_frame, "", fileService);

            // start in the current directory, if it exists
            if(fileService.isDirectory(sTmp))
            {
                dirBrowser.setInitialDirectory(sTmp);
            }

            dirBrowser.run();

            // Get the chosen directory name from the DirectoryBrowser object.
            String dirCurrentPath = dirBrowser.dirName();
            // A null result leaves the field unchanged; otherwise the chosen path replaces the
            // field's text.
            if(null != dirCurrentPath)
            {
                //set the text field's value
                textField.setText(dirCurrentPath);
            }

        } // try
        catch(ServiceException e)
        {
            // A ServiceException from fetching the service or running the browser is logged twice,
            // once with the exception and once with a fixed message, and the field keeps its text.
            logEvent(this, "err", e);
            logEvent(this, "err", "Couldn't run path browser.");
        } // catch

    } // actionPerformed


    /**
     * Enable the Next button, if both directory fields are filled. Otherwise
     * set it to disabled.
     *
     * @return  boolean     True if enabled, false if disabled
     */
    private boolean isNextPossible()
    {
        boolean bEnabled = true;
        // Next is enabled only when both trimmed fields are non-empty; for example, a config field
        // holding three spaces counts as empty.
        if (0 >= m_textFieldConfigDirectory.getText().trim().length() ||
            0 >= m_textFieldPublishDirectory.getText().trim().length() )
        {
            bEnabled = false;
        }

        return bEnabled;
    } // isNextPossible


    /**
     * Implements the TextListener interface for changes in the textfield.
     * Enables or disables the next button.
     *
     * @param event     TextEvent object
     */
    public void textValueChanged(TextEvent event)
    {
        // Before entered has run, or under a non-AWT UI, the controller is null and edits leave
        // the Next button as it is.
        if( null!=m_navigationController)
            m_navigationController.next().setEnabled(isNextPossible());
    } // textValueChanged


    /**
     * Method build.
     */
    public void build(WizardBuilderSupport builder)
    {
        // Registers what the built installer needs at runtime: this class, the bundle, the
        // fileService used by actionPerformed, and the packages holding DirectoryBrowser and the
        // AWT UI classes.
        super.build(builder);

        try
        {
            // call the builder to do our work...
            builder.putClass(getClass().getName());

            // The base bundle is registered, not the locale variant that may have been loaded.
            builder.putResourceBundles(resourceBundle.getBaseBundleName());

            builder.putRequiredService("fileService");

            // DirectoryBrowser is in the wizardx package
            builder.putPackage("com.installshield.wizardx.ui");

            // everything else is in the awt package...
            builder.putPackage("com.installshield.wizard.awt");
        }
        catch (IOException e)
        {
            // An IOException from any put call is logged, and the registrations after it in the
            // try block are skipped.
            builder.logEvent(this, "err", e);
        }
    } // build


    /**
     * Loads a class by name.
     */
    static Class loadClass(String s)
    {
        try
        {
            // Called by the static resourceBundle initializer; the checked ClassNotFoundException
            // is rethrown as an Error because a static field initializer cannot throw checked
            // exceptions.
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    } // loadClass


////////////////// Methods finished /////////////////////////////////////

} // WebServerNovonyxPanel

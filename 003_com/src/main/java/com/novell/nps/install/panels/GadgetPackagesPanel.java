/*
 * Builds an installer wizard panel that lists optional gadget package archives, each as a checked
 * Checkbox followed by a TextField naming the directory object to create for it. initialize
 * creates the grid, and fillTable scans the working directory, or the class path's directory if
 * nothing is found there, adding one row per archive through addGadget. Rows for gadgets that
 * ReadGadgetsAction already reports as existing get a read-only name. On leaving, queryExit
 * collects checked rows with getGadgetInfo, checks each DN against the directory in validateInput
 * and stores the rows through saveInput. The Next button is reached through the navigation
 * controller saved in entered and re-enabled in exited.
 */
package com.novell.nps.install.panels;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.install.actions.ReadGadgetsAction;
import com.novell.nps.install.actions.ReadGadgetsActionBundle;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A wizard panel for configuring optional gadgets
 *
 */
public class GadgetPackagesPanel
        extends ExtendedWizardPanel implements TextListener, ItemListener, Comparator {
    /** table column headings */
    public static final String S_GADGET_LABEL = "S_GADGET_LABEL";
    public static final String S_DN_LABEL = "S_DN_LABEL";

    /** No gadget packages found */
    public static final String S_NO_GADGETS_LABEL = "S_NO_GADGETS_LABEL";

    /** issued if the object name of a selected gadget is empty */
    public static final String S_ERROR_EMPTY_DN_TITLE = "S_ERROR_EMPTY_DN_TITLE";
    /**
     * SF_ keys name messages with a {0} placeholder and are passed through a $L(...) string with
     * the DN as argument, while S_ keys are read directly with getString.
     */
    public final static String SF_ERROR_EMPTY_DN = "SF_ERROR_EMPTY_DN";

    /** issued when the login to Directory fails*/
    public static final String S_ERROR_LOGIN_TITLE = "S_ERROR_LOGIN_TITLE";
    /**
     * Shown with its title when validateInput catches LoginException; it is read directly, with no
     * DN argument.
     */
    public final static String S_ERROR_LOGIN = "S_ERROR_LOGIN";

    /** issued when the logout from Directory fails*/
    public static final String S_ERROR_LOGOUT_TITLE = "S_ERROR_LOGOUT_TITLE";
    public final static String S_ERROR_LOGOUT = "S_ERROR_LOGOUT";

    /** issued if a given DN is used by a gadget of a different portal configuration object */
    public static final String S_ERROR_WRONG_PCO_DN_TITLE = "S_ERROR_WRONG_PCO_DN_TITLE";
    public final static String SF_ERROR_WRONG_PCO_DN = "SF_ERROR_WRONG_PCO_DN";

    /** issued if a given DN is not for gadget type of object */
    public static final String S_ERROR_DN_WRONG_TYPE_TITLE = "S_ERROR_DN_WRONG_TYPE_TITLE";
    public final static String SF_ERROR_DN_WRONG_TYPE = "SF_ERROR_DN_WRONG_TYPE";

    /** issued if two selected gadgets point at the same DN */
    public static final String S_ERROR_DN_IN_USE_TITLE = "S_ERROR_DN_IN_USE_TITLE";
    public final static String SF_ERROR_DN_IN_USE = "SF_ERROR_DN_IN_USE";

    public static final String S_USE_ALL = "S_USE_ALL";

    /** "yes" */
    public static final String S_YES = "S_YES";

    /** "no" */
    public static final String S_NO = "S_NO";

    /** "ok" */
    public static final String S_OK = "S_OK";

    /**
     * Id under which this panel is registered; other beans reach it through
     * getWizardTree().getBean with this id.
     */
    public static final String BEAN_ID = "GadgetPackagesPanel_beanId";

    /** this bean's display name */
    private static final String DISPLAY_NAME = "Gadget Packages Panel";

    /** indices of items in gadgets array */
    public static int INDEX_CLASSNAME = 0;
    /**
     * Each row of gadgetPackages and of getGadgetInfo's result is a three-element array indexed by
     * these: class name, package archive path (null for an already existing gadget) and full
     * object DN.
     */
    public static int INDEX_PACKAGE_PATH = 1;
    public static int INDEX_DN = 2;

    /** prefix marking text field names that hold the path of a gadget package to install */
    private static final String MARKER_PATH = "*";

    /**
     * Grid holding a Checkbox and TextField per gadget row, then the header or no-gadgets label;
     * getGadgetInfo relies on that pairing order. Transient, so it is not serialized with the
     * bean.
     */
    private transient Panel m_panelTable = null;
    /**
     * Set in entered only when the UI is an AWTWizardUI and stays null otherwise, so every user of
     * it checks for null first.
     */
    private transient AWTWizardUI.NavigationController m_navigationController = null;

    /**
     * Result of the last queryExit that passed validation: one row per checked gadget in the
     * INDEX_ layout, null until then, and left unchanged when no gadget is checked.
     */
    private String[][] gadgetPackages = null;
    /**
     * Plain bean property; fillTable picks its own scan directory and does not read this field.
     */
    private String gadgetPackagesDirectory = null;

    // resource bundle
    static ResourceBundle resourceBundle = ResourceBundle.getBundle(GadgetPackagesPanelBundle.class.getName());

    /**
     * Make a wizard panel for configuring optional gadget packages
     */
    public GadgetPackagesPanel() {
        // set bean's identity properties
        String fullClassName = getClass().getName();
        // Strips the package, so "com.novell.nps.install.panels.GadgetPackagesPanel" gives
        // "GadgetPackagesPanel" and the title key below becomes GadgetPackagesPanel_title in
        // GadgetPackagesPanelBundle.
        String className = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
        setBeanId(BEAN_ID);
        setDisplayName(DISPLAY_NAME);
        // Kept as a $L(bundle, key) reference, the same form that resolveString expands elsewhere
        // in this class.
        setTitle("$L(" + getClass().getName() + "Bundle, " + className + "_title)");
        setDescription("$L(" + getClass().getName() + "Bundle, " + className + "_description)");
    }

    public String[][] getGadgetPackages() {
        return gadgetPackages;
    }

    public void setGadgetPackages(String[][] gadgetPackages) {
        this.gadgetPackages = gadgetPackages;
    }

    public String getGadgetPackagesDirectory() {
        return gadgetPackagesDirectory;
    }

    public void setGadgetPackagesDirectory(String gadgetPakcagesDirectory) {
        this.gadgetPackagesDirectory = gadgetPakcagesDirectory;
    }

    /**
     * Initializes instances of panel AWT components
     */
    protected void initialize() {
        super.initialize();

        ScrollPane scroll = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        m_panelTable = new Panel(new GridBagLayout());
        // The table sits inside a ScrollPane, so a long list of packages scrolls instead of
        // stretching the panel.
        scroll.add(m_panelTable, BorderLayout.NORTH);
        // fillTable adds to m_panelTable, so it must run after the grid is created; the count it
        // returns is ignored here.
        this.fillTable();
        getContentPane().add(scroll, BorderLayout.CENTER);
    }

    /**
     * Return true to allow the wizard to advance.<br>
     * Stores the navigation controller and updates the state of the Next button.
     *
     * @return true indicates this panel of the wizard is okay for the user to complete.
     */
    public boolean entered(WizardBeanEvent event) {
        boolean isEnteredOk = true;

        // get navigation controler from this panel's event - storing it as a member variable allows this control to be accessible from
        // other methods to query what next button is doing - we can disable the 'Next' button if not all fields are satisfied
        if (event.getUserInterface() instanceof AWTWizardUI) {
            // Kept so the text and item listeners can toggle Next later; other UI types give no
            // controller.
            m_navigationController = ((AWTWizardUI) event.getUserInterface()).getNavigationController();
        }

        // enable or disable the Next button
        if (null != m_navigationController) {
            // isNextPossible always returns true, so this enables Next.
            m_navigationController.next().setEnabled(isNextPossible());
        }

        return isEnteredOk;
    }

    /**
     * Called when leaving panel.<br>
     * Validate all input fields <br>
     * Save all all the necessary properties of the gadgets <br>
     *
     * @return false if user input contains errors
     */
    public boolean queryExit(WizardBeanEvent ev) {
        boolean result = true;

        // The new object names are placed under the context chosen on the GadgetsPanel bean.
        GadgetsPanel panelGadgets = (GadgetsPanel) getWizardTree().getBean("GadgetsPanel_beanId");
        String context = panelGadgets.getContext();

        String[][] gadgets = getGadgetInfo(context);

        // With no checked rows nothing is validated or saved and the user may leave; otherwise
        // saveInput runs only if validateInput passed, because || short-circuits on the negated
        // result.
        if ((0 < gadgets.length) && (!validateInput(gadgets) || !saveInput(gadgets))) {
            // an error occured - don't allow the user to leave this panel
            result = false;
        }
        return result;
    }

    /**
     * Called when leaving panel.<br>
     * Reset navigation control.<br>
     */
    public void exited(WizardBeanEvent ev) {
        if (null != m_navigationController) {
            // Re-enables Next so a later panel does not inherit a button disabled here.
            m_navigationController.next().setEnabled(true);
        }
    }

    /**
     * Validates user input
     *
     * @param gadgets information that needs to be validated
     * @return true input is valid <br>
     * false input is not valid - error dialog needs to be displayed
     */
    private boolean validateInput(String[][] gadgets) {
        boolean result = true;

        // One directory session covers every check below; login and logout failures are caught at
        // the bottom and shown as critical dialogs.
        try {
            // get the product service
            ProductService productService =
                    (ProductService) getService("productService");
            // get directory connection settings
            String directoryIP = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPDirectory");
            String directoryPort = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPInstallPort");
            String adminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
            String adminPwd = resolveString("$W(LDAPPanel_beanId.adminPassword)");
            boolean isSecure = ((Boolean) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "InstallSSL")).booleanValue();

            // log in to the directory
            PortalConnection ldc = new PortalConnection(directoryIP + ":" + directoryPort, adminDN, adminPwd, isSecure);
            ldc.login();

            // get webserver address
            String desiredAddresses =
                    (String) productService.getProductBeanProperty(
                        "/product.xml",
                        "ProductKeyProductAction_beanId",
                        "WSAddress");

            // The outer while runs its body once: if no row has a blank name, the for loop
            // reuses i to check every row and the final break ends the scan; otherwise the
            // empty-DN dialog is shown for the first blank row and the scan ends.
            int i = 0;

            while (i < gadgets.length) {
                // check that all gadget DNs were specified
                i = findEmptyName(gadgets);
                if (0 > i) {
                    int j = 0;

                    // A break from this loop stops at the first failing gadget, so at most one
                    // error dialog is shown per attempt.
                    for (i = 0; i < gadgets.length; i++) {
                        // validate DN set to this gadget
                        String dn = gadgets[i][INDEX_DN];

                        try {
                            // check that the DN refers to a gadget of the same PCO
                            if (ldc.getObjectType(dn).equals("bhGadget")) {
                                try {
                                    // Reads which portal configuration object the gadget at dn
                                    // belongs to, so it can be compared with the one being
                                    // installed.
                                    String gadgetPCO = ReadGadgetsAction.getGadgetPCODN(ldc, dn);
                                    String PCODN = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PCODN");

                                    try {
                                        // Normalizing puts PCODN in the same form as the DN read
                                        // back from the directory; if it fails, the raw value is
                                        // compared.
                                        PCODN = ldc.normalizeObjectDN(PCODN);
                                    } catch (Exception e) {
                                        // cannot normalize this DN
                                    }

                                    // The comparison ignores case, so cn=PCO,o=Org and
                                    // CN=pco,O=org count as the same object.
                                    if (!PCODN.equalsIgnoreCase(gadgetPCO)) {
                                        try {
                                            String title = resourceBundle.getString(S_ERROR_WRONG_PCO_DN_TITLE);

                                            // The DN goes in as the $L argument that fills {0} in
                                            // the bundle text.
                                            String message = "$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_WRONG_PCO_DN
                                                             + ", " + dn + ")";
                                            message = resolveString(message);
                                            Object[] options = new Object[] {resourceBundle.getString(S_OK)};

                                            String defaultOption = resourceBundle.getString(S_OK);
                                            // OK-only dialog whose answer is ignored; only the
                                            // failure it reports matters.
                                            getServices().getUserInput(title, message, options, defaultOption);
                                        } catch (ServiceException e) {
                                            logEvent(this, "err", e);
                                        }

                                        result = false;
                                        break;
                                    }
                                } catch (Exception e) {
                                    // cannot establish if assignment was reused - improbable
                                }
                            } else {
                                // object is not gadget type - error
                                try {
                                    String title = resourceBundle.getString(S_ERROR_DN_WRONG_TYPE_TITLE);

                                    String message = "$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_DN_WRONG_TYPE
                                                     + ", " + dn + ")";
                                    message = resolveString(message);
                                    Object[] options = new Object[] {resourceBundle.getString(S_OK)};

                                    String defaultOption = resourceBundle.getString(S_OK);
                                    getServices().getUserInput(title, message, options, defaultOption);
                                } catch (ServiceException e) {
                                    logEvent(this, "err", e);
                                }

                                result = false;
                                break;
                            }
                        } catch (Exception e) {}
                    }

                    // all gadgets have been checked above
                    break;
                } else {
                    // empty DN specified - error
                    try {
                        String title = resourceBundle.getString(S_ERROR_EMPTY_DN_TITLE);

                        // gadgets[i][INDEX_DN] fills {0}; here it is the blank value that failed
                        // the check.
                        String message = "$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_EMPTY_DN
                                         + ", " + gadgets[i][INDEX_DN] + ")";
                        message = resolveString(message);
                        Object[] options = new Object[] {resourceBundle.getString(S_OK)};

                        String defaultOption = resourceBundle.getString(S_OK);
                        getServices().getUserInput(title, message, options, defaultOption);
                    } catch (ServiceException e) {
                        logEvent(this, "err", e);
                    }

                    result = false;
                    break;
                }
            }

            // logout from directory
            ldc.logout();
        } catch (LoginException e) {
            // A failed login fails validation and tells the user to re-run setup.
            result = false;
            try {
                String title = resourceBundle.getString(S_ERROR_LOGIN_TITLE);

                String message = resourceBundle.getString(S_ERROR_LOGIN);
                Object[] options = new Object[] {resourceBundle.getString(S_OK)};

                String defaultOption = resourceBundle.getString(S_OK);
                getServices().getUserInput(title, message, options, defaultOption);
            } catch (ServiceException uie) {
                logEvent(this, "err", uie);
            }
        } catch (LogoutException e) {
            result = false;
            try {
                String title = resourceBundle.getString(S_ERROR_LOGOUT_TITLE);

                String message = resourceBundle.getString(S_ERROR_LOGOUT);
                Object[] options = new Object[] {resourceBundle.getString(S_OK)};

                String defaultOption = resourceBundle.getString(S_OK);
                getServices().getUserInput(title, message, options, defaultOption);
            } catch (ServiceException uie) {
                logEvent(this, "err", uie);
            }
        } catch (Exception e) {
            // Other exceptions are logged and fail validation.
            logEvent(this, "err", e);
            result = false;
        }

        return result;
    }

    /**
     * Finds the first row whose object name, without the cn= prefix and the context, is blank
     *
     * @param gadgets rows to check
     * @return index of that row, or -1 if every row has a name
     */
    private int findEmptyName(String[][] gadgets) {
        for (int k = 0; k < gadgets.length; k++) {
            String name = gadgets[k][INDEX_DN];
            int comma = name.indexOf(',');
            if (0 <= comma) {
                name = name.substring(0, comma);
            }
            if (name.startsWith("cn=")) {
                name = name.substring(3);
            }
            if (0 == name.trim().length()) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Saves any user input before proceeding
     *
     * @param gadgets information that needs to be saved
     * @return always true
     */
    private boolean saveInput(String[][] gadgets) {
        boolean result = true;

        // Stores the rows so later beans can read them through getGadgetPackages.
        setGadgetPackages(gadgets);

        return result;
    }

    /**
     * Find archives in the installation directory and add them to the table of gadget packages
     * to be installed. <br>
     *
     * @return number of packages found
     */
    private int fillTable() {
        int numGadgets = 0;

        // populate table
        try {
            // for each gadget package
            String gadgetDirString = ".";

            // Archives in the working directory are tried first.
            String[] gadgets = ReadGadgetsAction.findGadgetPackages(gadgetDirString);
            if (0 >= gadgets.length) {
                // check the classpath to the gadget packages: its first entry, the installer's
                String classPathString = System.getProperty("java.class.path").split(File.pathSeparator)[0];
                // Fallback: cut that entry at its last separator and search that directory,
                // e.g. /inst/lib/setup.jar with sep "/" gives /inst/lib.
                if (0 < classPathString.length()) {
                    String sep = null;
                    try {
                        FileService fileService =
                                (FileService) getService("fileService");
                        sep = fileService.getSeparator();
                    } catch (ServiceException e) {
                        // Without the file service, "/" is assumed.
                        sep = "/";
                        logEvent(this, "wrn", e);
                        logEvent(this, "wrn", "Couldn't get separator. Using default");
                    }

                    int index = classPathString.lastIndexOf(sep);
                    // If the service's separator does not occur in the class path, '/' is tried as
                    // well.
                    if (0 > index) {
                        index = classPathString.lastIndexOf('/');
                    }

                    // Index 0 (a path like /setup.jar) would give an empty string, so only
                    // positive indexes are used.
                    if (0 < index) {
                        // try looking in the directory above the existing one
                        String gadgetLibraryPath = classPathString.substring(0, index);
                        gadgets = ReadGadgetsAction.findGadgetPackages(gadgetLibraryPath);
                        gadgetDirString = gadgetLibraryPath;
                    }
                }
            }

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(0, 5, 0, 5);
            gbc.weightx = 1.0;
            // Row 0 is kept for the header, which is added after the rows once the count is known;
            // the first gadget lands on row 2 because gridy is incremented before use.
            gbc.gridy = 1;

            for (int i = 0; i < gadgets.length; i++) {
                // add a row to display this gadget
                File relativeDir = new File(gadgetDirString);
                gbc.gridy++;
                // Archive names are resolved against the scanned directory, so each row keeps an
                // absolute path.
                if (addGadget(new File(relativeDir, gadgets[i]).getAbsolutePath(), null, gbc)) {
                    // Only new gadgets are counted; rows for existing gadgets are still added.
                    numGadgets++;
                }
            }

            // Both header labels share gridy 0 and take consecutive columns, matching the checkbox
            // and text field of each row.
            if (0 < numGadgets) {
                // add a table header
                gbc.gridy = 0;
                Label l = new Label(resourceBundle.getString(S_GADGET_LABEL), Label.LEFT);
                m_panelTable.add(l, gbc);
                l = new Label(resourceBundle.getString(S_DN_LABEL), Label.LEFT);
                m_panelTable.add(l, gbc);
            } else {
                // With no new gadgets, the message spans the whole row at the current gridy, below
                // any rows already added.
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                Label l = new Label(resourceBundle.getString(S_NO_GADGETS_LABEL), Label.CENTER);
                m_panelTable.add(l, gbc);
            }
        } catch (Exception e) {
            // Any failure is logged, and the panel shows whatever was added up to that point.
            logEvent(this, "err", "Couldn't build table");
            logEvent(this, "err", e);
        }

        return numGadgets;
    }

    /**
     * Add a checkbox and textfield to allow the user to configure a gadget package<br>
     * Use the specified classname as a default<br>
     *
     * @param location path to gadget package archive
     * @param className classname of the gadget to add.  Use null to take it from the location path.
     * @param gbc gridbag constraints being used this frame
     * @return whether this gadget is a new gadget
     */
    private boolean addGadget(String location, String className, GridBagConstraints gbc) {
        boolean isNewGadget = true;

        if (null == className) {
            // Derives the class name from the archive so it can be matched against existing
            // gadgets.
            className = ReadGadgetsAction.getPackageClassName(location);
        }

        String existingGadgetName = null;

        // see if this gadget package has already been configured
        try {
            ReadGadgetsAction a =
                    (ReadGadgetsAction) getWizardTree().getBean("ReadGadgetsAction_beanId");

            // Each existing entry holds the gadget's DN at [0] and its class name at [1].
            String[][] existingGadgets = a.getExistingGadgets();

            if (null != existingGadgets) {
                for (int i = 0; i < existingGadgets.length; i++) {
                    if (existingGadgets[i][1].equals(
                            className)) {
                        // Takes the first RDN value by skipping three characters and stopping at
                        // the first comma, so cn=Weather,o=Portal gives Weather; a DN without a
                        // comma throws and lands in the catch below.
                        existingGadgetName =
                                existingGadgets[i][0].substring(3,
                                        existingGadgets[i][0].indexOf(
                                                ",")).trim();

                        // found gadget already exists in the table, show the user and don't let them edit it
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // if error encountered, use defaults for entire set of gadgets

            logEvent(this, "wrn", "Error checking for existing gadget");
            // On error, the gadget is treated as new and gets an editable default name.
            logEvent(this, "wrn", e);
        }

        String defName = null;

        if (null != location) {
            // Drops the directory and a four-character extension, so /pkg/weather.npg gives
            // weather.
            defName = location.substring(location.lastIndexOf(File.separator) + 1,
                    location.length() - ".npg".length());
        } else {
            // Without a location, the last part of the class name is used, e.g.
            // com.x.WeatherGadget gives WeatherGadget.
            defName = className.substring(className.lastIndexOf('.') + 1);
        }

        // Rows start checked, so every package found is offered for install by default.
        Checkbox cb = new Checkbox(defName, true);
        cb.addItemListener(this);
        m_panelTable.add(cb, gbc);

        TextField tf = new TextField(20);
        if (null == existingGadgetName) {
            tf.setText(defName);
        } else {
            // we are editing an existing resource
            tf.setText(existingGadgetName);
            // An existing gadget's name is read-only because its directory object already exists.
            tf.setEditable(false);

            isNewGadget = false;
        }

        // Both listeners re-evaluate the Next button on every edit or toggle.
        tf.addTextListener(this);

        // The component name carries data for getGadgetInfo: "*" plus the archive path for a
        // package to install, or the bare class name for an existing gadget.
        if (null != location) {
            // mark this gadget as a gadget to be installed
            tf.setName(MARKER_PATH + location);
        } else {
            // this gadget already exists
            tf.setName(className);
        }
        // Added right after its checkbox; getGadgetInfo relies on that order.
        m_panelTable.add(tf, gbc);

        return isNewGadget;
    }

    /**
     * Get information about selected gadgets for installation
     *
     * @param context location of the new gadget's DN
     * @return information about selected gadgets for installation
     */
    String[][] getGadgetInfo(String context) {
        // get all the components in the table of gadget packages
        Component[] components = m_panelTable.getComponents();

        // A Vector collects the rows because the number of checked boxes is not known in advance.
        Vector vGadgets = new Vector();

        // iterate over them.  Checkboxes are immediately followed by textfields
        for (int i = 0; i < (components.length - 1); i++) {
            // The loop stops one short of the end, so a text field can follow the last checkbox;
            // header labels fail the Checkbox test and are skipped.
            if (components[i] instanceof Checkbox) {
                if (((Checkbox) components[i]).getState()) {
                    // Moves onto the paired text field, which the loop's own i++ then steps past;
                    // an unchecked box leaves its field to be skipped as a non-Checkbox.
                    i++;

                    if (components[i] instanceof TextField) {
                        TextField tf = (TextField) components[i];
                        String[] currGadget = new String[3];

                        // append the gadget's DN to selected context
                        String oName = tf.getText() + "," + context;

                        // check if the oname starts with cn=
                        if (false == oName.startsWith("cn=")) {
                            // Example: text Weather and context o=Portal give Weather,o=Portal and
                            // then cn=Weather,o=Portal; text that already starts with cn= is kept
                            // as is.
                            oName = "cn=" + oName;
                        }

                        // store the oName
                        currGadget[INDEX_DN] = oName;

                        String name = tf.getName();
                        // Strips the marker to get the archive path back, then reads the class
                        // name from the archive.
                        if (name.startsWith(MARKER_PATH)) {
                            currGadget[INDEX_PACKAGE_PATH] =
                                    name.substring(MARKER_PATH.length());
                            currGadget[INDEX_CLASSNAME] =
                                    ReadGadgetsAction.getPackageClassName(currGadget[INDEX_PACKAGE_PATH]);
                        } else {
                            // this is an existing gadget
                            currGadget[INDEX_PACKAGE_PATH] = null;
                            currGadget[INDEX_CLASSNAME] = name;
                        }

                        vGadgets.add(currGadget);
                    }
                }
            }
        }

        // Copies into an array; an empty array means nothing is checked, and queryExit then skips
        // validation.
        String[][] gadgets = new String[vGadgets.size()][];
        for (int i = 0; i < vGadgets.size(); i++) {
            gadgets[i] = (String[]) vGadgets.elementAt(i);
        }

        return gadgets;
    }

    /**
     * Determines if the Next button should be enabled
     *
     * @return always true
     */
    private boolean isNextPossible() {
        return true;
    }

    /**
     * Called when the text field is modified
     *
     */
    public void textValueChanged(TextEvent event) {
        // Called on every keystroke in any row's field.
        if (null != m_navigationController) {
            m_navigationController.next().setEnabled(isNextPossible());
        }
    }

    /**
     * Called when the checkbox is modified
     *
     */
    public void itemStateChanged(ItemEvent event) {
        if (null != m_navigationController) {
            m_navigationController.next().setEnabled(isNextPossible());
        }
    }

    /**
     * Compares the string forms of two objects ignoring case; strings that are
     * equal ignoring case are ordered case-sensitively.
     *
     * @param obj1 the object to test
     * @param obj2 the object to test against
     * @return int value representing the result of comparison
     */
    public int compare(Object obj1, Object obj2) {
        int result = 0;
        // Example: "abc" and "ABC" are equal ignoring case, so compareTo decides and "ABC" sorts
        // first because 'A' < 'a'; "apple" and "Banana" use compareToIgnoreCase, so "apple" sorts
        // first.
        if (obj1.toString().equalsIgnoreCase(obj2.toString())) {
            result = obj1.toString().compareTo(obj2.toString());
        } else {
            result = obj1.toString().compareToIgnoreCase(obj2.toString());
        }

        return result;
    }

    /**
     * Adds the classes, resource bundles and archives this panel needs to the wizard build
     *
     * @param builder builder used to build the wizard
     */
    public void build(WizardBuilderSupport builder) {
        // Adds the base panel's own build needs before this panel's.
        super.build(builder);

        try {
            // add the panel itself
            builder.putClass(getClass().getName());

            // Registers the bundle class that supplies both the title and description and the
            // dialog texts.
            builder.putResourceBundles(resourceBundle.getBaseBundleName());

            builder.putPackage("com.installshield.wizardx.ui");
            builder.putPackage("com.installshield.wizard.awt");

            // Classes of other wizard beans and of the gadget action, added so the built wizard
            // can load them alongside this panel.
            builder.putClass(LDAPPanel.class.getName());
            builder.putClass(WebServerPanel.class.getName());
            builder.putClass(PortalConfigObjectPanel.class.getName());
            builder.putClass(GadgetsPanel.class.getName());

            builder.putClass(ReadGadgetsAction.class.getName());
            builder.putResourceBundles(ReadGadgetsActionBundle.class.getName());
            builder.putClass(ReadGadgetsAction.NPGFilter.class.getName());

            // Each library archive is added whole through AllArchiveFilter.
            builder.putArchive("nps.jar", new AllArchiveFilter());
            builder.putArchive("collections.jar", new AllArchiveFilter());
            builder.putArchive("nxsl.jar", new AllArchiveFilter());
            builder.putArchive("servlet.jar", new AllArchiveFilter());
            builder.putArchive("xp.jar", new AllArchiveFilter());
            builder.putArchive("jsse.jar", new AllArchiveFilter());
            builder.putArchive("ldapbp.jar", new AllArchiveFilter());
            builder.putArchive("novbp.jar", new AllArchiveFilter());
            builder.putArchive("soap.jar", new AllArchiveFilter());
            builder.putArchive("xerces.jar", new AllArchiveFilter());
        } catch (IOException ioe) {
            // An I/O failure is logged, and the puts after the one that failed are skipped.
            builder.logEvent(this, "err", ioe);
        }
    }
}

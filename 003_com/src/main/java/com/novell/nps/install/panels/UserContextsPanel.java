/*
 * Wizard panel that lets the user pick one or more directory containers from a lazily loaded tree
 * and saves their full names as the userContexts product property. On entry it reads host, port,
 * SSL flag and admin credentials from other beans and logs in. The tree then searches each node's
 * children the first time it is expanded, using that connection. Every selection change rebuilds
 * the read-only list beside the tree and enables Next only while something is selected. On exit
 * the selected paths become comma-joined names that are saved, and the connection is logged out.
 */
package com.novell.nps.install.panels;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.install.LDAPBrowser;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;

/**
* Panel to select the Directory contexts where user objects are.
* <p>
* Displays branches of the Directory, starting at the root, allowing multiple
* branches to be selected.  Settings are saved when the panel is exited.
**/
public class UserContextsPanel extends ExtendedWizardPanel
                               implements TreeWillExpandListener, TreeSelectionListener, Comparator
{
    /**
     * Keys for the labels, error dialogs and button text; each one matches a row in every locale
     * bundle.
     */
    public static final String S_LABEL_CONTEXT_LIST     =
        "S_LABEL_CONTEXT_LIST";
    public static final String S_LABEL_CONTEXT_SELECTED =
        "S_LABEL_CONTEXT_SELECTED";

    public static final String S_ERROR_LOGIN_TITLE  =
        "S_ERROR_LOGIN_TITLE";
    public static final String S_ERROR_LOGIN        =
        "S_ERROR_LOGIN";
    public static final String S_ERROR_LOGOUT_TITLE =
        "S_ERROR_LOGOUT_TITLE";
    public static final String S_ERROR_LOGOUT       =
        "S_ERROR_LOGOUT";

    public static final String S_OK    =
        "S_OK";

    public static final String BEAN_ID = "UserContextsPanel_beanId";

    private static final String DISPLAY_NAME      = "User Contexts Panel";
    /**
     * LDAP filter that matches an entry of any of these container classes, so the tree only lists
     * entries of these classes.
     */
    private static final String SEARCH_CONTAINERS =
        "(|(objectClass=organizationalUnit)" +
           "(objectClass=organization)" +
           "(objectClass=country)" +
           "(objectClass=domain)" +
           "(objectClass=locality))" ;
    /**
     * Text of the hidden root node; getContext does not append it to the names of deeper nodes.
     */
    private static final String TREE_ROOT =
        "";

    /**
     * Transient so the widgets and the connection are left out when the bean is serialized;
     * initialize and queryEnter set them at runtime.
     */
    private transient javax.swing.JTree                    m_treeContexts;
    private transient java.awt.List    m_listContext             = null;
    private transient AWTWizardUI.NavigationController        m_navigationController    = null;
    /**
     * Opened in queryEnter, used by treeWillExpand for every lazy search, and logged out in
     * exited.
     */
    private transient com.novell.nps.authentication.PortalConnection m_portalConn              = null;

    /**
    * The ResourceBundle for this class.
    **/
    static ResourceBundle resourceBundle =
        ResourceBundle.getBundle(
            UserContextsPanel.class.getName() + "Bundle");

    /**
     * The title and description use the wizard's $L(bundle, key) form. The key prefix is the
     * simple class name, so here the keys are UserContextsPanel_title and
     * UserContextsPanel_description, which match the bundles.
     */
    public UserContextsPanel()
    {
        String            sClassName  = getClass().getName();
        String            sClassBase  =
            sClassName.substring(sClassName.lastIndexOf('.') + 1);

        setBeanId(BEAN_ID);
        setDisplayName(DISPLAY_NAME);
        setTitle("$L(" + sClassName + "Bundle, " + sClassBase + "_title)");
        setDescription("$L(" + sClassName + "Bundle, " + sClassBase + "_description)");
    }

    protected void initialize()
    {
        super.initialize();
        // Two-column layout: the tree gets weightx 2.0 and the list 1.0, so spare width splits
        // about two to one. Both fill their cell and span all rows.
        java.awt.Panel             panelSelect  =
            new java.awt.Panel(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gbcBase         = new java.awt.GridBagConstraints();

        gbcBase.fill    = java.awt.GridBagConstraints.BOTH;
        gbcBase.insets  = new java.awt.Insets(0, 5, 0, 5);
        gbcBase.weighty = 1.0;
        gbcBase.gridheight = java.awt.GridBagConstraints.REMAINDER;

        // create tree to select contexts from
        try
        {
            javax.swing.tree.DefaultMutableTreeNode nodeRoot =
                new javax.swing.tree.DefaultMutableTreeNode(TREE_ROOT, true);

            // Passing true makes the tree ask getAllowsChildren instead of counting children, so
            // nodes not yet searched still show an expand handle.
            m_treeContexts = new javax.swing.JTree(nodeRoot, true);
            m_treeContexts.addTreeWillExpandListener(this);
            m_treeContexts.addTreeSelectionListener(this);
            // Runs treeWillExpand on the root at once so the first level is loaded before the
            // panel is shown. The search goes through m_portalConn, so nodes only appear if that
            // connection is already up.
            m_treeContexts.fireTreeWillExpand(
                new javax.swing.tree.TreePath(nodeRoot));
            // The root is hidden but root handles stay on, so first-level containers still get
            // expand handles.
            m_treeContexts.setRootVisible(false);
            m_treeContexts.putClientProperty("JTree.lineStyle", "Angled");
            m_treeContexts.setShowsRootHandles(true);
            javax.swing.tree.DefaultTreeCellRenderer renderer =
                new javax.swing.tree.DefaultTreeCellRenderer();
            renderer.setLeafIcon(null);
            renderer.setClosedIcon(null);
            renderer.setOpenIcon(null);
            m_treeContexts.setCellRenderer(renderer);
            gbcBase.gridx  = 0;
            gbcBase.weightx = 2.0;
            panelSelect.add(new javax.swing.JScrollPane(m_treeContexts), gbcBase);
        }
        catch (Exception e)
        {
            // A failure here is only logged; the list below is still added, but the tree's scroll
            // pane is not.
            logEvent(this, "err", e);
        }

        // create list of selected contexts
        m_listContext = new java.awt.List(0);
        // Disabled so the list only shows the current selection; valueChanged refills it.
        m_listContext.setEnabled(false);
        gbcBase.gridx  = 1;
        gbcBase.weightx = 1.0;
        panelSelect.add(m_listContext, gbcBase);

        getContentPane().add(panelSelect, "Center");
    }

    /**
     * Connects to the directory before the panel is shown. Host, port and SSL flag come from
     * ProductKeyProductAction properties in product.xml, and the admin DN and password come from
     * LDAPPanel_beanId through $W resolution. Any failure, including a missing InstallSSL value,
     * is only logged, and the method still returns true.
     */
    public boolean queryEnter(WizardBeanEvent event)
    {
        boolean        bReturn    = true;
        try
        {
            // read Directory connection settings
            com.installshield.product.service.product.ProductService
                serviceProduct =
                (com.installshield.product.service.product.ProductService) getService(
                    "productService");
            String sLDAPHost =
                (String) serviceProduct.getProductBeanProperty("/product.xml",
                                                               "ProductKeyProductAction_beanId",
                                                               "LDAPDirectory");
            String sLDAPPort =
                (String) serviceProduct.getProductBeanProperty("/product.xml",
                                                               "ProductKeyProductAction_beanId",
                                                               "LDAPInstallPort");
            boolean        bUseSSL    =
                ((Boolean) serviceProduct.getProductBeanProperty("/product.xml",
                                                                 "ProductKeyProductAction_beanId",
                                                                 "InstallSSL")).booleanValue();
            String         sLDAPAdmin =
                resolveString("$W(LDAPPanel_beanId.adminDN)");
            String         sLDAPPass  =
                resolveString("$W(LDAPPanel_beanId.adminPassword)");

            // login to Directory
            m_portalConn = new com.novell.nps.authentication.PortalConnection(
                sLDAPHost + ":" + sLDAPPort, sLDAPAdmin, sLDAPPass, bUseSSL);
            m_portalConn.login();
        }
        catch (Exception e)
        {
            // log all errors
            logEvent(this, "err", e);
        }

        return bReturn;
    }

    /**
     * The controller is kept only for an AWTWizardUI; with any other UI the Next button is left
     * alone. Next starts enabled only if a selection already exists, as when the user returns to
     * this panel.
     */
    public boolean entered(WizardBeanEvent event)
    {
        // determine if we'll need to access the navigation buttons
        if (event.getUserInterface() instanceof AWTWizardUI)
        {
            // we'll need to control the "Next" button
            m_navigationController =
                ((AWTWizardUI) event.getUserInterface()).getNavigationController();
        }

        boolean        bReturn    = true;

        // enable Next button once user has selected at least one context
        if (null != m_navigationController)
        {
            m_navigationController.next().setEnabled(isNextPossible());
        }

        return bReturn;
    }

    public void exited(WizardBeanEvent event)
    {
        // logout from Directory
        try
        {
            // Logs out the connection opened in queryEnter; a LogoutException is logged and the
            // rest of the exit still runs.
            if (null != m_portalConn)
            {
                m_portalConn.logout();
            }
        }
        catch (LogoutException e)
        {
            logEvent(this, "err", e);
        }

        // re-enable Next button when user exits panel
        if (null != m_navigationController)
        {
            // Next is forced back on so the disabled state set here does not carry over after
            // leaving.
            m_navigationController.next().setEnabled(true);
        }
    }

    /**
     * Exit is refused only when validating or saving returns false. With no selection getContexts
     * returns null, and that null is passed on unchanged.
     */
    public boolean queryExit(WizardBeanEvent event)
    {
        boolean            bReturn        = true;
        String     []      asContexts     = getContexts();

        // validate panel input and save
        if (!validateInput(asContexts)
            || !saveInput(asContexts))
        {
            bReturn = false;
        }

        return bReturn;
    }

    /**
     * Loads a node's children lazily, just before it opens. The search base is the node's full
     * comma-joined name from getContext, and a node is only searched while it allows children and
     * has none yet.
     */
    public void treeWillExpand(javax.swing.event.TreeExpansionEvent event)
    {
        // get name of subtree
        String sTree = getContext(event.getPath());

        // identify node being expanded; only search it once
        javax.swing.tree.DefaultMutableTreeNode nodeSelect =
            (javax.swing.tree.DefaultMutableTreeNode) event.getPath().getLastPathComponent();
        if (   (true == nodeSelect.getAllowsChildren())
            && (0 >= nodeSelect.getChildCount()))
        {
            // If the search throws, nothing is added and the node still allows children, so the
            // next expansion searches again. nodeStructureChanged tells the model that this node's
            // children changed so the tree redraws it.
            try
            {
                // search subtree
                java.util.Vector vectorContexts =
                    m_portalConn.searchDirectory(sTree, SEARCH_CONTAINERS, false);

                // Found entries become children; with none, the node is marked as not allowing
                // children, which removes its handle and stops later searches.
                if (0 < vectorContexts.size())
                {
                    // allow expanding/collapsing of subnodes if found
                    Object otArray[] = vectorContexts.toArray();
                    // Uses this class's compare, so children appear in case-insensitive order, and
                    // names that differ only in case still keep a fixed order.
                    Arrays.sort(otArray, this);
                    for (int iContexts = 0; iContexts < otArray.length; iContexts++)
                    {
                        String sException = otArray[iContexts].toString();
                        // Only the text before the first comma is shown: ou=unit1,o=org1 becomes
                        // ou=unit1, and text with no comma is used whole. getContext later
                        // rebuilds the full name from these parts.
                        int    iRDN       = sException.indexOf(',');
                        nodeSelect.add(new javax.swing.tree.DefaultMutableTreeNode(
                                           (0 > iRDN) ? sException : sException.substring(0, iRDN)));
                    }
                }
                else
                {
                    // disable expand/collapse if no sub contexts
                    nodeSelect.setAllowsChildren(false);
                }

                // notify model of updates
                ((javax.swing.tree.DefaultTreeModel) m_treeContexts.getModel()).nodeStructureChanged(
                    nodeSelect);
            }
            catch (Exception e)
            {
                logEvent(this, "err", e);
            }
        }
    }

    /**
     * Collapsing needs no work; loaded children are kept.
     */
    public void treeWillCollapse(javax.swing.event.TreeExpansionEvent event)
    {}

    /**
     * Rebuilds the list from every selected path on each change; removeAll first keeps old entries
     * from piling up.
     */
    public void valueChanged(javax.swing.event.TreeSelectionEvent event)
    {
        m_listContext.removeAll();

        // update display of user's selected contexts
        String     []      asContexts     = getContexts();
        if (null != asContexts)
        {
            for (int iList = 0; iList < asContexts.length; iList++)
            {
                m_listContext.add(asContexts[iList]);
            }
        }

        // next button is tied to context selection
        if (null != m_navigationController)
        {
            m_navigationController.next().setEnabled(isNextPossible());
        }
    }

    private boolean validateInput(
        String     []      asContexts)
    {
        return true;
    }

    /**
     * Stores the array as the userContexts property of ProductKeyProductAction_beanId in
     * product.xml; a failure is logged and false is returned.
     */
    private boolean saveInput(
        String     []      asContexts)
    {
        boolean        bReturn    = true;
        try
        {
            com.installshield.product.service.product.ProductService
                serviceProduct =
                (com.installshield.product.service.product.ProductService) getService(
                    "productService");

            // user has modified Directory context list
            serviceProduct.setProductBeanProperty("/product.xml",
                                                  "ProductKeyProductAction_beanId",
                                                  "userContexts",
                                                  asContexts);
        }
        catch (Exception e)
        {
            // log all errors
            logEvent(this, "err", e);
            bReturn = false;
        }

        return bReturn;
    }

    /**
     * Joins the path from its last node back toward the root with commas, stopping before index 0
     * so the hidden root is left out. For the path root, o=org1, ou=unit1 the result is
     * ou=unit1,o=org1. A path that holds only the root returns the root's own text.
     */
    private String getContext(
        javax.swing.tree.TreePath           path)
    {
        Object otPath[] = path.getPath();
        String sFullContext = otPath[otPath.length - 1].toString();
        for (int iPath = otPath.length - 2; iPath > 0; iPath--)
        {
            sFullContext += "," + otPath[iPath].toString();
        }

        return sFullContext;
    }

    /**
     * Returns one full name per selected path, or null rather than an empty array when nothing is
     * selected.
     */
    private String[] getContexts()
    {
        String     []                    asContexts        = null;
        javax.swing.tree.TreePath []     aPath = m_treeContexts.getSelectionPaths();

        if (null != aPath)
        {
            // collect all selected contexts
            asContexts = new String[aPath.length];
            for (int iPath = 0; iPath < aPath.length; iPath++)
            {
                asContexts[iPath] = getContext(aPath[iPath]);
            }
        }

        return asContexts;
    }

    private boolean isNextPossible()
    {
        boolean        bReturn    = false;

        // next is possible when user selects at least one context
        if (0 < m_treeContexts.getSelectionCount())
        {
            bReturn = true;
        }

        return bReturn;
    }

    /**
     * Compares names ignoring case, but uses an exact compare when two names differ only in case,
     * so they still get a fixed order. For example, ou=a against ou=B ignores case and a sorts
     * first, while ou=B against ou=b compares exactly and B (66) sorts before b (98).
     */
    public int compare(Object o1, Object o2)
    {
        int iReturn;

        // differentiate between names that only differ in case
        if (o1.toString().equalsIgnoreCase(o2.toString()))
        {
            iReturn = o1.toString().compareTo(o2.toString());
        }
        else
        {
            iReturn = o1.toString().compareToIgnoreCase(o2.toString());
        }

        return iReturn;
    }

    /**
     * Adds the classes, resources and archives this panel needs to the wizard build.
     *
     * @param builder The current WizardBuilderSupport object being used to build
     *                the wizard.
     */
    public void build(WizardBuilderSupport builder)
    {
        super.build(builder);

        try
        {
            // add panel class
            builder.putClass( getClass().getName() );

            // add ResourceBundle
            builder.putResourceBundles( resourceBundle.getBaseBundleName() );

            // packages to include
            builder.putPackage( "com.installshield.wizardx.ui" );
            builder.putPackage( "com.installshield.wizard.awt" );

            // Directory browser and its resources
            builder.putClass(LDAPBrowser.class.getName() );
            // LDAPBrowser bundles are added for each locale chosen for the build, so its strings
            // go out with the wizard.
            builder.putResourceBundles(
                LDAPBrowser.class.getName() + "Bundle",
                builder.getSelectedLocales()
                );

            // related panels
            builder.putClass( LDAPPanel.class.getName() );
            builder.putClass( WebServerPanel.class.getName() );

            // archives needed
            AllArchiveFilter               filterAll      =
                new AllArchiveFilter();
            // AllArchiveFilter takes every entry of each jar listed here.
            builder.putArchive("nps.jar", filterAll);
            builder.putArchive("collections.jar", filterAll);
            builder.putArchive("nxsl.jar", filterAll);
            builder.putArchive("servlet.jar", filterAll);
            builder.putArchive("xp.jar", filterAll);
            builder.putArchive("jsse.jar", filterAll);
            builder.putArchive("ldapbp.jar", filterAll);
            builder.putArchive("novbp.jar", filterAll);
            builder.putArchive("soap.jar", filterAll);
            builder.putArchive("xerces.jar", filterAll);
        }
        catch (IOException e)
        {
            // An IOException while adding resources is logged through the builder and does not
            // stop the build here.
            builder.logEvent(this, "err", e);
        }
    }
}

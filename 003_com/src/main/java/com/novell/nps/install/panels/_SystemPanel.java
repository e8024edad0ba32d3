/*
 * Collects the target operating system, web server and web application server through three linked
 * AWT drop-down lists, and stores them as integer codes on a product bean. initialize builds the
 * lists and fills them in the order OS, web server, web app server, because each later list is
 * built from the selections above it. itemStateChanged repeats that refill whenever an upper list
 * changes. Each refill keeps the user's previous pick when it is still offered and otherwise falls
 * back to a computed default. On exit, queryExit maps the selected labels back to GPV_ codes, then
 * validateInput and saveInput must both succeed before the panel may close.
 */
package com.novell.nps.install.panels;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.Platform;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.install.common.JRVUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.util.ResourceBundle;

/**
 * Listens to its own OS and web server lists. The web app server list has no listener because no
 * other list depends on it.
 */
public class _SystemPanel extends ExtendedWizardPanel
    implements java.awt.event.ItemListener
{
    /**
     * Lays out a GridBagLayout grid with a label cell and a Choice on each of rows 1, 3 and 5,
     * then does the first fill of all three lists. The three Choice fields are created only here,
     * so every other method that touches them assumes initialize has already run.
     */
    protected void initialize() {
    
        super.initialize();

        //Create the output panel
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints;

        java.awt.Panel innerPanel = new java.awt.Panel( gridBagLayout );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The same constraints object is reused for every cell. gridwidth is set before each add:
        // a label cell spans one column and a Choice spans the REMAINDER of its row.
        gridBagConstraints.gridy = 1;

        // start with operating system
        java.awt.Panel panelOS = new java.awt.Panel( new java.awt.BorderLayout() );
        java.awt.Label labelOS = new java.awt.Label(
            resourceBundle.getString( S_LABEL_OS ), java.awt.Label.LEFT );
        panelOS.add( labelOS, java.awt.BorderLayout.NORTH );
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.gridwidth = 1;
        innerPanel.add(panelOS, gridBagConstraints);

        m_choiceOS = new java.awt.Choice();
        // Changing the OS selection refills both lists below it through itemStateChanged.
        m_choiceOS.addItemListener( this );
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        innerPanel.add(m_choiceOS, gridBagConstraints);

        gridBagConstraints.gridy = 2;
        java.awt.Label spaceLabel2 = new java.awt.Label( "" );
        innerPanel.add( spaceLabel2 );

        gridBagConstraints.gridy = 3;
        java.awt.Panel panelWS = new java.awt.Panel( new java.awt.BorderLayout() );
        java.awt.Label labelWS = new java.awt.Label(
            resourceBundle.getString( S_LABEL_WEB_SERVER ), java.awt.Label.LEFT );
        panelWS.add( labelWS, java.awt.BorderLayout.NORTH );
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.gridwidth = 1;
        innerPanel.add( panelWS, gridBagConstraints );

        m_choiceWS = new java.awt.Choice();
        m_choiceWS.addItemListener( this );
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        innerPanel.add( m_choiceWS, gridBagConstraints );

        gridBagConstraints.gridy = 4;
        java.awt.Label spaceLabel4 = new java.awt.Label( "" );
        innerPanel.add( spaceLabel4 );

        gridBagConstraints.gridy = 5;
        java.awt.Panel panelWAS = new java.awt.Panel( new java.awt.BorderLayout() );
        java.awt.Label labelWAS = new java.awt.Label(
            resourceBundle.getString( S_LABEL_WEB_APP_SERVER ), java.awt.Label.LEFT );
        panelWAS.add( labelWAS, java.awt.BorderLayout.NORTH );
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.gridwidth = 1;
        innerPanel.add( panelWAS, gridBagConstraints );

        // Created without an item listener, so changing it never refills anything.
        m_choiceWAS = new java.awt.Choice();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        innerPanel.add( m_choiceWAS, gridBagConstraints );

        gridBagConstraints.gridy = 6;
        java.awt.Label spaceLabel6 = new java.awt.Label( "" );
        innerPanel.add( spaceLabel6 );

        gridBagConstraints.gridy = 7;
        java.awt.Label spaceLabel7 = new java.awt.Label( "" );
        innerPanel.add( spaceLabel7 );

        java.awt.Panel contentPanel = new java.awt.Panel( new java.awt.BorderLayout() );
        // Placing the grid in the NORTH of a BorderLayout keeps the rows at their preferred height
        // at the top, instead of stretching them down the content pane.
        contentPanel.add( innerPanel, java.awt.BorderLayout.NORTH );
        getContentPane().add( contentPanel, java.awt.BorderLayout.CENTER );

        // Must come after all three Choice fields exist, since fillWSList and fillWASList read the
        // selections of the lists above them.
        updateSelections();

        return;
    } // end initialize()

    /**
     * Runs each time the panel is shown. When the wizard UI is the AWT one, its navigation
     * controller is kept in m_navigationController. Focus goes to the OS list, and the method
     * returns true, so entering the panel is never refused.
     */
    public boolean entered( WizardBeanEvent e ) {
        // keep the navigation controller when running in the AWT UI
        if( e.getUserInterface() instanceof AWTWizardUI ) {
            m_navigationController =
                ((AWTWizardUI)e.getUserInterface()).getNavigationController();
        }

        // assume success until we think we see a problem
        boolean entered = true;

        m_choiceOS.requestFocus();

        return entered;

    } // end entered()

    /**
     * Decides whether the wizard may leave the panel. Each selected label is compared with the
     * bundle text for every known option and turned into its GPV_ code, and an unmatched label
     * becomes the matching OTHER code, 0. The method returns false, keeping the user here, only
     * when validateInput or saveInput reports failure.
     */
    public boolean queryExit( WizardBeanEvent e )
    {
        // assume success until we think we see a problem
        boolean exitOK = true;

        // determine the operating system I was given
        String selectedOS = m_choiceOS.getSelectedItem();
        int OS_TYPE;
        if( resourceBundle.getString( this.S_OS_TYPE_LINUX ).equals( selectedOS ) ) {
            OS_TYPE = GPV_OS_TYPE_LINUX;
        } else if( resourceBundle.getString( this.S_OS_TYPE_NETWARE_51 ).equals( selectedOS ) ) {
            // Both NetWare labels map to the same code, GPV_OS_TYPE_NETWARE (1).
            OS_TYPE = GPV_OS_TYPE_NETWARE;
        } else if( resourceBundle.getString( this.S_OS_TYPE_NETWARE ).equals( selectedOS ) ) {
            OS_TYPE = GPV_OS_TYPE_NETWARE;
        } else if( resourceBundle.getString( this.S_OS_TYPE_SOLARIS ).equals( selectedOS ) ) {
            OS_TYPE = GPV_OS_TYPE_SOLARIS;
        } else if( resourceBundle.getString( this.S_OS_TYPE_WINDOWS ).equals( selectedOS ) ) {
            OS_TYPE = GPV_OS_TYPE_WINDOWS;
        } else {
            OS_TYPE = GPV_OS_TYPE_OTHER;
        }

        // determine the web server I was given
        int WEB_SERVER_TYPE;
        String selectedWS = m_choiceWS.getSelectedItem();
        if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_APACHE ).equals( selectedWS ) ) {
            WEB_SERVER_TYPE = GPV_SERVER_TYPE_APACHE;
        } else if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_IIS ).equals( selectedWS ) ) {
            WEB_SERVER_TYPE = GPV_SERVER_TYPE_IIS;
        } else if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_IPLANET ).equals( selectedWS ) ) {
            WEB_SERVER_TYPE = GPV_SERVER_TYPE_IPLANET;
        } else if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_NOVONYX ).equals( selectedWS ) ) {
            WEB_SERVER_TYPE = GPV_SERVER_TYPE_NOVONYX;
        } else if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_TOMCAT ).equals( selectedWS ) ) {
            WEB_SERVER_TYPE = GPV_SERVER_TYPE_TOMCAT;
        } else {
            WEB_SERVER_TYPE = GPV_SERVER_TYPE_OTHER;
        }

        // determine the web application server I was given
        int WEB_APP_SERVER_TYPE;
        String selectedWAS = m_choiceWAS.getSelectedItem();
        if( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_IPLANET ).equals( selectedWAS ) ) {
            WEB_APP_SERVER_TYPE = GPV_WEB_APP_SERVER_TYPE_IPLANET;
        } else if( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_32 ).equals( selectedWAS ) ) {
            // The Tomcat 3.2 label is stored as the plain GPV_WEB_APP_SERVER_TYPE_TOMCAT code (1),
            // while 3.3 and 4.0 have codes of their own.
            WEB_APP_SERVER_TYPE = GPV_WEB_APP_SERVER_TYPE_TOMCAT;
        } else if( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_33 ).equals( selectedWAS ) ) {
            WEB_APP_SERVER_TYPE = GPV_WEB_APP_SERVER_TYPE_TOMCAT_33;
        } else if( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_40 ).equals( selectedWAS ) ) {
            WEB_APP_SERVER_TYPE = GPV_WEB_APP_SERVER_TYPE_TOMCAT_40;
        } else if( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_WEBLOGIC ).equals( selectedWAS ) ) {
            WEB_APP_SERVER_TYPE = GPV_WEB_APP_SERVER_TYPE_WEBLOGIC;
        } else if( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_WEBSPHERE ).equals( selectedWAS ) ) {
            WEB_APP_SERVER_TYPE = GPV_WEB_APP_SERVER_TYPE_WEBSPHERE;
        } else {
            WEB_APP_SERVER_TYPE = GPV_WEB_APP_SERVER_TYPE_OTHER;
        }

        // validate and save the input
        if( validateInput( WEB_SERVER_TYPE, WEB_APP_SERVER_TYPE, OS_TYPE ) &&
            saveInput( WEB_SERVER_TYPE, WEB_APP_SERVER_TYPE, OS_TYPE  ) ) {

            // Reached only after validation and saving both succeeded; saveInput is skipped when
            // validateInput returns false. One note is collected for each category left at OTHER.
            // For example, OS Windows with web server Other and web app server Other yields the
            // web server note, a newline, then the web app server note.
            String selectOtherMessage = "";
            if( GPV_OS_TYPE_OTHER == OS_TYPE ) {
                selectOtherMessage += (resourceBundle.getString( this.S_SEL_OTHER_OS_MESSAGE ) + "\n");
            }
            if( GPV_SERVER_TYPE_OTHER == WEB_SERVER_TYPE ) {
                selectOtherMessage += (resourceBundle.getString( this.S_SEL_OTHER_WEB_SERVER_MESSAGE ) + "\n");
            }
            if( GPV_WEB_APP_SERVER_TYPE_OTHER == WEB_APP_SERVER_TYPE ) {
                selectOtherMessage += resourceBundle.getString( this.S_SEL_OTHER_WEB_APP_SERVER_MESSAGE );
            }
            if( 0 < selectOtherMessage.length() ) {
                try {
                    String selectOtherTtitle = resourceBundle.getString( this.S_SEL_OTHER_TITLE );
                    Object optionList[] = new Object[]{ resourceBundle.getString( this.S_OK ) };
                    String defaultOption = resourceBundle.getString( this.S_OK );

                    // Shows the combined notes as one dialog whose single option is OK. The
                    // returned answer is not used.
                    getWizard().getServices().getUserInput( selectOtherTtitle,
                        selectOtherMessage, optionList, defaultOption );
                }
                catch (com.installshield.wizard.service.ServiceException se) {
                    // A failing dialog is only logged and does not block the exit, because exitOK
                    // is still true here.
                    logEvent( this, "err", se );
                }
            }

        } else {
            // validation or saving failed, stay on this panel
            exitOK = false;
        }

        return exitOK;

    } // end queryExit

    /**
     * Refills the lists below the one that changed, from top to bottom. An OS change rebuilds the
     * web server list first, so that fillWASList then reads the new web server selection.
     */
    public void itemStateChanged( ItemEvent e )
    {
        // determine the source of the event
        java.awt.Choice choice = (java.awt.Choice) e.getSource();
        if( choice == m_choiceOS ) {

            fillWSList();
            fillWASList();

        } else if( choice == m_choiceWS ) {

            fillWASList();
        }


    } // end itemStateChanged()

    /**
     * Shows the IIS note when the web server code is GPV_SERVER_TYPE_IIS and returns true in every
     * case. The web app server and OS codes are accepted as given, and a failure to show the note
     * is only logged.
     */
    private boolean validateInput(
        int webServerType,
        int webAppServerType,
        int osType )
    {
        
        // assume success until we think we see a problem
        boolean validateOK = true;

        if( GPV_SERVER_TYPE_IIS == webServerType ) {
                        
            try {
                String noteIisTitle = resourceBundle.getString( this.S_NOTE_IIS_TITLE );
                String noteIis = resourceBundle.getString( this.S_NOTE_IIS );
                Object optionList[] = new Object[]{ resourceBundle.getString( S_OK ) };
                String defaultOption = resourceBundle.getString( S_OK );
                getWizard().getServices().getUserInput( noteIisTitle, noteIis, optionList, defaultOption );
            }
            catch (com.installshield.wizard.service.ServiceException se) {
                logEvent( this, "err", se );
            }
            
        }

        return validateOK;

    } // end validateInput

    /**
     * Writes the three codes as the properties OSType, WSType and WASType of the bean
     * ProductKeyProductAction_beanId in /product.xml, through the productService service. Any
     * exception, including a failed cast of the service, is logged and turned into false, which
     * keeps the user on the panel. Properties written before the failure stay written.
     */
    private boolean saveInput(
        int webServerType,
        int webAppServerType,
        int osType )
    {
        // assume success until we think we see a problem
        boolean saveOK = true;

        try {

            String installProductKey = "ProductKeyProductAction_beanId";
            
            ProductService ps = (ProductService)getService("productService");
            String productXmlPath = "/product.xml";
            
            // Written in the order OS, web server, web app server. For example, Windows, IIS and
            // WebLogic are stored as 2, 3 and 6.
            ps.setProductBeanProperty( productXmlPath, installProductKey, "OSType", new Integer( osType ) );
            ps.setProductBeanProperty( productXmlPath, installProductKey, "WSType", new Integer( webServerType ) );
            ps.setProductBeanProperty( productXmlPath, installProductKey, "WASType", new Integer( webAppServerType ) );
            
        }
        catch( Exception e ) {
            logEvent( this, "err", e );
            saveOK = false;
        }
        
        return saveOK;

    } // end saveInput

    /**
     * Refills the OS list with a fixed set of five labels. On the first call the list is empty, so
     * the remembered selection is null and is not found, and the OS detected by getDefaultOS is
     * selected. On later calls the previous pick survives.
     */
    private void fillOSList() {

        // determine the current string
        String oldSelect = m_choiceOS.getSelectedItem();

        // remove all choices
        m_choiceOS.removeAll();

        // add our choices
        m_choiceOS.add( resourceBundle.getString( this.S_OS_TYPE_LINUX ) );
        m_choiceOS.add( resourceBundle.getString( this.S_OS_TYPE_NETWARE ) );
        m_choiceOS.add( resourceBundle.getString( this.S_OS_TYPE_SOLARIS ) );
        m_choiceOS.add( resourceBundle.getString( this.S_OS_TYPE_WINDOWS ) );
        m_choiceOS.add( resourceBundle.getString( this.S_OS_TYPE_OTHER ) );

        // calculate and restore the select state
        int selectIndex = getItemIndex( m_choiceOS, oldSelect );
        if( 0 > selectIndex ) {
            oldSelect = getDefaultOS();
        }
        setSelected( m_choiceOS, oldSelect );

        return;

    } // end fillOSList

    /**
     * Rebuilds the web server list according to the selected OS. The Linux and NetWare branches
     * add Apache, Solaris adds iPlanet, and Windows adds Apache then IIS. The previous web server
     * stays selected if it is still offered; otherwise getDefaultWS supplies the pick.
     */
    private void fillWSList() {

        // determine the current string
        String oldSelect = m_choiceWS.getSelectedItem();

        // determine what to add to the choice
        String selectedOS = m_choiceOS.getSelectedItem();

        // remove all choices
        m_choiceWS.removeAll();

        // add our choices dependent on the selected OS
        if( resourceBundle.getString( this.S_OS_TYPE_LINUX ) == selectedOS ) {

            m_choiceWS.add( resourceBundle.getString( this.S_WEB_SERVER_TYPE_APACHE ) );

        } else if( resourceBundle.getString( this.S_OS_TYPE_NETWARE_51 ) == selectedOS ) {

            m_choiceWS.add( resourceBundle.getString( this.S_WEB_SERVER_TYPE_APACHE ) );

        } else if( resourceBundle.getString( this.S_OS_TYPE_NETWARE ) == selectedOS  ) {
            
            m_choiceWS.add( resourceBundle.getString( this.S_WEB_SERVER_TYPE_APACHE ) );

        } else if( resourceBundle.getString( this.S_OS_TYPE_SOLARIS ) == selectedOS ) {
            
            m_choiceWS.add( resourceBundle.getString( this.S_WEB_SERVER_TYPE_IPLANET ) );

        } else if( resourceBundle.getString( this.S_OS_TYPE_WINDOWS ) == selectedOS ) {
        
            m_choiceWS.add( resourceBundle.getString( this.S_WEB_SERVER_TYPE_APACHE ) );
            m_choiceWS.add( resourceBundle.getString( this.S_WEB_SERVER_TYPE_IIS ) );
            
        }
        // Added after every branch, so the list always holds at least this item, including when
        // the OS is Other.
        m_choiceWS.add( resourceBundle.getString( this.S_WEB_SERVER_TYPE_OTHER ) );

        // calculate and restore the select state
        int selectIndex = getItemIndex( m_choiceWS, oldSelect );
        // If the default is not offered either, setSelected changes nothing, and the first item
        // added stays selected, because an AWT Choice selects the first item added to an empty
        // list.
        if( 0 > selectIndex ) {
            oldSelect = getDefaultWS();
        }
        setSelected( m_choiceWS, oldSelect );

        return;

    } // end fillWSList

    /**
     * Rebuilds the web app server list from both the OS and web server selections. For example,
     * Windows with IIS offers WebLogic then Other, and Windows with Apache offers Tomcat 3.3 then
     * Other. A pairing with no branch, such as any OS with web server Other, offers Other alone.
     */
    private void fillWASList() {

        // determine the current string
        String oldSelect = m_choiceWAS.getSelectedItem();

        // determine what to add to the choice
        String selectedOS = m_choiceOS.getSelectedItem();
        // Both upper selections are read here, so the OS and web server lists must already be
        // refilled when this runs.
        String selectedWS = m_choiceWS.getSelectedItem();

        // remove all choices
        m_choiceWAS.removeAll();

        // add our choices dependent on the selected OS, WS
        if( resourceBundle.getString( this.S_OS_TYPE_LINUX ).equals( selectedOS ) ) {

            if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_APACHE ).equals( selectedWS ) ) {

                m_choiceWAS.add( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_33 ) );

            }
            
        } else if( resourceBundle.getString( this.S_OS_TYPE_NETWARE_51 ).equals( selectedOS ) ) {

            if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_APACHE ).equals( selectedWS ) ) {

                m_choiceWAS.add( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_32 ) );

            } else if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_NOVONYX ).equals( selectedWS ) ) {

                m_choiceWAS.add( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_32 ) );
                m_choiceWAS.add( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_WEBSPHERE ) );

            }

        } else if( resourceBundle.getString( this.S_OS_TYPE_NETWARE ).equals( selectedOS ) ) {
            
            if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_APACHE ).equals( selectedWS ) ) {

                m_choiceWAS.add( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_33 ) );

            } else if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_NOVONYX ).equals( selectedWS ) ) {

                m_choiceWAS.add( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_32 ) );
                m_choiceWAS.add( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_WEBSPHERE ) );

            }

        } else if( resourceBundle.getString( this.S_OS_TYPE_SOLARIS ).equals( selectedOS ) ) {

            if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_APACHE ).equals( selectedWS ) ) {

                m_choiceWAS.add( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_33 ) );

            } else if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_IPLANET ).equals( selectedWS ) ) {

                m_choiceWAS.add( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_IPLANET ) );

            }

        } else if( resourceBundle.getString( this.S_OS_TYPE_WINDOWS ).equals( selectedOS ) ) {

            if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_APACHE ).equals(selectedWS ) ) {

                m_choiceWAS.add( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_33 ) );

            } else if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_IIS ).equals( selectedWS ) ) {

                m_choiceWAS.add( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_WEBLOGIC ) );

            }

        }
        // Appended in every case, so Other is always selectable and the list is never empty.
        m_choiceWAS.add( resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_OTHER ) );

        // calculate and restore the select state
        int selectIndex = getItemIndex( m_choiceWAS, oldSelect );
        // Falls back to getDefaultWAS, which decides from the web server now selected and, for
        // Apache, from the OS. When that default is not offered, the first item stays selected.
        if( 0 > selectIndex ) {
            oldSelect = getDefaultWAS();
        }
        setSelected( m_choiceWAS, oldSelect );

        return;

    } // end fillWASList

    /**
     * Chooses the web server label to select when the previous one is gone, based on the selected
     * OS: Apache for Linux, Novonyx for NetWare, iPlanet for Solaris, IIS for Windows and Other
     * for Other. It returns null when no branch matches, and setSelected then changes nothing.
     */
    private String getDefaultWS() {

        String retval = null;

        // select the default, which may not be the first one
        String os = m_choiceOS.getSelectedItem();
        if( resourceBundle.getString( this.S_OS_TYPE_LINUX ) == os ) {

            retval = resourceBundle.getString( this.S_WEB_SERVER_TYPE_APACHE );

        } else if( resourceBundle.getString( this.S_OS_TYPE_NETWARE ) == os ) {

            retval =resourceBundle.getString( this.S_WEB_SERVER_TYPE_NOVONYX );

        } else if( resourceBundle.getString( this.S_OS_TYPE_SOLARIS ) == os ) {

            retval =resourceBundle.getString( this.S_WEB_SERVER_TYPE_IPLANET );

        } else if( resourceBundle.getString( this.S_OS_TYPE_WINDOWS ) == os ) {

            retval =resourceBundle.getString( this.S_WEB_SERVER_TYPE_IIS );

        } else if( resourceBundle.getString( this.S_OS_TYPE_OTHER ) == os ) {

            retval =resourceBundle.getString( this.S_WEB_SERVER_TYPE_OTHER );

        }

        return retval;

    } // end getDefaultWS

    /**
     * Chooses the default web app server label from the selected web server. Apache gives Tomcat
     * 3.3 on NetWare and Tomcat 4.0 elsewhere, IIS gives WebSphere, iPlanet gives iPlanet, Novonyx
     * gives Tomcat 3.2, Tomcat gives Tomcat 4.0, and anything else gives Other. Unlike
     * getDefaultWS, every path assigns a label.
     */
    private String getDefaultWAS() {

        String retval = null;

        // select the default, which may not be the first one
        String webServer = m_choiceWS.getSelectedItem();
        if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_APACHE ) == webServer ) {

            String os = m_choiceOS.getSelectedItem();
            if( resourceBundle.getString( this.S_OS_TYPE_NETWARE ) == os ) {

                retval = resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_33 );
            }
            else {

                retval = resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_40 );
            }

        } else if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_IIS ) == webServer ) {

            retval = resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_WEBSPHERE );

        } else if( resourceBundle.getString( this.S_WEB_SERVER_TYPE_IPLANET ) == webServer ) {

            retval = resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_IPLANET );

        } else if( this.resourceBundle.getString( this.S_WEB_SERVER_TYPE_NOVONYX ) == webServer ) {

            retval = resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_32 );

        } else if( this.resourceBundle.getString( S_WEB_SERVER_TYPE_TOMCAT ) == webServer ) {

            retval = resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_TOMCAT_40 );

        } else {

            retval = resourceBundle.getString( this.S_WEB_APP_SERVER_TYPE_OTHER );

        }

        return retval;

    } // end getDefaultWAS

    /**
     * Maps the running platform, as reported by JRVUtilities, to an OS label. The checks run in
     * the order Windows, Solaris, Linux, NetWare, the first true one wins, and Other is used when
     * none is true.
     */
    private String getDefaultOS()
    {
        String retval = null;

        //
        // use JRVUtilities to determine the running os
        //

        Platform platform = Platform.currentPlatform;

        if( JRVUtilities.isWindows() ) {

            retval = resourceBundle.getString( this.S_OS_TYPE_WINDOWS );
        } else if( JRVUtilities.isSolaris() ) {

            retval = resourceBundle.getString( this.S_OS_TYPE_SOLARIS );
        } else if( JRVUtilities.isLinux() ) {

            retval = resourceBundle.getString( this.S_OS_TYPE_LINUX );
        } else if( JRVUtilities.isNetWare() ) {

            retval = resourceBundle.getString( this.S_OS_TYPE_NETWARE );
        } else {

            retval = resourceBundle.getString( this.S_OS_TYPE_OTHER );
        }

        return retval;

    } // end getDefaultOS()

    /**
     * Selects the item found by getItemIndex. When the value is null or absent, the current
     * selection is left as it is.
     */
    private void setSelected( java.awt.Choice choice, String selectedValue ) {

        // select the provided string
        int selectIndex = getItemIndex( choice, selectedValue );
        if( 0 <= selectIndex ) {
            choice.select( selectIndex );
        }

    } // end setSelected

    /**
     * This method searches the given choice from the last item towards the
     * first and returns the zero-based index of the last item that is the
     * same object as the provided value, or -1 if not found.
     */
    private int getItemIndex( java.awt.Choice choice, String listItem )
    {
        // set a default value
        int listIndex = choice.getItemCount() - 1;

        // search for the value
        while( 0 <= listIndex  &&  choice.getItem(listIndex) != listItem ) {
            listIndex--;
        }

        // Ends at -1 when the loop runs past index 0 without a match. For an empty list this
        // happens at once, since getItemCount() - 1 is already -1.
        return listIndex;

    } // end getItemIndex

    /**
     * Fills the three lists in dependency order, since each fill reads the selections of the lists
     * filled before it.
     */
    private void updateSelections() {

        fillOSList();
        fillWSList();
        fillWASList();

        return;
        
    } // end updateSelections

    /**
     * Registers with the builder support the panel class, its resource bundle class, JRVUtilities
     * and two installer UI packages, after the superclass has registered its own. An IOException
     * while doing so is logged and not rethrown.
     */
    public void build( WizardBuilderSupport support ) {

        super.build( support );

        try {
            support.putClass( getClass().getName() );

            // resources
            support.putResourceBundles( resourceBundle.getBaseBundleName() );
            support.putClass( JRVUtilities.class.getName() );
            support.putPackage( "com.installshield.wizardx.ui" );
            support.putPackage( "com.installshield.wizard.awt" );
        }
        catch( java.io.IOException ex ) {
            support.logEvent( this, "err", ex );
        }
    }

    /**
     * Transient, so Java serialization skips them. They are created in initialize and hold the
     * live OS, web server and web app server lists.
     */
    private transient java.awt.Choice m_choiceOS;
    private transient java.awt.Choice m_choiceWS;
    private transient java.awt.Choice m_choiceWAS;

    /**
     * Set in entered only when the AWT wizard UI is in use, and otherwise stays null.
     */
    private transient AWTWizardUI.NavigationController m_navigationController = null;

    /**
     * Loaded once, when the class initializes. Every label and message on the panel is looked up
     * here by the S_ keys below, and a missing key makes getString throw MissingResourceException.
     */
    static ResourceBundle resourceBundle =
        ResourceBundle.getBundle(_SystemPanelBundle.class.getName());

	// labels
    public static final String S_LABEL_OS = "S_LABEL_WEB_OS";

    /**
     * Key into resourceBundle. The text it looks up is both what the lists show and what queryExit
     * and the fill methods compare selections against.
     */
    public static final String S_OS_TYPE_LINUX = "S_OS_TYPE_LINUX";
    public static final String S_OS_TYPE_NETWARE_51 = "S_OS_TYPE_NETWARE_51";
    public static final String S_OS_TYPE_NETWARE = "S_OS_TYPE_NETWARE";
    public static final String S_OS_TYPE_SOLARIS = "S_OS_TYPE_SOLARIS";
    public static final String S_OS_TYPE_WINDOWS = "S_OS_TYPE_WINDOWS";
    public static final String S_OS_TYPE_OTHER = "S_OS_TYPE_OTHER";

    public static final String S_LABEL_WEB_SERVER = "S_LABEL_WEB_SERVER";
    
    public static final String S_WEB_SERVER_TYPE_APACHE = "S_WEB_SERVER_TYPE_APACHE";
    public static final String S_WEB_SERVER_TYPE_IIS = "S_WEB_SERVER_TYPE_IIS";
    public static final String S_WEB_SERVER_TYPE_IPLANET = "S_WEB_SERVER_TYPE_IPLANET";
    public static final String S_WEB_SERVER_TYPE_NOVONYX = "S_WEB_SERVER_TYPE_NOVONYX";
    public static final String S_WEB_SERVER_TYPE_TOMCAT = "S_WEB_SERVER_TYPE_TOMCAT";
    public static final String S_WEB_SERVER_TYPE_OTHER = "S_WEB_SERVER_TYPE_OTHER";

    public static final String S_LABEL_WEB_APP_SERVER = "S_LABEL_WEB_APP_SERVER";
    
    public static final String S_WEB_APP_SERVER_TYPE_IPLANET = "S_WEB_APP_SERVER_TYPE_IPLANET";
    public static final String S_WEB_APP_SERVER_TYPE_TOMCAT_32 = "S_WEB_APP_SERVER_TYPE_TOMCAT_32";
    public static final String S_WEB_APP_SERVER_TYPE_TOMCAT_33 = "S_WEB_APP_SERVER_TYPE_TOMCAT_33";
    public static final String S_WEB_APP_SERVER_TYPE_TOMCAT_40 = "S_WEB_APP_SERVER_TYPE_TOMCAT_40";
    public static final String S_WEB_APP_SERVER_TYPE_WEBLOGIC = "S_WEB_APP_SERVER_TYPE_WEBLOGIC";
    public static final String S_WEB_APP_SERVER_TYPE_WEBSPHERE = "S_WEB_APP_SERVER_TYPE_WEBSPHERE";
    public static final String S_WEB_APP_SERVER_TYPE_OTHER = "S_WEB_APP_SERVER_TYPE_OTHER";

	// messages
    public static final String S_NOTE_IIS_TITLE = "S_NOTE_IIS_TITLE";
    public static final String S_NOTE_IIS = "S_NOTE_IIS";
    
	public static final String S_ERROR_NO_SELECTION = "S_ERROR_NO_SELECTION";
    public static final String S_SEL_OTHER_TITLE = "S_SEL_OTHER_TITLE";
    public static final String S_SEL_OTHER_WEB_SERVER_MESSAGE = "S_SEL_OTHER_WEB_SERVER_MESSAGE";
    public static final String S_SEL_OTHER_WEB_APP_SERVER_MESSAGE = "S_SEL_OTHER_WEB_APP_SERVER_MESSAGE";
    public static final String S_SEL_OTHER_OS_MESSAGE = "S_SEL_OTHER_OS_MESSAGE";

	// buttons
    public static final String S_OK = "S_OK";
    public static final String S_YES = "S_YES";
    public static final String S_NO = "S_NO";

    /**
     * This defines the current bean ID.
     */
    public static final String BEAN_ID =
        "_SystemPanel_beanId";

    /**
     * This defines the default display name for this panel.
     */
    private static final String DISPLAY_NAME =
        "System Panel";

    /**
     * Integer codes that saveInput stores on the product bean. Each category uses 0 for Other,
     * which is also what queryExit yields for an unmatched label.
     */
    public static final int GPV_OS_TYPE_OTHER = 0;
    public static final int GPV_OS_TYPE_NETWARE = 1;
    public static final int GPV_OS_TYPE_WINDOWS = 2;
    public static final int GPV_OS_TYPE_LINUX = 3;
    public static final int GPV_OS_TYPE_SOLARIS = 4;
    public static final int GPV_SERVER_TYPE_OTHER = 0;
    public static final int GPV_SERVER_TYPE_NOVONYX = 1;
    public static final int GPV_SERVER_TYPE_APACHE = 2;
    public static final int GPV_SERVER_TYPE_IIS = 3;
    public static final int GPV_SERVER_TYPE_IPLANET = 4;
    public static final int GPV_SERVER_TYPE_TOMCAT = 5;
    public static final int GPV_WEB_APP_SERVER_TYPE_OTHER = 0;
    public static final int GPV_WEB_APP_SERVER_TYPE_TOMCAT = 1;
    public static final int GPV_WEB_APP_SERVER_TYPE_WEBSPHERE = 2;
    public static final int GPV_WEB_APP_SERVER_TYPE_IPLANET = 3;
    public static final int GPV_WEB_APP_SERVER_TYPE_TOMCAT_33 = 4;
    public static final int GPV_WEB_APP_SERVER_TYPE_TOMCAT_40 = 5;
    public static final int GPV_WEB_APP_SERVER_TYPE_WEBLOGIC = 6;
    
    public static final String PACKAGES_DIRECTORY = "packages";
    
    public static final String DEFAULT_PUBLISH_ALIAS = "nps";

    /**
     * The constructor for this panel.
     */
    public _SystemPanel()
    {
        // Cuts the full class name down to the part after the last dot; for example,
        // com.novell.nps.install.panels._SystemPanel becomes _SystemPanel.
        String canonicalName = getClass().getName();
        String className =
            canonicalName.substring(canonicalName.lastIndexOf('.')+1);
        
        // Set the properties for this class.
        setBeanId(BEAN_ID);
        setDisplayName(DISPLAY_NAME);
        // Title and description are set as $L(...) references that name the companion Bundle class
        // and a key built from the short name, for example
        // "$L(com.novell.nps.install.panels._SystemPanelBundle, _SystemPanel_title)".
        setTitle(
            "$L(" + getClass().getName() + "Bundle, " + className + "_title)");
        setDescription(
            "$L(" + getClass().getName() + "Bundle, " +
                className + "_description)");
    }

    /** The codes saveInput stored as OSType, WSType and WASType of the product bean; 0, the OTHER code, if unread. */
    public int getOSType() { return getProductKeyCode( "OSType" ); }
    public int getWebServerType() { return getProductKeyCode( "WSType" ); }
    public int getWebAppServerType() { return getProductKeyCode( "WASType" ); }

    private int getProductKeyCode( String property ) {
        try {
            ProductService ps = (ProductService)getService("productService");
            return ((Integer)ps.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", property )).intValue();
        }
        catch( Exception e ) {
            logEvent( this, "err", e );
            return 0;
        }
    }

}

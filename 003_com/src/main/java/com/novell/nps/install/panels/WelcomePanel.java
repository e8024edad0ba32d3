/*
 * Shows the opening wizard step: a static page whose title, description and two labels come from
 * its resource bundle, with nothing for the user to enter. The bundle loads during class
 * initialization through loadClass. The constructor sets the bean id and texts, initialize adds
 * the labels at the bottom of the content pane, and build packs the class, its bundle and the UI
 * packages into the deployed wizard.
 */
package com.novell.nps.install.panels;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.io.IOException;
import java.util.ResourceBundle;

/**
 * Welcome panel of the install wizard.
 *
 */
public class WelcomePanel
	extends ExtendedWizardPanel
{
	public static final String S_URL			= "S_URL";
	public static final String S_COPYRIGHT		= "S_COPYRIGHT";
	
	private static final String BEAN_ID = "WelcomePanel_beanId";	


	/**
	 * Initialized before WELCOME_PANEL_BUNDLE is assigned, so the null check always loads the
	 * class here and caches it.
	 */
	static ResourceBundle resourceBundle = 
        ResourceBundle.getBundle(
            (WelcomePanel.WELCOME_PANEL_BUNDLE == null ?
                WelcomePanel.WELCOME_PANEL_BUNDLE = 
                loadClass( 
                    "com.novell.nps.install.panels.WelcomePanelBundle" )
                : WelcomePanel.WELCOME_PANEL_BUNDLE)
            .getName());

	static Class WELCOME_PANEL_BUNDLE;


    /**
	 * Public constructor.
     */
    public WelcomePanel()
	{
		setBeanId( BEAN_ID );

		setDisplayName( resourceBundle.getString("WelcomePanel_displayName") );
		setTitle( resourceBundle.getString("WelcomePanel_title") );
		setDescription( resourceBundle.getString("WelcomePanel_description") );
    }


    /**
     * This method is called to initialize the panel.
	 * The code here should be fast and not throw any exceptions.
     */
    protected void initialize()
	{
		super.initialize();

		// Build UI

		Panel panelLayout = new Panel(new BorderLayout());
		Panel panelGrid = new Panel(new GridLayout(3, 1));
		panelGrid.add(new Label(resourceBundle.getString(S_URL), Label.LEFT));
		panelGrid.add(new Label(resourceBundle.getString(S_COPYRIGHT), Label.LEFT));
		// SOUTH keeps the labels at the bottom of the pane.
		panelLayout.add(panelGrid, BorderLayout.SOUTH);
		super.getContentPane().add(panelLayout, BorderLayout.CENTER);
	}


	
    /**
     *  Build the folder.
     *
     * @param objBuilder - builder for deploying the wizard
     */
    public void build(WizardBuilderSupport objBuilder)
	{
        super.build(objBuilder);
        // IOException from packing is logged through the builder instead of propagating.
        try
		{
			// add this class to the zip file contents of the install wizard
            objBuilder.putClass( this.getClass().getName() );

			// add the resource bundles to the zip file contents of the install wizard
			objBuilder.putResourceBundles(resourceBundle.getBaseBundleName());

			// add the wizardx UI package to the zip file contents of the install wizard
            objBuilder.putPackage("com.installshield.wizardx.ui");

			// add the AWT wizard package to the zip file contents of the install wizard
            objBuilder.putPackage("com.installshield.wizard.awt");

        }
		catch(IOException objException)
		{
			objBuilder.logEvent(this, "err", objException);
        }
    }

	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException cnfe )
		{
			throw new NoClassDefFoundError( cnfe.getMessage() );
		}
	}
	

}

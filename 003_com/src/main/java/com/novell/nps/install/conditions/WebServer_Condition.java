/*
 * A wizard condition parameterised by a web server type number that is set through setWSType. It
 * is true only when the product bean's WSType property in /product.xml equals that number and its
 * WASType property is nonzero. Both properties are read as Integer objects. A missing service, a
 * null value or a value that is not an Integer throws, is logged at error level, and leaves the
 * result false. When the wizard is built, it registers its own class and _SystemPanel with the
 * builder.
 */
package com.novell.nps.install.conditions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.novell.nps.install.panels._SystemPanel;

import java.io.IOException;

public class WebServer_Condition extends WizardBeanCondition
{
 //////////////////////////////////////////////////////////
 //
 // Static members
 //
 //////////////////////////////////////////////////////////

	static Class webServerConditionClass;
	static Class systemPanelClass;

  /**
   * Starts at 0 in the constructor. It is compared with the stored WSType value, so a bean left at
   * 0 matches a stored type of 0.
   */
  private int p_iWebServerType;

 //////////////////////////////////////////////////////////
 //
 // Constructor(s)
 //
 //////////////////////////////////////////////////////////

  public WebServer_Condition()
   {
     p_iWebServerType = 0;
    }


 //////////////////////////////////////////////////////////
 //
 // Getter(s) / Setter(s)
 //
 //////////////////////////////////////////////////////////

  public void setWSType( int iWebServerType ) {p_iWebServerType = iWebServerType;}

  public int getWSType() {return p_iWebServerType;}



 //////////////////////////////////////////////////////////
 //
 // Overriden base class method(s)
 //
 //////////////////////////////////////////////////////////

	protected boolean evaluateTrueCondition()
    {
        boolean result = false;
        final String productBeanId = "ProductKeyProductAction_beanId";
        final String webServerIndicator = "WSType";
        final String appServerIndicator = "WASType";
        final String productPropertyFile = "/product.xml";

        try
        {
            ProductService productService =
                (ProductService)getWizardBean().getServices().getService( "productService" );

                // A null property makes intValue throw NullPointerException, and a non-Integer
                // value throws ClassCastException. Both land in the catch and give false.
                int webServerType = ((Integer)productService.getProductBeanProperty( productPropertyFile, productBeanId, webServerIndicator)).intValue();

                int appServerType = ((Integer)productService.getProductBeanProperty( productPropertyFile, productBeanId, appServerIndicator)).intValue();

                // Example: with setWSType(2), WSType 2 and WASType 1 give true. WSType 2 and
                // WASType 0 give false even though the types match.
                if( getWSType() == webServerType && appServerType != _SystemPanel.GPV_WEB_APP_SERVER_TYPE_OTHER)
                {
                    result =  true;
                }


        } catch( Exception exception )
        {
            logEvent( this, "err", exception );
        }
        return result;

    }


	/**
		The <b>defaultName</b> property specifies the builder name of the bean.
	*/
	public String defaultName()
    {
	    return "Web Server Type Condition";
	}

	/**
		Provides a short description of what the bean does.
	*/
	@Override
	public String describe()
    {
	    return "Checks to see if Installer chose a specified type of Web Server";
	}

	/**
		Adds the class dependencies for this bean during the export process.
	*/
	@Override
	public void build( WizardBuilderSupport support )
    {
		super.build( support );
        try
        {
            support.putClass( ( (webServerConditionClass == null) ? (webServerConditionClass = classForName( "com.novell.nps.install.conditions.WebServer_Condition")) : webServerConditionClass ).getName() );
            // _SystemPanel is registered alongside this condition, so the builder exports both
            // classes together.
            support.putClass( ( (systemPanelClass == null )? (systemPanelClass = classForName( "com.novell.nps.install.panels._SystemPanel")) : systemPanelClass ).getName() );
        } catch (IOException e)
        {
            support.logEvent(this, "err", e);
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
  }

/*
 * A wizard condition that is true only when the product bean's upgradeKeyFile property in
 * /product.xml is a non-empty string. When the wizard is built, it also registers its own class
 * and WebServerPanel with the builder. evaluateTrueCondition looks up the productService and reads
 * the property. Any exception from the lookup, the cast or the read is logged as a warning and
 * leaves the result false. The static Class fields cache what classForName resolves, so each name
 * is looked up only once.
 */
package com.novell.nps.install.conditions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

public class Upgrade_Condition extends WizardBeanCondition
{
 //////////////////////////////////////////////////////////
 //
 // Static members
 //
 //////////////////////////////////////////////////////////

	static Class upgradeConditionClass;
	static Class webServerPanelClass;

 //////////////////////////////////////////////////////////
 //
 // Overriden base class method(s)
 //
 //////////////////////////////////////////////////////////

	protected boolean evaluateTrueCondition()
    {
        boolean result = false;
        try
        {
            ProductService productService =
            (ProductService)getWizardBean().getServices().getService( "productService" );

            // The value is cast to String, so a non-String value throws ClassCastException, which
            // the catch below turns into false.
            String upgradeFile = (String)productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "upgradeKeyFile");

            if( null != upgradeFile && 0 < upgradeFile.length())
                result =  true;

        } catch( Exception exception )
        {
            logEvent( this, "wrn", exception );
        }

        return result;
    }

	/**
		The <b>defaultName</b> property specifies the builder name of the bean.
	*/
	public String defaultName() {
	    return "Upgrade Condition";
	}

	/**
		Provides a short description of what the bean does.
	*/
    @Override
	public String describe() {
	    return "Checks to see a previous installation can be found.";
	}

	/**
		Adds the class dependencies for this bean during the export process.
	*/
	public void build( WizardBuilderSupport support )
    {
		super.build( support );

        try
        {
            // If a class is missing, classForName throws NoClassDefFoundError, which is an Error
            // and passes through the IOException handler.
            support.putClass( ( (upgradeConditionClass == null) ? (upgradeConditionClass = classForName( "com.novell.nps.install.conditions.Upgrade_Condition")) : upgradeConditionClass ).getName() );
            support.putClass( ( (webServerPanelClass == null) ? (webServerPanelClass= classForName( "com.novell.nps.install.panels.WebServerPanel")) : webServerPanelClass ).getName() );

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
            // The checked ClassNotFoundException becomes an unchecked error, so the ternary
            // expressions in build need no try block of their own.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
  }

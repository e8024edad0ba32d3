/*
 * A wizard condition that is true only when the product bean's webAccessDirectory property in
 * /product.xml is a non-empty string. When the wizard is built, it registers its own class with
 * the builder. Any exception raised while fetching the service or reading the property is logged
 * at error level and leaves the result false.
 */
package com.novell.nps.install.conditions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

public class WebAccess_Condition extends WizardBeanCondition
{
 //////////////////////////////////////////////////////////
 //
 // Static members
 //
 //////////////////////////////////////////////////////////

	static Class webAccessConditionClass;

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

            // A null value, an empty string or a failed cast all lead to false. Only a String with
            // at least one character passes.
            String upgradePath = (String) productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "webAccessDirectory");

            if( null != upgradePath && 0 < upgradePath.length())
                result =  true;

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
	    return "WebAccess Condition";
	}

	/**
		Provides a short description of what the bean does.
	*/
	@Override
	public String describe()
    {
	    return "Checks to see if Installer found an WebAccess install to upgrade.";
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
            // The class is resolved on first build and cached in the static field, so later builds
            // reuse it.
            support.putClass( ( (webAccessConditionClass == null) ? (webAccessConditionClass = classForName( "com.novell.nps.install.conditions.WebAccess_Condition")) : webAccessConditionClass ).getName() );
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
            // A missing class surfaces as NoClassDefFoundError and is not caught by the
            // IOException handler in build.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
  }

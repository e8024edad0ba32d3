/*
 * Runs a wizard condition's child beans only when the status reported by the tree's
 * PortalConfigObjectPanel equals the status set on this bean. The expected status is a plain int
 * bean property, 0 by default. The panel's value is read again on every evaluation, so the panel
 * must have set its status before the wizard reaches this condition.
 */
package com.novell.nps.install.conditions;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.novell.nps.install.panels.PortalConfigObjectPanel;

import java.io.IOException;

public class PCOStatus_Condition extends WizardBeanCondition
{
	public void setPCOStatus( int p_iPCOStatus )
	{	this.p_iPCOStatus = p_iPCOStatus;	}
	public int getPCOStatus()
	{	return( p_iPCOStatus );	}		// type
	/**
	 * Expected status, compared with == against the panel's value, so exactly one status value
	 * makes the condition true.
	 */
	private int p_iPCOStatus = 0;

	/*
	* Called to evaluate the WizardBeanCondition when setResult()
	* is called. If <em>true</em> is returned, the child beans will
	* be executed. If <em>false</em> is returned, the child beans will
	* not be executed. Subclasses override this method to make the 
	* decision.
	*/
	protected boolean evaluateTrueCondition() 
	{ 
		// The bean id must name a bean of type PortalConfigObjectPanel in the same wizard tree, or
		// the cast fails.
		PortalConfigObjectPanel pco = (PortalConfigObjectPanel)
			getWizardBean().getWizardTree().
			getBean("PortalConfigObjectPanel_beanId");
		int iPCOStatus = pco.getPCOStatus();
		boolean bNeedsAction = false;
		if( getPCOStatus() == iPCOStatus )
			bNeedsAction = true;
		return( bNeedsAction );
	}

	/*
	* Default name for the bean.
	*/
	public String defaultName()
	{ 
		return "PCO Status Type Condition"; 
	}

	/*
	* A description of the WizardBean.
	*/
	public String describe()
	{ 
		return "checks to see if an existing PCO object exists and is in one of a set of given stati";
	}

	/*
	* Called by the IDE during the build process.
	*/
	public void build(WizardBuilderSupport support)
	{
		// call base class
		super.build(support);

		// enumerate and add any resources/classes/services
		try
		{
			support.putClass( PCOStatus_Condition.class.getName() );
			support.putClass( PortalConfigObjectPanel.class.getName() );
    }
	 catch( IOException e ) 
		{ 
			support.logEvent( this, "err", e ); 
		}
	}

}

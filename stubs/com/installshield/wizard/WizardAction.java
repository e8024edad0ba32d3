// Stand-in for the installer framework's action bean (com.installshield.wizard.WizardAction):
// a wizard bean whose execute() the wizard calls when the install reaches it.
package com.installshield.wizard;

public class WizardAction extends WizardBean {
    public void execute(WizardBeanEvent event) { }
}

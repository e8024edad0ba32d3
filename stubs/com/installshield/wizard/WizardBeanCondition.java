// Stand-in for the installer framework's bean condition (com.installshield.wizard.WizardBeanCondition):
// attached to a wizard bean, it decides whether the wizard runs that bean.
package com.installshield.wizard;

public abstract class WizardBeanCondition {
    private WizardBean wizardBean;

    public WizardBean getWizardBean() { return wizardBean; }
    public void setWizardBean(WizardBean wizardBean) { this.wizardBean = wizardBean; }
    protected abstract boolean evaluateTrueCondition();
    public boolean evaluate() { return evaluateTrueCondition(); }
    public String defaultName() { return getClass().getName(); }
    public String describe() { return defaultName(); }
    public void build(WizardBuilderSupport support) { }
    public void logEvent(Object source, String type, Object message) { Wizard.log(source, type, message); }
}

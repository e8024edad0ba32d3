// Stand-in for the installer framework's wizard bean base class (com.installshield.wizard.WizardBean):
// a bean of the wizard tree with an id, its wizard, its services and string resolution.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;

public class WizardBean {
    private String beanId;
    private String displayName;
    private Wizard wizard;

    public String getBeanId() { return beanId; }
    public void setBeanId(String beanId) { this.beanId = beanId; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public Wizard getWizard() { return wizard; }
    public void setWizard(Wizard wizard) { this.wizard = wizard; }
    public WizardTree getWizardTree() { return wizard.getWizardTree(); }
    public WizardState getState() { return wizard.getState(); }
    public WizardServices getServices() { return wizard.getServices(); }
    public Object getService(String name) throws ServiceException { return wizard.getServices().getService(name); }
    public String resolveString(String s) { return wizard.resolveString(s); }
    public void logEvent(Object source, String type, Object message) { Wizard.log(source, type, message); }
    /** The installer's resource of that name; opening it fails with an IOException when there is none. */
    public java.net.URL getResource(String name) {
        try {
            return new java.io.File(wizard.getResourceDirectory(), name).toURI().toURL();
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException(name);
        }
    }
    public void build(WizardBuilderSupport support) { }
}

// Stand-in for the installer framework's panel bean (com.installshield.wizardx.panels.ExtendedWizardPanel):
// a wizard bean with a title, a description and an AWT content pane that initialize() fills once.
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Panel;

public class ExtendedWizardPanel extends WizardBean {
    private String title;
    private String description;
    private Container contentPane;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public Container getContentPane() {
        if (contentPane == null) contentPane = new Panel(new BorderLayout());
        return contentPane;
    }

    protected void initialize() { }

    protected void createUI(WizardBeanEvent event) {
        if (contentPane == null) {
            getContentPane();
            initialize();
        }
    }

    /** What the wizard calls before it shows the panel: builds its user interface once. */
    public void display(WizardBeanEvent event) { createUI(event); }

    public boolean queryEnter(WizardBeanEvent event) { return true; }
    public boolean entered(WizardBeanEvent event) { return true; }
    public boolean queryExit(WizardBeanEvent event) { return true; }
    public void exited(WizardBeanEvent event) { }
}

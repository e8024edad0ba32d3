/*
 * Contract for a large properties tab or dialog: supply its component, activate or leave it, save,
 * and offer help.
 */
package com.novell.desnap.utilities;

import java.awt.Component;

//Interface for big UI properties tabs/dialogs

public interface UIClass
{
    public Component getPage();
    public void setActive(boolean state);
    public boolean killActive();
    public boolean canSave();
    public boolean saveData();
    public void showHelp();
    public boolean hasHelp();
}

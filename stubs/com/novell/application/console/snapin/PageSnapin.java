// Stand-in for the admin console's PageSnapin (com.novell.application.console.snapin): a page of a property book.
package com.novell.application.console.snapin;

import java.awt.Component;

public interface PageSnapin extends Snapin {
    Component getPage();

    String getTabName();

    String getTabID();

    String getMenuName();

    void setActive(boolean active);

    boolean killActive();

    boolean canSave();

    boolean saveData();

    boolean hasHelp();

    void showHelp();
}

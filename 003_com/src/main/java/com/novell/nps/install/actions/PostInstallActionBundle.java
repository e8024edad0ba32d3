/*
 * Provides the English display name, title and status description for PostInstallAction, whose
 * execute reads the description entry.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PostInstallActionBundle extends ListResourceBundle {
  
  static final Object[][] contents = {
    { "PostInstallAction_displayName", "Post Install Action" },
    { "PostInstallAction_title", "Finalize Install" },
    { "PostInstallAction_description", "Finalizing Install" }  
  };

  /**
   * Returns the resource bundle contents.
   */
  public Object[][] getContents() {
    return contents;
  }
}

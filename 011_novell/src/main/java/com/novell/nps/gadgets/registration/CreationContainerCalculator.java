package com.novell.nps.gadgets.registration;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.sessionManager.PortalSession;

import javax.servlet.http.HttpServletRequest;

/**
 *         The CreationContainerCalculator is intended to be overridden as
 *         necessary
 */

public class CreationContainerCalculator
{
  /** Configuration property name that the user creation context is stored under */
  private static final String UserCreationContext_SETTING = "User Creation Context";

  /**
   * Default constructor
   */
  public CreationContainerCalculator()
  {
  }

  /**
   * Get the user creation context. Looks into Settings, using
   * ConfigManager.getPortalContainers().elementAt(0) as the default. If that
   * yields null, the gadget's creation container is used.
   * 
   * @param parent
   *            parent gadget whose settings hold the creation context
   * @return the user creation context
   */
  public static String getCreationContainer(RegistrationGadget parent,
      HttpServletRequest req,
      PortalSession portalSession)
  {
    String userCreationContext;

    userCreationContext = parent.getConfig().getSingleSetting(UserCreationContext_SETTING,
        (String) ConfigManager.getPortalContainers().elementAt(0));

    if (null == userCreationContext)
      userCreationContext = RegistrationGadget.creationContainer;

    return userCreationContext;
  }
}

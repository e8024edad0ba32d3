package com.novell.nps.gadgets.registration;

import com.novell.nps.sessionManager.PortalSession;

import javax.servlet.http.HttpServletRequest;

/**
 * The ItemValueCalculator is to be overridden if necessary to calculate values
 * for registration items, by default the only values that are calculated are
 * those for items that correspond to the username and the item that is
 * responsible for the password
 */
public class ItemValueCalculator
{
  static final String UsernameGenerationInfo_SETTING = "Username Generation Info";

  /**
   * Default constructor. This class is intended to be overridden.
   */
  public ItemValueCalculator()
  {
  }

  /**
   * This method allows you to specify a value to be override what will be
   * written into the query based on what is being asked
   * 
   * @param queryInfo
   *            information pertaining to the value you wish to modify
   * @param parent
   *            parent gadget that one can store information pertaining to ther
   *            auto generated ids
   * 
   * @return value the Object to place for this register item
   */
  public static String getItemValue(QueryInfo queryInfo,
      RegistrationGadget parent,
      HttpServletRequest req,
      PortalSession portalSession)
  {
    String returnValue = "not calculated";

    if (queryInfo.isUsername())
    {
      returnValue = "user" + parent.getConfig().getSingleSetting(UsernameGenerationInfo_SETTING);
      int setting = parent.getConfig().getSingleIntSetting(UsernameGenerationInfo_SETTING);

      parent.getConfig().setIntSetting(UsernameGenerationInfo_SETTING, setting + 1);

      parent.getConfig().writeSettings(parent.getGadgetAssignment(), portalSession);
    }
    else if (queryInfo.isPassword())
    {
      returnValue = "password";
    }

    return returnValue;
  }

  /**
   * If this intercepter is going to generate id's for the users then this will
   * be used to display the list of possible uid's it can choose from
   * 
   * @param parent
   *            parent gadget that one can store information pertaining to ther
   *            auto generated ids
   * @return String[] of uid options offered for the user's selection. By
   *         default a String[] of 0 size
   */
  public static String[] getUsernameSuggestions(RegistrationGadget parent, HttpServletRequest req,
      PortalSession portalSession)
  {
    return new String[0];
  }
}

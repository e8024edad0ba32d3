package com.novell.nps.configManager.directoryConfig;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * The directory configuration wizard: the steps (DirectoryConfigInterface)
 * share one Hashtable of parameters.
 */
public class DirectoryConfigWizard
{
    static final String PARAMETER_SUMMARY = "PARAMETER_SUMMARY";
    static final String PARAMETER_INSTALL_PATH = "PARAMETER_INSTALL_PATH";

    /**
     * Stores the summary item of a step under its action, replacing the
     * step's former one.
     */
    public static void addSummaryItem(Hashtable htParameters, String sAction,
                                      String sDescription, String[] saValues)
    {
        Hashtable htSummary = (Hashtable)htParameters.get(PARAMETER_SUMMARY);
        if(null == htSummary) {
            htSummary = new Hashtable();
            htParameters.put(PARAMETER_SUMMARY, htSummary);
        }
        htSummary.put(sAction, new SummaryItem(sAction, sDescription, saValues));
    }

    public static String getParameter(HttpServletRequest request, String sName)
    {
        return request.getParameter(sName);
    }

    public static String[] getParameterValues(HttpServletRequest request,
                                              String sName)
    {
        return request.getParameterValues(sName);
    }

    /**
     * @return the resource set folder of the portal being installed.
     */
    public static String getInstallPath(Hashtable htParameters)
    {
        return (String)htParameters.get(PARAMETER_INSTALL_PATH);
    }
}

package com.novell.nps.configManager.directoryConfig;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * One step of the directory configuration wizard. The wizard keeps all the
 * parameters of the configuration in one Hashtable that it hands to each step.
 */
public interface DirectoryConfigInterface
{
    /**
     * @return the action names (stateId) of the requests this step answers.
     */
    public String[] getActionNames();

    /**
     * @return the XML page of this step for the request, or null when the
     *         step has its settings and the wizard goes on.
     */
    public String getData(HttpServletRequest request, Hashtable htParameters);

    /**
     * Executes the task of this step.
     */
    public SummaryItem doConfig(Hashtable htParameters);

    /**
     * @return the progress string of this step (null if it reports none).
     */
    public String getProgress();

    /**
     * Resets the state of this step from the stored parameters.
     */
    public void reset(Hashtable htParameters);
}

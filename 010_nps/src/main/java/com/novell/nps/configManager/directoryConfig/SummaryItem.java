package com.novell.nps.configManager.directoryConfig;

/**
 * One line of the wizard's summary: the step (action) it belongs to, its
 * description and the values chosen.
 */
public class SummaryItem
{
    private String m_sAction;
    private String m_sDescription;
    private String[] m_saValues;

    public SummaryItem(String sAction, String sDescription, String[] saValues)
    {
        m_sAction = sAction;
        m_sDescription = sDescription;
        m_saValues = saValues;
    }
}

/*
 * Holds one query filter as plain mutable fields with Get and Put accessors: a string passed in as
 * and_or, a column name, an integer condition, a criteria string, and a vector of suggestions.
 */
package com.novell.nps.gadgets.jdbc;

import java.util.Vector;

class QueryFilter
{
    String m_column = null;
    int m_condition = 0;
    String m_criteria = null;
    /**
     * The constructor does not set this, so it stays null and GetSuggestions returns null until
     * PutSuggestions is called.
     */
    Vector m_suggestions = null;
    String m_AndOr = null;

    /**
     * The and_or string comes first, ahead of column, condition and criteria, so callers must keep
     * that argument order.
     */
    public QueryFilter (String and_or, String column, int condition, String criteria)
    {
        m_AndOr = and_or;
        m_column    = column;
        m_condition = condition;
        m_criteria  = criteria;
    }

    public String GetColumn()
    {
        return m_column;
    }

    public void PutColumn (String column )
    {
        m_column = column;
    }

    public int GetCondition()
    {
        return m_condition;
    }

    public void PutCondition (int condition )
    {
        m_condition = condition;
    }


    public String GetCriteria()
    {
        return m_criteria;
    }

    public void PutCriteria (String criteria )
    {
        m_criteria  = criteria;
    }

    public Vector GetSuggestions()
    {
        return m_suggestions;
    }

    public void PutSuggestions (Vector suggestions )
    {
        m_suggestions = suggestions;
    }

    public String GetAndOr()
    {
        return m_AndOr;
    }

    public void PutAndOr (String and_or )
    {
        m_AndOr  = and_or;
    }
}

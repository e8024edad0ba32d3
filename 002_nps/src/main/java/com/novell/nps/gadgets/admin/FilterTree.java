/*
 * Represents one node of a filter tree, linked to its parent, with children, an item, and a
 * per-node number.
 */
package com.novell.nps.gadgets.admin;

/**
 * Node of a search filter tree.  Each node records its comparison type,
 * its parent, its child nodes and an id that is unique per created node.
 */
class FilterTree
{
    /**
     * Each constant is a distinct String object, so tests against them need equals unless the
     * value was taken from these same constants.
     */
    public static final String COMPARE_AND  = new String ("and");
    public static final String COMPARE_OR   = new String ("or");
    public static final String COMPARE_NOT  = new String ("not");
    public static final String COMPARE_ITEM = new String ("item");

    public String  m_compareType = null;

    public FilterTree  m_parent  = null;

    public FilterTree[] m_nodes  = null;

    public String  m_item        = null;

    public int     m_id     = 0;

    public static  int g_id = 0;


    public FilterTree (String compareType, FilterTree parent)
    {
        m_compareType = compareType;
        m_parent      = parent;
        m_id          = g_id++;
    }
}

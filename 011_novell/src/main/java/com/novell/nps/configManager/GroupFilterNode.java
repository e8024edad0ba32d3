package com.novell.nps.configManager;

/**
 * One node of a parsed dynamic group filter: an and, or or not of its child nodes, or a single
 * filter item such as "cn=a*". PortalGroupConfig.buildFilterNode builds the tree.
 */
public class GroupFilterNode {

    public final static String COMPARE_AND = "&";
    public final static String COMPARE_OR = "|";
    public final static String COMPARE_NOT = "!";
    public final static String COMPARE_ITEM = "item";

    /** One of the COMPARE_ values. */
    public String m_compareType = null;

    /** The filter item of an item node. */
    public String m_item = null;

    public GroupFilterNode m_parent = null;

    /** The child nodes, or null. */
    public GroupFilterNode[] m_nodes = null;

    public GroupFilterNode(String compareType, GroupFilterNode parent) {
        m_compareType = compareType;
        m_parent = parent;
    }
}

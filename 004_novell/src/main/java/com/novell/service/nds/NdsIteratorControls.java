/*
 * Extends JNDI SearchControls with three iterator settings: an index-selection name array, a
 * sort-key name array and a scalability mode that takes one of the DS_ITR_ constants. The arrays
 * are stored and returned by reference, and nothing checks the scalability value.
 */
package com.novell.service.nds;

import java.io.Serializable;

import javax.naming.directory.SearchControls;

public class NdsIteratorControls extends SearchControls
                                 implements Serializable
{

    private String indexSelect[];
    private String sortKey[];
    private int scalability;
    /**
     * Values for scalability. The 0 set by the no-argument constructor equals
     * DS_ITR_PREFER_SCALABLE.
     */
    public static final int DS_ITR_PREFER_SCALABLE = 0;
    public static final int DS_ITR_REQUIRE_SCALABLE = 1;
    public static final int DS_ITR_FORCE_EMULATION = 2;

    public NdsIteratorControls()
    {
        indexSelect = null;
        sortKey = null;
        scalability = 0;
    }

    /**
     * timeLimit is in seconds and is multiplied by 1000 as an int, so it must stay at or below
     * 2147483 for the milliseconds to fit.
     */
    public NdsIteratorControls(
        int searchScope,
        long countLimit,
        int timeLimit,
        java.lang.String[] attributesToReturn,
        boolean returnObj,
        boolean deref,
        String[] inIndexSelect,
        String[] insortKey,
        int inScalability)
    {
        // pass regular parameters to super constructor;
        // the time limit is given in seconds and passed on in milliseconds
        super(searchScope, countLimit, timeLimit *1000, attributesToReturn, returnObj,
            deref);

        // Both arrays are kept as given, and null is accepted, so later changes the caller makes
        // to them show up here.
        this.indexSelect = inIndexSelect;
        this.sortKey = insortKey;
        this.scalability = inScalability;
    }

    public String[] getSortKey()
    {
        return this.sortKey;
    }

    public void setSortKey(String[] sortKey)
    {
        this.sortKey = sortKey;
    }

    public String[] getIndexSelect()
    {
        return this.indexSelect;
    }

    public void setIndexSelect(String[] indexSelect)
    {
        this.indexSelect = indexSelect;
    }

    public int getScalability()
    {
        return this.scalability;
    }

    public void setScalability(int scalability)
    {
        this.scalability = scalability;
    }
}

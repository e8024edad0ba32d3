/*
 * The space of a directory or volume: block counts and sizes, and the space limit of the
 * directory (maxAvailable) against its current use.
 */
package com.novell.service.file.nw;

/**
 * Plain holder with one getter and setter per field; no setter checks its argument, so negative or
 * inconsistent block counts are stored exactly as given.
 */
public class DirectorySpaceInformation
{
    /**
     * Public constant; nothing in this class reads it.
     */
    public final static String COMPARE_SYNTAX_STRING = "(equal,present,substring)";

    /**
     * Null until setVolName is called.
     */
    protected String volName;
    /**
     * Like every int field here, it stays 0 until its setter runs.
     */
    protected int sectorsPerBlock;
    protected int totalBlocks;
    protected int availableBlocks;
    protected int purgeableBlocks;
    protected int notYetPurgeableBlocks;
    protected int reserved;
    /**
     * Set on its own; nothing here relates it to currentUse or the block counts.
     */
    protected int maxAvailable;
    /**
     * Independent of maxAvailable; no code here computes a remainder or compares the two.
     */
    protected int currentUse;

    /**
     * Leaves every field at its Java default, so a fresh instance reports 0 for all counts and
     * null for volName.
     */
    public DirectorySpaceInformation()
    {
    }

    public String getVolName()
    {
        return volName;
    }

    public void setVolName(String volName)
    {
        this.volName = volName;
    }

    public int getSectorsPerBlock()
    {
        return sectorsPerBlock;
    }

    public void setSectorsPerBlock(int sectorsPerBlock)
    {
        this.sectorsPerBlock = sectorsPerBlock;
    }

    public int getTotalBlocks()
    {
        return totalBlocks;
    }

    public void setTotalBlocks(int totalBlocks)
    {
        this.totalBlocks = totalBlocks;
    }

    public int getAvailableBlocks()
    {
        return availableBlocks;
    }

    public void setAvailableBlocks(int availableBlocks)
    {
        this.availableBlocks = availableBlocks;
    }

    public int getPurgeableBlocks()
    {
        return purgeableBlocks;
    }

    public void setPurgeableBlocks(int purgeableBlocks)
    {
        this.purgeableBlocks = purgeableBlocks;
    }

    public int getNotYetPurgeableBlocks()
    {
        return notYetPurgeableBlocks;
    }

    public void setNotYetPurgeableBlocks(int notYetPurgeableBlocks)
    {
        this.notYetPurgeableBlocks = notYetPurgeableBlocks;
    }

    public int getReserved()
    {
        return reserved;
    }

    public void setReserved(int reserved)
    {
        this.reserved = reserved;
    }

    public int getMaxAvailable()
    {
        return maxAvailable;
    }

    /**
     * Stores the value as given; a limit lower than currentUse is accepted without complaint.
     */
    public void setMaxAvailable(int maxAvailable)
    {
        this.maxAvailable = maxAvailable;
    }

    public int getCurrentUse()
    {
        return currentUse;
    }

    /**
     * Overwrites the stored use; setting it does not touch maxAvailable or any block count.
     */
    public void setCurrentUse(int currentUse)
    {
        this.currentUse = currentUse;
    }
}

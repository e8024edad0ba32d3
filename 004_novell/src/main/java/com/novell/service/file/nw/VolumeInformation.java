/*
 * The information of a volume: its name, block counts and sizes, and the directory-services
 * object that stands for it (id as the server gives it, name as resolved).
 */
package com.novell.service.file.nw;

/**
 * Plain holder with one getter and setter per field; no setter validates its input, so counts are
 * kept exactly as passed in.
 */
public class VolumeInformation
{
    /**
     * Public constant; no member of this class reads it.
     */
    public final static String COMPARE_SYNTAX_STRING = "(equal,present,substring)";

    /**
     * Null until setVolName is called.
     */
    protected String volName;
    /**
     * Every int field, this one included, reads 0 until its setter is called.
     */
    protected int sectorsPerBlock;
    protected int totalBlocks;
    protected int availableBlocks;
    protected int purgeableBlocks;
    protected int notYetPurgeableBlocks;
    protected int reserved;
    /**
     * Kept apart from directoryServicesName; setting one leaves the other unchanged, so the two
     * can disagree.
     */
    protected int directoryServicesObjectId;
    /**
     * Null until set, even when directoryServicesObjectId already holds a value.
     */
    protected String directoryServicesName;

    /**
     * All counts start at 0 and both String fields at null.
     */
    public VolumeInformation()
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

    public int getDirectoryServicesObjectId()
    {
        return directoryServicesObjectId;
    }

    /**
     * Stores the id only; nothing here resolves it into directoryServicesName.
     */
    public void setDirectoryServicesObjectId(int directoryServicesObjectId)
    {
        this.directoryServicesObjectId = directoryServicesObjectId;
    }

    public String getDirectoryServicesName()
    {
        return directoryServicesName;
    }

    /**
     * Sets only the name; the object id keeps whatever it held before.
     */
    public void setDirectoryServicesName(String directoryServicesName)
    {
        this.directoryServicesName = directoryServicesName;
    }
}

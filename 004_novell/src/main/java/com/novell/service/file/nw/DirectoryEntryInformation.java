/*
 * The directory entry information of a file or directory (sizes, attributes, dates and times in
 * DOS format, creator, modifier, archiver, rights mask, entry name). Each setter of a value the
 * server lets a client change also sets that value's bit in the modify mask, so that a later
 * modify call writes only what was changed.
 */
package com.novell.service.file.nw;

/**
 * Fields are plain storage; only setters whose value has a MODIFY_ constant change modifyMask, and
 * the rest change the value without marking it.
 */
public class DirectoryEntryInformation
{
    /**
     * The comparisons this value supports, as a parenthesized list.
     */
    public final static String COMPARE_SYNTAX_STRING = "(equal,present,substring)";

    /**
     * Each MODIFY_ constant is a distinct single bit from 0x1 to 0x2000, so OR-ing them builds a
     * mask, for example changing attributes and modify date gives 0x2 | 0x100 = 0x102.
     */
    public static final int MODIFY_SPACE_ALLOC = 0x2000;
    public static final int MODIFY_ATTRIBUTES = 0x2;
    public static final int MODIFY_CREATION_TIME = 0x8;
    public static final int MODIFY_CREATION_DATE = 0x4;
    public static final int MODIFY_CREATOR = 0x10;
    public static final int MODIFY_MODIFY_TIME = 0x200;
    public static final int MODIFY_MODIFY_DATE = 0x100;
    public static final int MODIFY_MODIFIER = 0x400;
    public static final int MODIFY_LAST_ACCESS_DATE = 0x800;
    public static final int MODIFY_ARCHIVE_TIME = 0x40;
    public static final int MODIFY_ARCHIVE_DATE = 0x20;
    public static final int MODIFY_ARCHIVER = 0x80;
    public static final int MODIFY_INHERITED_RIGHTS_MASK = 0x1000;
    public static final int MODIFY_ENTRY_NAME = 0x1;

    protected int spaceAlloc;
    protected int attributes;
    protected int flags;
    protected int dataStreamSize;
    protected int totalStreamSize;
    protected int numberOfStreams;
    protected int creationTime;
    protected int creationDate;
    protected String creator;
    protected int modifyTime;
    protected int modifyDate;
    protected String modifier;
    protected int lastAccessDate;
    protected int archiveTime;
    protected int archiveDate;
    protected String archiver;
    protected int inheritedRightsMask;
    protected int dirEntNum;
    protected int dosDirNum;
    protected int volNumber;
    protected int eaDataSize;
    protected int eaKeyCount;
    protected int eaKeySize;
    protected int nsCreator;
    protected int nameLength;
    protected String entryName;
    protected int modifySearchAttributes;
    protected int creatorID;
    protected int modifierID;
    protected int archiverID;
    /**
     * Holds the OR of the bits of every marked setter called so far; only setModifyMask can clear
     * bits.
     */
    protected int modifyMask;

    /**
     * Leaves every int at 0, every string null and the modify mask at 0.
     */
    public DirectoryEntryInformation()
    {
    }

    /**
     * Assigns the values without touching modifyMask, so an object filled from server values
     * reports nothing changed until a setter is called.
     */
    public DirectoryEntryInformation(
            int spaceAlloc,
            int attributes,
            int flags,
            int dataStreamSize,
            int totalStreamSize,
            int numberOfStreams,
            int creationTime,
            int creationDate,
            String creator,
            int modifyTime,
            int modifyDate,
            String modifier,
            int lastAccessDate,
            int archiveTime,
            int archiveDate,
            String archiver,
            int inheritedRightsMask,
            int dirEntNum,
            int dosDirNum,
            int volNumber,
            int eaDataSize,
            int eaKeyCount,
            int eaKeySize,
            int nsCreator,
            int nameLength,
            String entryName,
            int modifySearchAttributes)
    {
        this.spaceAlloc = spaceAlloc;
        this.attributes = attributes;
        this.flags = flags;
        this.dataStreamSize = dataStreamSize;
        this.totalStreamSize = totalStreamSize;
        this.numberOfStreams = numberOfStreams;
        this.creationTime = creationTime;
        this.creationDate = creationDate;
        this.creator = creator;
        this.modifyTime = modifyTime;
        this.modifyDate = modifyDate;
        this.modifier = modifier;
        this.lastAccessDate = lastAccessDate;
        this.archiveTime = archiveTime;
        this.archiveDate = archiveDate;
        this.archiver = archiver;
        this.inheritedRightsMask = inheritedRightsMask;
        this.dirEntNum = dirEntNum;
        this.dosDirNum = dosDirNum;
        this.volNumber = volNumber;
        this.eaDataSize = eaDataSize;
        this.eaKeyCount = eaKeyCount;
        this.eaKeySize = eaKeySize;
        this.nsCreator = nsCreator;
        this.nameLength = nameLength;
        this.entryName = entryName;
        this.modifySearchAttributes = modifySearchAttributes;
    }

    public int getSpaceAlloc()
    {
        return spaceAlloc;
    }

    public void setSpaceAlloc(int value)
    {
        spaceAlloc = value;
        // The bit is set even when the new value equals the old one.
        modifyMask |= MODIFY_SPACE_ALLOC;
    }

    public int getAttributes()
    {
        return attributes;
    }

    public void setAttributes(int value)
    {
        attributes = value;
        modifyMask |= MODIFY_ATTRIBUTES;
    }

    public int getFlags()
    {
        return flags;
    }

    /**
     * No mask bit exists for flags, so this change is not reported as modified.
     */
    public void setFlags(int value)
    {
        flags = value;
    }

    public int getDataStreamSize()
    {
        return dataStreamSize;
    }

    /**
     * Stream sizes and counts have no mask bits either and are never reported as changed.
     */
    public void setDataStreamSize(int value)
    {
        dataStreamSize = value;
    }

    public int getTotalStreamSize()
    {
        return totalStreamSize;
    }

    public void setTotalStreamSize(int value)
    {
        totalStreamSize = value;
    }

    public int getNumberOfStreams()
    {
        return numberOfStreams;
    }

    public void setNumberOfStreams(int value)
    {
        numberOfStreams = value;
    }

    public int getCreationTime()
    {
        return creationTime;
    }

    public void setCreationTime(int value)
    {
        creationTime = value;
        modifyMask |= MODIFY_CREATION_TIME;
    }

    public int getCreationDate()
    {
        return creationDate;
    }

    /**
     * Date and time have separate bits, so setting only the creation date marks 0x4 and leaves 0x8
     * clear.
     */
    public void setCreationDate(int value)
    {
        creationDate = value;
        modifyMask |= MODIFY_CREATION_DATE;
    }

    public String getCreator()
    {
        return creator;
    }

    public void setCreator(String value)
    {
        // Creator, modifier and archiver are names held as strings, each with its own bit (0x10,
        // 0x400, 0x80).
        creator = value;
        modifyMask |= MODIFY_CREATOR;
    }

    public int getModifyTime()
    {
        return modifyTime;
    }

    public void setModifyTime(int value)
    {
        modifyTime = value;
        modifyMask |= MODIFY_MODIFY_TIME;
    }

    public int getModifyDate()
    {
        return modifyDate;
    }

    public void setModifyDate(int value)
    {
        modifyDate = value;
        modifyMask |= MODIFY_MODIFY_DATE;
    }

    public String getModifier()
    {
        return modifier;
    }

    public void setModifier(String value)
    {
        modifier = value;
        modifyMask |= MODIFY_MODIFIER;
    }

    public int getLastAccessDate()
    {
        return lastAccessDate;
    }

    public void setLastAccessDate(int value)
    {
        lastAccessDate = value;
        // The last access date has only a date bit, 0x800; there is no last access time.
        modifyMask |= MODIFY_LAST_ACCESS_DATE;
    }

    public int getArchiveTime()
    {
        return archiveTime;
    }

    public void setArchiveTime(int value)
    {
        archiveTime = value;
        modifyMask |= MODIFY_ARCHIVE_TIME;
    }

    public int getArchiveDate()
    {
        return archiveDate;
    }

    public void setArchiveDate(int value)
    {
        archiveDate = value;
        modifyMask |= MODIFY_ARCHIVE_DATE;
    }

    public String getArchiver()
    {
        return archiver;
    }

    public void setArchiver(String value)
    {
        archiver = value;
        modifyMask |= MODIFY_ARCHIVER;
    }

    public int getInheritedRightsMask()
    {
        return inheritedRightsMask;
    }

    public void setInheritedRightsMask(int value)
    {
        inheritedRightsMask = value;
        // Marks 0x1000, so the rights mask is reported as changed together with any other bits
        // already set.
        modifyMask |= MODIFY_INHERITED_RIGHTS_MASK;
    }

    public int getDirEntNum()
    {
        return dirEntNum;
    }

    public void setDirEntNum(int value)
    {
        // Entry and volume numbers have no mask bits and are never reported as changed.
        dirEntNum = value;
    }

    public int getDosDirNum()
    {
        return dosDirNum;
    }

    public void setDosDirNum(int value)
    {
        dosDirNum = value;
    }

    public int getVolNumber()
    {
        return volNumber;
    }

    public void setVolNumber(int value)
    {
        volNumber = value;
    }

    public int getEADataSize()
    {
        return eaDataSize;
    }

    public void setEADataSize(int value)
    {
        // The extended attribute sizes and counts are likewise changed without a mask bit.
        eaDataSize = value;
    }

    public int getEAKeyCount()
    {
        return eaKeyCount;
    }

    public void setEAKeyCount(int value)
    {
        eaKeyCount = value;
    }

    public int getEAKeySize()
    {
        return eaKeySize;
    }

    public void setEAKeySize(int value)
    {
        eaKeySize = value;
    }

    public int getNSCreator()
    {
        return nsCreator;
    }

    public void setNSCreator(int value)
    {
        nsCreator = value;
    }

    public int getNameLength()
    {
        return nameLength;
    }

    public void setNameLength(int value)
    {
        nameLength = value;
    }

    public String getEntryName()
    {
        return entryName;
    }

    public void setEntryName(String value)
    {
        entryName = value;
        // The entry name uses the lowest bit, 0x1.
        modifyMask |= MODIFY_ENTRY_NAME;
    }

    public int getModifySearchAttributes()
    {
        return modifySearchAttributes;
    }

    public void setModifySearchAttributes(int value)
    {
        // No mask bit; the value is kept only on this object.
        modifySearchAttributes = value;
    }

    public int getModifyMask()
    {
        // The OR of every bit marked since the object was made or the mask was last set, 0 when
        // nothing was marked.
        return modifyMask;
    }

    /**
     * Replaces the whole mask with the value given, so 0 clears every bit and any bits given are
     * kept as they are.
     */
    public void setModifyMask(int modifyMask)
    {
        this.modifyMask = modifyMask;
    }
}

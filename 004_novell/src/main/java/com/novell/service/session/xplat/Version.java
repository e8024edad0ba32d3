/*
 * A mutable holder for a major, minor and revision number. It can be built from zeros, from three
 * ints or from a dotted string, and it can be rendered as text or packed into one int.
 */
package com.novell.service.session.xplat;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Holds a three-part version number. A short hand description of the version format is:
 * <br><br>
 * <b> (major_version_no . (minor_version_no . release_no)) </b>
 * <br><br>
 * Each of those fields is a public field.
 */
public class Version implements Serializable{
    /** Release number. */
    public int  revision;

    /** Minor Version number. */
    public int minorVersion;

    /** Major version number. */
    public int majorVersion;

    /**
     * Creates a version object with all version fields initialized to 0.
     */
    public Version()
    {
        majorVersion = minorVersion = revision = 0;
    }

    /**
     * Creates a version from its three parts.
     *
     * @param major the major version.
     * @param minor the minor version.
     * @param release the revision.
     */
    public Version(int major, int minor, int release)
    {
        majorVersion = major;
        minorVersion = minor;
        revision =  release;
    }

    /**
     * Constructs a version from a string in the format "major.minor.revision".
     * @param verString the string to construct the version object with
     */
    public Version(String verString)
    {
        this();
        StringTokenizer st = new StringTokenizer(verString, ".");
        // Empty tokens are skipped, so "4..11.2" still gives 4, 11, 2. Fewer than three parts
        // throws NoSuchElementException, a non-numeric part throws NumberFormatException, and any
        // parts after the third are ignored.
        majorVersion = Integer.valueOf(st.nextToken());
        minorVersion = Integer.valueOf(st.nextToken());
        revision = Integer.valueOf(st.nextToken());
    }

    /**
     * Output this version in "<class name>:<major>.<minor>.<revision>" format.
     *
     * @return a string representing this object.
     */
    public String toString()
    {
        // Uses the runtime class name, so a subclass prints its own name, for example
        // "com.novell.service.session.xplat.Version:4.11.2".
        return getClass().getName() + ":" + Long.toString(majorVersion) + "."
                + Long.toString(minorVersion) + "." +
                Long.toString(revision);
    }

    /**
     * Return an integer value for this version object; each part is capped at 0xFF.
     */
    public int intValue()
    {
        // Each part gets its own byte. For example, 4.11.2 packs to 4*0x10000 + 11*0x100 + 2 =
        // 264962. A part above 255 is clamped to 0xFF so that it cannot spill into the next byte:
        // 300.0.0 packs as 0xFF0000.
        return (majorVersion < 0xFF ?   majorVersion : 0xFF) * 0x10000 +
               (minorVersion < 0xFF ? minorVersion : 0xFF) * 0x100 +
               (  revision   < 0xFF ?     revision : 0xFF);
    }
}

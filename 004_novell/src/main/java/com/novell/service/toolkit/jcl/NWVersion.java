/*
 * A major.minor.revision version that the client calls fill; intValue packs it so that versions
 * compare as numbers.
 */
package com.novell.service.toolkit.jcl;

import java.util.StringTokenizer;

public class NWVersion
{
    public int majorVersion;
    public int minorVersion;
    public int revision;

    public NWVersion()
    {
    }

    public NWVersion(int majorVersion, int minorVersion, int revision)
    {
        setVersion(majorVersion, minorVersion, revision);
    }

    /**
     * Parses "major[.minor[.revision]]".
     */
    public NWVersion(String version)
    {
        // Splits on dots and parses at most three tokens; "4.11" gives parts {4, 11, 0} because
        // missing parts stay 0, tokens past the third are ignored, and a token that is not a whole
        // number makes parseInt throw NumberFormatException.
        StringTokenizer st = new StringTokenizer(version, ".");
        int[] parts = new int[3];
        for (int i = 0; i < 3 && st.hasMoreTokens(); i++)
            parts[i] = Integer.parseInt(st.nextToken().trim());
        setVersion(parts[0], parts[1], parts[2]);
    }

    public void setVersion(int majorVersion, int minorVersion, int revision)
    {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.revision = revision;
    }

    public int getMajorVersion()
    {
        return majorVersion;
    }

    public int getMinorVersion()
    {
        return minorVersion;
    }

    public int getRevision()
    {
        return revision;
    }

    public int intValue()
    {
        // Puts major in bits 16 and up, then the low eight bits of minor and of revision below it;
        // 4.11.2 gives (4 << 16) | (11 << 8) | 2 = 262144 + 2816 + 2 = 264962. A minor or revision
        // above 255 keeps only its low eight bits, so 256 packs as 0.
        return (majorVersion << 16) | ((minorVersion & 0xFF) << 8) | (revision & 0xFF);
    }

    public String toString()
    {
        return majorVersion + "." + minorVersion + "." + revision;
    }
}

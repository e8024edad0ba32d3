// Stand-in for the maker's XSLT processor timing helper (outside code).
package com.novell.xsl.util;

public class Timer
{
    private final long start = System.currentTimeMillis();
    private long lap = start;

    /** Milliseconds since the last lap (or since the timer was made). */
    public long getLapTime()
    {
        long now = System.currentTimeMillis();
        long time = now - lap;
        lap = now;
        return time;
    }

    public long getTotalTime()
    {
        return System.currentTimeMillis() - start;
    }

    public String millisToString(long millis)
    {
        return millis + " ms";
    }
}

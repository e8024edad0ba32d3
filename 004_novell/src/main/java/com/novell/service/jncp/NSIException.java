/*
 * Unchecked failure of a native-client or network call: carries the completion code (ccode) the
 * call returned and, where it wraps another failure, that root cause.
 */
package com.novell.service.jncp;

import com.novell.java.lang.HasRootCause;

public class NSIException extends RuntimeException implements HasRootCause
{
    /**
     * Stays 0 for every constructor that takes no ccode.
     */
    private int ccode;
    private Throwable rootCause;

    public NSIException()
    {
    }

    public NSIException(int ccode)
    {
        // A zero code gives a null message; otherwise ccode 0x8801 produces "ccode 34817
        // (0x8801)", and a negative code shows its eight-digit two's-complement hex, such as
        // ffffffff for -1.
        super(ccode == 0 ? null : "ccode " + ccode + " (0x" + Integer.toHexString(ccode) + ")");
        this.ccode = ccode;
    }

    public NSIException(String message)
    {
        super(message);
    }

    public NSIException(String message, int ccode)
    {
        super(message);
        this.ccode = ccode;
    }

    /**
     * Delegates with ccode 0, so getCCode returns 0 for failures built this way.
     */
    public NSIException(String message, Throwable rootCause)
    {
        this(message, 0, rootCause);
    }

    public NSIException(String message, int ccode, Throwable rootCause)
    {
        super(message);
        this.ccode = ccode;
        this.rootCause = rootCause;
    }

    public int getCCode()
    {
        return ccode;
    }

    public Throwable getRootCause()
    {
        return rootCause;
    }

    public void setRootCause(Throwable rootCause)
    {
        this.rootCause = rootCause;
    }

    public String toString()
    {
        // The hint is appended only when a root cause is set, including one added later through
        // setRootCause.
        String s = super.toString();
        return rootCause == null ? s : s + "; check root cause";
    }
}

/*
 * Computes message digests by passing every update, digest and reset to the engine methods of
 * MessageDigestSpi, and keeps the last finished digest in digestBits so toString can print it as
 * lowercase hex. Every update and reset clears that cached digest, and only the digest calls fill
 * it, so the printed form shows a completed digest only until more input arrives. The nested
 * Delegate turns a separate MessageDigestSpi instance into a MessageDigest by forwarding each
 * engine call to it. Its clone copies the wrapped engine together with the provider and the cached
 * digest.
 */
package com.novell.java.security;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public abstract class MessageDigest extends MessageDigestSpi
{

    private String algorithm;

    Provider provider;

    /**
     * Last completed digest, or null after any update or reset; toString reads it and
     * Delegate.clone copies the reference.
     */
    byte[] digestBits;


    private static boolean debug;

    protected MessageDigest(String algorithm)
    {
        this.algorithm = algorithm;
    }

    public static MessageDigest getInstance(String algorithm) throws NoSuchAlgorithmException
    {
        return null;
    }

    public static MessageDigest getInstance(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException
    {
        return null;
    }

    public final Provider getProvider()
    {
        return provider;
    }

    public void update(byte input)
    {
        digestBits = null;
        engineUpdate(input);
    }

    public void update(byte[] input, int offset, int len)
    {
        if (input == null)
            throw new IllegalArgumentException("No input buffer given");
        // Rejects a range that runs past the end of the array: with length 10, offset 4 and len 7,
        // 10 - 4 = 6 is less than 7, so the call fails before the engine sees any byte.
        if (input.length - offset < len)
            throw new IllegalArgumentException("Input buffer too short");
        digestBits = null;
        engineUpdate(input, offset, len);
    }

    public void update(byte[] input)
    {
        digestBits = null;
        engineUpdate(input, 0, input.length);
    }

    public byte[] digest()
    {
        digestBits = engineDigest();
        return digestBits;
    }

    public int digest(byte buffer[], int offset, int len) throws DigestException
    {
        if (buffer == null)
            throw new IllegalArgumentException("No input buffer given");
        if (buffer.length - offset < len)
            throw new IllegalArgumentException("Input buffer too short");
        int realLen = engineDigest(buffer, offset, len);
        digestBits = new byte[realLen];
        // The engine writes into the caller's buffer, so the first realLen bytes from offset are
        // copied out, which keeps the cached digest unaffected by later writes to that buffer.
        System.arraycopy(buffer, offset, digestBits, 0, realLen);
        return realLen;
    }

    public byte[] digest(byte[] input)
    {
        update(input);
        return digest();
    }

    /**
     * Writes one byte as two lowercase hex characters, high nibble first: 0x3c gives 3 -> '3' and
     * 12 -> 12 - 10 + 97 = 'c'. Masking with 0xf after the shift keeps negative bytes in range, so
     * (byte)0xff prints as ff.
     */
    private static void hexDigit(PrintStream p, byte x)
    {
        char c = (char)((x >> 4) & 0xf);
        if (c > '\t')
            c = (char)((c - 10) + 97);
        else
            c += 48;
        p.write(c);
        c = (char)(x & 0xf);
        if (c > '\t')
            c = (char)((c - 10) + 97);
        else
            c += 48;
        p.write(c);
    }

    public String toString()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream p = new PrintStream(baos);
        p.print((new StringBuffer(String.valueOf(getClass().getName()))).append(" Message Digest ").toString());
        if (digestBits != null)
        {
            p.print("<");
            for (int i = 0; i < digestBits.length; i++)
                hexDigit(p, digestBits[i]);

            p.print(">");
        } else
        {
            p.print("<incomplete>");
        }
        p.println();
        return baos.toString();
    }

    /**
     * Compares the lengths first, then the bytes one by one, and returns at the first difference;
     * a null argument throws NullPointerException when its length is read.
     */
    public static boolean isEqual(byte digesta[], byte digestb[])
    {
        if (digesta.length != digestb.length)
            return false;
        for (int i = 0; i < digesta.length; i++)
            if (digesta[i] != digestb[i])
                return false;

        return true;
    }

    public void reset()
    {
        engineReset();
        digestBits = null;
    }

    public final String getAlgorithm()
    {
        return algorithm;
    }

    public final int getDigestLength()
    {
        int val = engineGetDigestLength();
        // An engine that reports 0 gives no length in advance, so a clone is digested and its
        // result measured, which leaves this object's accumulated input intact. If cloning is not
        // supported, 0 is returned.
        if (val == 0)
            try
            {
                return ((MessageDigest)clone()).digest().length;
            }
            catch (CloneNotSupportedException e) { }
        return val;
    }

    public Object clone() throws CloneNotSupportedException
    {
        // Cloning succeeds only when the concrete subclass implements Cloneable; otherwise it
        // fails at once.
        if (this instanceof Cloneable)
            return super.clone();
        else
            throw new CloneNotSupportedException();
    }

    private void debug(String msg)
    {
        if (debug)
            System.err.println(msg);
    }


    static class Delegate extends MessageDigest
    {

        private MessageDigestSpi digestSpi;


        public Object clone() throws CloneNotSupportedException
        {
            // The wrapped engine must itself be Cloneable, because the copy needs its own engine
            // state. The new Delegate shares the provider and the same digestBits array.
            if (digestSpi instanceof Cloneable)
            {
                MessageDigestSpi spi = (MessageDigestSpi)digestSpi.clone();
                MessageDigest messagedigest = new Delegate(spi, super.algorithm);
                messagedigest.provider = provider;
                messagedigest.digestBits = digestBits;
                return messagedigest;
            } else
            {
                throw new CloneNotSupportedException();
            }
        }

        protected int engineGetDigestLength()
        {
            return digestSpi.engineGetDigestLength();
        }

        protected void engineUpdate(byte input)
        {
            digestSpi.engineUpdate(input);
        }

        protected void engineUpdate(byte input[], int offset, int len)
        {
            digestSpi.engineUpdate(input, offset, len);
        }

        protected byte[] engineDigest()
        {
            return digestSpi.engineDigest();
        }

        protected int engineDigest(byte buffer[], int offset, int len) throws DigestException
        {
            return digestSpi.engineDigest(buffer, offset, len);
        }

        protected void engineReset()
        {
            digestSpi.engineReset();
        }

        public Delegate(MessageDigestSpi digestSpi, String algorithm)
        {
            super(algorithm);
            this.digestSpi = digestSpi;
        }
    }

}

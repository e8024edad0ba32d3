/*
 * Computes a 128-bit MD4 digest of a byte array or a string and renders it as 32 lowercase hex
 * digits. A constructor pads the input and packs it into little-endian 32-bit words held in d.
 * calc then runs round1, round2 and round3 over each 16-word block and folds the results into the
 * four registers A to D. toString and getregs read those registers, so they give the digest only
 * after calc has run once; a second calc would reprocess the same words starting from the current
 * registers. hash does construct, calc and toString in one call.
 */
package com.novell.nps.configManager;

/**
 * Basic implementation of the MD4 message digest algorithm.
 */


public class MD4
{
    /**
     * Chaining registers, set to fixed start values in mdinit and updated in place by every round
     * step and by calc's per-block addition; int arithmetic wraps modulo 2^32, as the digest
     * needs.
     */
    private int A, B, C, D;

    /**
     * Padded message as little-endian words; numwords is always a multiple of 16, so calc's
     * numwords/16 counts whole 64-byte blocks.
     */
    private int[] d;
    private int numwords;


    /**
     * Constructor used to build an MD4 hash calculator for a string.
     *
     * @param str the string to obtain the md4 digest from
     */

    MD4(String str)
    {
        // Each char contributes two bytes, low byte first (UTF-16 little-endian), so "a" is hashed
        // as the bytes 0x61, 0x00 and its digest differs from one over the single ASCII byte; a
        // character outside the BMP goes in as its two surrogate chars.
        int slen = str.length();
        byte b[]=new byte[slen*2];

        /* copy the string into the bytes of a byte array.  */

        for (int i=0;i<slen;i++)
        {
            char k=str.charAt(i);
            b[2*i]=(byte)(k&0xFF);
            b[(2*i)+1]=(byte)((k>>>8)&0xFF);
        }

        mdinit(b);
    }


    /**
     * Constructor used to build an MD4 hash calculator for a byte array.
     *
     * @param b the byte array to obtain the md4 digest from.
     */

    MD4(byte[] b)
    {
       mdinit(b);
    }


    /**
     * Common initialization method shared by byte array and string
     * hash calculator constructors.
     *
     * @param b byte array to be hashed
     *
     */

    void mdinit(byte[] b)
    {
        long datalenbits=b.length*8;
        // The byte count of the final partial block decides the padding. Below 56 there is room in
        // that block for the 0x80 marker and the 8-byte length, so padlen fills it to 64: 3 bytes
        // gives padlen 61 and l 64. At 56 or more a whole extra block is added, so 56 bytes gives
        // padlen 72 and l 128; otherwise the marker at offset 56 would overlap the length field.
        int enblklen=b.length%64;
        int padlen;

        /* Figure out how many bytes we need to make input an even multiple
           of 512 bits adding one bit of value 1 following by up to 511 bits
           of value 0, finishing with the 64 bit length of the input considerd
           as a 64 bit unsigned int
        */

        if (enblklen<56)
            padlen=64-(enblklen);
        else padlen=64-(enblklen)+64;

        // l is always a multiple of 64 and at least b.length+9, which leaves room for the marker
        // byte and the 8-byte length.
        int l=b.length+padlen;
        // New Java arrays start zeroed, so the bytes between the marker and the length field are
        // already zero.
        byte b2[]=new byte[l];


        /* copy the original data */

        for (int i=0;i<b.length;i++)
            b2[i]=b[i];

        /* pad appropriately */

        b2[b.length]=(byte)0x80;

        for (int i=b2.length+1;i<l-8;i++)
            b2[i]=0;

        /* append length in bits */

        for (int i=0;i<8;i++)
        {
             // The least significant byte goes first, so six input bytes (48 bits) end the array
             // with 0x30 followed by seven zero bytes.
             b2[l-8+i]=(byte)(datalenbits&0xFF);
             datalenbits= datalenbits >> 8;
        }

        // Every construction resets the registers to these start values, so each instance hashes
        // exactly one message.
        A = 0x67452301;
        B = 0xEFCDAB89;
        C = 0x98BADCFE;
        D = 0x10325476;


        /* we need to transform the byte array into an int array
           in order to perform the algorithm steps; every four bytes
           form one little-endian word.
        */


        numwords = l / 4;
        d = new int[numwords];

        // Bytes 0x01, 0x02, 0x03, 0x04 become the word 0x04030201; the &0xFF masks stop a negative
        // byte's sign extension from setting high bits.
        for (int i=0;i<l;i+=4)
            d[i/4]=((b2[i]&0xFF)+((b2[i+1]&0xFF)<<8)+((b2[i+2]&0xFF)<<16)+((b2[i+3]&0xFF)<<24));

    }


    /**
     * Method used to perform first round operation.
     *
     * @param X first argument
     * @param Y second argument
     * @param Z third argument
     * @return result of function applied to (X,Y,Z)
     *
     */


    static int F(int X, int Y, int Z)
    {
        // Bitwise choice: each result bit comes from Y where X has a 1 and from Z where X has a 0,
        // so F(0xFFFFFFFF, y, z) is y.
        return((X&Y)|((~X)&Z));
    }


    /**
     * Method used to perform second round operation.
     *
     * @param X first argument
     * @param Y second argument
     * @param Z third argument
     * @return result of function applied to (X,Y,Z)
     *
     */


    static int G(int X, int Y, int Z)
    {
        // Bitwise majority: a result bit is 1 when at least two of X, Y and Z have a 1 there.
        return((X&Y)|(X&Z)|(Y&Z));
    }


    /**
     * Method used to perform third round operation.
     *
     * @param X first argument
     * @param Y second argument
     * @param Z third argument
     * @return result of function applied to (X,Y,Z)
     *
     */

    static int H(int X, int Y, int Z)
    {
        // Bitwise parity: a result bit is 1 when an odd number of the three inputs have a 1 there.
        return(X^Y^Z);
    }


    /**
     * First round over 16 word blocks involves rotating 1st, 2nd,
     * 3rd, and 4th word by 3, 7, 11, 19 bits to the left in
     * an overlapping rotation
     *
     * @param b block number
     *
     */


    void round1(int b)
    {
        /* We left rotate by 3 the updated quantity of
           A after adding F(B, C, D) and the earlier value of A after adding
           the current 32 bit word(s).
        */
        A=rotintlft(A+F(B,C,D)+d[0+(16*b)],3);

        /* The same is done for the other three words of this block
           leaving us with:

           A = rotlft(A+F(B,C,D)+d[0+(16*b)],3)
           D = rotlft(D+F(A,B,C)+d[1+(16*b)],7)
           C = rotlft(C+F(D,A,B)+d[2+(16*b)],11)
           B = rotlft(B+F(C,D,A)+d[3+(16*b)],19)

           */

        D=rotintlft(D+F(A,B,C)+d[1+(16*b)],7);
        C=rotintlft(C+F(D,A,B)+d[2+(16*b)],11);
        B=rotintlft(B+F(C,D,A)+d[3+(16*b)],19);


        // The steps must stay in this order, because each one reads the register values just
        // written by the one before. The A, D, C, B target pattern with shifts 3, 7, 11, 19
        // repeats over words 4 to 7, 8 to 11 and 12 to 15 of block b.
        A=rotintlft(A+F(B,C,D)+d[4+(16*b)],3);
        D=rotintlft(D+F(A,B,C)+d[5+(16*b)],7);
        C=rotintlft(C+F(D,A,B)+d[6+(16*b)],11);
        B=rotintlft(B+F(C,D,A)+d[7+(16*b)],19);


        A=rotintlft(A+F(B,C,D)+d[8+(16*b)],3);
        D=rotintlft(D+F(A,B,C)+d[9+(16*b)],7);
        C=rotintlft(C+F(D,A,B)+d[10+(16*b)],11);
        B=rotintlft(B+F(C,D,A)+d[11+(16*b)],19);


        A=rotintlft(A+F(B,C,D)+d[12+(16*b)],3);
        D=rotintlft(D+F(A,B,C)+d[13+(16*b)],7);
        C=rotintlft(C+F(D,A,B)+d[14+(16*b)],11);
        // This step reads word 15 of the block, so b must lie between 0 and numwords/16 - 1; calc
        // keeps to that range.
        B=rotintlft(B+F(C,D,A)+d[15+(16*b)],19);

    }





    /**
     * Second round operation over 16 word blocks - 1st, 2nd,
     * 3rd, and 4th word rotated by 3, 5, 9, and 13 bits
     *
     * @param b block number
     *
     */



    void round2(int b)
    {
 	/* round 2 involves rotating 1st, 2nd, 3rd, and 4th
           word of this block by rotating by 3, 5, 9, and 13 bits leaving us with

           A = rotlft(A+G(B,C,D)+d[0+(16*b)]+0x5A827999,3);
           D = rotlft(D+G(A,B,C)+d[4+(16*b)]+0x5A827999,5);
           C = rotlft(C+G(D,A,B)+d[8+(16*b)]+0x5A827999,9);
           B = rotlft(B+G(C,D,A)+d[12+(16*b)]+0x5A827999,13);
        */

        A=rotintlft((A+G(B,C,D)+d[0+(16*b)]+0x5A827999),3);
        // Words are taken in column order, 0, 4, 8, 12 and then 1, 5, 9, 13 and so on; each step
        // adds the same constant 0x5A827999 before the rotate.
        D=rotintlft((D+G(A,B,C)+d[4+(16*b)]+0x5A827999),5);
        C=rotintlft((C+G(D,A,B)+d[8+(16*b)]+0x5A827999),9);
        B=rotintlft((B+G(C,D,A)+d[12+(16*b)]+0x5A827999),13);

        /* same done for the other three words of this block */

        A=rotintlft((A+G(B,C,D)+d[1+(16*b)]+0x5A827999),3);
        D=rotintlft((D+G(A,B,C)+d[5+(16*b)]+0x5A827999),5);
        C=rotintlft((C+G(D,A,B)+d[9+(16*b)]+0x5A827999),9);
        B=rotintlft((B+G(C,D,A)+d[13+(16*b)]+0x5A827999),13);

        A=rotintlft((A+G(B,C,D)+d[2+(16*b)]+0x5A827999),3);
        D=rotintlft((D+G(A,B,C)+d[6+(16*b)]+0x5A827999),5);
        C=rotintlft((C+G(D,A,B)+d[10+(16*b)]+0x5A827999),9);
        B=rotintlft((B+G(C,D,A)+d[14+(16*b)]+0x5A827999),13);

        // The last group reaches word 15, after which every word of the block has been used once
        // in this round.
        A=rotintlft((A+G(B,C,D)+d[3+(16*b)]+0x5A827999),3);
        D=rotintlft((D+G(A,B,C)+d[7+(16*b)]+0x5A827999),5);
        C=rotintlft((C+G(D,A,B)+d[11+(16*b)]+0x5A827999),9);
        B=rotintlft((B+G(C,D,A)+d[15+(16*b)]+0x5A827999),13);


    }



    /**
     * Third round operation over 16 word blocks - 1st, 2nd,
     * 3rd, and 4th word rotated by 3, 9, 11, and 15 bits
     *
     * @param b block number.
     *
     */



    void round3(int b)
    {
	/* round 3 involves rotating 1st, 2nd, 3rd, and 4th
           word of this block by rotating by 3, 9, 11, and 15 bits leaving us with

           A = rotlft(A+H(B,C,D)+d[0+(16*b)]+0x6ED9EBA1,3);
           D = rotlft(D+H(A,B,C)+d[8+(16*b)]+0x6ED9EBA1,9);
           C = rotlft(C+H(D,A,B)+d[4+(16*b)]+0x6ED9EBA1,11);
           B = rotlft(B+H(C,D,A)+d[12+(16*b)]+0x6ED9EBA1,15);
          */


        A=rotintlft((A+H(B,C,D)+d[0+(16*b)]+0x6ED9EBA1),3);
        // Words are taken in the order 0, 8, 4, 12, then 2, 10, 6, 14, then 1, 9, 5, 13, then 3,
        // 11, 7, 15, with constant 0x6ED9EBA1 and shifts 3, 9, 11, 15; changing any index or shift
        // changes every digest.
        D=rotintlft((D+H(A,B,C)+d[8+(16*b)]+0x6ED9EBA1),9);
        C=rotintlft((C+H(D,A,B)+d[4+(16*b)]+0x6ED9EBA1),11);
        B=rotintlft((B+H(C,D,A)+d[12+(16*b)]+0x6ED9EBA1),15);

        /* same done for the other three words of this block */

        A=rotintlft((A+H(B,C,D)+d[2+(16*b)]+0x6ED9EBA1),3);
        D=rotintlft((D+H(A,B,C)+d[10+(16*b)]+0x6ED9EBA1),9);
        C=rotintlft((C+H(D,A,B)+d[6+(16*b)]+0x6ED9EBA1),11);
        B=rotintlft((B+H(C,D,A)+d[14+(16*b)]+0x6ED9EBA1),15);


        A=rotintlft((A+H(B,C,D)+d[1+(16*b)]+0x6ED9EBA1),3);
        D=rotintlft((D+H(A,B,C)+d[9+(16*b)]+0x6ED9EBA1),9);
        C=rotintlft((C+H(D,A,B)+d[5+(16*b)]+0x6ED9EBA1),11);
        B=rotintlft((B+H(C,D,A)+d[13+(16*b)]+0x6ED9EBA1),15);


        A=rotintlft((A+H(B,C,D)+d[3+(16*b)]+0x6ED9EBA1),3);
        D=rotintlft((D+H(A,B,C)+d[11+(16*b)]+0x6ED9EBA1),9);
        C=rotintlft((C+H(D,A,B)+d[7+(16*b)]+0x6ED9EBA1),11);
        B=rotintlft((B+H(C,D,A)+d[15+(16*b)]+0x6ED9EBA1),15);

    }


    /**
     *
     * static public string version
     *
     * @param str the string to have md4 digest obtained.
     * @return md4 digest of this string.
     *
     */


     public static String hash(String str)
     {
        // The string is hashed as the UTF-16 little-endian bytes that the String constructor
        // builds; the result is 32 hex characters.
        MD4 md=new MD4(str);
        md.calc();
        return md.toString();
     }



    /**
     * Test method
     * @param argv
     */

     public static void main(String[] argv)
    {
        // These samples go through the String constructor, so the printed digests are of the
        // two-bytes-per-char encoding, not of the ASCII bytes.
        String[] str ={"Beeblebrox",
                       "a",
                       "abc",
                       "message digest",
                       "abcdefghijklmnopqrstuvwxyz",
                       "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789",
                       "12345678901234567890123456789012345678901234567890123456789012345678901234567890",
                       "01234567890123456789012345678901234567890123456789012345"
                      };

        for (int i=0;i<str.length;i++)
        {
            MD4 mdc=new MD4(str[i]);
            mdc.calc();
            // String concatenation calls toString, so this prints the hex digest.
            System.out.println("MD4(\""+str[i]+"\") = "+mdc);
        }


    }




    /**
     * Formatted toString method.
     * <p>
     * This method assembles a hexadecimal String representation of the hash register.
     * @return a String representing hexadecimal representation of the hash value
     *
     */



    public String toString()
    {
	// The registers print in order A, B, C, D, each as its four bytes least significant first,
	// giving 32 hex digits; before calc this shows the start values.
	return tohex(A)+tohex(B)+tohex(C)+tohex(D);
    }


    /**
     * This retrieve method returns an integer array representing the current contents of A, B, C, D.
     *
     * @return an integer array representing the current contents of A, B, C, D
     *
     */


     int[] getregs()
     {
        // A new array is built on every call, so changing it leaves the registers untouched.
        return new int[] {A,B,C,D};
     }




    /**
     * primary method called to perform the algorithmic steps
     *
     */



     void calc()
    {
       // One pass runs per 64-byte block; numwords is a multiple of 16, so no partial block is
       // left over.
       for(int i=0;i<numwords/16;i++)
       {
       		// The saved copies let the block's result be added to the registers as they stood
       		// before the three rounds. Without this feed-forward, each block would replace the
       		// previous state instead of building on it.
       		int AA=A; int BB=B;
       		int CC=C; int DD=D;

       		round1(i);
       		round2(i);
       		round3(i);


       		A=A+AA;
       		B=B+BB;
       		C=C+CC;
       		D=D+DD;
       }


    }




     /**
      * method that rotates an integer left by the number of
      * bits specified
      *
      * @param val The integer to rotate
      * @param bits How many bits to rotate left
      *
      * @return val rotated left by bits number of bits
      *
      */

      static int rotintlft(int val, int bits)
      {
           // The unsigned shift >>> brings in zeros, so the bits pushed out on the left come back
           // on the right; with bits 3, 0x80000000 becomes 0x00000004.
           return val << bits  | val >>> (32 - bits);
      }


      /**
       * Method that generates the formatted hex representation of the integer
       *
       * @param i A 32 bit integer
       * @return formatted hexadecimal representation of the integer
       *
       */


      static String tohex(int i)
      {
         String tmpstr="";

         // The four bytes come out least significant first, each as high nibble then low nibble,
         // so 0x01234567 gives "67452301"; the masks keep the arithmetic shift's sign bits out.
         for (int b = 0; b < 4; b++)
         {
             // Each masked nibble yields exactly one lowercase digit, so leading zeros are kept:
             // byte 0x05 gives "05".
             tmpstr +=  Integer.toString((i>>4)&0x0F,16)
                      +Integer.toString(i&0x0F,16);
             i = i >> 8;
         }
         return tmpstr;
      }

 }

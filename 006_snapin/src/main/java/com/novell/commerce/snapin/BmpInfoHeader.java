package com.novell.commerce.snapin;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class represents the bitmap file information header.
 *
 */
final class BmpInfoHeader implements Header {
        int headerSize;
        int width;
        int height;
        int numPlanes;
        int bitCount;
        int compressionMethod;
        int bitmapSize;
        int horizRes;
        int vertRes;
        int numColors;
        int numSigColors;
        /**
         * Constructs a BmpInfoHeader using an NStream.
         *
         * @param str stream to read
         */
        public BmpInfoHeader(NStream str) throws IOException {
                headerSize = str.readDWord();
                width = str.readDWord();
                height = str.readDWord();
                numPlanes = str.readWord();
                bitCount = str.readWord();
                compressionMethod = str.readDWord();
                bitmapSize = str.readDWord();
                horizRes = str.readDWord();
                vertRes = str.readDWord();
                numColors = str.readDWord();
                numSigColors = str.readDWord();
        }
        /**
         * Constructs a BmpInfoHeader using BMPFile.
         *
         * @param bmpFile bitmap file to take the values from
         */
        public BmpInfoHeader(BMPFile bmpFile) {
                headerSize = bmpFile.getBiSize();
                width = bmpFile.getBiWidth();
                height = bmpFile.getHeight();
                numPlanes = bmpFile.getPlanes();
                bitCount = bmpFile.getBitCount();
                compressionMethod = bmpFile.getCompression();
                bitmapSize = bmpFile.getSizeImage();
                horizRes = bmpFile.getXPelsPerMeter();
                vertRes = bmpFile.getYPelsPerMeter();
                numColors = bmpFile.getClrUsed();
                numSigColors = bmpFile.getClrImportant();
        }
        /**
         * Constructs a BmpInfoHeader using IconFile.
         *
         * @param iconFile icon file to take the values from
         */
        public BmpInfoHeader(IconFile iconFile) {
                headerSize = iconFile.getBiSize();
                width = iconFile.getBiWidth();
                height = iconFile.getHeight();
                numPlanes = iconFile.getPlanes();
                bitCount = iconFile.getBitCount();
                compressionMethod = iconFile.getCompression();
                bitmapSize = iconFile.getSizeImage();
                horizRes = iconFile.getXPelsPerMeter();
                vertRes = iconFile.getYPelsPerMeter();
                numColors = iconFile.getClrUsed();
                numSigColors = iconFile.getClrImportant();
        }
        /**
         * Constructs a bitmap file information header.
         *
         * @param headerSize size of this header
         * @param width width of the bitmap
         * @param height height of the bitmap
         * @param numPlanes number of color planes
         * @param bitCount number of bits-per-pixel
         * @param compressionMethod the compression method used for image
         * @param bitmapSize size of the bitmap (bytes)
         * @param horizRes horizontal pixels per meter
         * @param vertRes vertical pixels per meter
         * @param numColors number of color indices
         * @param numSigColors number of significant color indices
         */
        public BmpInfoHeader(int headerSize, int width, int height, int numPlanes,
                int bitCount, int compressionMethod, int bitmapSize,
                int horizRes, int vertRes, int numColors,
                int numSigColors) {
                this.headerSize = headerSize;
                this.width = width;
                this.height = height;
                this.numPlanes = numPlanes;
                this.bitCount = bitCount;
                this.compressionMethod = compressionMethod;
                this.bitmapSize = bitmapSize;
                this.horizRes = horizRes;
                this.vertRes = vertRes;
                this.numColors = numColors;
                this.numSigColors = numSigColors;
        }
        /**
         * Gets the name of this header.
         *
         * @return Bitmap File Information Header
         */
        public String getTitle() {
                return "Bitmap File Information Header";
        }
        /** Gets the size of this header. */
        public int getSize() {
                return(40);
        }
        /** Gets the fields of this header. */
        public String[] getFields() {
                String s[] = {"Header Size", "Width", "Height", "Number of Planes",
                        "Bits Per Pixel", "Compression Method", "Bitmap Size",
                        "Horizontal Resolution", "Vertical Resolution", "Number of Colors",
                        "Number of Significant Colors"};
                return(s);
        }
        /** Gets the values of this header. */
        public String[] getValues() {
                String s[] = {""+NStream.dwordToHex(headerSize),
                        ""+NStream.dwordToHex(width), ""+NStream.dwordToHex(height),
                        ""+NStream.wordToHex(numPlanes), ""+NStream.wordToHex(bitCount),
                        ""+NStream.dwordToHex(compressionMethod),
                        ""+NStream.dwordToHex(bitmapSize),
                        ""+NStream.dwordToHex(horizRes),
                        ""+NStream.dwordToHex(vertRes),
                        ""+NStream.dwordToHex(numColors),
                        ""+NStream.dwordToHex(numSigColors)};
                return(s);
        }

       public int printValues() {
                System.out.println( "headerSize"+NStream.dwordToHex(headerSize));
                System.out.println( "width"+NStream.dwordToHex(width));
                System.out.println( "height"+NStream.dwordToHex(height));
                System.out.println( "numPlanes"+NStream.wordToHex(numPlanes));
                System.out.println( "bitCount"+NStream.wordToHex(bitCount));
                System.out.println( "compressionMethod"+NStream.dwordToHex(compressionMethod));
                System.out.println( "bitmapSize"+NStream.dwordToHex(bitmapSize));
                System.out.println( "horizRes"+NStream.dwordToHex(horizRes));
                System.out.println( "vertRes"+NStream.dwordToHex(vertRes));
                System.out.println( "numColors"+NStream.dwordToHex(numColors));
                System.out.println( "numSigColors"+NStream.dwordToHex(numSigColors));
                return(0);
        }

	public void writeValues(FileOutputStream fo) {
		try {
			fo.write(intToDWord(headerSize));
			fo.write(intToDWord(width));
			fo.write(intToDWord(height));
			fo.write(intToWord(numPlanes));
 			fo.write(intToWord(bitCount));
 			fo.write(intToDWord(compressionMethod));
			fo.write(intToDWord(bitmapSize));
			fo.write(intToDWord(horizRes));
			fo.write(intToDWord(vertRes));
			fo.write(intToDWord(numColors));
			fo.write(intToDWord(numSigColors));
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
    /** Converts an int to a little-endian 2-byte word. */
    private byte[] intToWord(int parValue)
    {
        byte[] retValue = new byte[2];
        retValue[0] = (byte)(parValue & 0x00FF);
        retValue[1] = (byte)((parValue >>>= 8) & 0x00FF);
        return retValue;
    }

    /** Converts an int to a little-endian 4-byte double word. */
    private byte[] intToDWord(int parValue)
    {
        byte[] retValue = new byte[4];
        retValue[0] = (byte)(parValue & 0x00FF);
        retValue[1] = (byte)((parValue >>>= 8) & 0x000000FF);
        retValue[2] = (byte)((parValue >>>= 8) & 0x000000FF);
        retValue[3] = (byte)((parValue >>>= 8) & 0x000000FF);
        return retValue;
    }

}

package com.novell.commerce.snapin;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

/**
 * The BMPFile class lets a user save an Image object in a bitmap file format.
 * The images are saved as a 24-bit bitmap (16.7 millions colors).
 * <br>
 * The following code example demonstrates the saving of the image:
 * BMPFile bmpFile = new BMPFile();
 *
 * bmpFile.saveBitmap(filename, image, width, height);
 */
public class BMPFile extends Component {
    /** File header size */
    private static final int BITMAPFILEHEADER_SIZE = 14;
    /** Information header size */
    private static final int BITMAPINFOHEADER_SIZE = 40;
    /** Generic BITMAPFILEHEADER fields */
    private byte[] bitmapFileHeader = new byte[BITMAPFILEHEADER_SIZE];
    private byte[] bfType = {(byte)'B',(byte)'M'};
    private int bfSize = 0;
    private int bfReserved1 = 0;
    private int bfReserved2 = 0;
    private int bfOffBits = BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE;
    /** Generic BITMAPINFOHEADER fields */
    private byte[] bitmapInfoHeader = new byte[BITMAPINFOHEADER_SIZE];
    private int biSize = BITMAPINFOHEADER_SIZE;
    private int biWidth = 0;
    private int biHeight = 0;
    private int biPlanes = 1;
    private int biBitCount = 24;
    private int biCompression = 0;
    private int biSizeImage = 0x030000;
    private int biXPelsPerMeter = 0x0;
    private int biYPelsPerMeter = 0x0;
    private int biClrUsed = 0;
    private int biClrImportant = 0;
    /** Variables used for saving bitmap files. */
    private int[] bitmap;
    private DataOutputStream fo;

    /**
     * gets BMP infoheader size
     */
    public int getBiSize() {
	return biSize;
    }

    /** gets BMP file size */
    public int getBfSize() {
	return bfSize;
    }

    public int setBfSize(int i) {
	return bfSize = i;
    }

    public int getBiWidth() {
	return biWidth;
    }

    public int getHeight() {
	return biHeight;
    }

    public int getPlanes() {
	return biPlanes;
    }

    public int getBitCount() {
	return biBitCount;
    }

    public int getCompression() {
	return biCompression;
    }

    public int getSizeImage() {
	return biSizeImage;
    }

    public int getXPelsPerMeter() {
	return biXPelsPerMeter;
    }

    public int getYPelsPerMeter() {
	return biYPelsPerMeter;
    }

    public int getClrUsed() {
	return biClrUsed;
    }

    public int getClrImportant() {
	return biClrImportant;
    }

    public int[] getBitmap() {
	return bitmap;
    }

    public void setFO(DataOutputStream fo) {
	this.fo = fo;
    }

    /**
     * Saves the Image to fileName in a bitmap file format.
     *
     * @param  fileName Name of a file to save the Image.
     * @param  image An applet Image to save in the bitmap file.
     */
    public void saveBitmap(String fileName, Image image, int Width, int Height) {
	try {
	    FileOutputStream file = new FileOutputStream(fileName);
	    fo = new DataOutputStream(file);
	    save(image, Width, Height);
	    fo.close();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    public void saveBitmap(DataOutputStream tempfo, Image image, int Width,
			   int Height) {
	try {
	    fo = tempfo;
	    save(image, Width, Height);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    private void save(Image image, int Width, int Height) {
	try {
	    if (!convertImage(image, Width, Height))
		return;
	    writeBitmapFileHeader();
	    writeBitmapInfoHeader();
	    writeBitmap();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * Grabs the pixels of a given Image into an int array.
     *
     * @param  image Image to be converted.
     * @return <code>true</code> for successful conversion,
     * <code>false</code> for unsuccessful conversion.
     */
    public boolean convertImage(Image image, int Width, int Height) {
	bitmap = new int[Width * Height];
	PixelGrabber pg = new PixelGrabber(image, 0, 0, Width, Height, bitmap,
					   0, Width);
	try {
	    pg.grabPixels();
	} catch(InterruptedException ex) {
	    ex.printStackTrace();
	    return false;
	}
	int paddingPerRow = 4 - (Width * 3) % 4;
	if (paddingPerRow == 4)
	    paddingPerRow = 0;
	biSizeImage = (Width * Height * 3) + (paddingPerRow * Height);
	bfSize = biSizeImage + BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE;
	biWidth = Width;
	biHeight = Height;
	return true;
    }
    /** Writes the image pixels to the file, bottom row first. */
    private void writeBitmap() {
	byte[] pixel = new byte[3];
	int temp = 0;
	int at = biWidth * biHeight - 1;
	int paddingPerRow = 4 - (biWidth * 3) % 4;
	if (paddingPerRow == 4)
	    paddingPerRow = 0;
	int pad = 0;
	int row = 1;
	int padding = 0;
	int rowmarker = at - biWidth + 1;
	int lastRowMarker = rowmarker - 1;
	try {
	    int i = 0;
	    for (i = 0; i <= at; i++) {
		temp = bitmap[rowmarker];
		pixel[0] = (byte)(temp);
		pixel[1] = (byte)(temp >> 8);
		pixel[2] = (byte)(temp >> 16);
		fo.write(pixel);
		if (row == biWidth) {
		    padding += paddingPerRow;
		    for (pad = 1; pad <= paddingPerRow; pad++)
			fo.write((byte)0);
		    row = 1;
		    rowmarker = lastRowMarker - biWidth;
		    lastRowMarker = rowmarker;
		}
		else {
		    row++;
		}
		rowmarker += 1;
	    }
	    biSizeImage = (biWidth * biHeight * 3) + padding;
	    bfSize = biSizeImage + BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE;
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /** Write the BITMAPFILEHEADER to the file */
    private void writeBitmapFileHeader() {
	try {
	    fo.write(bfType);
	    fo.write(intToDWord(bfSize));
	    fo.write(intToWord(bfReserved1));
	    fo.write(intToWord(bfReserved2));
	    fo.write(intToDWord(bfOffBits));
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /** Write the BITMAPINFOHEADER to the file */
    private void writeBitmapInfoHeader() {
	try {
	    fo.write(intToDWord(biSize));
	    fo.write(intToDWord(biWidth));
	    fo.write(intToDWord(biHeight));
	    fo.write(intToWord(biPlanes));
	    fo.write(intToWord(biBitCount));
	    fo.write(intToDWord(biCompression));
	    fo.write(intToDWord(biSizeImage));
	    fo.write(intToDWord(biXPelsPerMeter));
	    fo.write(intToDWord(biYPelsPerMeter));
	    fo.write(intToDWord(biClrUsed));
	    fo.write(intToDWord(biClrImportant));
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /** Converts an int to a little-endian 2-byte word. */
    private byte[] intToWord(int parValue) {
        byte[] retValue = new byte[2];
        retValue[0] = (byte)(parValue & 0x00FF);
        retValue[1] = (byte)((parValue >>>= 8) & 0x00FF);
        return retValue;
    }

    /** Converts an int to a little-endian 4-byte double word. */
    private byte[] intToDWord(int parValue) {
        byte[] retValue = new byte[4];
        retValue[0] = (byte)(parValue & 0x00FF);
        retValue[1] = (byte)((parValue >>>= 8) & 0x000000FF);
        retValue[2] = (byte)((parValue >>>= 8) & 0x000000FF);
        retValue[3] = (byte)((parValue >>>= 8) & 0x000000FF);
        return retValue;
    }
}

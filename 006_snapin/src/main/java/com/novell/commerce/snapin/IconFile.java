package com.novell.commerce.snapin;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The IconFile class generates an icon file based on a given buffered
 * image.
 * 
 */
public class IconFile extends Component
{
	/**
	 * Constant BITMAPFILEHEADER_SIZE
	 */
	private static final int BITMAPFILEHEADER_SIZE = 14;

	/**
	 * Constant BITMAPINFOHEADER_SIZE
	 */
	private static final int BITMAPINFOHEADER_SIZE = 40;

	/**
	 * Variable bitmapFileHeader
	 */
	private byte[] bitmapFileHeader = new byte[BITMAPFILEHEADER_SIZE];

	/**
	 * Variable bfType
	 */
	private byte[] bfType =
	{ 'B', 'M' };

	/**
	 * Variable bfSize
	 */
	private int bfSize = 0;

	/**
	 * Variable bfReserved1
	 */
	private int bfReserved1 = 0;

	/**
	 * Variable bfReserved2
	 */
	private int bfReserved2 = 0;

	/**
	 * Variable bfOffBits
	 */
	private int bfOffBits = BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE;

	/** ********** bitmap information *********** */

	private byte[] bitmapInfoHeader = new byte[BITMAPINFOHEADER_SIZE];

	/**
	 * Variable biSize
	 */
	private int biSize = BITMAPINFOHEADER_SIZE;

	/**
	 * Variable biWidth
	 */
	private int biWidth = 0;

	/**
	 * Variable biHeight
	 */
	private int biHeight = 0;

	/**
	 * Variable biPlanes
	 */
	private int biPlanes = 1;

	/**
	 * Variable biBitCount
	 */
	private int biBitCount = 24;

	/**
	 * Variable biCompression
	 */
	private int biCompression = 0;

	/**
	 * Variable biSizeImage
	 */
	private int biSizeImage = 256 * 256 * 3;

	/**
	 * Variable biXPelsPerMeter
	 */
	private int biXPelsPerMeter = 0;

	/**
	 * Variable biYPelsPerMeter
	 */
	private int biYPelsPerMeter = 0;

	/**
	 * Variable biClrUsed
	 */
	private int biClrUsed = 0;

	/**
	 * Variable biClrImportant
	 */
	private int biClrImportant = 0;

	/**
	 * Variable bitmap
	 */
	public int[] bitmap;

	/**
	 * Variable fo
	 */
	private DataOutputStream fo;

	/**
	 * Method getBiSize
	 * 
	 * @return int
	 */
	public int getBiSize()
	{
		return biSize;
	}

	/**
	 * Method getBfSize
	 * 
	 * @return int
	 */
	public int getBfSize()
	{
		return bfSize;
	}

	/**
	 * Method setBfSize
	 * 
	 * @param bfSize 
	 * 
	 * @return int
	 */
	public int setBfSize(int bfSize)
	{
		this.bfSize = bfSize;
		return bfSize;
	}

	/**
	 * Method getBiWidth
	 * 
	 * @return int
	 */
	public int getBiWidth()
	{
		return biWidth;
	}

	/**
	 * Method getHeight
	 * 
	 * @return int
	 */
	public int getHeight()
	{
		return biHeight;
	}

	/**
	 * Method getPlanes
	 * 
	 * @return int
	 */
	public int getPlanes()
	{
		return biPlanes;
	}

	/**
	 * Method getBitCount
	 * 
	 * @return int
	 */
	public int getBitCount()
	{
		return biBitCount;
	}

	/**
	 * Method getCompression
	 * 
	 * @return int
	 */
	public int getCompression()
	{
		return biCompression;
	}

	/**
	 * Method getSizeImage
	 * 
	 * @return int
	 */
	public int getSizeImage()
	{
		return biSizeImage;
	}

	/**
	 * Method getXPelsPerMeter
	 * 
	 * @return int
	 */
	public int getXPelsPerMeter()
	{
		return biXPelsPerMeter;
	}

	/**
	 * Method getYPelsPerMeter
	 * 
	 * @return int
	 */
	public int getYPelsPerMeter()
	{
		return biYPelsPerMeter;
	}

	/**
	 * Method getClrUsed
	 * 
	 * @return int
	 */
	public int getClrUsed()
	{
		return biClrUsed;
	}

	/**
	 * Method getClrImportant
	 * 
	 * @return int
	 */
	public int getClrImportant()
	{
		return biClrImportant;
	}

	/**
	 * Method getBitmap
	 * 
	 * @return int[]
	 */
	public int[] getBitmap()
	{
		return bitmap;
	}

	/**
	 * Creates a new IconFile object.
	 */
	public IconFile()
	{}

	/**
	 * Method setFO
	 * 
	 * @param fo
	 */
	public void setFO(DataOutputStream fo)
	{
		this.fo = fo;
	}

	/**
	 * Converts image to BitMap format.
	 * 
	 * 
	 * @param img
	 * @param width
	 * @param height
	 * 
	 * @return boolean
	 */
	public boolean convertImage(Image img, int width, int height)
	{
		bitmap = new int[width * height + 1];

		PixelGrabber grabber = new PixelGrabber(img, 0, 0, width, height,
				bitmap, 0, width);
		try
		{
			grabber.grabPixels();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return false;
		}

		//Calculate the number of bytes of padding that
		//are required for the image data.

		int bytesPerRow = 3 * width;
		int paddingSize = (4 - (bytesPerRow % 4));
		if (paddingSize == 4)
		{
			paddingSize = 0;
		}

		biSizeImage = width * height * 3 + paddingSize * height;
		bfSize = biSizeImage + BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE;
		this.biWidth = width;
		this.biHeight = height;
		return true;
	}

	/**
	 * Method writeBitmapFileHeader
	 */
	private void writeBitmapFileHeader()
	{
		try
		{
			fo.write(bfType);
			fo.write(intToDWord(bfSize));
			fo.write(intToWord(bfReserved1));
			fo.write(intToWord(bfReserved2));
			fo.write(intToDWord(bfOffBits));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Method writeBitmapInfoHeader
	 */
	public void writeBitmapInfoHeader()
	{
		try
		{
			fo.write(intToDWord(biSize));
			fo.write(intToDWord(biWidth));
			fo.write(intToDWord(biHeight * 2)); //The image height is twice the actual height
			fo.write(intToWord(biPlanes));
			fo.write(intToWord(biBitCount));
			fo.write(intToDWord(biCompression));
			fo.write(intToDWord(biSizeImage));
			fo.write(intToDWord(biXPelsPerMeter));
			fo.write(intToDWord(biYPelsPerMeter));
			fo.write(intToDWord(biClrUsed));
			fo.write(intToDWord(biClrImportant));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//Converts an integer to a 2-byte word.
	private byte[] intToWord(int number)
	{
		byte[] word = new byte[2];
		word[0] = (byte) (number & 0xff);
		word[1] = (byte) ((number >> 8) & 0xff);
		return word;
	}

	//Converts an integer to a 4-byte double word.
	private byte[] intToDWord(int number)
	{
		byte[] dWord = new byte[4];
		dWord[0] = (byte) (number & 0xff);
		dWord[1] = (byte) ((number >> 8) & 0xff);
		dWord[2] = (byte) ((number >> 16) & 0xff);
		dWord[3] = (byte) ((number >> 24) & 0xff);
		return dWord;
	}
	
	public void saveImageToIconStream( DataOutputStream stream, Image img )
	{
		//start writting icon
		IconDir iconDir = new IconDir( 0, 1, 1);
		try
		{
	    		//write icon dir
			stream.write( intToWord( iconDir.reserved ) );
			stream.write( intToWord( iconDir.type ) );
			stream.write( intToWord( iconDir.count ) );
		}
	    	catch( IOException e )
		{
	    		Util.msg( "IO Exception in writing icon stream " );
	    		return;
		}

		//to know the icon size
		convertImage( img, img.getWidth( null ), img.getHeight( null ) );
		
		
		BmpInfoHeader bmpInfoHeader = new BmpInfoHeader( this );
		bmpInfoHeader.compressionMethod = 0;
		bmpInfoHeader.horizRes = 0;
		bmpInfoHeader.vertRes = 0;
		bmpInfoHeader.numColors = 0;
		bmpInfoHeader.numSigColors = 0;
	    	
		IconDirEntry iconDirEntry = new IconDirEntry ( bmpInfoHeader );
		iconDirEntry.bytesInRes = BITMAPINFOHEADER_SIZE + getSizeImage();
		iconDirEntry.bytesInRes += ((getBiWidth() + 31) / 32) * 4 * getHeight();
		iconDirEntry.imageOffset = 6 + (IconDirEntry.size * iconDir.count);

		//write icon Dir entry
		try
		{
			stream.write( iconDirEntry.width );
			stream.write( iconDirEntry.height );
			stream.write( iconDirEntry.colorCount );
			stream.write( iconDirEntry.reserved );
			stream.write( intToWord( iconDirEntry.planes ) );
			stream.write( intToWord( iconDirEntry.bitCount ) );
			stream.write( intToDWord( iconDirEntry.bytesInRes ) );
			stream.write( intToDWord( iconDirEntry.imageOffset ) );
		}
		catch( IOException e )
		{
			Util.msg( "IO Exception in writing icon stream " );
			return;
		}
		
		setFO( stream );
		//write bitmapinfo header
		writeBitmapInfoHeader();

	    	//write the image
		writeIconImage( stream, iconDirEntry );
	}
	
	public void writeIconImage( DataOutputStream stream, IconDirEntry iconDirEntry )
	{
		//Write the image data

		int row = biHeight;
		int column = 1;
		int pixelOffset = 0;
		int rowOffset = (row - 1) * biWidth;
		int rgb = 0;
		byte pixel[] = new byte[3];
		int totalPaddingSize = 0;

		int x = biWidth;
		int y = biHeight;
		int size = x * y;
		int paddingSize = (4 - ((x * 3 % 4)));
		if (paddingSize == 4)
		{
			paddingSize = 0;
		}
		rowOffset = size - x;
		pixelOffset = rowOffset;
		try
		{
			for (int i = 0; i < size; i++)
			{
				/*
				row,column = Location of pixel, where
				(1,1) = Bottom left.

				pixelOffset = Offset that must be traveled from
				the first pixel in the array of pixels to reach
				the pixel at location "row, column".
				**/

				// get the rgb value of that pixel
				rgb = bitmap[pixelOffset];

				//change the rgb value to the Windows Bitmap format

				pixel[0] = (byte) (rgb & 0xff);
				pixel[1] = (byte) ((rgb >> 8) & 0xff);
				pixel[2] = (byte) ((rgb >> 16) & 0xff);
				stream.write( pixel );

		   		if (column == x) //start new line
				{
					totalPaddingSize += paddingSize;

					for (int m = 1; m <= paddingSize; m++)
					{
						stream.write( 0 );
					}

					column = 1;
					rowOffset -= x;
					if (rowOffset < 0)
					{
						rowOffset = 0;
					}

					pixelOffset = rowOffset;
				}
				else
				{
					column++;
					pixelOffset++;
				}
			} // for

			//write the AND mask (all opaque)
			int maskRowSize = ((x + 31) / 32) * 4;
			for (int m = 0; m < maskRowSize * y; m++)
			{
				stream.write( 0 );
			}
		    
			//update the icon file size information
			bfSize += totalPaddingSize - paddingSize;
			biSizeImage += totalPaddingSize - paddingSize;

			int width = (int) iconDirEntry.width;

			int height = (int) iconDirEntry.height;
			int total = width * height;
			column = 1;
			pixelOffset = 0;
			rowOffset = total - width;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void saveIconsToStream( String fileName, DataOutputStream stream )
	{
		byte[] buffer = new byte[1024];
		int length = 0;

		File file;
		FileInputStream fileInputStream;
	    
		try
		{
			file =  new File( fileName );
			fileInputStream = new FileInputStream( file );
	    		while ( fileInputStream.available() != 0 )
	    		{
	    			try
	    			{
					length = fileInputStream.read( buffer );
					stream.write( buffer, 0, length );
	    			}
	    			catch( IOException e )
	    			{
	    				Util.msg( "saveIconsToStream 1:IO Exception in reading stream" );
	    				break;
	    			}
	    		}
	    	
			fileInputStream.close();
	    	
		}
		catch( IOException e )
		{
			Util.msg( "saveIconsToStream 2:IO Exception in reading stream" );
		}
	}
}

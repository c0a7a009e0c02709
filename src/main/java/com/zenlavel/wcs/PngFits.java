package com.zenlavel.wcs;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Builds 16-bit FITS files from images. The width, height, min and max fields are filled as side
 * effects of the write methods and getBytes, and the header builders read them, so the data must
 * be converted before the header cards are built.
 */
public class PngFits {

	private String savedir;

	private int min;

	private int max;

	private int width;

	private int height;



	private final char nullchar = 0x00;


	public PngFits() {
	}

	public PngFits(String savedir) {
		this.savedir = savedir;
	}

	// Write the image as a FITS file: header cards, WCS cards and the
	// END card, padded to a 2880 byte block, followed by the data block
	// padded to its required length.
	public boolean writePngToFits(BufferedImage image, String imgname,
			byte[][] wcscards) {
		long pointer = 0;
		// Header length is rounded up to the next multiple of 2880. For example, 9 cards, 3 WCS
		// cards and END make 13 * 80 = 1040 bytes, padded to 2880; 3000 bytes would pad to 5760.
		long datapointer = 2880;
		// A single zero byte, written once per padding position.
		byte[] b = ("" + nullchar).getBytes();

		try {
			width = image.getWidth(null);
			height = image.getHeight(null);
			// This must run before buildFormattedHeader, which reads the DATAMIN and DATAMAX
			// values set here.
			byte[] writedata = getBytes(image, width, height);

			byte[][] cards = this.buildFormattedHeader();

			// Open the file in read/write mode.
			File file = new File(savedir + "/" + imgname);
			RandomAccessFile random = new RandomAccessFile(file, "rw");
			random.setLength(0);

			// Seek to beginning of file and write header.
			random.seek(0);
			for (int i = 0; i < cards.length; i++) {
				random.write(cards[i]);
			}

			// Each WCS card is written as given, so each must be exactly 80 bytes or every
			// following card is shifted.
			for (int i = 0; i < wcscards.length; i++) {
				random.write(wcscards[i]);
			}

			// Write the END card to the file.
			random.write(this.fixString("END"));

			// How many bytes have we written to the file?
			pointer = random.getFilePointer();

			while (datapointer < pointer) {
				datapointer += 2880;
			}

			// Now pad the header with null chars
			for (long k = pointer; k < datapointer; k++) {
				random.write(b);
			}
			random.write(writedata);

			// Pad the data block with null chars its required length.
			while ((random.getFilePointer() % 2880) != 0) {
				random.write(b);
			}
			// And close the file and return.
			random.close();
		} catch (IOException ioe) {
			return false;
		}
		return true;
	}

	// This method is for writing the PNG data
	// into a FITS extension if we want to maintain the same visual
	// appearance as what the user sees.
	public boolean writePngToFits(File pngfile, String imgname,
			byte[][] wcscards) {
		long pointer = 0;
		long datapointer = 2880;
		byte[] b = ("" + nullchar).getBytes();

		try {
			byte[] pngdata = this.getBytesFromFile(pngfile);
			// A file that cannot be decoded gives a null image and false.
			Image image = this.loadImage(pngfile);
			if (image == null)
				return false;
			width = image.getWidth(null);
			height = image.getHeight(null);
			byte[] writedata = getBytes(image, width, height);

			// CLRLEN records the raw PNG byte count appended after the padded data block.
			byte[][] cards = this.sdssFormattedHeader(pngfile.length());

			// Open the file in read/write mode.
			File file = new File(savedir + "/" + imgname);
			RandomAccessFile random = new RandomAccessFile(file, "rw");
			random.setLength(0);

			// Seek to beginning of file and write header.
			random.seek(0);
			for (int i = 0; i < cards.length; i++) {
				random.write(cards[i]);
			}

			for (int i = 0; i < wcscards.length; i++) {
				random.write(wcscards[i]);
			}

			// Write the END card to the file.
			random.write(this.fixString("END"));

			// How many bytes have we written to the file?
			pointer = random.getFilePointer();

			while (datapointer < pointer) {
				datapointer += 2880;
			}

			// Now pad the header with null chars

			for (long k = pointer; k < datapointer; k++) {
				random.write(b);
			}

			// Write out the data block.
			random.write(writedata);

			// Pad the data block with null chars its required length.
			while ((random.getFilePointer() % 2880) != 0) {
				random.write(b);
			}

			// Write the raw png data to the file.
			random.write(pngdata);
			// And close the file and return.
			random.close();
		} catch (IOException ioe) {
			return false;
		}
		return true;
	}

	// Write the image as a FITS file: header cards and the END card,
	// padded to a 2880 byte block, followed by the data block padded
	// to its required length.
	public boolean writePngToFits(BufferedImage image, File file) {

		width = image.getWidth(null);
		height = image.getHeight(null);

		long pointer = 0;
		long datapointer = 2880;
		byte[] b = ("" + nullchar).getBytes();

		try {
			byte[] writedata = getBytes(image, width, height);
			byte[][] cards = this.buildFormattedHeader();

			// Open the file in read/write mode.
			RandomAccessFile random = new RandomAccessFile(file, "rw");
			random.setLength(0);

			// Seek to beginning of file and write header.
			random.seek(0);
			for (int i = 0; i < cards.length; i++) {
				random.write(cards[i]);
			}

			// Write the END card to the file.
			random.write(this.fixString("END"));

			// How many bytes have we written to the file?
			pointer = random.getFilePointer();

			while (datapointer < pointer) {
				datapointer += 2880;
			}

			// Now pad the header with null chars
			for (long k = pointer; k < datapointer; k++) {
				random.write(b);
			}
			random.write(writedata);

			// Pad the data block with null chars its required length.
			while ((random.getFilePointer() % 2880) != 0) {
				random.write(b);
			}
			// And close the file and return.
			random.close();
		} catch (IOException ioe) {
			return false;
		}
		return true;
	}

	// Retrieve the DSS data in the form of
	// a byte array so it can be imported into
	// the new FITS extension.
	public byte[] getBytes(Image image, int w, int h) {
		// Two bytes per pixel, written big-endian as BITPIX 16 data.
		byte[] bytedata = new byte[w * h * 2];

		int[] pix = loadImagePixels(image, w, h);

		int index = 0;

		// min starts high so the first pixel replaces it. Since z is never negative, max can start
		// at 0.
		min = 1000000;
		max = 0;

		ByteBuffer buffer = ByteBuffer.wrap(bytedata).order(
				ByteOrder.BIG_ENDIAN);

		buffer = ByteBuffer.wrap(bytedata).order(
				ByteOrder.BIG_ENDIAN);

		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				index = x + y * w;
				// Gray 0..255 is scaled to 0..16320.
				int z = this.getPointValue(pix[index]) * 64;
				if (z < min)
					min = z;
				if (z > max)
					max = z;
				// The value is stored offset by -32768 so that adding BZERO recovers z. Gray 255
				// gives z 16320, stored as -16448, and -16448 + 32768 = 16320. Gray 0 is stored as
				// -32768.
				short s = (short) (z - 32768);
				buffer.putShort(s);
			}
		}
		return buffer.array();
	}

	// Grab the RGB pixels of the image.
	private int[] loadImagePixels(Image pic, int width, int height) {
		int[] pix = new int[width * height];
		PixelGrabber pg = new PixelGrabber(pic, 0, 0, width, height, pix, 0,
				width);
		try {
			// If interrupted, the array is returned as it stands and unfilled pixels stay 0.
			pg.grabPixels();
		} catch (InterruptedException e) {
		}
		return pix;
	}

	// Since this is DSS only images, all channels
	// should be the same so we only need a single gray value.
	private int getPointValue(int pixval) {
		// The mask drops the alpha bits.
		int r = (pixval & 0xFF0000) >> 16;
		int g = (pixval & 0xFF00) >> 8;
		int b = (pixval & 0xFF);
		// Since this is gray, just average the three
		// RGB levels.
		double avg = (r + g + b) / 3;
		return (int) Math.floor(avg);
	}

	// Use this method to load images that we
	// don't have to pass to an applet. You will know
	// that the image has fully loaded.
	public Image loadImage(URL url) {
		Image urlimage = Toolkit.getDefaultToolkit().createImage(url);
		// ImageIcon waits on a MediaTracker until loading has finished or failed; after a failure
		// getWidth still returns -1.
		new ImageIcon(urlimage);
		return urlimage;
	}

	// If we simply want to download the image to our file
	// system so we can later import the DSS data as a FITS
	// extension..
	private Image loadImage(File file) {
		Image image = null;
		try {
			// Null is returned on a read error or when no reader accepts the file.
			image = ImageIO.read(file);
		} catch (IOException e) {
		}
		return image;
	}

	// Ensure the string is 80 characters in length. Pad with spaces.
	private byte[] fixString(String str) {
		String space = " ";
		// Strings are trimmed and then padded to 80 characters. Longer strings are not cut, so a
		// card over 80 characters shifts every card after it.
		String temp = str.trim();
		int len = 80 - temp.length();
		for (int j = 0; j < len; j++) {
			temp = temp + space;
		}
		return temp.getBytes();
	}

	// Build the records so when we append the data block to the
	// header we have a valid FITS file. The naxis1 and naxis2 values plus the
	// bitpix
	// are the imporatnt ones.
	public byte[][] buildFormattedHeader() {
		byte[][] cards = new byte[9][80];
		cards[0] = this.fixString("SIMPLE  =                    T/TAMAO CATWCS");
		// BITPIX 16 together with BZERO 32768 matches the -32768 offset applied in getBytes.
		cards[1] = this.fixString("BITPIX  =                   16");
		cards[2] = this.fixString("NAXIS   =                    2");
		cards[3] = this.fixString("NAXIS1  =                  " + width);
		cards[4] = this.fixString("NAXIS2  =                  " + height);
		cards[5] = this.fixString("BSCALE  = +1.000000000000e+000");
		cards[6] = this.fixString("BZERO   = +3.276800e+004");
		// DATAMIN and DATAMAX are the scaled values from the last getBytes call, not raw gray
		// levels.
		cards[7] = this.fixString("DATAMIN = " + min);
		cards[8] = this.fixString("DATAMAX = " + max);
		return cards;
	}

	// This header is for use with images from SDSS
	// if we attach the image file data to the FITS file.
	public byte[][] sdssFormattedHeader(long filelength) {
		byte[][] cards = new byte[11][80];
		cards[0] = this.fixString("SIMPLE  =                    T/TAMAO CATWCS");
		cards[1] = this.fixString("BITPIX  =                   16");
		cards[2] = this.fixString("NAXIS   =                    2");
		cards[3] = this.fixString("NAXIS1  =                  " + width);
		cards[4] = this.fixString("NAXIS2  =                  " + height);
		cards[5] = this.fixString("BSCALE  = +1.000000000000e+000");
		cards[6] = this.fixString("BZERO   = +3.276800e+004");
		cards[7] = this.fixString("DATAMIN = " + min);
		cards[8] = this.fixString("DATAMAX = " + max);
		cards[9] = this.fixString("CLRTABLE=                    T/HAS EMBEDED COLOR TABLE");
		cards[10] = this.fixString("CLRLEN  = " + filelength
				+ "            /LENGTH OF COLOR TABLE");
		return cards;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getDataMin() {
		return this.min;
	}

	public int getDataMax() {
		return this.max;
	}

	// Returns the contents of the file in a byte array.
	private byte[] getBytesFromFile(File file) throws IOException {
		int offset = 0;
		int numRead = 0;

		// Get the size of the file
		int length = (int) file.length();

		// Create the byte array to hold the data
		byte[] bytes = new byte[length];

		// Get an InputStream on the file.
		InputStream is = new FileInputStream(file);

		if (length > Integer.MAX_VALUE) {
			System.out.println("Could not completely read file. Too Large.");
		}

		// Read in the bytes
		while (offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			// A file that ends early throws instead of returning a partly filled array.
			throw new IOException("Could not completely read file "
					+ file.getName());
		}

		// Close the input stream
		is.close();
		return bytes;
	}
}

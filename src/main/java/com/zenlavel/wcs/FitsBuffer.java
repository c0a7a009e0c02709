/*
 * Reads a FITS image into one big-endian ByteBuffer, pulls selected header keywords into fields,
 * and renders the pixels as a grayscale BufferedImage. Each raw value becomes raw*Bscale+Bzero,
 * then maps onto 0..255 using a black level (Background) and a span (Range). Those come from
 * CBLACK/CWHITE cards or from a scan of all pixels. A load method (readFitsFile, loadImage or
 * getPlateData) must run first, since every other method reads buffer, imgpointer, Width, Height
 * and Bits. Header cards are also mirrored as text lines in a file named headername under
 * user.dir; edit methods change that file and the write methods build each output header from it.
 * Pixel and sky coordinates convert through PLTSLN solution strings, the plate polynomial from
 * PPO/AMDX/AMDY cards, or a WCSTransform built from FitsHeader.
 */
package com.zenlavel.wcs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance holds one loaded image at a time. Each load calls resetVariables first, so loading
 * another file replaces the buffer and most header-derived fields.
 */
public class FitsBuffer {

	/**
	 * Base directory for the header text file and for the flipped.fit and expanded.fit outputs.
	 */
	private final String userdir = System.getProperty("user.dir");
	/**
	 * File name, relative to userdir, of the text copy of the header cards that editHeaderCard,
	 * addHeaderCard and retrieveHeaderFile work on.
	 */
	private String headername;
	
	/**
	 * Whole file contents, header cards from offset 0 and pixel data from imgpointer. Many methods
	 * move its position, so callers must not rely on where it was left.
	 */
	private ByteBuffer buffer;
	/**
	 * Byte offset just past the END card, so the header length is a multiple of 80. getHeader and
	 * writeHeaderFile read this many bytes.
	 */
	private int pointer;
	/**
	 * Byte offset of the first pixel: pointer rounded up to a multiple of 2880.
	 */
	private int imgpointer;
	private int Width;
	private int Height;
	/**
	 * Black level: physical value that renders as gray 0.
	 */
	private int Background;
	/**
	 * Span of physical values mapped onto 0..255, so Background+Range renders as 255.
	 */
	private int Range;
	private int Bits=16;
	private int Datamax=65535;
	private int Datamin=0;
	/**
	 * Contrast mode passed to getPeakValues: 0 uses the mean, any other value uses minimum and
	 * maximum.
	 */
	private int type=0;
	private double Bzero=0.0;
	private double Bscale=1.0;	
	private String objectra;
	private String objectdec;
	private String dateobs="";
	private double equinox=2000.0;
	private double epoch=2000.0;
	private double xbin=1.0;
	private double ybin=1.0;
	/**
	 * PLTSLN1..PLTSLN11 values kept as strings and parsed only when getPixToSky runs.
	 */
	private String[] solution=new String[11];
	private boolean hassolution=false;
	private String current;
	public File currentfile;
	private FitsKeyword fitscard;
	private boolean isdss=false;
	/**
	 * Set when the header carried the matching keyword. hasblack and haswhite decide whether
	 * contrast is computed from the pixels.
	 */
	boolean hasmin=false;
	boolean hasmax=false;
	boolean hasblack=false;
	boolean haswhite=false;
	private double plateRH=0.0;
	private double plateRM=0.0;
	private double plateRS=0.0;
	private double plateDH=0.0;
	private double plateDM=0.0;
	private double plateDS=0.0;
	/**
	 * Sign text of the plate declination, kept apart from the degree part so that a negative
	 * declination with zero degrees keeps its sign.
	 */
	private String plateDSN="";
	private double plateRA=0.0;
	private double plateDEC=0.0;
	private double plateScale=0.0;
	private double xPixOff=0.0;
	private double yPixOff=0.0;
	private double xPixSize=0.0;
	private double yPixSize=0.0;
	private double focallength=0.0;
	/**
	 * Plate polynomial coefficients, grown by one slot per PPO, AMDX or AMDY card in header order.
	 * The plate model needs exactly 6, 20 and 20 entries.
	 */
	private double[] oCo;
	private double[] xCo;
	private double[] yCo;
	private WCSTransform fitswcs;
	private boolean hasWCS=false;
	/**
	 * ARGB pixels from the most recent render, returned by getPixels.
	 */
	private int[] imagepixels;
	

	/**
	 * Only records the header text file name; nothing is read until a load method runs.
	 */
	public FitsBuffer(String headername) {
		this.headername=headername;
	}
	/**
	 * @param inputFile
	 * @param type: 0-Contrast based on mean pixel value; any other value-Contrast based on minimum and maximum pixel values
	 */
	public BufferedImage loadImage(File inputFile,int type) {
		// Stored so that later calls to getFitsImage reuse the same contrast mode.
		this.type=type;
		return readFitsFile(inputFile);
	}

	
	public BufferedImage loadImage(String filename,int type) {
		this.type=type;
  		File inputFile=new File(filename);
		return readFitsFile(inputFile);
	}
		

	/**
	 * Main loader. It reads the file, parses cards up to END, detects the plate model, defaults
	 * the contrast, locates and checks the pixel data, renders by BITPIX, rewrites the header text
	 * file and builds the WCS transform. Any IOException, including bad dimensions, gives null.
	 */
	public BufferedImage readFitsFile(File inputFile) {

		// Clears the previous file's flags and coefficient arrays so that presence tests and the
		// DSS length check only see this file.
		resetVariables();
		Image img=null;
		byte[] card=new byte[80];
		String check="";

		try {
			currentfile=inputFile;
			current=inputFile.getName();
			FileInputStream in=new FileInputStream(inputFile);
			ReadableByteChannel rchannel=in.getChannel();
			// Buffer size is the file length cast to int, and the file is read with a single
			// channel read call.
			buffer=ByteBuffer.allocateDirect((int) inputFile.length()).order(ByteOrder.BIG_ENDIAN);		
			rchannel.read(buffer);
			rchannel.close();	
			buffer.rewind();
			
			try {
				// Each pass consumes one 80-byte card. Keywords are tested by prefix with
				// independent ifs, so one card can match several branches and, for example, PPO1
				// to PPO6 all land in the PPO branch.
				while (!check.startsWith("END")) {				
					buffer.get(card);			
					fitscard=new FitsKeyword(card);			
					check=new String(card).trim();			
					if (check.startsWith("BITPIX")) {
						Bits=(int) fitscard.getReal();					
					} 
					if (check.startsWith("BSCALE")) {
						Bscale=fitscard.getReal();					
					} 
					if (check.startsWith("BZERO")) {
						Bzero=fitscard.getReal();				
					} 
					if (check.startsWith("NAXIS1")) {
						Width=(int) fitscard.getReal();
					}
					if (check.startsWith("NAXIS2")) {
						Height=(int) fitscard.getReal();		
					}			
					if (check.startsWith("DATE-OBS")) {
						this.dateobs=fitscard.getString();
					}		
					if (check.startsWith("CBLACK")) {
						Background=(int) fitscard.getReal();	
						hasblack=true;
					}
					if (check.startsWith("CWHITE")) {
						Range=(int) fitscard.getReal();	
						haswhite=true;
					}
					if (check.startsWith("DATAMAX")) {
						Datamax=(int) fitscard.getReal();	
						hasmax=true;
					}
					if (check.startsWith("DATAMIN")) {
						Datamin=(int) fitscard.getReal();	
						hasmin=true;
					}
					if (check.startsWith("OBJCTRA")) {
						this.objectra=fitscard.getString();	
					}
					if (check.startsWith("OBJCTDEC")) {
						this.objectdec=fitscard.getString();	
					}
					if (check.startsWith("EPOCH")) {
						this.epoch=fitscard.getReal();		
					}
					if (check.startsWith("EQUINOX")) {
						this.equinox=fitscard.getReal();			
					}
					if (check.startsWith("XBINNING")) {
						this.xbin=fitscard.getReal();			
					}		
					if (check.startsWith("YBINNING")) {
						this.ybin=fitscard.getReal();			
					}
					// The trailing " =" keeps PLTSLN1 from also matching the PLTSLN10= and
					// PLTSLN11= cards.
					if (check.startsWith("PLTSLN1 =")) {
						this.solution[0]=fitscard.getString();			
					}		
					if (check.startsWith("PLTSLN2 =")) {
						this.solution[1]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN3 =")) {
						this.solution[2]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN4 =")) {
						this.solution[3]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN5 =")) {
						this.solution[4]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN6 =")) {
						this.solution[5]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN7 =")) {
						this.solution[6]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN8 =")) {
						this.solution[7]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN9 =")) {
						this.solution[8]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN10=")) {
						this.solution[9]=fitscard.getString();			
					}
					// hassolution is set only by the PLTSLN11 card. Earlier PLTSLN cards only fill
					// the array.
					if (check.startsWith("PLTSLN11=")) {
						this.solution[10]=fitscard.getString();			
						this.hassolution=true;
					}
					if (check.startsWith("PLTRAH")) {
						this.plateRH=fitscard.getReal();				
					}				
					if (check.startsWith("PLTRAM")) {
						this.plateRM=fitscard.getReal();				
					}
					if (check.startsWith("PLTRAS")) {
						this.plateRS=fitscard.getReal();				
					}
					if (check.startsWith("PLTDECSN")) {
						this.plateDSN=fitscard.getString();				
					}				
					if (check.startsWith("PLTDECD")) {
						this.plateDH=fitscard.getReal();				
					}				
					if (check.startsWith("PLTDECM")) {
						this.plateDM=fitscard.getReal();				
					}
					if (check.startsWith("PLTDECS")) {
						this.plateDS=fitscard.getReal();				
					}	
					if (check.startsWith("PLTSCALE")) {
						this.plateScale=fitscard.getReal();				
					}
					if (check.startsWith("CNPIX1")) {
						this.xPixOff=fitscard.getReal();				
					}
					if (check.startsWith("CNPIX2")) {
						this.yPixOff=fitscard.getReal();				
					}
					// Two spellings of the pixel size keyword are accepted; whichever card comes
					// last wins.
					if (check.startsWith("XPIXELSZ") || check.startsWith("XPIXSZ")) {
						this.xPixSize=fitscard.getReal();				
					}
					if (check.startsWith("YPIXELSZ") || check.startsWith("YPIXSZ")) {
						this.yPixSize=fitscard.getReal();				
					}
					if (check.startsWith("FOCALLEN")) {
						this.focallength=fitscard.getReal();				
					}
					// Append one coefficient: arrayExpand adds a zero slot at the end and the card
					// value fills it, so array index follows card order.
					if (check.startsWith("PPO")) {
						this.oCo=(double[]) this.arrayExpand(oCo);	
						this.oCo[this.oCo.length-1]=fitscard.getReal();		
					}
					if (check.startsWith("AMDX")) {
						this.xCo=(double[]) this.arrayExpand(xCo);	
						this.xCo[this.xCo.length-1]=fitscard.getReal();		
					}		
					if (check.startsWith("AMDY")) {
						this.yCo=(double[]) this.arrayExpand(yCo);	
						yCo[this.yCo.length-1]=fitscard.getReal();		
					}				
				}
			}catch (Exception fex) {}	
			// The plate model applies only with 6 PPO, 20 AMDX and 20 AMDY values. The centre RA
			// is in hours; for example 5h 30m 36s gives 5+0.5+0.01=5.51.
			if (this.oCo.length==6 && this.xCo.length==20 && this.yCo.length==20) {
				this.isdss=true;
				this.plateRA=this.plateRH+(this.plateRM/60)+(this.plateRS/3600);
				this.plateDEC=this.plateDH+(this.plateDM/60)+(this.plateDS/3600);
				if (this.plateDSN.trim().equals("-")) {
					this.plateDEC=-1*this.plateDEC;
				}
			}
			
			// Without CWHITE, Range falls back to DATAMAX or the default 65535. Without CBLACK,
			// Background falls back to DATAMIN or 0.
			if (this.Range==0) {
				this.Range=this.Datamax;
			}
			if (this.Background==0) {
				this.Background=this.Datamin;
			}
			
			// The loop stopped right after the END card, so the position is the header length in
			// bytes.
			this.pointer=buffer.position();
	
			// Rounds up to the data start. For example, a pointer of 2960 moves imgpointer from
			// 2880 to 5760, while a pointer of 2880 leaves it at 2880.
			while (pointer>this.imgpointer) {
				this.imgpointer=this.imgpointer+2880;
			}
	
			// Checked before any pixel access so that the render loops cannot read past the
			// buffer.
			if (!this.hasValidDimensions()) {
				throw new IOException("Image dimensions exceed the data in "+current);
			}
			buffer.rewind();
			// A computed contrast is used only when neither CBLACK nor CWHITE was present. If
			// either card exists, the header values and their fallbacks stand.
			if (!this.hasblack && !this.haswhite) {
				this.getPeakValues(buffer,type);  /* <------- Get peak pixel values */
			}
			// A BITPIX outside 8, 16, 32, -32 and -64 leaves img null, so the method returns null
			// below.
			switch (this.Bits) {
				case (16):
					img=this.getShortImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
				break;
				case (32):
					img=this.getIntImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
				break;
				case (8):				
					img=this.getByteImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
				break;
				case (-32):
					img=this.getFloatImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
				break;
				case (-64):
					img=this.getDoubleImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);		
				break;
			}//end switch	
			
			// Rewrites the header text file from this file's cards; later header edits apply to
			// that copy.
			this.writeHeaderFile();

			// A WCS transform is built only when the plate model is absent. Any failure while
			// building it leaves hasWCS false.
			if (!this.isdss) {
				try {
					FitsHeader fitsheader=new FitsHeader(this.buffer);
					fitswcs=new WCSTransform(fitsheader); 
					hasWCS=fitswcs.isWCS();
				}catch (Exception ex) {
					hasWCS=false;
				}
			}

		} catch (IOException ioe) {
			img=null;
		}
	
		if (img==null) {
			return null;
		}
		// Copies the toolkit image into a TYPE_INT_RGB image of Width x Height, then flush frees
		// the toolkit image's resources.
		BufferedImage image=this.toBufferedImage(img);	
		img.flush();
		return image;
	}
	
	
	/**
	 * Method of iterating through the image header pixel data to find the maximum and minimum pixel values allocate
	 * a corresponding black and white level graycale for the image. 
	 */	
	public BufferedImage getFitsImage() {
			
		// Re-renders the loaded data with the stored contrast mode. A load must have set buffer,
		// imgpointer and the dimensions first.
		Image img=null;
		
		if (!this.hasblack && !this.haswhite) {
			this.getPeakValues(buffer,type);  /* <------- Get peak pixel values */
		}
		switch (this.Bits) {
			case (16):
				img=this.getShortImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (32):
				img=this.getIntImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (8):				
				img=this.getByteImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (-32):
				img=this.getFloatImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (-64):
				img=this.getDoubleImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);		
			break;
		}//end switch	
		BufferedImage image=this.toBufferedImage(img);	

		img.flush();
		return image;	
	}

	
	/**
	 * Method of iterating through the image header pixel data to find the convert the pixel vales and set 
	 * image display to an image mean contrast
	 */	
	public BufferedImage getMeanImage() {
			
		Image img=null;
		
		// Mode 0 is forced and Background and Range are overwritten even when the header supplied
		// CBLACK or CWHITE.
		this.getPeakValues(buffer,0);  /* <------- Get peak pixel values */
		switch (this.Bits) {
			case (16):
				img=this.getShortImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (32):
				img=this.getIntImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (8):				
				img=this.getByteImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (-32):
				img=this.getFloatImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (-64):
				img=this.getDoubleImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);		
			break;
		}//end switch	
		BufferedImage image=this.toBufferedImage(img);	

		img.flush();
		return image;	
	}	


	/**
	 * Method of iterating through the image header pixel data to find the convert the pixel vales and set 
	 * image display to a contrast between the minimum and maximum pixel values
	 */	
	public BufferedImage getMinMaxImage() {
			
		Image img=null;
		
		// Mode 1 is forced: Background becomes the smallest positive pixel and Range the distance
		// to the largest.
		this.getPeakValues(buffer,1);  /* <------- Get peak pixel values */
		switch (this.Bits) {
			case (16):
				img=this.getShortImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (32):
				img=this.getIntImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (8):				
				img=this.getByteImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (-32):
				img=this.getFloatImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (-64):
				img=this.getDoubleImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);		
			break;
		}//end switch	
		BufferedImage image=this.toBufferedImage(img);	

		img.flush();
		return image;	
	}	


	/**
	 * Method of iterating through the image header pixel data to find the maximum and minimum pixel values allocate
	 * a corresponding black and white level graycale for the image. 
	 * @param bytebuffer
	 * @param type: 0-Based on mean pixel value; any other value-Based on minimum and maximum pixel values
	 */	
	private boolean getPeakValues(ByteBuffer bytebuffer,int type) {
			
		// getPixelValue repositions the buffer for every pixel, so this initial position does not
		// affect the scan.
		bytebuffer.position(imgpointer);

		double flux=0;
		double min=1000000;
		double max=0;
		double n=0;
		double sum=0;

		for (int y=0;y<this.Height;y++) {
			for (int x=0;x<this.Width;x++) {
				flux=this.getPixelValue(x,y);
				// Only positive values count toward min, and min stays 1000000 when no pixel is
				// positive. max starts at 0, so an image with no positive pixels keeps max 0.
				if (flux>0 && flux<min) {
					min=flux;
				}
				if (flux>max) {
					max=flux;
				}
				sum=sum+flux;
				n=n+1;
			}
		}	
		
		// For a 0 x 0 image n is 0 and mean is NaN, and the int casts below turn NaN results into
		// 0.
		double mean=sum/n;
		Datamin=(int) Math.floor(min);
		Datamax=(int) Math.floor(max);
		
		// Worked example with mean 1000 and min 200: mode 0 gives Background 600 and Range 1200,
		// so 600 renders black and 1800 white. Mode 1 with max 5000 gives Background 200 and Range
		// 4800.
		if (type==0) {
			this.Background=(int) Math.floor((mean+min)/2);
			this.Range=(int) Math.floor(mean+min);
		} else {
			this.Background=(int) Math.floor(min);
			this.Range=(int) Math.floor(max-min);
		}

		return true;
	}

	
	private BufferedImage toBufferedImage(Image img) {
	
		// Width and Height must still match the rendered image, because drawImage scales the
		// source to this size.
		BufferedImage bufferedimage=new BufferedImage(Width,Height,BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d=bufferedimage.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.drawImage(img,0,0,Width,Height,null);
		g2d.dispose();
		return bufferedimage;
	}


	/**
	 * Same header parse and checks as readFitsFile, but it skips DATE-OBS and binning and renders
	 * nothing. It also writes no header file and applies no DATAMAX/DATAMIN fallback. Returns
	 * false on an IOException or on bad dimensions.
	 */
	public boolean getPlateData(String filename) {

		resetVariables();
		byte[] card=new byte[80];
		String check="";

		try {
			File inputFile=new File(filename);
			currentfile=inputFile;
			current=inputFile.getName();
			FileInputStream in=new FileInputStream(inputFile);
			ReadableByteChannel rchannel=in.getChannel();
			buffer=ByteBuffer.allocateDirect((int) inputFile.length()).order(ByteOrder.BIG_ENDIAN);		
			rchannel.read(buffer);
			rchannel.close();	
			buffer.rewind();
			
			try {
				while (!check.startsWith("END")) {				
					buffer.get(card);			
					fitscard=new FitsKeyword(card);			
					check=new String(card).trim();			
					if (check.startsWith("BITPIX")) {
						Bits=(int) fitscard.getReal();					
					} 
					if (check.startsWith("BSCALE")) {
						Bscale=fitscard.getReal();					
					} 
					if (check.startsWith("BZERO")) {
						Bzero=fitscard.getReal();				
					} 
					if (check.startsWith("NAXIS1")) {
						Width=(int) fitscard.getReal();
					}
					if (check.startsWith("NAXIS2")) {
						Height=(int) fitscard.getReal();		
					}			
					if (check.startsWith("CBLACK")) {
						Background=(int) fitscard.getReal();	
						hasblack=true;
					}
					if (check.startsWith("CWHITE")) {
						Range=(int) fitscard.getReal();	
						haswhite=true;
					}
					if (check.startsWith("DATAMAX")) {
						Datamax=(int) fitscard.getReal();	
						hasmax=true;
					}
					if (check.startsWith("DATAMIN")) {
						Datamin=(int) fitscard.getReal();	
						hasmin=true;
					}
					if (check.startsWith("OBJCTRA")) {
						this.objectra=fitscard.getString();	
					}
					if (check.startsWith("OBJCTDEC")) {
						this.objectdec=fitscard.getString();	
					}
					if (check.startsWith("EPOCH")) {
						this.epoch=fitscard.getReal();		
					}
					if (check.startsWith("EQUINOX")) {
						this.equinox=fitscard.getReal();			
					}
					if (check.startsWith("PLTSLN1 =")) {
						this.solution[0]=fitscard.getString();			
					}		
					if (check.startsWith("PLTSLN2 =")) {
						this.solution[1]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN3 =")) {
						this.solution[2]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN4 =")) {
						this.solution[3]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN5 =")) {
						this.solution[4]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN6 =")) {
						this.solution[5]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN7 =")) {
						this.solution[6]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN8 =")) {
						this.solution[7]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN9 =")) {
						this.solution[8]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN10=")) {
						this.solution[9]=fitscard.getString();			
					}
					if (check.startsWith("PLTSLN11=")) {
						this.solution[10]=fitscard.getString();			
						this.hassolution=true;
					}
					if (check.startsWith("PLTRAH")) {
						this.plateRH=fitscard.getReal();				
					}				
					if (check.startsWith("PLTRAM")) {
						this.plateRM=fitscard.getReal();				
					}
					if (check.startsWith("PLTRAS")) {
						this.plateRS=fitscard.getReal();				
					}
					if (check.startsWith("PLTDECSN")) {
						this.plateDSN=fitscard.getString();				
					}				
					if (check.startsWith("PLTDECD")) {
						this.plateDH=fitscard.getReal();				
					}				
					if (check.startsWith("PLTDECM")) {
						this.plateDM=fitscard.getReal();				
					}
					if (check.startsWith("PLTDECS")) {
						this.plateDS=fitscard.getReal();				
					}	
					if (check.startsWith("PLTSCALE")) {
						this.plateScale=fitscard.getReal();				
					}
					if (check.startsWith("CNPIX1")) {
						this.xPixOff=fitscard.getReal();				
					}
					if (check.startsWith("CNPIX2")) {
						this.yPixOff=fitscard.getReal();				
					}
					if (check.startsWith("XPIXELSZ") || check.startsWith("XPIXSZ")) {
						this.xPixSize=fitscard.getReal();				
					}
					if (check.startsWith("YPIXELSZ") || check.startsWith("YPIXSZ")) {
						this.yPixSize=fitscard.getReal();				
					}
					if (check.startsWith("FOCALLEN")) {
						this.focallength=fitscard.getReal();				
					}
					if (check.startsWith("PPO")) {
						this.oCo=(double[]) this.arrayExpand(oCo);	
						this.oCo[this.oCo.length-1]=fitscard.getReal();		
					}
					if (check.startsWith("AMDX")) {
						this.xCo=(double[]) this.arrayExpand(xCo);	
						this.xCo[this.xCo.length-1]=fitscard.getReal();		
					}		
					if (check.startsWith("AMDY")) {
						this.yCo=(double[]) this.arrayExpand(yCo);	
						yCo[this.yCo.length-1]=fitscard.getReal();		
					}				
				}
			}catch (Exception fex) {}	
			if (this.oCo.length==6 && this.xCo.length==20 && this.yCo.length==20) {
				this.isdss=true;
				this.plateRA=this.plateRH+(this.plateRM/60)+(this.plateRS/3600);
				this.plateDEC=this.plateDH+(this.plateDM/60)+(this.plateDS/3600);
				if (this.plateDSN.trim().equals("-")) {
					this.plateDEC=-1*this.plateDEC;
				}
			}			
			this.pointer=buffer.position();
	
			while (pointer>this.imgpointer) {
				this.imgpointer=this.imgpointer+2880;
			}
	
			if (!this.hasValidDimensions()) {
				throw new IOException("Image dimensions exceed the data in "+current);
			}
			buffer.rewind();
			// Mode 0 contrast when neither CBLACK nor CWHITE is present, so Background and Range
			// are usable for a later render.
			if (!this.hasblack && !this.haswhite) {
				this.getPeakValues(buffer,0);
			}


			if (!this.isdss) {
				try {
					FitsHeader fitsheader=new FitsHeader(this.buffer);
					fitswcs=new WCSTransform(fitsheader); 
					hasWCS=fitswcs.isWCS();
				}catch (Exception ex) {
					hasWCS=false;
				}
			}

		} catch (IOException ioe) {
			return false;
		}
	
		return true;
	}



	/**
	 * Parses a FITS image held in memory. There is no outer try, so a header without END ends with
	 * the buffer's underflow exception. Returns false only when the dimensions do not fit the
	 * data.
	 */
	public boolean getPlateData(byte[] data,int type) {

		resetVariables();
		byte[] card=new byte[80];
		String check="";
		this.type=type;

		// wrap shares the caller's array instead of copying it, so changes to data are visible
		// through buffer.
		this.buffer=ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
		buffer.rewind();
			
		while (!check.startsWith("END")) {				
			buffer.get(card);			
			// If a card fails to parse, fitscard still holds the previous card's keyword, and the
			// matching branch below reads that one instead.
			try {
				fitscard=new FitsKeyword(card);	
			} catch (Exception ex) {}		
			check=new String(card).trim();			
			if (check.startsWith("BITPIX")) {
				Bits=(int) fitscard.getReal();					
			} 
			if (check.startsWith("BSCALE")) {
				Bscale=fitscard.getReal();					
			} 
			if (check.startsWith("BZERO")) {
				Bzero=fitscard.getReal();				
			} 
			if (check.startsWith("NAXIS1")) {
				Width=(int) fitscard.getReal();
			}
			if (check.startsWith("NAXIS2")) {
				Height=(int) fitscard.getReal();		
			}			
			if (check.startsWith("CBLACK")) {
				Background=(int) fitscard.getReal();	
				hasblack=true;
			}
			if (check.startsWith("CWHITE")) {
				Range=(int) fitscard.getReal();	
				haswhite=true;
			}
			if (check.startsWith("DATAMAX")) {
				Datamax=(int) fitscard.getReal();	
				hasmax=true;
			}
			if (check.startsWith("DATAMIN")) {
				Datamin=(int) fitscard.getReal();	
				hasmin=true;
			}
			if (check.startsWith("OBJCTRA")) {
				this.objectra=fitscard.getString();	
			}
			if (check.startsWith("OBJCTDEC")) {
				this.objectdec=fitscard.getString();	
			}
			if (check.startsWith("EPOCH")) {
				this.epoch=fitscard.getReal();		
			}
			if (check.startsWith("EQUINOX")) {
				this.equinox=fitscard.getReal();			
			}
			if (check.startsWith("PLTSLN1 =")) {
				this.solution[0]=fitscard.getString();			
			}		
			if (check.startsWith("PLTSLN2 =")) {
				this.solution[1]=fitscard.getString();			
			}
			if (check.startsWith("PLTSLN3 =")) {
				this.solution[2]=fitscard.getString();			
			}
			if (check.startsWith("PLTSLN4 =")) {
				this.solution[3]=fitscard.getString();			
			}
			if (check.startsWith("PLTSLN5 =")) {
				this.solution[4]=fitscard.getString();			
			}
			if (check.startsWith("PLTSLN6 =")) {
				this.solution[5]=fitscard.getString();			
			}
			if (check.startsWith("PLTSLN7 =")) {
				this.solution[6]=fitscard.getString();			
			}
			if (check.startsWith("PLTSLN8 =")) {
				this.solution[7]=fitscard.getString();			
			}
			if (check.startsWith("PLTSLN9 =")) {
				this.solution[8]=fitscard.getString();			
			}
			if (check.startsWith("PLTSLN10=")) {
				this.solution[9]=fitscard.getString();			
			}
			if (check.startsWith("PLTSLN11=")) {
				this.solution[10]=fitscard.getString();			
				this.hassolution=true;
			}
			if (check.startsWith("PLTRAH")) {
				this.plateRH=fitscard.getReal();				
			}				
			if (check.startsWith("PLTRAM")) {
				this.plateRM=fitscard.getReal();				
			}
			if (check.startsWith("PLTRAS")) {
				this.plateRS=fitscard.getReal();				
			}
			if (check.startsWith("PLTDECSN")) {
				this.plateDSN=fitscard.getString();				
			}				
			if (check.startsWith("PLTDECD")) {
				this.plateDH=fitscard.getReal();				
			}				
			if (check.startsWith("PLTDECM")) {
				this.plateDM=fitscard.getReal();				
			}
			if (check.startsWith("PLTDECS")) {
				this.plateDS=fitscard.getReal();				
			}	
			if (check.startsWith("PLTSCALE")) {
				this.plateScale=fitscard.getReal();				
			}
			if (check.startsWith("CNPIX1")) {
				this.xPixOff=fitscard.getReal();				
			}
			if (check.startsWith("CNPIX2")) {
				this.yPixOff=fitscard.getReal();				
			}
			if (check.startsWith("XPIXELSZ") || check.startsWith("XPIXSZ")) {
				this.xPixSize=fitscard.getReal();				
			}
			if (check.startsWith("YPIXELSZ") || check.startsWith("YPIXSZ")) {
				this.yPixSize=fitscard.getReal();				
			}
			if (check.startsWith("FOCALLEN")) {
				this.focallength=fitscard.getReal();				
			}
			if (check.startsWith("PPO")) {
				this.oCo=(double[]) this.arrayExpand(oCo);	
				this.oCo[this.oCo.length-1]=fitscard.getReal();		
			}
			if (check.startsWith("AMDX")) {
				this.xCo=(double[]) this.arrayExpand(xCo);	
				this.xCo[this.xCo.length-1]=fitscard.getReal();		
			}		
			if (check.startsWith("AMDY")) {
				this.yCo=(double[]) this.arrayExpand(yCo);	
				yCo[this.yCo.length-1]=fitscard.getReal();		
			}				
		}
				
		if (this.oCo.length==6 && this.xCo.length==20 && this.yCo.length==20) {
			this.isdss=true;
			this.plateRA=this.plateRH+(this.plateRM/60)+(this.plateRS/3600);
			this.plateDEC=this.plateDH+(this.plateDM/60)+(this.plateDS/3600);
			if (this.plateDSN.trim().equals("-")) {
				this.plateDEC=-1*this.plateDEC;
			}
		}
			
		this.pointer=buffer.position();
	
		while (pointer>this.imgpointer) {
			this.imgpointer=this.imgpointer+2880;
		}
	
		if (!this.hasValidDimensions()) {
			return false;
		}
		buffer.rewind();
		// Contrast is recomputed from the pixels here even when CBLACK or CWHITE were present.
		this.getPeakValues(buffer,type);  /* <------- Get peak pixel values */

		// The rendered image is discarded; the render runs to fill imagepixels for getPixels.
		switch (this.Bits) {
			case (16):
				this.getShortImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (32):
				this.getIntImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (8):				
				this.getByteImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (-32):
				this.getFloatImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (-64):
				this.getDoubleImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);		
			break;
		}//end switch	
			

		if (!this.isdss) {
			try {
				FitsHeader fitsheader=new FitsHeader(this.buffer);
				fitswcs=new WCSTransform(fitsheader); 
				hasWCS=fitswcs.isWCS();
			}catch (Exception ex) {
				hasWCS=false;
			}
		}

		return true;
	}




	/**
	 * Maps one signed byte per pixel to gray: c = graylevel*(raw*scale+BZERO-background), clamped
	 * to 0..255. With range 1000 and background 200, a value of 700 gives 127.5, floored to 127.
	 */
	private Image getByteImage(ByteBuffer bytebuffer,int pointer,double BZERO,int range,int background,int WIDTH,int HEIGHT, double scale) {

		bytebuffer.position(pointer);
		int[] pix=new int[WIDTH*HEIGHT];

		double graylevel=255.0/range;
		
		for (int i=0;i<pix.length;i++) {
			// ByteBuffer.get returns a signed byte, so raw bytes above 127 arrive negative before
			// scale and zero are applied.
			double c=(bytebuffer.get()*scale)+BZERO;
			// A negative physical value takes the raw background number as its gray level,
			// clamped. For example, Background 600 makes such pixels white and Background 0 makes
			// them black.
			if (c<0) {
				c=(background*1.0);
			} else {
				c=graylevel*(c-background);
			}	
			if (c>255.0) {
				c=255.0;
			} 
			if (c<0.0) {
				c=0.0;
			} 		
			// Equal red, green and blue give gray; getRGB includes opaque alpha.
			Color color=new Color((int) Math.floor(c),(int) Math.floor(c),(int) Math.floor(c));
			pix[i]=color.getRGB();
		}
		
		this.imagepixels=pix;

		// The image source reads pix directly, and imagepixels is the same array.
		MemoryImageSource source=new MemoryImageSource(WIDTH,HEIGHT,pix,0,WIDTH);
		return Toolkit.getDefaultToolkit().createImage(source);	
	
	}
	

	/**
	 * Same gray mapping for 16-bit signed samples. slice() starts the short view at the first
	 * pixel, read big-endian.
	 */
	private Image getShortImage(ByteBuffer bytebuffer,int pointer,double BZERO,int range,int background,int WIDTH,int HEIGHT, double scale) {

		bytebuffer.position(pointer);
		ShortBuffer sbuffer=bytebuffer.slice().asShortBuffer();
		int[] pix=new int[WIDTH*HEIGHT];

		double graylevel=255.0/range;
		
		for (int i=0;i<pix.length;i++) {
			double c=(sbuffer.get()*scale)+BZERO;
			if (c<0) {
				c=(background*1.0);
			} else {
				c=graylevel*(c-background);
			}	
			if (c>255.0) {
				c=255.0;
			} 
			if (c<0.0) {
				c=0.0;
			}
			Color color=new Color((int) Math.floor(c),(int) Math.floor(c),(int) Math.floor(c));
			pix[i]=color.getRGB();
		}

		this.imagepixels=pix;

		MemoryImageSource source=new MemoryImageSource(WIDTH,HEIGHT,pix,0,WIDTH);
		return Toolkit.getDefaultToolkit().createImage(source);	
	}

	
	/**
	 * Same gray mapping for 32-bit signed integer samples.
	 */
	private Image getIntImage(ByteBuffer bytebuffer,int pointer,double BZERO,int range,int background,int WIDTH,int HEIGHT, double scale) {

		bytebuffer.position(pointer);
		IntBuffer intbuffer=bytebuffer.slice().asIntBuffer();

		int[] pix=new int[WIDTH*HEIGHT];

		double graylevel=255.0/range;
		
		for (int i=0;i<pix.length;i++) {
			double c=(intbuffer.get()*scale)+BZERO;
			if (c<0) {
				c=(background*1.0);
			} else {
				c=graylevel*(c-background);
			}	
			if (c>255.0) {
				c=255.0;
			} 
			if (c<0.0) {
				c=0.0;
			} 	
			Color color=new Color((int) Math.floor(c),(int) Math.floor(c),(int) Math.floor(c));
			pix[i]=color.getRGB();
		}
		this.imagepixels=pix;

		MemoryImageSource source=new MemoryImageSource(WIDTH,HEIGHT,pix,0,WIDTH);
		return Toolkit.getDefaultToolkit().createImage(source);	
	
	}
	
	
	/**
	 * Same gray mapping for 32-bit float samples. A NaN sample passes both comparisons and reaches
	 * the clamps unchanged.
	 */
	private Image getFloatImage(ByteBuffer bytebuffer,int pointer,double BZERO,int range,int background,int WIDTH,int HEIGHT, double scale) {

		bytebuffer.position(pointer);
		FloatBuffer floatbuffer=bytebuffer.slice().asFloatBuffer();		
		int[] pix=new int[WIDTH*HEIGHT];
		
		double graylevel=255.0/range;
		
		for (int i=0;i<pix.length;i++) {
			double c=(floatbuffer.get()*scale)+BZERO;
			if (c<0) {
				c=(background*1.0);
			} else {
				c=graylevel*(c-background);
			}			
			if (c>255.0) {
				c=255.0;
			} 
			if (c<0.0) {
				c=0.0;
			} 	
			Color color=new Color((int) Math.floor(c),(int) Math.floor(c),(int) Math.floor(c));
			pix[i]=color.getRGB();
		}

		this.imagepixels=pix;

		MemoryImageSource source=new MemoryImageSource(WIDTH,HEIGHT,pix,0,WIDTH);
		return Toolkit.getDefaultToolkit().createImage(source);	
	
	}

	/**
	 * Same gray mapping for 64-bit double samples.
	 */
	private Image getDoubleImage(ByteBuffer bytebuffer,int pointer,double BZERO,int range,int background,int WIDTH,int HEIGHT, double scale) {

		bytebuffer.position(pointer);
		DoubleBuffer doublebuffer=bytebuffer.slice().asDoubleBuffer();
		int[] pix=new int[WIDTH*HEIGHT];

		double graylevel=255.0/range;	

		for (int i=0;i<pix.length;i++) {
			double c=(doublebuffer.get()*scale)+BZERO;

			if (c<0) {
				c=(background*1.0);
			} else {
				c=graylevel*(c-background);
			}
			if (c>255.0) {
				c=255.0;
			} 
			if (c<0.0) {
				c=0.0;
			} 
			Color color=new Color((int) Math.floor(c),(int) Math.floor(c),(int) Math.floor(c));
			pix[i]=color.getRGB();
		}
		this.imagepixels=pix;

		MemoryImageSource source=new MemoryImageSource(WIDTH,HEIGHT,pix,0,WIDTH);
		return Toolkit.getDefaultToolkit().createImage(source);	
	}

	
	public int[] getPixels() {
		// The array from the last render itself, not a copy, or null before any render.
		return imagepixels;
	}

	
	/**
	 * Searches x1<=x<x2 and y1<=y<y2. Strict > keeps the first of equal maxima, and (0,0) comes
	 * back when no value exceeds 0.
	 */
	public Point2D.Double getMaxPixel(int x1,int y1,int x2,int y2) {

		double max=0;
		int xmax=0;
		int ymax=0;
		double pixval;
		
		for (int y=y1;y<y2;y++) {
			for (int x=x1;x<x2;x++) {
				pixval=this.getPixelValue(x,y);
				if (pixval>max) {
					max=pixval;
					xmax=x;
					ymax=y;
				}
			}
		}
		return new Point2D.Double((xmax*1.0),(ymax*1.0));		
	}
	
	
	/**
	 * Re-renders with the new black level at the current Range, then records CBLACK in the header
	 * text file.
	 */
	public BufferedImage setBackground(int background) {
		Background=background;
		Image img=null;
		switch (this.Bits) {
			case (16):
				img=this.getShortImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (32):
				img=this.getIntImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (8):				
				img=this.getByteImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (-32):
				img=this.getFloatImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (-64):
				img=this.getDoubleImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);		
			break;
		}//end switch	
		// editHeaderCard replaces every line starting with CBLACK, or appends the card if none
		// exists.
		this.editHeaderCard("CBLACK","CBLACK  =                  "+this.Background);
		return this.toBufferedImage(img);	
	}

	
	/**
	 * Re-renders with the new span at the current Background, then records CWHITE in the header
	 * text file.
	 */
	public BufferedImage setRange(int range) {
		Range=range;
		Image img=null;
		switch (this.Bits) {
			case (16):
				img=this.getShortImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (32):
				img=this.getIntImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (8):				
				img=this.getByteImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (-32):
				img=this.getFloatImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);	
			break;
			case (-64):
				img=this.getDoubleImage(buffer,imgpointer,this.Bzero,this.Range,this.Background,this.Width,this.Height,this.Bscale);		
			break;
		}//end switch
		this.editHeaderCard("CWHITE","CWHITE  =                  "+this.Range);
		return this.toBufferedImage(img);	
	}

	/**
	 * Records CBLACK and writes a FITS file without rendering. The result is true whatever
	 * writeFitsImage reports.
	 */
	public boolean setBackground(int background,File file) {
		Background=background;
		this.editHeaderCard("CBLACK","CBLACK  =                  "+this.Background);
		this.writeFitsImage(file);
		return true;
	}

	
	/**
	 * Records CWHITE and writes a FITS file. The result is true whatever writeFitsImage reports.
	 */
	public boolean setRange(int range,File file) {
		Range=range;
		this.editHeaderCard("CWHITE","CWHITE  =                  "+this.Range);
		this.writeFitsImage(file);
		return true;
	}


	public File getImagePath() {
		return currentfile;
	}


	public int getBits() {
		return this.Bits;
	}

	
	public double getBscale() {
		return this.Bscale;
	}


	public double getBzero() {
		return this.Bzero;
	}

	public int getWidth() {
		return this.Width;
	}
	
	
	public int getHeight() {
		return this.Height;
	}

	
	public int getRange() {
		return this.Range;
	}

	public int getBackground() {
		return this.Background;
	}
	
	
	public String getObjectRa() {
		return this.objectra;
	}

	
	public String getObjectDec() {
		return this.objectdec;
	}

	
	public String getDateObs() {
		return this.dateobs;
	}
	

	public double getEquinox() {
		return this.equinox;
	}

	
	public double getEpoch() {
		return this.epoch;
	}


	public boolean isSolution() {
		return this.hassolution;
	}


	public boolean isDSS() {
		return this.isdss;
	}	


	/**
	 * True when any of the three coordinate paths exists, though wcs2pix has no branch for the
	 * PLTSLN solution.
	 */
	public boolean isWCS() {
		return ((this.hasWCS || this.isdss) || this.hassolution);
	}	

	
	public WCSTransform getWcsTransform() {
		return this.fitswcs;
	}
	
	
	public double getFocalLength() {
		return this.focallength;
	}
	
	
	public double getPlateScale() {
		return this.plateScale;
	}

	
	public double getPixSizeX() {
		return this.xPixSize;
	}
	

	public double getPixSizeY() {
		return this.yPixSize;
	}	
	
	
	public double getXBinning() {
		return this.xbin;
	}
	
	
	public double getYBinning() {
		return this.ybin;
	}	
	
	
	/**
	 * Bytes up to and including the END card, not the padded data offset.
	 */
	public int getHeaderLength() {
		return this.pointer;
	}
	
	public int getImagePointer() {
		return this.imgpointer;
	}
	
	
	/**
	 * The internal buffer itself; its position is whatever the last method left.
	 */
	public ByteBuffer getFitsBuffer() {
			return buffer;
	}

	
	/**
	 * Converts any BITPIX to 16-bit values stored relative to Bzero:
	 * floor(raw*Bscale+Bzero)-Bzero. For BITPIX -32, Bscale 1, Bzero 32768 and a value of 1000.7,
	 * the result is 33768-32768=1000. Bscale is not removed, and values outside the short range
	 * wrap on the cast.
	 */
	public ByteBuffer getShortBuffer() {

		buffer.rewind();
		
		int fitslength=Width*Height*2;
		int data;
		// Heap buffer in default big-endian order. Its position ends at the end, so callers rewind
		// before reading.
		ByteBuffer bytes=ByteBuffer.allocate(fitslength);	
	
		int len=this.Width*this.Height;

		switch (this.Bits) {
			case (-64):
				buffer.position(imgpointer);
				for (int i=0;i<len;i++) {
					data=(int) Math.floor((buffer.getDouble()*Bscale)+Bzero);
					bytes.putShort((short) (data-Bzero));				
				}	
			break;
			case (-32) :
				buffer.position(imgpointer);
				for (int i=0;i<len;i++) {
					data=(int) Math.floor((buffer.getFloat()*Bscale)+Bzero);
					bytes.putShort((short) (data-Bzero));				
				}		
			break;
			case (8):
				buffer.position(imgpointer);
				for (int i=0;i<len;i++) {
					data=(int) Math.floor((buffer.get()*Bscale)+Bzero);
					bytes.putShort((short) (data-Bzero));
				}
			break;
			case (16):
				buffer.position(imgpointer);
				for (int i=0;i<len;i++) {
					data=(int) Math.floor((buffer.getShort()*Bscale)+Bzero);
					bytes.putShort((short) (data-Bzero));
				}
			break;
			case (32):
				buffer.position(imgpointer);
				for (int i=0;i<len;i++) {
					data=(int) Math.floor((buffer.getInt()*Bscale)+Bzero);
					bytes.putShort((short) (data-Bzero));
				}
			break;
		}
		
		return bytes;
	}

		
	/**
	 * Physical value at (x,y) from its byte offset. For 16 bits and Width 100, (3,2) is at
	 * 2880+(3+200)*2=3286 when imgpointer is 2880. Coordinates are not checked: x past Width reads
	 * the next row, and an offset outside the buffer makes position throw.
	 */
	public double getPixelValue(int x,int y) {
		
		double val=0;
		int index=0;
		
		switch (this.Bits) {
			case (16):
				index=this.imgpointer+(x+(y*Width))*2;
				// Moves the shared buffer position as a side effect.
				buffer.position(index);
				val=(buffer.getShort()*Bscale)+Bzero;
			break;
			case (32):
				index=this.imgpointer+(x+(y*Width))*4;
				buffer.position(index);
				val=(buffer.getInt()*Bscale)+Bzero;
			break;
			case (8):	
				index=this.imgpointer+(x+(y*Width));
				buffer.position(index);
				val=(buffer.get()*Bscale)+Bzero;
			break;
			case (-32):
				index=this.imgpointer+(x+(y*Width))*4;
				buffer.position(index);
				val=(buffer.getFloat()*Bscale)+Bzero;
			break;
			case (-64):
				index=this.imgpointer+(x+(y*Width))*8;
				buffer.position(index);
				val=(buffer.getDouble()*Bscale)+Bzero;		
			break;
		}//end switch	

		return val;
	}
	
	
	/**
	 * Refines a star position inside a fixed 10 x 10 box whose top-left corner is p minus 5. Pixel
	 * weights are their excess over the box minimum. Because each step moves the estimate onto the
	 * weighted mean, the first step reaches it and later ones change little. If every pixel equals
	 * the minimum, sum3 is 0 and the result is NaN.
	 */
	public Point2D.Double getCentroid(Point p) {
	
		int w=10;
		int h=10;
		
		int xs=p.x-(w/2);
		int ys=p.y-(h/2);
	
		// The minimum starts at 65535, so a box whose pixels all exceed 65535 uses 65535 as its
		// floor.
		double minimum=65535;
		int xpos,ypos;
		double intensity;
		for (int y=ys;y<ys+h;y++) {
			for (int x=xs;x<xs+w;x++) {
				double counts=this.getPixelValue(x,y);	
				minimum=Math.min(counts,minimum);
			}
		}
	
		double XX=p.getX();
		double YY=p.getY();
		double diff;
		double deltax=0;
		double deltay=0;
		double sum1,sum2,sum3;
		for (int j=0;j<20;j++)  {
			XX=XX+deltax;
			YY=YY+deltay;
			sum1=0;
			sum2=0;
			sum3=0;
			for (int i=0;i<w;i++) {
				for (int k=0;k<h;k++) {
					xpos=xs+i;
					ypos=ys+k;
					intensity=this.getPixelValue(xpos,ypos);
					diff=Math.max((intensity-minimum),0);
					sum1=sum1+(((xpos*1.0)-XX)*diff);
					sum2=sum2+(((ypos*1.0)-YY)*diff);
					sum3=sum3+diff;
				}
			}
			deltax=sum1/sum3;
			deltay=sum2/sum3;
		}
		// Only Y receives the half-pixel shift.
		return new Point2D.Double(XX,YY+0.5);

	}
	


	/**
	 * Decimal hours or degrees to seconds, with the sign dropped. For example, 1.5 gives
	 * 3600+30*60+0=5400.
	 */
	private double toArcSeconds(double x) {
			
		x=Math.abs(x);
			
		double tmp=x-Math.floor(x);
		double m=Math.floor(tmp*60);
		double s=((tmp*60)-m)*60;
			
		int hr=(int) Math.floor(x);
		int min=(int) m;
			
		return (hr*3600)+(min*60)+s;
	}

	
	public String[] getHeader() {
		buffer.rewind();
		// Requires pointer from a load. The cards come back untrimmed at 80 characters, END
		// included.
		byte[] header=new byte[pointer];
		String[] hdrarray=new String[pointer/80];
		buffer.get(header);
		ByteBuffer hdrbuffer=ByteBuffer.wrap(header).order(ByteOrder.BIG_ENDIAN);
		hdrbuffer.rewind();
		byte[] card=new byte[80];
		
		for (int i=0;i<hdrarray.length;i++)  {
			hdrbuffer.get(card);
			hdrarray[i]=new String(card);
		}

		return hdrarray;	
	}

	
	/**
	 * Method returns the header cards up to and including the END card as a list of strings
	 */
	public List getHeaderList() {
	
		// Parsing restarts at the file start. A FitsException stops the loop and the list holds
		// the cards read so far.
		this.buffer.rewind();

		List list=new LinkedList();
		list=new ArrayList();
		
		byte[] card=new byte[80];
		String check="";
		try {
			while (!check.startsWith("END")) {				
				buffer.get(card);			
				fitscard=new FitsKeyword(card);			
				check=new String(card).trim();			
				// Entries are whatever FitsKeyword.toString produces for each card.
				list.add(fitscard.toString());			
			}		
		} catch (FitsException fe) {}
		
		return list;
	}
	
	
	public boolean addHeaderCard(String card) {

		try {
			// FileWriter in append mode creates the file when it is missing. The card goes in
			// unpadded on its own line.
			File file=new File(userdir+"/"+headername);
			PrintWriter out=new PrintWriter(new BufferedWriter(new FileWriter(file,true)));
			out.write(card+"\n");
			out.close();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}
	
	
	/**
	 * Turns the header text file back into FITS bytes: each line is trimmed and padded to 80
	 * characters, and an END card is added. Lines longer than 80 stay uncut and shift every later
	 * card.
	 */
	private byte[] retrieveHeaderFile() {

		String combine="";
	
		try {
			File file=new File(userdir+"/"+headername);
			BufferedReader in=new BufferedReader(new FileReader(file));
			String inval="";
			while ((inval=in.readLine())!=null) {
				combine=combine+fixString(inval,80);
			}
			combine=combine+fixString("END",80);
		} catch (IOException ioe) {}
		// getBytes uses the platform default charset.
		return combine.getBytes();
	}
	
	
	/**
	 * Rewrites the whole header text file. Every line starting with card is replaced by the
	 * trimmed newcard, so several matches all change; with no match, newcard is appended
	 * untrimmed. The prefix test means "BZERO" would also catch any longer keyword beginning with
	 * it. Returns false when the file cannot be read or written.
	 */
	public boolean editHeaderCard(String card,String newcard) {
		try {
			String[] cardlist=new String[0];
			File file=new File(userdir+"/"+headername);
			BufferedReader in=new BufferedReader(new FileReader(file));
			String inval="";
			boolean cardfound=false;
			while ((inval=in.readLine())!=null) {
				if (inval.startsWith(card)) {
					// The array grows by one slot per line; arrayExpand copies it each time.
					cardlist=(String[]) this.arrayExpand(cardlist);
					cardlist[cardlist.length-1]=newcard.trim(); 
					cardfound=true;
				} else {
					cardlist=(String[]) this.arrayExpand(cardlist);
					cardlist[cardlist.length-1]=inval;
				}
			}
			if (!cardfound) {
				cardlist=(String[]) this.arrayExpand(cardlist);
				cardlist[cardlist.length-1]=newcard;
			}			
			in.close();
			PrintWriter out=new PrintWriter(new BufferedWriter(new FileWriter(file,false)));
			for (int i=0;i<cardlist.length;i++) {
				out.write(cardlist[i]+"\n");
			}
			out.close();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

	/**
	 * Writes the header cards to the text file, one trimmed card per line. Blank cards are
	 * skipped, and the loop stops before the last card, the END card ending at pointer.
	 * retrieveHeaderFile adds END back.
	 */
	private void writeHeaderFile() {

		try {
			File file=new File(userdir+"/"+headername);
			PrintWriter out=new PrintWriter(new BufferedWriter(new FileWriter(file,false)));
			this.buffer.rewind();
			byte[] header=new byte[pointer];
			String[] hdrarray=new String[pointer/80];
			buffer.get(header);
			ByteBuffer hdrbuffer=ByteBuffer.wrap(header).order(ByteOrder.BIG_ENDIAN);
			hdrbuffer.rewind();
			byte[] card=new byte[80];
			for (int i=0;i<hdrarray.length-1;i++)  {
				hdrbuffer.get(card);
				String cardstr=new String(card).trim();
				if (!cardstr.equals("")) {
					out.write(cardstr+"\n");
				}
			}
			out.close();
			hdrbuffer.rewind();
		} catch (IOException ioe) {}	
	}

	
	/**
	 * Writes writebuffer from index 0 to its limit in one channel write. append chooses between
	 * adding to and replacing the file.
	 */
	public boolean writeImageData(File dataFile,ByteBuffer writebuffer,boolean append) {
			
		try{
			writebuffer.rewind();
			FileChannel wChannel=new FileOutputStream(dataFile,append).getChannel();
			wChannel.write(writebuffer);
			wChannel.close();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

	
	/**
	 * Method writes image data to file with existing header 
	 */
	public boolean writeImageData(File dataFile,boolean append) {
			
		try{
			this.buffer.rewind();
			FileChannel wChannel=new FileOutputStream(dataFile,append).getChannel();
			wChannel.write(this.buffer);
			wChannel.close();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}
	
	
	public boolean writeFitsImage(File dataFile) {
		
		// One zero byte, used to pad the header and the data up to multiples of 2880 bytes.
		byte[] b="\0".getBytes();
	
		// For 16-bit data the raw bytes from imgpointer to the end of the buffer are copied
		// unchanged, including any bytes after the pixels.
		if (this.Bits==16) {
			try {		
				this.buffer.position(this.imgpointer);		
				int num=this.buffer.remaining();
				byte[] imgdata=new byte[num];	
				this.buffer.get(imgdata);	
				RandomAccessFile random=new RandomAccessFile(dataFile,"rw");
				random.setLength(0);
				random.seek(0);
				random.write(this.retrieveHeaderFile());
				while (random.getFilePointer()%2880!=0) {
					random.write(b);
				}
				random.write(imgdata);
				while (random.getFilePointer()%2880!=0) {
					random.write(b);
				}
				random.close();
			} catch (IOException ioe) {
				return false;	
			}
		} else {
			try {	
				// Other BITPIX values are converted to shorts and the BITPIX card is set to 16.
				// BSCALE and BZERO cards stay as they are in the header text file.
				ByteBuffer savebuffer=this.getShortBuffer();
				savebuffer.rewind();
				this.editHeaderCard("BITPIX","BITPIX  =                  16 / Bits per pixel ");
				int num=savebuffer.remaining();
				byte[] imgdata=new byte[num];	
				savebuffer.get(imgdata);	
				RandomAccessFile random=new RandomAccessFile(dataFile,"rw");
				random.setLength(0);
				random.seek(0);
				random.write(this.retrieveHeaderFile());
				while (random.getFilePointer()%2880!=0) {
					random.write(b);
				}
				random.write(imgdata);
				while (random.getFilePointer()%2880!=0) {
					random.write(b);
				}
				random.close();
			} catch (IOException ioe) {
				return false;
			}	
		}
		
		return true;
	}
	

	/**
	 * Header from the text file, zero-padded to 2880, then every byte of outbuffer from index 0 to
	 * its limit, then zero padding again.
	 */
	public boolean writeFitsImage(File dataFile,ByteBuffer outbuffer) {
		
		byte[] b="\0".getBytes();
	
		try {	
			outbuffer.rewind();
			RandomAccessFile random=new RandomAccessFile(dataFile,"rw");
			random.setLength(0);
			random.seek(0);
			random.write(this.retrieveHeaderFile());
			while (random.getFilePointer()%2880!=0) {
				random.write(b);
			}	
			while (outbuffer.hasRemaining()) {
				random.write(outbuffer.get());
			}	
			while (random.getFilePointer()%2880!=0) {
				random.write(b);
			}	
			random.close();
		} catch (IOException ioe) {
			return false;
		}
		
		return true;
	}
	

	/**
	 * Mirrors each row left to right into user.dir/flipped.fit. Source x goes to Width-1-x; with
	 * Width 4, x=0 lands at byte 3*2=6 of its row. Reading follows row order from the short
	 * buffer, and absolute putShort places each value.
	 */
	public boolean reverseData() {

		int fitslength=Width*Height*2;
		ByteBuffer bytes=ByteBuffer.allocate(fitslength);	
		
		ByteBuffer databuffer=this.getShortBuffer();
		databuffer.rewind();
		
		for (int y=0;y<Height;y++) {
			for (int x=0;x<Width;x++) {
				int index=((Width-1-x)+(y*Width))*2;
				bytes.putShort(index,databuffer.getShort());
			}
		}
		
		// getShortBuffer keeps the values relative to the original BZERO.
		this.editHeaderCard("BITPIX","BITPIX  =                   16");
		// These card edits stay in the header text file and carry into later writes.
		this.editHeaderCard("BSCALE","BSCALE  = +1.000000000000e+000");
		this.editHeaderCard("BZERO","BZERO   = "+this.Bzero);

		return this.writeFitsImage(new File(userdir+"/flipped.fit"),bytes);
	}


	/**
	 * Writes a shifted copy named "shift." plus the current file name into savedir. Output (x,y)
	 * takes source (x-shiftx, y-shifty), and pixels whose source falls outside the frame get
	 * -32768. With shiftx 2, output columns 0 and 1 are filled and column 2 takes source column 0.
	 */
	public boolean shiftCorrect(File savedir,int shiftx,int shifty) {
	
		int index;
		int xindex,yindex;

		/* Allocates space to reserve FITS header of 2880 bytes. If any portion of the
		   header was left over after the end of line scan as indicated by the pointer
		   variable, then the rest of the bytes must be filled with the null character */ 

		long endpoint=0;
		long datapointer=2880;
		byte[] b="\0".getBytes();
		ByteBuffer sbuffer=this.getShortBuffer();
		ByteBuffer workbuffer=ByteBuffer.allocate(sbuffer.capacity()).order(ByteOrder.BIG_ENDIAN);
		while (workbuffer.hasRemaining()) {
			workbuffer.putShort((short) -32768);
		}
		sbuffer.rewind();
		// clear() returns the position to 0 so the loop overwrites the prefilled values in row
		// order.
		workbuffer.clear();
		for (int y=0;y<Height;y++) {
			for (int x=0;x<Width;x++) {
				xindex=x-shiftx;
				yindex=y-shifty;
				index=((x-shiftx)+(y-shifty)*Width)*2;
				if (xindex>-1 && xindex<Width && yindex>-1 && yindex<Height) {
					// Absolute read at the shifted source. The else branch's relative getShort
					// only advances the position, which the absolute reads ignore.
					short dummy=sbuffer.getShort(index);
					workbuffer.putShort(dummy);
				} else {
					workbuffer.putShort((short) -32768);
					sbuffer.getShort();
				}
			}
		}

		try {	
		
			this.editHeaderCard("BITPIX","BITPIX  =                   16");
			this.editHeaderCard("BSCALE","BSCALE  = +1.000000000000e+000");
			this.editHeaderCard("BZERO","BZERO   = "+this.Bzero);
			this.addHeaderCard("HISTORY  'Image shift corrected ("+shiftx+", "+shifty+").'");
			String path=savedir.getPath()+"/"+"shift."+this.current;	
			File file=new File(path);
			workbuffer.rewind();	
			RandomAccessFile random=new RandomAccessFile(file,"rw");
			random.setLength(0);
			random.seek(0);
			random.write(this.retrieveHeaderFile());
			endpoint=random.getFilePointer();
			// Header bytes are padded with zeros up to the next multiple of 2880, starting from
			// 2880. The data is then appended by writeImageData with no padding after it.
			while (endpoint>datapointer) {
				datapointer=datapointer+2880;
			}
			for (long k=endpoint;k<datapointer;k++) {
				random.write(b);
			}
			random.close();
			
			this.writeImageData(file,workbuffer,true);

		} catch (IOException ioe) {
				return false;
		}

		
		return true;
	}

	
	/**
	 * Builds a spectrum image in user.dir/expanded.fit. For rows cropregion1 to cropregion2-1 it
	 * keeps each column's maximum of s+Bzero, then fills every output row with those maxima.
	 * Requires 0 <= cropregion1 <= cropregion2 <= Height.
	 */
	public boolean getExpandedSpectrum(int cropregion1,int cropregion2) {

		ByteBuffer sbuffer=this.getShortBuffer();
		ByteBuffer ebuffer=ByteBuffer.allocate(Width*Height*2);
		sbuffer.rewind();
		ebuffer.rewind();
	
		short s;
		int c;
		int[] max=new int[Width];
		int[] sum=new int[Width];
		int maximum=0;
		int minimum=100000;

		
		// Byte offset of the first cropped row in the short buffer, two bytes per pixel.
		int index=(cropregion1*Width)*2;
		sbuffer.position(index);
		
		for (int i=cropregion1;i<cropregion2;i++) {
			for (int k=0;k<Width;k++) {
				s=sbuffer.getShort();
				c=(int) (s+Bzero);
				if (c>max[k]) {
					max[k]=c;
				}
				if (max[k]>maximum) {
					maximum=max[k];
				}
				// minimum is taken from running column maxima as they grow. For example, a column
				// reading 5 then 9 lets minimum drop to 5 even though its final maximum is 9.
				if (max[k]<minimum) {
					minimum=max[k];
				}
			}
		}
		
		for (int i=0;i<this.Height;i++) {
			for (int k=0;k<this.Width;k++) {			
				c=max[k];
				sum[k]=sum[k]+max[k];
				// Stored relative to Bzero again, matching the BZERO card written below.
				ebuffer.putShort((short) (c-Bzero));
			}
		}

		// getShortBuffer keeps the values relative to the original BZERO.
		this.editHeaderCard("BITPIX","BITPIX  =                   16");
		this.editHeaderCard("BSCALE","BSCALE  = +1.000000000000e+000");
		this.editHeaderCard("BZERO","BZERO   = "+this.Bzero);
		this.editHeaderCard("CBLACK","CBLACK  =                  "+minimum);
		this.editHeaderCard("CWHITE","CWHITE  =                  "+maximum);
		this.addHeaderCard("HISTORY  'Spectrum Expanded.'");
		
		boolean written=this.writeFitsImage(new File(userdir+"/expanded.fit"),ebuffer);

		return written;
		
	}
		

	/**
	 * Trims str and pads it with spaces to val characters; a longer string comes back unchanged.
	 * "END" becomes END followed by 77 spaces.
	 */
	private String fixString(String str,int val) {

		String space=" ";
		String temp=str.trim(); 
		int len=val-(temp.length());

		for (int j=0;j<len;j++) {
			temp=temp+space;
		}

		return temp;
	}


	private int getParameterValue(String parameter) {

		int value=0;
		
		// Drops the comment after "/", splits on "=" and floors the value, so "NAXIS1 = 512.7 /
		// width" gives 512. A card without "=" or without a number throws.
		int position=parameter.indexOf("/");
			if (position>-1) {
				String sub=parameter.substring(0,position);
				parameter=sub.trim();
			}
			String[] parts=parameter.split("=");
			value=(int) Math.floor(Double.parseDouble(parts[1].trim()));
			return value;
	}
	
	private double getRealValue(String parameter) {

		double value=0;
		
		// Same parse as getParameterValue without flooring.
		int position=parameter.indexOf("/");
			if (position>-1) {
				String sub=parameter.substring(0,position);
				parameter=sub.trim();
			}
			String[] parts=parameter.split("=");
			value=Double.parseDouble(parts[1].trim());
			return value;
	}


	/**
	 * Method returns the unquoted, trimmed value of the FITS card, ignoring anything after the forward slash token
	 * @param parameter
	 */
	private String getParameterString(String parameter) {

		// The cut at the first "/" also applies inside a quoted value. For example, "KEY = 'A/B'"
		// yields "A" once the quotes are removed.
		int position=parameter.indexOf("/");

		if (position>-1) {
			String sub=parameter.substring(0,position);
			parameter=sub.trim();
		}
		parameter=parameter.replaceAll("'","");
		String[] parts=parameter.split("=");
		return parts[1].trim();
	}	

	/**
	 * returns the decimal coordinates of the input string
	 * @param inputString hh mm ss dd mm ss
	 */
	public Point2D.Double getRaDec(String inputString) {

		String tmp=inputString.trim();
		// Splits on single spaces, so doubled spaces give empty parts and parseDouble throws. "12
		// 30 00 -45 30 00" gives (12.5, -45.5).
		String[] parts=tmp.split(" ");
			
		double h=Double.parseDouble(parts[0]);	
		double m=Double.parseDouble(parts[1]);		
		double s=Double.parseDouble(parts[2]);		
		double d=Double.parseDouble(parts[3]);		
		double am=Double.parseDouble(parts[4]);		
		double as=Double.parseDouble(parts[5]);

		double xval=toDecimal(h,m,s);
		double yval=toDecimal(d,am,as);			
			
		return new Point2D.Double(xval,yval);
	}

	/**
	 * returns the decimal value of a sexagesimal coordinate string
	 * @param coord 00 00 00.0 or 00:00:00.0
	 */	
	public double toDecimal(String coord) {
			
		// Colons become spaces, so "12:30:36" gives 12+0.5+0.01=12.51. The sign is read from the
		// text, so "-00:30:00" gives -0.5 even though -00 parses to zero.
		coord=coord.trim().replaceAll(":"," ");
		String[] parts=coord.split(" ");
			
		double h=Double.parseDouble(parts[0].trim());	

		double m=Double.parseDouble(parts[1].trim());		
		double s=Double.parseDouble(parts[2].trim());

		double sign=1;
		if (parts[0].trim().startsWith("-")) {
			sign=-1;
		}
		
		double v1=Math.abs(h);
		double v=sign*(v1+(m/60)+(s/3600));
			
		return v;
	}


	/**
	 * returns the decimal value of a sexagesimal coordinate
	 */
	public double toDecimal(double h,double m,double s) {
		
		double sign=1;
		// copySign also catches -0.0, so h of -0.0 with m 30 gives -0.5; a plain h<0 test would
		// miss it.
		if (Math.copySign(1.0,h)<0) {
			sign=-1;
		}	
		double v1=Math.abs(h);
		double v=sign*(v1+(m/60)+(s/3600));
		return v;
	}
		


	/**
	 * Returns a copy one slot longer with the same component type; the new last slot holds the
	 * default (0.0 or null). A non-array argument gives null.
	 */
	private 	Object arrayExpand(Object a) { 
	  	Class cl;
	  	Object newArray;
  	  	Class componentType;
	  	int length, newLength;
 	   
 	   	cl = a.getClass();
	    if (!cl.isArray()) {
			return null;
		}
		length = Array.getLength(a);
		newLength = (length+1); 
  	    componentType = a.getClass().getComponentType();
  	    newArray = Array.newInstance(componentType, newLength);
  	    System.arraycopy(a, 0, newArray, 0, Math.min(length, newLength)); 
  	    return newArray;
	}


	/**
	 * Formats decimal hours as "hh mm ss.sss". For example, 5.51 gives tmp 0.51, m=floor(30.6)=30
	 * and s=0.6*60=36, so "05 30 36.000".
	 */
	public String strRa(double x) {
	
		DecimalFormat df=new DecimalFormat("00.000");
		DecimalFormat nf=new DecimalFormat("00");
		String arcsec;
		String arcmin;

			
		double tmp=x-Math.floor(x);
		double m=Math.floor(tmp*60);
		double s=((tmp*60)-m)*60;
			
		int hr=(int) Math.floor(x);
		int min=(int) m;
		
		arcsec=df.format(s);
			
		// When the seconds round up to 60, the minute is incremented and the seconds print as
		// "00.00".
		if (arcsec.startsWith("60")) {
			arcmin=nf.format(min+1);
			arcsec="00.00";
		} else {
			arcmin=nf.format(min);		
		}
			
		String formatted=nf.format(hr)+" "+arcmin+" "+arcsec;

		return formatted;
	}	

	
	public String strDec(double x) {
	

		String prefix="";
		DecimalFormat df=new DecimalFormat("00.000");
		DecimalFormat nf=new DecimalFormat("00");
		String arcsec;
		String arcmin;

		
		// Prefix is "+" for zero and positive values and "-" otherwise, after which the same split
		// as strRa applies.
		if (x<0) {
			x=Math.abs(x);
			prefix="-";
		} else {
			prefix="+";
		}
			
		double tmp=x-Math.floor(x);
		double m=Math.floor(tmp*60);
		double s=((tmp*60)-m)*60;
			
		int hr=(int) Math.floor(x);
		int min=(int) m;
		
		arcsec=df.format(s);
			
		if (arcsec.startsWith("60")) {
			arcmin=nf.format(min+1);
			arcsec="00.00";
		} else {
			arcmin=nf.format(min);		
		}
			
		String formatted=nf.format(hr)+" "+arcmin+" "+arcsec;
		return prefix+formatted;
	
	}	

	public String wcsToString(Point2D.Double points,boolean annotated) {
		
		// X is RA in degrees, divided by 15 for hours. For example, (82.65, -5.5) gives
		// "05:30:36.000 -05:30:00.000" in the unannotated form.
		String rastr=this.strRa(points.getX()/15);
		String decstr=this.strDec(points.getY());
		
		rastr=rastr.replaceAll(" ",":");
		decstr=decstr.replaceAll(" ",":");

		if (annotated) {
			return "α "+rastr+"  δ "+decstr;
		} else {
			return rastr+" "+decstr;
		}	
	}	
	
	/**
	 * Converts RA/Dec coordinates to pixel coordinates 
	 */
	public Point2D.Double wcs2pix(double xpos,double ypos) {
	
	
		// Input is degrees. The plate path takes RA in hours, hence /15. Other images go to
		// fitswcs, which must have been built by a load.
		if (this.isdss) {
			return this.SkyToPix(xpos/15,ypos);
		} else {
			return this.fitswcs.wcs2pix(xpos,ypos);
		}
		
	}
	
	
	public Point2D.Double wcs2pix(Point2D.Double sky) {

		Point2D.Double p=null;
		
		if (this.isdss) {
			p=this.SkyToPix(sky.getX()/15,sky.getY());
		} else {
			p=this.fitswcs.wcs2pix(sky.getX(),sky.getY());
		}

		// Points on or outside the frame edges, including x or y exactly 0, come back as (-1,-1).
		if (p.getX()<=0 || p.getX()>=this.Width || p.getY()<=0 || p.getY()>=this.Height) {
			return new Point2D.Double(-1,-1);
		} else {
			return p;
		}
		
	}
	

	/**
	 * Converts pixel coordinates to RA/Dec coordinates 
	 */	
	public Point2D.Double pix2wcs(double xpix,double ypix) {
	
		// Precedence: PLTSLN solution, then plate model, then the FITS WCS. Each path returns RA
		// in degrees.
		if (this.hassolution) {
			return this.getPixToSky(xpix,ypix);	
		} else if (this.isdss) {
			return this.PixToSky(xpix,ypix);
		} else {
			return this.fitswcs.pix2wcs(xpix,ypix);
		}

	}
	

	public Point2D.Double pix2wcs(Point2D.Double pix) {

		if (this.hassolution) {
			return this.getPixToSky(pix.getX(),pix.getY());	
		} else if (this.isdss) {
			return this.PixToSky(pix.getX(),pix.getY());
		} else {
			return this.fitswcs.pix2wcs(pix.getX(),pix.getY());	
		}
	}


	/**
	 * Applies the PLTSLN solution. Entries 5..10 form an affine map of the pixel, plus a pixel/FL
	 * term. Entry 1 gives the centre, and 3 and 4 enter the projection; entry 2 is not read. RA is
	 * wrapped into 0..2π and returned in degrees.
	 */
	public Point2D.Double getPixToSky(double xt,double yt) {

	
		double u,v;
		
		double FL=Double.parseDouble(this.solution[0].trim());
		Point2D.Double points=this.getRaDec(this.solution[1].trim());

		double sd=Double.parseDouble(this.solution[3].trim());		
		double cd=Double.parseDouble(this.solution[4].trim());		
		double aaa=Double.parseDouble(this.solution[5].trim());		
		double bbb=Double.parseDouble(this.solution[6].trim());		
		double ccc=Double.parseDouble(this.solution[7].trim());		
		double ddd=Double.parseDouble(this.solution[8].trim());
		double eee=Double.parseDouble(this.solution[9].trim());		
		double fff=Double.parseDouble(this.solution[10].trim());
		
		
		double a0=points.getX()*15*(Math.PI/180);
	
		double xx=aaa*xt+bbb*yt+ccc+xt/FL;
		double yy=ddd*xt+eee*yt+fff+yt/FL;
		double aa1=xx;
		// bbb's parsed value has been used in xx; from here bbb holds cd - yy*sd.
		bbb=cd-yy*sd;
		
		double g=Math.sqrt(aa1*aa1+bbb*bbb);
		double a5=Math.atan(aa1/bbb);
				
		// atan alone covers only half the circle, so a negative denominator adds π to reach the
		// other half.
		if (bbb<0) {
			a5=a5+(Math.PI);
		}	

		double a6=a5+a0;
		// Wraps into 0..2π; for example 2π+0.1 becomes 0.1.
		if (a6> (Math.PI*2)) {
			a6=a6-(Math.PI*2);
		}
		if (a6<0) {
			a6=a6+(Math.PI*2);
		}
		
		u=a6/(Math.PI/12);
		
		
		double d6=Math.atan((sd+yy*cd)/g);
		v=d6/(Math.PI/180);

		
		return new Point2D.Double(u*15,v);
	}

	
	/**
	 * Plate model, pixel to sky. The pixel plus CNPIX offset minus 0.5 becomes a distance from the
	 * oCo[2], oCo[5] origin. The 13 leading AMDX/AMDY coefficients give the xi and eta
	 * polynomials, which are projected back around the plate centre. Returns RA and Dec in the
	 * units that wcs2pix divides by 15.
	 */
	public Point2D.Double PixToSky(double xpix,double ypix) {
	
		double xpos=0;
		double ypos=0;
		double cond2r=0.01745329252;
		double cons2r=206264.8062470964;
		double twopi=6.28318530717959;
		
		
		/*  Compute the tangent point relative plate coordinates in millimeters   */
		
		double x=xpix+this.xPixOff-1.0+.5;
		double y=ypix+this.yPixOff-1.0+.5;
		double  xmm=(oCo[2]-x*xPixSize)/1000.0;
		double  ymm=(y*yPixSize-oCo[5])/1000.0;
		
		double xmm2=xmm*xmm;
		double ymm2=ymm*ymm;
		double xmm3=xmm*xmm2;
		double ymm3=ymm*ymm2;
		double x2y2=xmm2+ymm2;
		
		double xi=xCo[0]*xmm+xCo[1]*ymm;
		xi=xi+xCo[2]+xCo[3]*xmm2;
		xi=xi+xCo[4]*xmm*ymm+xCo[5]*ymm2;
		xi=xi+xCo[6]*x2y2+xCo[7]*xmm3;
		xi=xi+xCo[8]*xmm2*ymm+xCo[9]*xmm*ymm2;
		xi=xi+xCo[10]*ymm3+xCo[11]*xmm*x2y2;
		xi=xi+xCo[12]*xmm*x2y2*x2y2;

		
		double eta=yCo[0]*ymm+yCo[1]*xmm;
		eta=eta+yCo[2]+yCo[3]*ymm2;
		eta=eta+yCo[4]*xmm*ymm+yCo[5]*xmm2;
		eta=eta+yCo[6]*x2y2+yCo[7]*ymm3;
		eta=eta+yCo[8]*ymm2*xmm+yCo[9]*ymm*xmm2;
		eta=eta+yCo[10]*xmm3+yCo[11]*ymm*x2y2;
		eta=eta+yCo[12]*ymm*x2y2*x2y2;

		double tempRA=plateRA*15.0;
		
		double xir=xi/cons2r;
		double etar=eta/cons2r;
		double ctan=Math.tan(Math.toRadians(plateDEC));
		double ccos=Math.cos(Math.toRadians(plateDEC));
		double raoff=Math.atan2(xir/ccos,(1.0-(etar*ctan)));
		double ra=raoff+Math.toRadians(tempRA);
		
		// atan2 can give a negative RA, so 2π is added.
		if (ra<0) {
			ra=ra+twopi;
		}
		
		xpos=ra/cond2r;
		double dec=Math.atan(Math.cos(raoff)*((etar+ctan)/(1.0-(etar*ctan))));
		
		ypos=dec/cond2r;
	
		return new Point2D.Double(xpos,ypos);				
	}


	
	
	/**
	 * Inverse of PixToSky; xpos is RA in hours. The sky point is projected about the plate centre
	 * to xi and eta. The distortion polynomial is then inverted by Newton steps from a
	 * plateScale-based guess, at most 50 steps, stopping when both steps fall below TOLERANCE.
	 */
	public Point2D.Double SkyToPix(double xpos,double ypos) {
	
		int MAX_ITERATIONS=50;
		double TOLERANCE=0.0000005;
		double COND2R=0.01745329252;
		double CONR2S=206264.8062470964;
		
		double sypos,cypos,syplate,cyplate,sxdiff;	
		double cxdiff,div,xi,eta,xmm,ymm;
		double f,g,dx,dy;
		double fx,fy,gx,gy; 
		double x,y,xpix,ypix;
		
		xpos=xpos*15.0;

		/*  Compute the offsets from the cosine projection tangent point
		    and then perform the inverse sine projection.  The results
		    are in millimeters from the tangent point.*/

		double xr=xpos*COND2R;
		double yr=ypos*COND2R;
		sypos=Math.sin(yr);
		cypos=Math.cos(yr);
		syplate=Math.sin(Math.toRadians(plateDEC));
		cyplate=Math.cos(Math.toRadians(plateDEC));
		sxdiff=Math.sin(xr-Math.toRadians(plateRA*15.0));
		cxdiff=Math.cos(xr-Math.toRadians(plateRA*15.0));
		div=sypos*syplate+cypos*cyplate*cxdiff;
		xi=cypos*sxdiff*CONR2S/div;
		eta=(sypos*cyplate-cypos*syplate*cxdiff)*CONR2S/div;
		
		xmm=xi/plateScale;		
	 	ymm=eta/plateScale;
		
		/*  Now compute the inverse distortion equations  */
		for (int i=0;i<MAX_ITERATIONS;i++) {
		
			double xy=xmm*ymm;
			double x2=xmm*xmm;
			double y2=ymm*ymm;
			double x2y=x2*ymm;
			double y2x=y2*xmm;
			
			double x2y2=x2+y2;
			double cjunk=x2y2*x2y2;
			double x3=x2*xmm;
			double y3=y2*ymm;
			double x4=x2*x2;
			double y4=y2*y2;

			f=xCo[0]*xmm+xCo[1]*ymm;
			f=f+xCo[2]+xCo[3]*x2;
			f=f+xCo[4]*xy+xCo[5]*y2;
			f=f+xCo[6]*x2y2+xCo[7]*x3;
			f=f+xCo[8]*x2y+xCo[9]*y2x;
			f=f+xCo[10]*y3+xCo[11]*xmm*x2y2;
			f=f+xCo[12]*xmm*cjunk;

			
			// Partial derivatives of f with respect to xmm and ymm; gx and gy below do the same
			// for g.
			fx=xCo[0]+xCo[3]*2.0*xmm;
			fx=fx+xCo[4]*ymm+xCo[6]*2.0*xmm;
			fx=fx+xCo[7]*3.0*x2+xCo[8]*2.0*xy;
			fx=fx+xCo[9]*y2+xCo[11]*(3.0*x2+y2);
			fx=fx+xCo[12]*(5.0*x4+6.0*x2*y2+y4);

			fy=xCo[1]+xCo[4]*xmm;
			fy=fy+xCo[5]*2.0*ymm+xCo[6]*2.0*ymm;
			fy=fy+xCo[8]*x2+xCo[9]*2.0*xy;
			fy=fy+xCo[10]*3.0*y2+xCo[11]*2.0*xy;
			fy=fy+xCo[12]*4.0*xy*x2y2;
			
			g=yCo[0]*ymm+yCo[1]*xmm;
			g=g+yCo[2]+yCo[3]*y2;
			g=g+yCo[4]*xy+yCo[5]*x2;
			g=g+yCo[6]*x2y2+yCo[7]*y3;
			g=g+yCo[8]*y2x+yCo[9]*x2y;
			g=g+yCo[10]*x3+yCo[11]*ymm*x2y2;
			g=g+yCo[12]*ymm*cjunk;
					
			gx=yCo[1]+yCo[4]*ymm;
			gx=gx+yCo[5]*2.0*xmm+yCo[6]*2.0*xmm;
			gx=gx+yCo[8]*y2+yCo[9]*2.0*xy;
			gx=gx+yCo[10]*3.0*x2+yCo[11]*2.0*xy;
			gx=gx+yCo[12]*4.0*xy*x2y2;

			gy=yCo[0]+yCo[3]*2.0*ymm;
			gy=gy+yCo[4]*xmm+yCo[6]*2.0*ymm;
			gy=gy+yCo[7]*3.0*y2+yCo[8]*2.0*xy;
			gy=gy+yCo[9]*x2+yCo[11]*(x2+3.0*y2);
			gy=gy+yCo[12]*(5.0*y4+6.0*x2*y2+x4);
				
			f=f-xi;
			g=g-eta;

			// Solves the 2 x 2 linear system by Cramer's rule; a zero determinant gives infinite
			// or NaN steps.
			dx=(-f*gy+g*fy)/(fx*gy-fy*gx);
			dy=(-g*fx+f*gx)/(fx*gy-fy*gx);

			xmm=xmm+dx;
			ymm=ymm+dy;
			
			if (Math.abs(dx)<TOLERANCE && Math.abs(dy)<TOLERANCE) {
				break;
			}
		}
	
		// Reverses PixToSky's pixel-to-distance step. PixToSky adds -1+0.5 and this adds +1-0.5,
		// so a round trip returns the starting pixel.
		x=(oCo[2]-xmm*1000.0)/xPixSize;
		y=(oCo[5]+ymm*1000.0)/yPixSize;
		xpix=x-xPixOff+1.0-.5;
		ypix=y-yPixOff+1.0-.5;
		
		return new Point2D.Double(xpix,ypix);
	}
		
	
	
	private boolean hasValidDimensions() {
		if (this.Width<0 || this.Height<0 || this.imgpointer<0) {
			return false;
		}
		// Long arithmetic keeps large images from overflowing int; 50000 x 50000 x 2 bytes is 5e9.
		// BITPIX 8 gives 1 byte per pixel and -64 gives 8.
		long bytesPerPixel=Math.max(Math.abs(this.Bits)/8,1);
		long size=(long) this.Width*this.Height*bytesPerPixel;
		return this.imgpointer+size<=this.buffer.capacity();
	}


	/**
	 * imgpointer starts at 2880, the smallest possible header. Fields not reset here keep their
	 * values from a previous load. These include hasmin, hasmax, the PLTSLN
	 * strings, dateobs, epoch, equinox, the binning, the plate centre parts and the pixel offsets.
	 */
	private void resetVariables() {	
	
		this.Background=0;
		this.Range=0;
		this.Datamax=65535;
		this.Datamin=0;
		this.Width=0;
		this.Height=0;
		this.Bzero=0.0;
		this.Bscale=1.0;
		this.Bits=16;
		this.hasblack=false;
		this.haswhite=false;
		this.hassolution=false;
		this.isdss=false;
		this.hasWCS=false;
		this.objectra="";
		this.objectdec="";
		// The 2880 start means a header shorter than 2880 bytes still places the data at 2880.
		this.imgpointer=2880;
		this.pointer=0;
		// Empty arrays so that arrayExpand grows from length 0 and the 6/20/20 test counts only
		// this file's cards.
		this.oCo=new double[0];
		this.xCo=new double[0];
		this.yCo=new double[0];
		this.focallength=0.0;
		this.xPixSize=0.0;
		this.yPixSize=0.0;
		this.plateScale=0.0;
	}
	
}

/*
 * Holds a camera-and-telescope setup and keeps the fields consistent through one relation: plate
 * scale = pixel size / focal length * 206.265 * binning. This gives arcseconds per pixel when
 * pixel size is in micrometres and focal length in millimetres. Each setter solves the relation
 * for one unknown.
 */
package com.zenlavel.wcs;


public class Telescope {

	public double xpixsz;
	public double ypixsz;
	public double xsecpix;
	public double ysecpix;
	public double focallen;
	public double xbinfactor = 1;
	public double ybinfactor = 1;

	/**
	 * Binning starts at 1 and every other field at 0; assign the public fields, then call
	 * initialize.
	 */
	public Telescope(){
	}

	public Telescope(double xpixsz, double ypixsz, double focallen, double binning){
		this.xpixsz = xpixsz;
		this.ypixsz = ypixsz;
		this.focallen = focallen;

		xbinfactor = binning;
		ybinfactor = binning;

		// 9-micrometre pixels at 1000 mm with binning 2 give 9/1000*206.265*2, about 3.71 arcsec
		// per pixel.
		xsecpix = (xpixsz/focallen)*206.265*xbinfactor;
		ysecpix = (ypixsz/focallen)*206.265*ybinfactor;
	}

	public Telescope(double xpixsz, double ypixsz, double focallen, double xsecpix, double ysecpix, double xbinfactor, double ybinfactor){
		this.xpixsz = xpixsz;
		this.ypixsz = ypixsz;
		this.focallen = focallen;

		this.xsecpix = xsecpix;
		this.ysecpix = ysecpix;

		this.xbinfactor = xbinfactor;
		this.ybinfactor = ybinfactor;
	}

	/**
	 * Solves for pixel size, with ysecpix given before xsecpix. For example 3.71, binning 2 and
	 * 1000 give 3.71/2/206.265*1000, about 9.
	 */
	public void setPixelSize(double focallen, double ysecpix, double xsecpix, double binning){
		this.xsecpix = xsecpix;
		this.ysecpix = ysecpix;
		this.focallen = focallen;
		this.xbinfactor = binning;
		this.ybinfactor = binning;
		xpixsz = (xsecpix/xbinfactor/206.265)*focallen;
		ypixsz = (ysecpix/ybinfactor/206.265)*focallen;
	}

	/**
	 * Solves for focal length from the geometric means of plate scale and pixel size; ysecpix
	 * again comes first.
	 */
	public void setFocalLength(double xpixsz, double ypixsz, double ysecpix, double xsecpix, double binning){
		this.xsecpix = xsecpix;
		this.ysecpix = ysecpix;
		this.xpixsz = xpixsz;
		this.ypixsz = ypixsz;
		this.xbinfactor = binning;
		this.ybinfactor = binning;

		double secpix = Math.sqrt(xsecpix*ysecpix);
		double pixsz = Math.sqrt(xpixsz*ypixsz);
		focallen = 1/((secpix/binning)/206.265/pixsz);
	}

	/**
	 * Reuses the stored pixel sizes and binning, so those must be set beforehand.
	 */
	public void setFocalLength(double xsecpix, double ysecpix){
		this.xsecpix = xsecpix;
		this.ysecpix = ysecpix;

		double secpix = Math.sqrt(xsecpix*ysecpix);
		double pixsz = Math.sqrt(xpixsz*ypixsz);
		double binning = Math.sqrt(xbinfactor*ybinfactor);
		focallen = 1/((secpix/binning)/206.265/pixsz);
	}

	public void initialize(){
		xsecpix = (xpixsz/focallen)*206.265*xbinfactor;
		ysecpix = (ypixsz/focallen)*206.265*ybinfactor;
	}

}

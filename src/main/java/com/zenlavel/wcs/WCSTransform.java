/*
 * Reads a tangent-plane mapping from a FITS header once, in the constructor, into a reference
 * pixel, a reference sky point and a 2x2 CD matrix in degrees per pixel. pix2wcs and wcs2pix are
 * exact inverses built on those values. The other public methods wrap them for in-place points,
 * for a flipped y axis, and for the image centre and size.
 */
package com.zenlavel.wcs;

import java.awt.geom.Point2D;

/**
 * Pixel to sky and back for the gnomonic (TAN) projection of a FITS header. Pixels are x = column
 * and y = row, row 0 first in the file, with no offset of one; sky positions are RA and Dec in
 * degrees, RA in [0,360).
 */
public class WCSTransform implements WorldCoordinateConverter {

    /**
     * Multiplying by this converts degrees to radians, and dividing by it converts back.
     */
    private final double rads = Math.PI / 180.0;

    /**
     * This is false unless both axes are RA/DEC TAN types and the CD matrix can be inverted;
     * callers should check isWCS before trusting conversions.
     */
    private boolean iswcs = false;
    private double crpix1, crpix2;
    private double crval1, crval2;
    private double cd11, cd12, cd21, cd22;
    private double equinox;
    private double naxis1, naxis2;

    public WCSTransform(FitsHeader header) {
        crpix1 = header.getDoubleValue("CRPIX1", 0.0);
        crpix2 = header.getDoubleValue("CRPIX2", 0.0);
        crval1 = header.getDoubleValue("CRVAL1", 0.0);
        crval2 = header.getDoubleValue("CRVAL2", 0.0);
        naxis1 = header.getDoubleValue("NAXIS1", 0.0);
        naxis2 = header.getDoubleValue("NAXIS2", 0.0);
        // EQUINOX is used first, then EPOCH, and then 2000.0.
        equinox = header.getDoubleValue("EQUINOX", header.getDoubleValue("EPOCH", 2000.0));

        // A CD matrix takes precedence; otherwise the matrix is built from CDELT1/2 rotated by
        // CROTA2. With CROTA2 = 0, this gives cd11 = CDELT1, cd22 = CDELT2 and zero off-diagonal
        // terms.
        if (header.findKey("CD1_1")) {
            cd11 = header.getDoubleValue("CD1_1", 0.0);
            cd12 = header.getDoubleValue("CD1_2", 0.0);
            cd21 = header.getDoubleValue("CD2_1", 0.0);
            cd22 = header.getDoubleValue("CD2_2", 0.0);
        } else {
            double cdelt1 = header.getDoubleValue("CDELT1", 0.0);
            double cdelt2 = header.getDoubleValue("CDELT2", 0.0);
            double crota = header.getDoubleValue("CROTA2", 0.0) * rads;
            cd11 = cdelt1 * Math.cos(crota);
            cd12 = -cdelt2 * Math.sin(crota);
            cd21 = cdelt1 * Math.sin(crota);
            cd22 = cdelt2 * Math.cos(crota);
        }

        String ctype1 = header.getStringValue("CTYPE1").trim();
        String ctype2 = header.getStringValue("CTYPE2").trim();
        // A non-zero determinant is required because wcs2pix divides by it.
        iswcs = ctype1.startsWith("RA") && ctype1.endsWith("TAN")
                && ctype2.startsWith("DEC") && ctype2.endsWith("TAN")
                && (cd11 * cd22 - cd12 * cd21) != 0.0;
    }

    public boolean isWCS() {
        return iswcs;
    }

    public double getEquinox() {
        return equinox;
    }

    /**
     * Pixel (x, y) to (RA, Dec) in degrees.
     */
    public Point2D.Double pix2wcs(double x, double y) {
        double dx = x - crpix1;
        double dy = y - crpix2;
        double xi = (cd11 * dx + cd12 * dy) * rads;
        // xi and eta are the tangent-plane offsets from the reference pixel, converted to radians.
        double eta = (cd21 * dx + cd22 * dy) * rads;
        double dec0 = crval2 * rads;
        double denom = Math.cos(dec0) - eta * Math.sin(dec0);
        double ra = crval1 + Math.atan2(xi, denom) / rads;
        // At the reference pixel, xi = eta = 0 and denom = cos(dec0), so ra = CRVAL1 and dec =
        // atan2(sin dec0, cos dec0) = CRVAL2.
        double dec = Math.atan2(Math.sin(dec0) + eta * Math.cos(dec0), Math.hypot(xi, denom)) / rads;
        ra = ra % 360.0;
        // Java's % keeps the sign of the dividend; for example, -10 % 360 is -10, which becomes
        // 350 here.
        if (ra < 0) ra += 360.0;
        return new Point2D.Double(ra, dec);
    }

    /**
     * (RA, Dec) in degrees to pixel (x, y); NaN for a position 90 degrees or more from the
     * tangent point, which the projection cannot show.
     */
    public Point2D.Double wcs2pix(double ra, double dec) {
        double dra = (ra - crval1) * rads;
        double dec0 = crval2 * rads;
        double d = dec * rads;
        // cosc is the cosine of the angle between the target and the tangent point; a value of 0
        // or less means 90 degrees or more away.
        double cosc = Math.sin(dec0) * Math.sin(d) + Math.cos(dec0) * Math.cos(d) * Math.cos(dra);
        if (cosc <= 0) {
            return new Point2D.Double(Double.NaN, Double.NaN);
        }
        double xi = Math.cos(d) * Math.sin(dra) / cosc / rads;
        double eta = (Math.cos(dec0) * Math.sin(d) - Math.sin(dec0) * Math.cos(d) * Math.cos(dra)) / cosc / rads;
        double det = cd11 * cd22 - cd12 * cd21;
        // The inverse of the 2x2 CD matrix turns degrees on the plane back into pixel offsets.
        double dx = (cd22 * xi - cd12 * eta) / det;
        double dy = (cd11 * eta - cd21 * xi) / det;
        return new Point2D.Double(crpix1 + dx, crpix2 + dy);
    }

    /**
     * Converts the point in place; with inverse the y axis runs from the other edge.
     */
    public void imageToWorldCoords(Point2D.Double point, boolean inverse) {
        // With inverse set, y becomes naxis2 - y; for example, with NAXIS2 = 1000, row 10 becomes
        // 990.
        double y = inverse ? naxis2 - point.y : point.y;
        point.setLocation(pix2wcs(point.x, y));
    }

    /**
     * Converts the point in place; with inverse the y axis runs from the other edge.
     */
    public void worldToImageCoords(Point2D.Double point, boolean inverse) {
        Point2D.Double pix = wcs2pix(point.x, point.y);
        point.setLocation(pix.x, inverse ? naxis2 - pix.y : pix.y);
    }

    public Point2D.Double getWCSCenter() {
        Point2D.Double center = getImageCenter();
        return pix2wcs(center.x, center.y);
    }

    public double getWidthInDeg() {
        // The length of the CD matrix's first column gives the degrees moved per pixel step in x;
        // for example, 0.001 times 1000 pixels gives 1 degree.
        return naxis1 * Math.hypot(cd11, cd21);
    }

    public double getHeightInDeg() {
        return naxis2 * Math.hypot(cd12, cd22);
    }

    public Point2D.Double getImageCenter() {
        // The centre is half of each dimension, so a 1024 by 768 image gives (512, 384).
        return new Point2D.Double(naxis1 / 2.0, naxis2 / 2.0);
    }

    public double getWidth() {
        return naxis1;
    }

    public double getHeight() {
        return naxis2;
    }
}

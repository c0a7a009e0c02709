/*
 * Holds the five values of a place, which are all set once by the constructor. There are no
 * setters, so an instance never changes after it is built.
 */
package com.zenlavel.satellite;

/**
 * An observer's place: name, geographic latitude and longitude (degrees, east positive),
 * elevation (metres) and the time zone's offset from UTC (hours).
 */
public class Lugar {
	private String name;
	private double latitude;
	private double longitude;
	private double elevation;
	/**
	 * This is the offset in hours; for example, 9.0 is UTC+9.
	 */
	private double tzoffset;

	public Lugar(String name, double latitude, double longitude, double elevation, double tzoffset) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.elevation = elevation;
		this.tzoffset = tzoffset;
	}
}

/*
 * Holds a satellite's observing context, which is filled in field by field through setters.
 * observer holds a Lugar, while city, state, time zone, coordinates and elevation have their own
 * fields.
 */
package com.zenlavel.satellite;

/**
 * A satellite to be followed from the observer's place; the location dialog fills in the place.
 */
public class VisibleSat {
	/**
	 * This is set only through setObserver; the separate latitude, longitude and elevation fields
	 * are stored independently of it.
	 */
	private Lugar observer;
	private String city;
	private String state;
	private String zoneid;
	/**
	 * This is an offset in hours that is set apart from zoneid, so the two are not kept in step by
	 * this class.
	 */
	private double zoneoffset;
	private double latitude;
	private double longitude;
	private double elevation;

	public void setObserver(Lugar observer) {
		this.observer = observer;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZoneID(String zoneid) {
		this.zoneid = zoneid;
	}

	public void setZoneOffset(double zoneoffset) {
		this.zoneoffset = zoneoffset;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setElevation(double elevation) {
		this.elevation = elevation;
	}
}

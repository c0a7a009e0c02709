/*
 * Abstract Calendar subclass whose single override passes setTimeInMillis straight to Calendar.
 */
package com.zenlavel.satellite;

import java.util.Calendar;

abstract class Calendario extends Calendar {
	public void setTimeInMillis(long millis) {
		super.setTimeInMillis(millis);
	}

}

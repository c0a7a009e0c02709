package com.zenlavel.mpc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ObservationTest
{
	@Test
	void naturalSatelliteRecordTakesRomanDesignation()
	{
		Observation obs = new Observation();
		obs.setPlanetIdentifier("J");
		obs.setSatelliteDesignation("XIII", false);
		obs.setObservationDate(2451545.25);
		obs.setRa("12:30:45.25");
		obs.setDec("+05:06:07.5");
		obs.setMagnitude("18.04", "V");
		obs.setObservatoryCode("568");
		assertEquals("J013S          2000 01 01.75000 12 30 45.25 +05 06 07.5          18.0 V      568",
			obs.createRecord());
	}

	@Test
	void romanDesignationSubtractsAndRejectsOtherText()
	{
		Observation obs = new Observation();
		obs.setSatelliteDesignation("xiv", false);
		assertEquals("014", obs.getSatelliteDesignation());
		obs.setSatelliteDesignation("CXC", false);
		assertEquals("190", obs.getSatelliteDesignation());
		obs.setSatelliteDesignation("Io", false);
		assertEquals("000", obs.getSatelliteDesignation());
	}

	@Test
	void declinationJustSouthOfTheEquatorKeepsItsSign()
	{
		Observation obs = new Observation();
		obs.setDec("-00:30:00.000");
		assertEquals("-00 30 00.0 ", obs.getDec());
	}
}

package com.zenlavel.mpc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ObservationTest
{
	@Test
	void naturalSatelliteRecordTakesRomanDesignation()
	{
		// The record starts with J013S: planet J, satellite 13 read from "XIII", then S.
		Observation obs = new Observation();
		obs.setPlanetIdentifier("J");
		obs.setSatelliteDesignation("XIII", false);
		// Julian Days begin at noon, so .25 is 18h, printed as day fraction .75000.
		obs.setObservationDate(2451545.25);
		obs.setRa("12:30:45.25");
		obs.setDec("+05:06:07.5");
		// Magnitude 18.04 is written with one decimal, 18.0.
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
		// Lower case is accepted; "CXC" is 100 - 10 + 100 = 190, a smaller numeral before a larger
		// one subtracting.
		assertEquals("014", obs.getSatelliteDesignation());
		obs.setSatelliteDesignation("CXC", false);
		assertEquals("190", obs.getSatelliteDesignation());
		obs.setSatelliteDesignation("Io", false);
		// Text that is not a Roman numeral gives "000".
		assertEquals("000", obs.getSatelliteDesignation());
	}

	@Test
	void declinationJustSouthOfTheEquatorKeepsItsSign()
	{
		Observation obs = new Observation();
		obs.setDec("-00:30:00.000");
		// The minus is kept although the degrees are zero, and the field ends in a padding space.
		assertEquals("-00 30 00.0 ", obs.getDec());
	}

	@Test
	void designationsAndBlankBandKeepTheColumns()
	{
		Observation obs = new Observation();
		obs.setMinorPlanetDesignation("110345", false);
		// 110345 packs as B0345: the leading 11 becomes B, as 10 becomes A below, and the last
		// four digits stay.
		assertEquals("B0345", obs.getMinorPlanetDesignation());
		obs.setMinorPlanetDesignation("100345", false);
		assertEquals("A0345", obs.getMinorPlanetDesignation());
		obs.setCometDesignation("12P", false);
		// "12P" splits into the padded number 0012 and the orbit letter P.
		assertEquals("0012", obs.getCometDesignation());
		assertEquals("P", obs.getCometOrbit());
		obs.setObservationDate(2451545.25);
		obs.setRa("12:30:45.25");
		obs.setDec("+05:06:07.5");
		obs.setMagnitude("18.04", " ");
		obs.setObservatoryCode("568");
		// A blank band must still give a full 80-column record.
		assertEquals(80, obs.createRecord().length());
	}

	@Test
	void contactWithoutCommaOrSpacesReadsAndWrites(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
	{
		java.io.File file = dir.resolve("detail.mpc").toFile();
		// The contact line has no comma, and each line is a three-letter keyword and its text.
		java.nio.file.Files.write(file.toPath(), "COD 568\nCON J. Observer\nACK batch\n".getBytes());
		ObservationDetail detail = new ObservationDetail(file);
		org.junit.jupiter.api.Assertions.assertTrue(detail.readObserverFile());
		assertEquals("J. Observer", detail.getContact());
		// The overload taking a file must read the same contact as the no-argument read.
		org.junit.jupiter.api.Assertions.assertTrue(detail.readObserverFile(file));
		assertEquals("J. Observer", detail.getContact());
		detail.setAddress("http://example.org/" + "x".repeat(120));
		// createDetail is stopped after five seconds, so a wrapping loop that never ends fails
		// instead of hanging.
		String text = org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(5),
			() -> detail.createDetail(false));
		for (String line : text.split("\n")) org.junit.jupiter.api.Assertions.assertTrue(line.length() <= 80, line);
		// Wrapped lines continue with "CON ", so deleting each newline and prefix rejoins the
		// address, and all 120 x's must be there in one run.
		org.junit.jupiter.api.Assertions.assertTrue(text.replace("\nCON ", "").contains("x".repeat(120)), text);
	}
}

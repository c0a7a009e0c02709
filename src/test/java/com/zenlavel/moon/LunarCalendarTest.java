/*
 * Drives LunarCalendar through its buttons and combo boxes. table selects a year by index and
 * presses btnTable, after which lbCalendar holds the phase table as text. btnCreate draws a month
 * image into the same label, and btnCurrent shows the moon's appearance. Each test builds the
 * calendar in a field and disposes of it at the end.
 */
package com.zenlavel.moon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlavel.Fields;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class LunarCalendarTest {

	private final LunarCalendar calendar = new LunarCalendar(System.getProperty("user.dir"), true);

	private void press(String button) throws Exception {
		((JButton) Fields.get(calendar, button)).doClick();
	}

	private String table(int year) throws Exception {
		((JComboBox) Fields.get(calendar, "cmbYear")).setSelectedIndex(year - 2000);
		press("btnTable");
		return calendar.lbCalendar.getText();
	}

	@Test
	void phaseTableListsEveryLunationOfTheYearOnce() throws Exception {
		// New moons of 2024 (UT, published tables), in the first column of the table.
		String[] newmoons = {"JAN 11", "FEB 09", "MAR 10", "APR 08", "MAY 08", "JUN 06", "JUL 05",
			"AUG 04", "SEP 03", "OCT 02", "NOV 01", "DEC 01", "DEC 30"};
		String text = table(2024);
		StringBuilder column = new StringBuilder();
		for (String row : text.split("\n")) {
			// A new-moon row has " 2024 " in columns 2 to 26, and columns 2 to 7 give a date such
			// as "JAN 11". Rows of 27 characters or fewer are skipped, which also keeps substring
			// in range.
			if (row.length() > 27 && row.substring(2, 27).contains(" 2024 ")) column.append(row, 2, 8).append(',');
		}
		// The list joined with a trailing comma matches the builder exactly, so an extra, missing
		// or misordered lunation fails.
		assertEquals(String.join(",", newmoons) + ",", column.toString());
		assertTrue(text.contains("DEC 08 2024 15:27:59"), "seconds stay below 60");
		// No time in the table may show 60 in its seconds or minutes.
		assertFalse(text.contains(":60"));
		// 2023 once had January 21 twice and lacked February 20; 2020 lacked May 22.
		text = table(2023);
		// Equal first and last indexes mean the date appears at most once; the checks after it
		// need the other dates to be there.
		assertEquals(text.indexOf("JAN 21 2023"), text.lastIndexOf("JAN 21 2023"));
		assertTrue(text.contains("FEB 20 2023 07:0"));
		assertTrue(table(2020).contains("MAY 22 2020 17:"));
		calendar.dispose();
	}

	@Test
	void monthCalendarAndAppearance() throws Exception {
		((JComboBox) Fields.get(calendar, "cmbMonth")).setSelectedIndex(2);
		((JComboBox) Fields.get(calendar, "cmbYear")).setSelectedIndex(25);
		// Year index 25 is 2025; with month index 2 selected, btnCreate draws a month.
		press("btnCreate");
		BufferedImage month = (BufferedImage) ((ImageIcon) calendar.lbCalendar.getIcon()).getImage();
		assertEquals(701, month.getWidth());
		int lit = 0;
		// Counts pixels with non-zero alpha in the top-left 200 by 25 corner.
		for (int x = 0; x < 200; x++) for (int y = 0; y < 25; y++) if ((month.getRGB(x, y) >>> 24) != 0) lit++;
		assertTrue(lit > 50, "the month's title is drawn");
		// 1 February 2025 was a Saturday: its moon and white day number stand in the seventh column
		// of the first row, on the black calendar; Friday's cell is empty.
		assertEquals(0xff808080, month.getRGB(6 * 101 + 50, 128));
		assertEquals(0xffffffff, month.getRGB(6 * 101 + 11, 87));
		assertEquals(0xff000000, month.getRGB(5 * 101 + 50, 128));
		// The moon's appearance comes from the rendering service (its stand-in in the tests).
		press("btnCurrent");
		// The appearance image is 300 pixels wide.
		assertEquals(300, calendar.lbCalendar.getIcon().getIconWidth());
		calendar.dispose();
	}
}

/*
 * Drives ObsDialog, the report window, by setting its private text fields and clicking its buttons
 * and menu items through Fields.get. The first case saves observer details and one record to
 * detail.mpc in the working directory. A new dialog then loads that file into its LineEditor and
 * translates the record back into the fields. The second case translates two records so the
 * discovery check box follows the asterisk column, and checks that the last line is cut to 80
 * characters. Each case deletes detail.mpc before and after.
 */
package com.zenlavel.mpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlavel.Fields;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ObsDialogTest
{
	private final File report = new File(System.getProperty("user.dir") + "/detail.mpc");
	/**
	 * An 80-column record: designation 00433, method C, a fractional day of 14.43750, RA, Dec,
	 * magnitude 15.2 in band V and code 568. The fraction is 10:30 UT, since 10.5 / 24 = 0.4375.
	 */
	private final String record = "00433         C2026 12 14.43750 05 35 17.30 -05 23 28.0          15.2 V      568";

	private void type(ObsDialog dialog, String field, String text) throws Exception
	{
		((JTextField) Fields.get(dialog, field)).setText(text);
	}

	private void click(ObsDialog dialog, String button) throws Exception
	{
		((javax.swing.AbstractButton) Fields.get(dialog, button)).doClick();
	}

	@AfterEach
	void removeReport()
	{
		// The report is shared through the working directory, so it is removed after every case.
		report.delete();
	}

	@Test
	void recordAddedSavedLoadedAndTranslated() throws Exception
	{
		report.delete();
		ObsDialog dialog = new ObsDialog();
		type(dialog, "txtCode", "568");
		type(dialog, "txtContact", "J. Observer");
		// Observer details are saved once before any record exists, then saved again after
		// btnRecord.
		click(dialog, "btnSaveDetail");
		type(dialog, "txtDesignation", "433");
		type(dialog, "txtDate", "2026-12-14T10:30:00");
		type(dialog, "txtRa", "05:35:17.30");
		type(dialog, "txtDec", "-05:23:28.0");
		type(dialog, "txtMag", "15.2");
		type(dialog, "txtBand", "V");
		((javax.swing.JComboBox) Fields.get(dialog, "cmbMethod")).setSelectedItem("C");
		// btnRecord builds the record from the fields typed above.
		click(dialog, "btnRecord");
		click(dialog, "btnSaveDetail");
		String saved = new String(Files.readAllBytes(report.toPath()));
		// The report must begin with the COD line, and the record must start a line of its own.
		assertTrue(saved.startsWith("COD 568 "), saved);
		assertTrue(saved.contains("\n" + record), saved);
		dialog.dispose();

		// A new report tool loads detail.mpc; Translate puts the selected record back in the fields.
		ObsDialog loaded = new ObsDialog();
		// The new dialog's constructor loads the saved report into its editor.
		LineEditor editor = (LineEditor) Fields.get(loaded, "txtReport");
		String text = editor.getEditor();
		assertTrue(text.contains(record), text);
		click(loaded, "mRestrict");
		JTextArea area = (JTextArea) Fields.get(editor, "editor");
		// The caret is set five characters into the record, then a click on the area picks that
		// line for Translate.
		area.setCaretPosition(text.indexOf(record) + 5);
		area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		click(loaded, "mTranslate");
		assertEquals("00433", ((JTextField) Fields.get(loaded, "txtDesignation")).getText());
		// Fields are trimmed because they may hold padding; the date comes back with milliseconds.
		assertEquals("2026-12-14T10:30:00.000", ((JTextField) Fields.get(loaded, "txtDate")).getText().trim());
		// RA and Dec come back in the record's space-separated form, not the colons that were
		// typed.
		assertEquals("05 35 17.30", ((JTextField) Fields.get(loaded, "txtRa")).getText().trim());
		assertEquals("-05 23 28.0", ((JTextField) Fields.get(loaded, "txtDec")).getText().trim());
		loaded.dispose();
	}

	private void translate(ObsDialog dialog, JTextArea area, int caret) throws Exception
	{
		area.setCaretPosition(caret);
		area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		click(dialog, "mTranslate");
	}

	@Test
	void translateClearsTheDiscoveryFlagAndTheLastLineStaysEightyColumns() throws Exception
	{
		report.delete();
		ObsDialog dialog = new ObsDialog();
		LineEditor editor = (LineEditor) Fields.get(dialog, "txtReport");
		// Index 12 is the discovery column: the first record carries '*', the second a blank.
		String discovery = record.substring(0, 12) + "*" + record.substring(13);
		editor.setEditor(discovery + "\n" + record);
		click(dialog, "mRestrict");
		JTextArea area = (JTextArea) Fields.get(editor, "editor");
		javax.swing.JCheckBox flag = (javax.swing.JCheckBox) Fields.get(dialog, "chkDiscovery");
		translate(dialog, area, 5);
		assertTrue(flag.isSelected());
		// 81 + 5 is five characters into the second line, after the first line's 80 characters and
		// its newline.
		translate(dialog, area, 81 + 5);
		assertTrue(!flag.isSelected());

		// An 81st character typed on the last line, which has no newline, is cut off.
		area.setText(record + "X");
		// The caret is placed after the extra X, as if it had just been typed.
		area.setCaretPosition(81);
		// Each key listener gets keyReleased directly, with VK_X and the character X.
		for (java.awt.event.KeyListener listener : area.getKeyListeners())
			listener.keyReleased(new java.awt.event.KeyEvent(area, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0,
				java.awt.event.KeyEvent.VK_X, 'X'));
		assertEquals(record, area.getText());
		dialog.dispose();
	}
}

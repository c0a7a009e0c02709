/*
 * Drives the element reader dialog through its private components. The test removes the cached
 * catalogue, selects a catalogue so that it is fetched and listed, picks a satellite, confirms,
 * and checks the three returned element lines. It then selects a catalogue the service lacks and
 * expects the failure text.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlavel.Fields;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * Element files come from the stand-in for the element service (stubs/SkyServices.java).
 */
class ElementReaderTest {

    @Test
    void catalogueIsFetchedAndASatellitesLinesAreAdded() throws Exception {
        // Because the cache is deleted first, the later exists check can pass only if selecting
        // the catalogue wrote it again.
        File cache = new File(System.getProperty("user.dir") + "/assets/elements/weather.tle");
        cache.delete();
        ElementReader reader = new ElementReader(null, "ELEMENTS");
        ((JComboBox<?>) Fields.get(reader, "cmbFiles")).setSelectedItem("WEATHER");
        assertTrue(cache.exists());
        JComboBox<?> satellites = (JComboBox<?>) Fields.get(reader, "cmbSats");
        // The catalogue is expected to hold exactly three satellites, with NOAA 15 listed first.
        assertEquals(3, satellites.getItemCount());
        assertEquals("NOAA 15", satellites.getItemAt(0));
        // The first satellite's lines are there as soon as the catalogue loads.
        assertTrue(((JTextArea) Fields.get(reader, "txtElement")).getText().startsWith("NOAA 15"));
        satellites.setSelectedItem("NOAA 19");
        ((JButton) Fields.get(reader, "btnDone")).doClick();
        String[] lines = reader.getCurrentElements();
        assertEquals("NOAA 19", lines[0].trim());
        // The catalogue number 33591 must start both element lines, which are numbered 1 and 2.
        assertTrue(lines[1].startsWith("1 33591U") && lines[2].startsWith("2 33591 "));

        // A catalogue the service does not have.
        ((JComboBox<?>) Fields.get(reader, "cmbFiles")).setSelectedItem("GPS-OPS");
        // The failed fetch replaces the element text with this exact message.
        assertEquals("UPDATE FAILED", ((JTextArea) Fields.get(reader, "txtElement")).getText());
        reader.dispose();
        // Removing the cache afterwards means later runs start without it.
        cache.delete();
    }
}

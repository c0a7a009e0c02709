/*
 * Checks the location dialog end to end and its coordinate parser. The first test copies a saved
 * location into a temporary directory, opens the dialog on its own thread, edits every field on
 * the event thread, presses Done, and re-reads Preferences from the same directory. The other
 * tests check the accepted coordinate text forms and that each listed country yields its time
 * zone.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlavel.Fields;
import com.zenlavel.common.Preferences;

import java.awt.event.FocusEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocationDialogTest {

  @Test
  void locationSavedByTheDialogIsReadByPreferences(@TempDir Path dir) throws Exception {
    Files.createDirectories(dir.resolve("assets"));
    // Copying the file means Preferences reads and writes in the temporary directory, so the
    // project's own assets are left untouched.
    Files.copy(Paths.get("assets/observer.loc"), dir.resolve("assets/observer.loc"));
    LocationDialog dialog = new LocationDialog(null, "LOCATION", new Preferences(dir.toString()));
    // showDialog runs on another thread so that this thread stays free to poll isVisible and then
    // drive the components.
    Thread shown = new Thread(dialog::showDialog);
    shown.start();
    while (!dialog.isVisible()) Thread.sleep(20);

    // The edits run on the event dispatch thread, and invokeAndWait returns only after the Done
    // click has been handled.
    SwingUtilities.invokeAndWait(() -> {
      try {
        // The dialog opens on the saved place: Flagstaff, in the United States.
        assertEquals("Flagstaff", ((JTextField) Fields.get(dialog, "txtCity")).getText());
        JComboBox<?> zones = (JComboBox<?>) Fields.get(dialog, "cmbZone");
        assertEquals("America/Phoenix", zones.getSelectedItem());
        // Choosing a country lists its time zones.
        ((JComboBox<?>) Fields.get(dialog, "cmbCountry")).setSelectedItem("JAPAN - JP");
        // After the country changes, the zone list is expected to hold Tokyo only.
        assertEquals(1, zones.getItemCount());
        assertEquals("Asia/Tokyo", zones.getItemAt(0));
        ((JTextField) Fields.get(dialog, "txtCity")).setText("Mitaka");
        ((JTextField) Fields.get(dialog, "txtState")).setText("Tokyo");
        JTextField lat = (JTextField) Fields.get(dialog, "txtLat");
        JTextField lon = (JTextField) Fields.get(dialog, "txtLon");
        lat.setText("N 35 40 30");
        lon.setText("E 139 32 24");
        // Calling focusLost directly makes the dialog handle the typed coordinates as if the user
        // had left each field.
        dialog.focusLost(new FocusEvent(lat, FocusEvent.FOCUS_LOST));
        dialog.focusLost(new FocusEvent(lon, FocusEvent.FOCUS_LOST));
        ((JTextField) Fields.get(dialog, "txtElevation")).setText("58");
        ((JComboBox<?>) Fields.get(dialog, "cmbTwilight")).setSelectedIndex(2);
        ((JButton) Fields.get(dialog, "btnDone")).doClick();
      } catch (Exception e) {
        // Runnable cannot throw checked exceptions, so Fields.get failures are rethrown as an
        // assertion error.
        throw new AssertionError(e);
      }
    });
    // The test waits up to 5 seconds for showDialog to return after Done.
    shown.join(5000);

    // A fresh Preferences re-reads the saved file, which proves that the dialog wrote it.
    Preferences saved = new Preferences(dir.toString());
    assertEquals("Mitaka", saved.getCity());
    assertEquals("Tokyo", saved.getState());
    assertEquals("JAPAN", saved.getCountry());
    assertEquals("Asia/Tokyo", saved.getZoneID());
    // Asia/Tokyo is expected to give a UTC offset of +9 hours.
    assertEquals(9.0, saved.getZoneOffset());
    // 35 + 40/60 + 30/3600 = 35 + 0.666667 + 0.008333 = 35.675.
    assertEquals(35.675, saved.getLatitude(), 1e-9);
    // 139 + 32/60 + 24/3600 = 139 + 0.533333 + 0.006667 = 139.54.
    assertEquals(139.54, saved.getLongitude(), 1e-9);
    assertEquals(58.0, saved.getElevation());
    // Twilight index 2 is expected to be saved as -18 degrees.
    assertEquals(-18.0, saved.getTwilight());
    assertTrue(!dialog.cancelled);
  }

  @Test
  void coordinatesInEachAcceptedForm() {
    Converter converter = new Converter();
    assertEquals(45.5, converter.getCoordinate("N 45 30"), 1e-9);
    // A leading S makes the value negative, and W does the same below.
    assertEquals(-(33 + 52 / 60.0 + 4 / 3600.0), converter.getCoordinate("S 33 52 04"), 1e-9);
    assertEquals(-111.6646, converter.getCoordinate("W 111.6646"), 1e-9);
    // Direction letters are accepted in lower case.
    assertEquals(151.25, converter.getCoordinate("e 151 15"), 1e-9);
    // The sign must apply even when the degree part is zero, giving -0.5 and not +0.5.
    assertEquals(-0.5, converter.getCoordinate("-0 30"), 1e-9);
    // Colons work as separators just as spaces do.
    assertEquals(-12.5, converter.getCoordinate("-12:30:00"), 1e-9);
    assertEquals(20.8105, converter.getCoordinate("20.8105"), 1e-9);
  }

  @Test
  void everyListedCountryFindsItsZones(@TempDir Path dir) throws Exception {
    Files.createDirectories(dir.resolve("assets"));
    Files.copy(Paths.get("assets/observer.loc"), dir.resolve("assets/observer.loc"));
    LocationDialog dialog = new LocationDialog(null, "LOCATION", new Preferences(dir.toString()));
    JComboBox<?> countries = (JComboBox<?>) Fields.get(dialog, "cmbCountry");
    JComboBox<?> zones = (JComboBox<?>) Fields.get(dialog, "cmbZone");
    String[][] picks = {{"EAST TIMOR - TL", "Asia/Dili"}, {"SERBIA - RS", "Europe/Belgrade"},
        {"MONTENEGRO - ME", "Europe/Podgorica"}, {"GUINEA-BISSAU - GW", "Africa/Bissau"}};
    for (String[] pick : picks) {
      // Each country is selected on the event thread so that the dialog's listener can refill the
      // zone list before the checks run.
      SwingUtilities.invokeAndWait(() -> countries.setSelectedItem(pick[0]));
      assertEquals(pick[0], countries.getSelectedItem());
      // Only the first zone listed for each country is checked.
      assertEquals(pick[1], zones.getItemAt(0));
    }
    dialog.dispose();
  }
}

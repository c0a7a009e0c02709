/*
 * Checks that Preferences round-trips through assets/observer.loc. The setters fill every observer
 * field, writeObserverFile stores them as fixed 80-byte cards ending in an END card, and a second
 * Preferences on the same directory must read each value back. A second case cuts the END card off
 * the file and checks that reading still finishes. It must also give the same city as the
 * project's own file.
 */
package com.zenlavel.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferencesTest
{
  @Test
  void observerFileWrittenReadsBackEveryValue(@TempDir Path dir) throws Exception
  {
    // The constructor reads assets/observer.loc under the directory it is given, so the project's
    // file is copied into the temporary directory first and writing never touches the real one.
    Files.createDirectories(dir.resolve("assets"));
    Files.copy(Paths.get("assets/observer.loc"), dir.resolve("assets/observer.loc"));

    Preferences prefs = new Preferences(dir.toString());
    prefs.setCity("Sutherland");
    prefs.setState("Northern Cape");
    prefs.setCountry("SOUTH AFRICA");
    prefs.setZoneID("Africa/Johannesburg");
    prefs.setZoneOffset(2.0);
    prefs.setLatitude(-32.3783);
    prefs.setLongitude(20.8105);
    prefs.setElevation(1798.0);
    prefs.setTwilight(-18.0);
    prefs.setGRS(12.5);
    prefs.setClouds(true);
    prefs.setLights(false);
    assertTrue(prefs.writeObserverFile());

    byte[] file = Files.readAllBytes(dir.resolve("assets/observer.loc"));
    // Twelve 80-byte cards, then the END card.
    assertEquals("END", new String(file, 12 * 80, 3));

    // A fresh instance makes every value come from the file rather than from the fields just set.
    Preferences back = new Preferences(dir.toString());
    assertEquals("Sutherland", back.getCity());
    assertEquals("Northern Cape", back.getState());
    assertEquals("SOUTH AFRICA", back.getCountry());
    assertEquals("Africa/Johannesburg", back.getZoneID());
    assertEquals(2.0, back.getZoneOffset());
    assertEquals(-32.3783, back.getLatitude());
    assertEquals(20.8105, back.getLongitude());
    assertEquals(1798.0, back.getElevation());
    assertEquals(-18.0, back.getTwilight());
    assertEquals(12.5, back.getGRS());
    assertTrue(back.getClouds());
    assertEquals(false, back.getLights());
  }

  @Test
  void observerFileWithoutEndCardStillReads(@TempDir Path dir) throws Exception
  {
    Files.createDirectories(dir.resolve("assets"));
    byte[] file = Files.readAllBytes(Paths.get("assets/observer.loc"));
    // indexOf finds the start of the END card, and copyOf keeps only the bytes before it.
    int end = new String(file).indexOf("END");
    Files.write(dir.resolve("assets/observer.loc"), java.util.Arrays.copyOf(file, end));
    // Reading is stopped after five seconds, so a read that keeps looking for END fails instead of
    // hanging the run.
    Preferences prefs = org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(
        java.time.Duration.ofSeconds(5), () -> new Preferences(dir.toString()));
    // The expected city is read from the project's file in the working directory, so the check
    // holds whatever city that file names.
    assertEquals(new Preferences(".").getCity(), prefs.getCity());
  }
}

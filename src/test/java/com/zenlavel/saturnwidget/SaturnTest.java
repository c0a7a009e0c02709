/*
 * Types a Julian date into the Saturn window, recalculates, then checks the drawn picture and the
 * header: the centre pixel must not be black, and the text must give the matching UTC date and an
 * entry for each of the eight named moons.
 */
package com.zenlavel.saturnwidget;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlavel.Fields;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class SaturnTest
{
  @Test
  void julianDateEntryAndUpdateDrawTheDate() throws Exception
  {
    Saturn saturn = new Saturn("SATURN");
    JNumberField jd = (JNumberField) Fields.get(saturn, "txtJD");
    // Julian days start at noon, so 2457919.5 is 00:00 UTC on 2017-06-15, the date the header
    // check expects.
    jd.setValue(2457919.5);
    jd.postActionEvent();
    ((JButton) Fields.get(saturn, "btnCalc")).doClick();

    BufferedImage image = (BufferedImage) ((ImageIcon) saturn.lbSaturn.getIcon()).getImage();
    // The globe is at the centre of the 2000x500 picture.
    assertTrue((image.getRGB(1000, 250) & 0xffffff) != 0);
    String text = saturn.txtHeader.getText();
    assertTrue(text.contains("Date (UTC) 2017.06.15.00.00.00"), text);
    String[] moons = {"Mimas", "Enceladus", "Tethys", "Dione", "Rhea", "Titan", "Hyperion", "Iapetus"};
    for (String moon : moons)
    {
      assertTrue(text.contains(moon + " (Satellite"), moon);
    }
    saturn.dispose();
  }

}

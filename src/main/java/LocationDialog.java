/*
 * Modal dialog that edits the observer's location and saves it through Preferences. showDialog
 * loads the stored values into the fields and then blocks until Save or Cancel hides the window.
 * Picking a country refills the time-zone list. Save parses the fields, derives the zone offset
 * and twilight value, and writes the file. updateSatelliteData then copies the same cached values
 * into satellite records, so callers should check cancelled first.
 */
import com.zenlavel.common.Preferences;
import com.zenlavel.satellite.Lugar;
import com.zenlavel.satellite.VisibleSat;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;

public class LocationDialog extends JDialog implements ActionListener, FocusListener {
  private Preferences prefs;
  /**
   * Supplies the country list and the zone IDs for a country code.
   */
  private Lookup lookup = new Lookup();
  /**
   * Turns typed latitude and longitude text into decimal values when those fields lose focus.
   */
  private Converter converter = new Converter();
  private JTextField txtCity,txtState,txtLat,txtLon,txtElevation;
  private JComboBox cmbCountry,cmbZone,cmbTwilight;
  private JButton btnDone,btnCancel;
  private Font font = new Font("Arial",Font.PLAIN,11);
  private String city,state,zoneid,country;
  /**
   * Cached values filled by readPreferences or by Save; they are shared by writePreferences,
   * updateSatelliteData and calculateZoneOffset.
   */
  private double latitude,longitude,elevation,tmzone,twilight;
  /**
   * zonelisting stays null until the country combo fires, and readPreferences needs it to be set
   * by then.
   */
  private String[] countrylist,zonelisting;
  /**
   * Stays false after a successful Save; set to true by Cancel or by a number that fails to parse.
   */
  public boolean cancelled=false;

  public LocationDialog(Component component, String title, Preferences prefs) {
    this.prefs=prefs;
    countrylist = lookup.getCountryList();
    // panel container layout...
    JLayeredPane layeredpane = new JLayeredPane();
    // JLayeredPane has no layout manager, so every component below is placed with absolute
    // setBounds values inside this 400x350 area.
    layeredpane.setPreferredSize(new Dimension(400,350));
    // city
    JLabel label1 = getLabel(10,10,150,20,"City");
    txtCity = new JTextField();
    txtCity.setBounds(10,30,150,20);
    txtCity.setFont(font);
    txtCity.setVisible(true);
    txtCity.addFocusListener(this);

    // state
    JLabel label2 = getLabel(170,10,150,20,"State/Province");
    txtState = new JTextField();
    txtState.setBounds(170,30,150,20);
    txtState.setFont(font);
    txtState.setVisible(true);
    txtState.addFocusListener(this);

    // latitude
    JLabel label3 = getLabel(10,60,150,20,"Latitude");
    txtLat = new JTextField();
    txtLat.setBounds(10,80,150,20);
    txtLat.setFont(font);
    txtLat.setVisible(true);
    txtLat.addFocusListener(this);

    // longitude
    JLabel label4 = getLabel(170,60,150,20,"Longitude");
    txtLon = new JTextField();
    txtLon.setBounds(170,80,150,20);
    txtLon.setFont(font);
    txtLon.setVisible(true);
    txtLon.addFocusListener(this);

    // country
    JLabel label5 = getLabel(10,120,100,20,"Country");
    cmbCountry = new JComboBox(countrylist);
    cmbCountry.setBounds(10,140,300,20);
    cmbCountry.setVisible(true);
    cmbCountry.setFont(font);

    JLabel label6 = getLabel(10,170,150,20,"Select Time Zone ID");
    cmbZone = new JComboBox();
    cmbZone.setBounds(10,190,300,20);
    cmbZone.setVisible(true);
    cmbZone.setFont(font);
    // Disabled until the chosen country yields at least one zone.
    cmbZone.setEnabled(false);
    
    // elevation
    JLabel label7 = getLabel(10,230,100,20,"Elevation (meters): ");
    txtElevation = new JTextField();
    txtElevation.setBounds(120,230,50,20);
    txtElevation.setFont(font);
    txtElevation.setVisible(true);
    txtElevation.addFocusListener(this);
    // buttons
    btnDone = new JButton("Save");
    btnDone.setBounds(270,290,100,25);
    btnDone.setFont(font);
    btnDone.setVisible(true);
    btnDone.addActionListener(this);
    // cancel
    btnCancel = new JButton("Cancel");
    btnCancel.setBounds(160,290,100,25);
    btnCancel.setFont(font);
    btnCancel.setVisible(true);
    btnCancel.addActionListener(this);
    // twilight dropdown    
    JLabel label8 = getLabel(10,260,200,20,"Sighting Predictions Reference ");
    String[] options = {"Civil Twilight","Nautical Twilight","Astronomical Twilight"};
    cmbTwilight = new JComboBox(options);
    cmbTwilight.setBounds(170,260,150,20);
    cmbTwilight.setVisible(true);
    cmbTwilight.setFont(font);
    cmbTwilight.setEnabled(true);
    // Index 0 is the default; readPreferences overrides it with the stored value.
    cmbTwilight.setSelectedIndex(0);
    
    // adding all components
    layeredpane.add(label1,new Integer(0),0);
    layeredpane.add(txtCity,new Integer(0),1);
    layeredpane.add(label2,new Integer(1),0);
    layeredpane.add(txtState,new Integer(1),1);

    layeredpane.add(label3,new Integer(2),0);
    layeredpane.add(txtLat,new Integer(2),1);
    layeredpane.add(label4,new Integer(3),0);
    layeredpane.add(txtLon,new Integer(3),1);
    layeredpane.add(label5,new Integer(4),0);
    layeredpane.add(cmbCountry,new Integer(4),1);
    layeredpane.add(label6,new Integer(5),0);
    layeredpane.add(cmbZone,new Integer(5),1);
    layeredpane.add(label7,new Integer(6),0);
    layeredpane.add(txtElevation,new Integer(6),1);
    layeredpane.add(btnDone,new Integer(6),2);
    layeredpane.add(btnCancel,new Integer(6),3);
    layeredpane.add(label8,new Integer(6),4);
    layeredpane.add(cmbTwilight,new Integer(6),5);
    getContentPane().add(layeredpane);
    setSize(new Dimension(400,350));
    setResizable(false);
    setTitle(title);

    setLocationRelativeTo(component);
    // Because the dialog is modal, setVisible(true) in showDialog blocks the caller until the
    // dialog is hidden again.
    setModal(true);
    setVisible(false);

    // The handler clears and fills cmbZone, so it is registered only after cmbZone exists.
    cmbCountry.addActionListener(this); // add this after GUI elements
  }

  public void actionPerformed(ActionEvent e) {
    if(e.getSource()== cmbCountry) {
      // Without this the zones of every country picked earlier would pile up in the list.
      cmbZone.removeAllItems(); // VERY !!! IMPORTANT !!
      // the combobox should be updated...
      String selection = (String) cmbCountry.getSelectedItem();
      // Country entries are split at the last "-", so GUINEA-BISSAU keeps its name: the text after
      // it is the code passed to the zone lookup, and the text before it is what gets stored (see
      // Save).
      int pos = selection.lastIndexOf("-");
      String country = selection.substring(pos+1).trim();
      zonelisting = lookup.getZoneListing(country);
      // Once enabled, cmbZone is never disabled again, so a later country with no zones still
      // shows an active box holding only UTC.
      if(zonelisting.length > 0) {
        for(int i=0; i < zonelisting.length; i++) {
          cmbZone.addItem(zonelisting[i]);
        } // end for
        cmbZone.setEnabled(true);
      } // end if
      else { // if no zones listed... force to UTC...
        cmbZone.addItem("UTC");
      }
    } // end if
    if(e.getSource() == btnDone) {
      // If any parse fails, the dialog stays open with cancelled set to true. City, state, country
      // and zone id have already been overwritten, while later fields keep their old values.
      try { // catch format number exceptions....
      // read and set global data locally...
      city =  txtCity.getText().trim();
      state = txtState.getText().trim();
      String selection = (String)cmbCountry.getSelectedItem();
      int pos = selection.lastIndexOf("-");
      // Only the name before the last "-" is stored, and readPreferences later finds the entry by
      // this prefix.
      country = selection.substring(0,pos).trim();
      zoneid = ((String)cmbZone.getSelectedItem()).trim();
      latitude  = Double.parseDouble(txtLat.getText());
      longitude = Double.parseDouble(txtLon.getText());
      elevation = Double.parseDouble(txtElevation.getText());
      // Must run after zoneid is set, because the offset is computed from it.
      tmzone = calculateZoneOffset();
      int index = cmbTwilight.getSelectedIndex();
      // Maps the three menu entries to -6, -12 and -18; readPreferences maps them back to indices.
      switch(index) {
        case 0:
          twilight = -6.0;
          break;
        case 1:
          twilight = -12.0;
          break;
        case 2:
          twilight = -18.0;
          break;
      }

      // write the preferences file...
      writePreferences();
      cancelled = false;
      setVisible(false);
      }catch(NumberFormatException nfe) { cancelled = true; }
    }
    if(e.getSource() == btnCancel) {
      cancelled=true;
      setVisible(false);
    }
  } // end method

  public static void main(String[] args) {
    // Runs the dialog alone with preferences kept in the working directory; exit follows as soon
    // as the modal dialog is closed.
    new LocationDialog(null, "OBSERVER LOCATION", new Preferences(System.getProperty("user.dir"))).showDialog();
    System.exit(0);
  }

  public void showDialog() {
    readPreferences(); // read prefs file...
    setVisible(true);
  }

  /**
   * Changes the given array in place and returns the same array; a zero-length array comes back
   * unchanged. Each element gets its own Lugar named "city, state".
   */
  public VisibleSat[] updateSatelliteData(VisibleSat[] visible) {
    // we need to 'update' a VisibleSat array with local data
    for(int i=0; i < visible.length; i++) {
      Lugar lugar = new Lugar(city+", "+state,  // name
         latitude,longitude,elevation,tmzone);  // geographic
      visible[i].setCity(city);
      visible[i].setState(state);
      visible[i].setZoneID(zoneid);
      visible[i].setZoneOffset(tmzone);
      visible[i].setLatitude(latitude);
      visible[i].setLongitude(longitude);
      visible[i].setElevation(elevation);

      visible[i].setObserver(lugar);
    }
    return visible;
  }

   private boolean writePreferences() {
     // write dialog data pref to the file...
     prefs.setCity(city);
     prefs.setState(state);
     prefs.setCountry(country);
     prefs.setZoneID(zoneid);
     prefs.setZoneOffset(tmzone);
     prefs.setLatitude(latitude);
     prefs.setLongitude(longitude);
     prefs.setElevation(elevation);
     prefs.setTwilight(twilight);
     return prefs.writeObserverFile();
   }

   private boolean readPreferences() {
     // Whatever the file holds replaces any values cached from an earlier Save.
     prefs.readObserverFile();
     city = prefs.getCity();
     state = prefs.getState();
     country = prefs.getCountry();
     zoneid = prefs.getZoneID();
     latitude = prefs.getLatitude();
     longitude = prefs.getLongitude();
     elevation = prefs.getElevation();
     twilight = prefs.getTwilight();
     tmzone = prefs.getZoneOffset();

     // set dialog component values...
     txtCity.setText(city);
     txtState.setText(state);
     txtLat.setText(""+latitude);
     txtLon.setText(""+longitude);
     txtElevation.setText(""+elevation);
     // Picks the first entry that starts with the stored country name, so a shorter name that
     // prefixes another country's entry matches whichever comes first. Selecting it fires the
     // country handler, which fills zonelisting for the loop below.
     for(int i=0; i < countrylist.length; i++) {
       if(countrylist[i].startsWith(country)) {
         cmbCountry.setSelectedIndex(i);
         break;
       }
     } // countries...
     // The zone is likewise matched by prefix on its first hit; if none matches, cmbZone keeps its
     // current selection.
     for(int i=0; i < zonelisting.length; i++) {
       if(zonelisting[i].startsWith(zoneid)) {
         cmbZone.setSelectedIndex(i);
         break;
       }
     } // zones...
     // Any twilight value outside the three known ones falls back to Civil Twilight.
     int index = 0;
     if(twilight == -6.0) index = 0;        // index 0
     else if (twilight == -12.0) index = 1; // index 1
     else if(twilight == -18.0) index = 2;  // index 2
     cmbTwilight.setSelectedIndex(index);

     return true;
   }

   /**
    * Returns hours east of UTC at the present moment, so daylight saving in effect now is
    * included. For an offset of -12600000 ms, hour is -3 because integer division truncates toward
    * zero, and min is abs(-210) % 60 = 30. The minutes take the sign, so the result is -3 - 0.5 =
    * -3.5. An ID that TimeZone does not know resolves to GMT, which gives 0.0.
    */
   private double calculateZoneOffset() {
     TimeZone tz=TimeZone.getTimeZone(zoneid);
     GregorianCalendar calendar = new GregorianCalendar(tz);
     long time = calendar.getTimeInMillis();
     int currentoffset = tz.getOffset(time);

     int hour = currentoffset / 3600000;
     int min = Math.abs(currentoffset/60000) % 60;
     // minutes carry the sign of the whole offset
     double offset = (1.0 * hour) + ((currentoffset < 0 ? -min : min) / 60d);

     return offset;
   }

   private JLabel getLabel(int x, int y, int width, int height, String text) {
    JLabel label = new JLabel(text.trim());
    label.setBounds(x,y,width,height);
    label.setOpaque(false);
    label.setFont(font);
    label.setVisible(true);
    return label;
  }

  public void focusGained(FocusEvent evt) {
    // Only text fields register this listener, so the cast holds; selecting everything lets a new
    // entry replace the old text.
    JTextField textfield = (JTextField)evt.getSource();
    textfield.selectAll();
  }

  public void focusLost(FocusEvent evt) {
    if(evt.getSource() == txtLat) {
      try {
        String coord = txtLat.getText().trim();
        // On any failure the typed text is left as it is, and Save later rejects it if
        // Double.parseDouble cannot read it.
        double val = converter.getCoordinate(coord);
        txtLat.setText(""+val);
      }catch(Exception e) { // nothing
      }
    }
    if(evt.getSource() == txtLon) {
      try {
        String coord = txtLon.getText().trim();
        double val = converter.getCoordinate(coord);
        txtLon.setText(""+val);
      }catch(Exception e) { // nothing
      }
    }
  } // end method

}

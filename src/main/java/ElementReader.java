/*
 * Modal dialog that lets the user pick an element-file category and makes sure a local copy
 * exists, downloading it when missing or, with Auto Update checked, when older than two days. It
 * then lists the satellite names in that copy and shows the three-line set for the one chosen.
 * Choosing a file runs getElementFile, then getSatelliteList; choosing a satellite runs
 * getSatelliteElements. Callers call showDialog, then read cancelled and getCurrentElements once
 * it returns.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class ElementReader extends JDialog implements ActionListener {

    /**
     * Remote directory; getElementFile appends the lowercase file name plus .txt to form the
     * download address.
     */
    private final String base = "http://www.celestrak.com/NORAD/elements/";
    /**
     * Local cache directory; copies are named with the lowercase file name plus .tle, and the
     * directory must already exist because FileOutputStream does not create it.
     */
    private final String userdir = System.getProperty("user.dir") + "/assets/elements";

    /**
     * Copy of the checkbox state; getElementFile re-reads the checkbox itself, so its state when a
     * file is chosen decides whether stale copies are refreshed.
     */
    private boolean forceupdate = false;

    private Font font = new Font("Arial", Font.PLAIN, 11);

    private JComboBox cmbFiles;
    private JComboBox cmbSats;
    private JTextArea txtElement;
    private JCheckBox chkUpdate;

    private JButton btnDone;
    private JButton btnCancel;

    private String currentfile;
    /**
     * Result of the last satellite lookup: the name line, then two element lines, all null when
     * the name was not found.
     */
    private String[] elements;
    /**
     * Display text written by getSatelliteElements and read by actionPerformed; it is reset to
     * empty at the start of each lookup.
     */
    private String textelements;

    /**
     * Upper-case names shown in cmbFiles; each is lowercased to build both file names, e.g.
     * GPS-OPS maps to gps-ops.txt remotely and gps-ops.tle locally.
     */
    private String[] filelist = {"TLE-NEW", "STATIONS", "VISUAL", "WEATHER",
            "NOAA", "GOES", "RESOURCE", "SARSAT", "DMC", "TDRSS", "GEO",
            "INTELSAT", "GORIZONT", "RADUGA", "MOLNIYA", "IRIDIUM",
            "ORBCOMM", "GLOBALSTAR", "AMATEUR", "X-COMM", "OTHER-COMM",
            "GPS-OPS", "GLO-OPS", "GALILEO", "SBAS", "NNSS", "MUSSON",
            "SCIENCE", "GEODETIC", "ENGINEERING", "EDUCATION", "MILITARY",
            "RADAR", "CUBESAT", "OTHER"};
    /**
     * showDialog clears this flag and only the Cancel button sets it, so callers check it after
     * the modal dialog returns.
     */
    public boolean cancelled = false;

    public ElementReader(Component frame, String title) {
        JLayeredPane layeredpane = new JLayeredPane();
        // Children are placed with setBounds because JLayeredPane applies no layout manager.
        layeredpane.setPreferredSize(new Dimension(400, 200));

        JLabel label1 = this.getLabel(10, 10, 150, 20, "Element Files");

        // Lists the available element files

        cmbFiles = new JComboBox<String>(filelist);
        cmbFiles.setBounds(10, 30, 150, 20);
        cmbFiles.setVisible(true);
        cmbFiles.setFont(font);

        JLabel label2 = this.getLabel(180, 10, 150, 20, "Satellites");

        // Lists the satellites in the chosen element file

        cmbSats = new JComboBox<String>();
        cmbSats.setBounds(180, 30, 150, 20);
        cmbSats.setVisible(true);
        cmbSats.setFont(font);
        cmbSats.setEnabled(false);

        chkUpdate = new JCheckBox("Auto Update");
        chkUpdate.setBounds(10, 130, 100, 20);
        chkUpdate.setOpaque(false);
        chkUpdate.setFont(font);
        chkUpdate.setSelected(true);
        chkUpdate.addActionListener(this);

        txtElement = new JTextArea();
        txtElement.setBounds(5, 60, 395, 50);
        txtElement.setRows(10);
        txtElement.setColumns(200);
        txtElement.setLineWrap(false);
        txtElement.setFont(font);
        txtElement.setEnabled(false);

        btnDone = new JButton("Add");
        btnDone.setBounds(180, 130, 100, 25);
        btnDone.setFont(font);
        btnDone.setVisible(true);
        btnDone.addActionListener(this);

        btnCancel = new JButton("Cancel");
        btnCancel.setBounds(290, 130, 100, 25);
        btnCancel.setFont(font);
        btnCancel.setVisible(true);
        btnCancel.addActionListener(this);

        layeredpane.add(label1, Integer.valueOf(0), 0);
        layeredpane.add(cmbFiles, Integer.valueOf(0), 1);
        layeredpane.add(label2, Integer.valueOf(1), 0);
        layeredpane.add(cmbSats, Integer.valueOf(1), 1);
        layeredpane.add(chkUpdate, Integer.valueOf(1), 2);
        layeredpane.add(txtElement, Integer.valueOf(2), 0);
        layeredpane.add(btnDone, Integer.valueOf(2), 1);
        layeredpane.add(btnCancel, Integer.valueOf(2), 2);

        getContentPane().add(layeredpane);
        setSize(new Dimension(400, 200));
        setResizable(false);
        setTitle(title);
        setLocationRelativeTo(frame);
        setModal(true);
        setVisible(false);

        // Registered last, so the first entry preselected during construction does not start a
        // download; nothing is fetched until the user picks a file.
        cmbFiles.addActionListener(this);
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == cmbFiles) {
            currentfile = ((String) cmbFiles.getSelectedItem()).trim();

            // Only an existing local copy or a successful download lets the satellite list be
            // rebuilt; on failure the previous list stays and the text area reads UPDATE FAILED.
            boolean downloaded = this.getElementFile(currentfile.trim());

            if (downloaded) {
                // Detached while the list is rebuilt, so the selection changes caused by
                // removeAllItems and addItem do not trigger lookups against a half-filled list.
                cmbSats.removeActionListener(this);
                String[] sats = getSatelliteList(currentfile.trim());

                cmbSats.removeAllItems();

                for (int i = 0; i < sats.length; i++) {
                    cmbSats.addItem(sats[i].trim());
                }

                cmbSats.setEnabled(true);
                cmbSats.addActionListener(this);
                // Selecting the first satellite again fires the listener, which loads its elements.
                cmbSats.setSelectedIndex(0);
            }
        }

        if (ae.getSource() == cmbSats) {
            String satname = ((String) cmbSats.getSelectedItem()).trim();

            elements = this.getSatelliteElements(satname.trim(),
                    new File(userdir + "/" + currentfile.toLowerCase() + ".tle"));

            // An unmatched name leaves textelements empty, which clears the text area and replaces
            // any download status message.
            txtElement.setText(textelements);
        }

        if (ae.getSource() == btnDone) {
            // Add only hides the dialog and leaves cancelled false, so the caller can take
            // getCurrentElements.
            this.setVisible(false);
        }

        if (ae.getSource() == btnCancel) {
            cancelled = true;
            this.setVisible(false);
        }

        if (ae.getSource() == chkUpdate) {
            this.forceupdate = chkUpdate.isSelected();
        }
    }

    public String[] getCurrentElements() {
        return elements;
    }

    public static void main(String[] args) {
        new ElementReader(null, "ORBITAL ELEMENTS").showDialog();
        System.exit(0);
    }

    public void showDialog() {
        cancelled = false;
        this.setVisible(true);
    }

    /***********************
     * * * PRIVATE METHODS * * *
     ***********************/

    private String[] getSatelliteList(String filename) {
        // Collects every line not starting with 1 or 2 as a satellite name, joined by commas;
        // split drops the trailing empty string, so A,B, gives [A, B], while an unreadable file
        // yields one empty entry.
        String inval = "";
        String outval = "";

        filename = filename.toLowerCase();

        try {
            File file = new File(userdir + "/" + filename + ".tle");
            BufferedReader in = new BufferedReader(new FileReader(file));

            while ((inval = in.readLine()) != null) {
                if (!inval.startsWith("1") && !inval.startsWith("2")) {
                    outval = outval + inval + ",";
                }
            }

            in.close();
        } catch (IOException e) {
        }

        return outval.split(",");
    }

    /**
     * Scans for the first non-element line whose trimmed text equals the name and takes the next
     * two lines as its element set; the break keeps the first match, and a name that is not found
     * returns three nulls.
     */
    private String[] getSatelliteElements(String search, File file) {
        String inval = "";
        String[] tle = new String[3];

        textelements = "";

        try {
            BufferedReader in = new BufferedReader(new FileReader(file));

            while ((inval = in.readLine()) != null) {
                if (!inval.startsWith("1") && !inval.startsWith("2")) {
                    if (inval.trim().equals(search)) {
                        tle[0] = inval;
                        tle[1] = in.readLine();
                        tle[2] = in.readLine();

                        textelements = textelements + tle[0] + "\n";
                        textelements = textelements + tle[1] + "\n";
                        textelements = textelements + tle[2];
                        break;
                    }
                }
            }

            in.close();
        } catch (IOException e) {
        }

        return tle;
    }

    private String[] getTleList() {
        String list = "";
        char quote = (char) 34;
        char empty = (char) 0;

        try {
            URL url = new URL(base);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(url.openStream()));

            String str;

            while ((str = in.readLine()) != null) {
                if (str.indexOf(".txt") != -1) {
                    str = str.replace(quote, empty);
                    list = list + removeHtml(new StringBuffer(str.toLowerCase()));
                }
            }

            in.close();
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }

        int pos = list.lastIndexOf(",");
        list = list.substring(0, pos);

        // Convert list to array

        return list.split(",");
    }

    private String removeHtml(StringBuffer buffer) {
        int start = 0;
        int end = 0;
        String retstr = "";

        while ((start = buffer.indexOf("<a href=", end)) != -1
                && (end = buffer.indexOf(">", start)) != -1) {
            retstr = retstr + buffer.substring(start + 8, end) + ",";
        }

        retstr = retstr.replaceAll(".txt", "").toUpperCase();

        return retstr.toString();
    }

    /**
     * Returns true when a local copy exists or was just downloaded, and false when building the
     * URL or any read or write fails.
     */
    private boolean getElementFile(String tlefile) {
        tlefile = tlefile.toLowerCase();

        boolean updatenow = false;
        boolean haselements = false;

        forceupdate = chkUpdate.isSelected();

        try {
            File file = new File(userdir + "/" + tlefile + ".tle");

            // Check if the file is present
            haselements = file.exists();

            if (forceupdate && haselements) {
                // Converts the age from milliseconds to days: a copy modified 3 days ago gives
                // 259,200,000 ms, which is 3.0 days and above the 2.0 limit, so it is refreshed; a
                // copy exactly 2.0 days old is kept.
                double days = (System.currentTimeMillis() - file.lastModified()) / 1000.0 / 3600.0 / 24.0;

                if (days > 2.0) {
                    updatenow = true;
                } else {
                    updatenow = false;
                }
            }

            URL url = new URL(base + tlefile + ".txt");

            // Download the file if it is missing or outdated

            if (!haselements || updatenow) {
                // A missing file is always downloaded, even with Auto Update off; an existing file
                // is downloaded only when updatenow is set.
                URLConnection connection = url.openConnection();
                InputStream stream = connection.getInputStream();

                BufferedInputStream in = new BufferedInputStream(stream);
                StringWriter stringwriter = new StringWriter();

                int i = 0;

                // The whole response is read into memory, one byte becoming one character, before
                // the cache file is opened, so a failed download leaves any existing copy
                // untouched.
                while ((i = in.read()) != -1) {
                    stringwriter.write(i);
                }

                in.close();

                // Save the TLE file
                FileOutputStream fos = new FileOutputStream(file);
                PrintWriter printwriter = new PrintWriter(fos);

                printwriter.print(stringwriter.toString());
                printwriter.close();
                stringwriter.flush();

                if (updatenow) {
                    // This status is overwritten once the caller selects the first satellite and
                    // its elements are shown.
                    txtElement.setText(("\n" + tlefile + " elements updated").toUpperCase());
                } else {
                    txtElement.setText(("\n" + tlefile + " elements added").toUpperCase());
                }
            }

            return true;
        } catch (MalformedURLException e) {
            txtElement.setText("UPDATE FAILED");
            return false;
        } catch (IOException ee) {
            txtElement.setText("UPDATE FAILED");
            return false;
        }
    }

    private JLabel getLabel(int x, int y, int width, int height, String text) {
        JLabel label = new JLabel(text.trim());
        label.setBounds(x, y, width, height);
        label.setOpaque(false);
        label.setFont(font);
        label.setVisible(true);

        return label;
    }

}

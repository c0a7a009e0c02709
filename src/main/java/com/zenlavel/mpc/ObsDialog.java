/*
 * Runs a fixed-layout Swing window for composing an observation report held in one
 * ObservationDetail model. saveDetail and saveFileAs copy the header fields into the model and
 * write it, addNewRecord builds each record through one reused Observation and appends it, and
 * translateRecord parses a selected report line back into the form. initializeFields reloads the
 * default file in the working directory before rendering, while populateFields redraws the fields
 * and LineEditor from memory. One actionPerformed dispatches every button and menu item by source.
 * The constructor leaves the frame hidden for its caller to show.
 */
package com.zenlavel.mpc;

import com.zenlavel.datedialog.DateDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Acts as its own listener: every text field registers this frame for focus events and every
 * button and menu item registers it for action events, so behaviour is chosen by comparing event
 * sources.
 */
public class ObsDialog 
       extends JFrame
       implements FocusListener,ActionListener
{
/**
 * Working directory at startup; the default report file lives here, so which file is used depends
 * on where the program is launched.
 */
private final String     userdir=System.getProperty("user.dir");
private final String    userhome=System.getProperty("user.home");
/**
 * Default report file; the Add buttons write it through the Save Report button when it is absent,
 * and initializeFields only loads when it exists.
 */
private final File AOA_DEFAULT_OBSFILE = new File(userdir+"/detail.mpc");
/**
 * Report model shared by every handler; form fields are copied into it on save and rendered back
 * from it by initializeFields and populateFields.
 */
private final ObservationDetail   obsdetail=new ObservationDetail(AOA_DEFAULT_OBSFILE);
/**
 * One Observation reused for every record: addNewRecord resets it before filling it, and
 * translateRecord overwrites it by parsing a selected line.
 */
private final Observation          observation=new Observation();
private final Font                    font=new Font("Serif",Font.PLAIN,12);
/**
 * Order must match the switch cases in addNewRecord and translateRecord, where index 0, 1 and 2
 * select the minor planet, comet and satellite paths.
 */
private final String[]             rectype={"Minor Planet","Periodic Comet","Natural Satellite"};
/**
 * Only read when the object type is the third entry; for the other types the selection is ignored.
 */
private final String[]               pltid={"J","S","U","N"};                                     //Planet Id
/**
 * The selected entry is stored through setNote2, and translateRecord selects it back from
 * getNote2.
 */
private final String[]            methodstr={"P",  // Photographic
                                             "E",  // Encoder
                                             "C",  // CCD
                                             "T",  // Meridian transit circle
                                             "M",  // Micrometer
                                             "V",  // Visual
                                             "R",  // Radar
                                             "S",  // Satellite
                                             "c",  // CCD drift-scan astrometry
                                             "o",  // Diffraction pattern (occultation observation)
                                             "A",  // Moon limb (via infrared)
                                             "X"	  // Encoder, converted from hour angle
                                            };
/**
 * The selected entry goes to setNote1; the leading blank lets a record carry no note.
 */
private final String[]               notestr={" ","A","a","B","b","C","c","D","d","E","F","f","G","g","H","I","i","J","K","k","M","m","N","O","o","P","p","R","r","S","s","T","t","U","u","V","W","w"};
/**
 * With the next string, forms a column ruler: the tens digit above every tenth column and the
 * units digits 1 to 9 between, covering 80 columns; both are prepended to the editor text when the
 * guide is on.
 */
private final String             guidestr1="         1         2         3         4         5         6         7         8\n";
private final String             guidestr2="123456789 123456789 123456789 123456789 123456789 123456789 123456789 123456789 \n";
private final AboutBox                    aboutbox=new AboutBox();
private       JLayeredPane             layeredpane;
private       int                                width=800;
private       int                               height=600;
private       JTextField                    txtCode;
private       JTextField                 txtContact;
private       JTextField                   txtEmail;
private       JTextField                 txtAddress;
private       JTextField               txtTelescope;
private       JTextField                txtObserver;
private       JTextField                txtMeasurer;
private       JTextField                 txtComment;
private       JTextField                   txtBatch;
private       JButton                    btnObserver;
private       JButton                    btnMeasurer;
private       JButton                     btnComment;
private       JButton                  btnSaveDetail;
private       JButton                      btnRecord;
private       JTextField               txtDesignation;
private       JTextField               txtProvisional;
private       JTextField                     txtDate;
private       JTextField                       txtRa;
private       JTextField                      txtDec;
private       JTextField                      txtMag;
private       JTextField                      txtBand;
private       DateDialog                    dateform;
private       JComboBox                     cmbType;
private       JComboBox                 cmbPlanetID;
private       JComboBox                   cmbMethod;
private       JComboBox                     cmbNote;
private       JCheckBox               chkDiscovery;
private       LineEditor                txtReport;
/**
 * Layout cursor moved by buildLabel and buildTextField and reset by the constructor between
 * sections; it has no meaning after construction.
 */
private       int                           xbound=10;
private       int                           ybound=25;
/**
 * Mirrors the Show Guide menu item and is read each time the editor text is rebuilt.
 */
private       boolean                   showguide=false;
/**
 * Mirrors the Restrict menu item and gates translateRecord.
 */
private       boolean                  restricted=false;
/**
 * Last file chosen in a save or open dialog, starting at the home directory; it seeds the next
 * dialog.
 */
private       File                        current=new File(userhome);
private       JMenu                         mFile;
private       JMenu                        mReset;
private       JMenu                          mAdd;
private       JMenu                       mReport;
private       JMenu                  mObservation;
private       JMenuItem                     mQuit;
private       JMenuItem           mClearObservers;
private       JMenuItem      mClearObservations;
private       JMenuItem           mClearMeasurers;
private       JMenuItem             mClearCatalogs;
private       JMenuItem             mClearComments;
private       JMenuItem               mClearExtras;
private       JMenuItem               mAddCatalog;
private       JMenuItem                 mTranslate;
private       JMenuItem                    mAbout;
private       JMenuItem                     mDate;
private       JMenuItem                     mSave;
private       JMenuItem                     mOpen;
private       JMenuItem                      mBND;
private       JMenuItem                      mNUM;
private       JMenuItem                      mTYP;
private       JMenuItem                      mAC2;
private       JMenuItem                  mRefresh;
private       JMenuItem                  mDefault;
private       JCheckBoxMenuItem           mGuide;
private       JCheckBoxMenuItem        mRestrict;
/**
 * Builds every component row by row with the layout cursor, adds each group to its own
 * JLayeredPane layer, attaches the menu bar, sizes and hides the frame, and finally loads the
 * default file into the fields.
 */
public ObsDialog() 
      { 
        // Make the main layer
        layeredpane = new JLayeredPane();
        // The pane width also drives wrapping: buildTextField and buildLabel start a new row when
        // a component would cross it.
        layeredpane.setPreferredSize(new Dimension(width,height));

/******************************************************************************************
 * 
 * This section creates layer 0
 *
 ******************************************************************************************/

        // Obscode
        JLabel lblCode=buildLabel(50,20,"Obs Code");
        // Labels do not move the cursor, so each label sits 20 pixels above the field built next
        // with the same width. Here label and field start at x 10 and the cursor moves to 70;
        // Contact then fills 70 to 220, Email 230 to 380 and Address 390 to 740, all on the first
        // row.
        txtCode=buildTextField(50,20,"",true,true);
        txtCode.addFocusListener(this);
 
        // Contact
        JLabel lblContact=buildLabel(150,20,"Contact Name");
        txtContact=buildTextField(150,20,"",true,true);
        txtContact.addFocusListener(this);

        // Email
        JLabel lblEmail=buildLabel(150,20,"Contact Email");
        txtEmail=buildTextField(150,20,"",true,true);
        txtEmail.addFocusListener(this);

        // Address
        JLabel lblAddress=buildLabel(350,20,"Contact Address");
        txtAddress=buildTextField(350,20,"",true,true);
        txtAddress.addFocusListener(this);

/******************************************************************************************
 * 
 * This section creates layer 1
 *
 ******************************************************************************************/

        // Telescope designation
        JLabel lblTelescope=buildLabel(200,20,"Telescope");
        // Telescope would end at 750 plus 200, past 800, so its label already wraps the cursor to
        // x 10 and 50 pixels down, starting the second row before the field is built.
        txtTelescope=buildTextField(200,20,"",true,true);
        txtTelescope.addFocusListener(this);

        // Observer
        JLabel lblObserver=buildLabel(150,20,"Observer");
        txtObserver=buildTextField(150,20,"",true,true);
        txtObserver.addFocusListener(this);
        btnObserver=new JButton("Add");
        // Buttons are placed by hand, 3 pixels higher and 5 pixels taller than the 20-pixel
        // fields, and the cursor is advanced explicitly because no builder handles buttons.
        btnObserver.setBounds(xbound,ybound-3,75,25);
        btnObserver.setFont(font);
        btnObserver.setVisible(true);
        btnObserver.setEnabled(true);
        btnObserver.addActionListener(this);
        xbound=xbound+95;

        // Measurer
        JLabel lblMeasurer=buildLabel(150,20,"Measurer");
        txtMeasurer=buildTextField(150,20,"",true,true);
        txtMeasurer.addFocusListener(this);
        btnMeasurer=new JButton("Add");
        btnMeasurer.setBounds(xbound,ybound-3,75,25);
        btnMeasurer.setFont(font);
        btnMeasurer.setVisible(true);
        btnMeasurer.setEnabled(true);
        btnMeasurer.addActionListener(this);
        xbound=xbound+85;

/******************************************************************************************
 * 
 * This section creates layer 2
 *
 ******************************************************************************************/

        // Comments
        JLabel lblComment=buildLabel(300,20,"Comment");
        txtComment=buildTextField(300,20,"",true,true);
        txtComment.addFocusListener(this);
        btnComment=new JButton("Add");
        btnComment.setBounds(xbound,ybound-3,75,25);
        btnComment.setFont(font);
        btnComment.setVisible(true);
        btnComment.setEnabled(true);
        btnComment.addActionListener(this);
        xbound=xbound+95;

        // Batch
        JLabel lblBatch=buildLabel(150,20,"Batch");
        txtBatch=buildTextField(150,20,"",true,true);
        txtBatch.addFocusListener(this);
        // Extra gap before the wider Save Report button.
        xbound=xbound+25;
        btnSaveDetail=new JButton("Save Report");
        btnSaveDetail.setBounds(xbound,ybound-3,150,25);
        btnSaveDetail.setFont(font);
        btnSaveDetail.setVisible(true);
        btnSaveDetail.setEnabled(true);
        btnSaveDetail.addActionListener(this);

/******************************************************************************************
 * 
 * This section creates layer 3
 *
 ******************************************************************************************/

        xbound=10;
        // Starts the object section 100 pixels lower, leaving a blank band above the object
        // fields.
        ybound=ybound+100;

        // Designation
        JLabel lblDesignation=buildLabel(150,20,"Object Designation");
        txtDesignation=buildTextField(150,20,"",true,true);
        txtDesignation.addFocusListener(this);

        // Provisional Designation
        JLabel lblProvisional=buildLabel(150,20,"Provisional Designation");
        txtProvisional=buildTextField(150,20,"",true,true);
        txtProvisional.addFocusListener(this);

        // Object type
        JLabel lblType=buildLabel(150,20,"  Object Type");
        // Combo boxes are placed by hand at the fields' 20-pixel height, and the cursor advance of
        // width plus 10 matches what buildTextField does.
        cmbType=new JComboBox(rectype);
        cmbType.setBounds(xbound,ybound,150,20);
        cmbType.setOpaque(false);
        cmbType.setFont(font);
        cmbType.setVisible(true);
        xbound=xbound+160;

        // Planet Indicator
        JLabel lblPlanetID=buildLabel(75,20,"  Planet ID");
        cmbPlanetID=new JComboBox(pltid);
        cmbPlanetID.setBounds(xbound,ybound,75,20);
        cmbPlanetID.setOpaque(false);
        cmbPlanetID.setFont(font);
        cmbPlanetID.setVisible(true);
        xbound=xbound+85;

        // Method
        JLabel lblMethod=buildLabel(75,20,"  Method");
        cmbMethod=new JComboBox(methodstr);
        cmbMethod.setBounds(xbound,ybound,75,20);
        cmbMethod.setOpaque(false);
        cmbMethod.setFont(font);
        cmbMethod.setVisible(true);
        xbound=xbound+85;

        // Note
        JLabel lblNote=buildLabel(75,20,"  Note");
        cmbNote=new JComboBox(notestr);
        cmbNote.setBounds(xbound,ybound,75,20);
        cmbNote.setOpaque(false);
        cmbNote.setFont(font);
        cmbNote.setVisible(true);

/******************************************************************************************
 * 
 * This section creates layer 4
 *
 ******************************************************************************************/

        xbound=10;
        // Resets the cursor for the next row; the Note box is last on its row, so it needs no
        // cursor advance.
        ybound=ybound+50;

        // Discovery Flag
        JLabel lblDiscovery=buildLabel(100,20,"Discovery Flag");
        chkDiscovery=new JCheckBox();                                     //discovery flag
        chkDiscovery.setBounds(xbound,ybound,50,20);
        chkDiscovery.setSelected(false); 
        chkDiscovery.setVisible(true);
        xbound=xbound+110;

        // Observation date and time
        JLabel lblDate=buildLabel(150,20,"Observation Date");
        // This field is also handed to DateDialog below, so a date picked in that dialog lands
        // here.
        txtDate=buildTextField(150,20,"",true,true);
        txtDate.addFocusListener(this);

/******************************************************************************************
 * 
 * This section creates layer 5
 *
 ******************************************************************************************/

        // Right ascention
        JLabel lblRa=buildLabel(150,20,"RA");
        txtRa=buildTextField(150,20,"",true,true);
        txtRa.addFocusListener(this);

        // Declination
        JLabel lblDec=buildLabel(150,20,"DEC");
        txtDec=buildTextField(150,20,"",true,true);
        txtDec.addFocusListener(this);

        // Magnitude
        JLabel lblMag=buildLabel(50,20,"Mag");
        txtMag=buildTextField(50,20,"",true,true);
        txtMag.addFocusListener(this);

        // Band
        JLabel lblBand=buildLabel(50,20,"Band");
        txtBand=buildTextField(50,20,"",true,true);
        txtBand.addFocusListener(this);

        // Record button
        xbound=xbound-5;
        btnRecord=new JButton("Add");
        btnRecord.setBounds(xbound,ybound-3,75,25);
        btnRecord.setFont(font);
        btnRecord.setVisible(true);
        btnRecord.setEnabled(true);
        btnRecord.addActionListener(this);

/******************************************************************************************
 * 
 * This section creates layer 6
 *
 ******************************************************************************************/

        xbound=10;
        ybound=ybound+50;
        // The report editor spans the pane width less a 23-pixel margin, 250 pixels tall, below
        // the entry rows.
        txtReport=new LineEditor(width-23,250);
        txtReport.setBounds(xbound,ybound,width-23,250);

        // Create the date object
        dateform=new DateDialog(txtDate);

/******************************************************************************************
 * 
 * Add the objects to the layered pane
 * 
 ******************************************************************************************/

        // Add layer 0
        layeredpane.add(lblCode,Integer.valueOf(0),0);
        layeredpane.add(txtCode,Integer.valueOf(0),1);
        layeredpane.add(lblContact,Integer.valueOf(0),2);
        layeredpane.add(txtContact,Integer.valueOf(0),3);
        layeredpane.add(lblEmail,Integer.valueOf(0),4);
        layeredpane.add(txtEmail,Integer.valueOf(0),5);
        layeredpane.add(lblAddress,Integer.valueOf(0),6);
        layeredpane.add(txtAddress,Integer.valueOf(0),7);

        // Add layer 1
        layeredpane.add(lblTelescope,Integer.valueOf(1),0);  // Telescope designation
        layeredpane.add(txtTelescope,Integer.valueOf(1),1);
        layeredpane.add(lblObserver,Integer.valueOf(1),2);   // Observer
        layeredpane.add(txtObserver,Integer.valueOf(1),3);
        layeredpane.add(btnObserver,Integer.valueOf(1),4);
        layeredpane.add(lblMeasurer,Integer.valueOf(1),5);   // Measurer
        layeredpane.add(txtMeasurer,Integer.valueOf(1),6);
        layeredpane.add(btnMeasurer,Integer.valueOf(1),7);

        // Add layer 2
        layeredpane.add(lblComment,Integer.valueOf(2),0);    // Comments
        layeredpane.add(txtComment,Integer.valueOf(2),1);
        layeredpane.add(btnComment,Integer.valueOf(2),2);
        layeredpane.add(lblBatch,Integer.valueOf(2),3);  // Batch
        layeredpane.add(txtBatch,Integer.valueOf(2),4);
        layeredpane.add(btnSaveDetail,Integer.valueOf(2),5);    // save detail button

        // Add layer 3
        layeredpane.add(lblDesignation,Integer.valueOf(3),0);  // Designation
        layeredpane.add(txtDesignation,Integer.valueOf(3),1);
        layeredpane.add(lblProvisional,Integer.valueOf(3),2);  // Provisional Designation
        layeredpane.add(txtProvisional,Integer.valueOf(3),3);
        layeredpane.add(lblType,Integer.valueOf(3),4);         // Object type
        layeredpane.add(cmbType,Integer.valueOf(3),5);
        layeredpane.add(lblPlanetID,Integer.valueOf(3),6);     // Planet Indicator
        layeredpane.add(cmbPlanetID,Integer.valueOf(3),7);

        // Add layer 4
        layeredpane.add(lblMethod,Integer.valueOf(4),0);     // Method
        layeredpane.add(cmbMethod,Integer.valueOf(4),1);
        layeredpane.add(lblNote,Integer.valueOf(4),2);       // Note
        layeredpane.add(cmbNote,Integer.valueOf(4),3);
        layeredpane.add(lblDiscovery,Integer.valueOf(4),4);  // Discovery flag
        layeredpane.add(chkDiscovery,Integer.valueOf(4),5);
        layeredpane.add(lblDate,Integer.valueOf(4),6);       // Observation date and time
        layeredpane.add(txtDate,Integer.valueOf(4),7);

        // Add layer 5
        layeredpane.add(lblRa,Integer.valueOf(5),0);         // RA
        layeredpane.add(txtRa,Integer.valueOf(5),1);
        layeredpane.add(lblDec,Integer.valueOf(5),2);        // DEC
        layeredpane.add(txtDec,Integer.valueOf(5),3);
        layeredpane.add(lblMag,Integer.valueOf(5),4);        // Mag
        layeredpane.add(txtMag,Integer.valueOf(5),5);
        layeredpane.add(lblBand,Integer.valueOf(5),6);       // Band
        layeredpane.add(txtBand,Integer.valueOf(5),7);

        // Add layer 6
        layeredpane.add(btnRecord,Integer.valueOf(6),1);     // Record button
        layeredpane.add(txtReport,Integer.valueOf(6),2);
         
        // Wraps the layered pane in a BorderLayout panel so pack() sizes the frame from the
        // preferred size.
        JPanel main=new JPanel(new BorderLayout());
        main.setPreferredSize(new Dimension(width,height));
        main.add(layeredpane,BorderLayout.CENTER);
      
        setContentPane(main);

        // Menu items are created here and actionPerformed compares sources against these fields,
        // so they exist before any event can arrive.
        setJMenuBar(createMenuBar());

        setTitle("PHYSICS OBSERVATORY REPORTING TOOL");
        setResizable(false);
        // Closing only hides the frame, like the Hide menu item, so the instance and its state
        // remain to be shown again.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        pack();
        // Left hidden; the creator decides when to show it.
        setVisible(false);     

        // Initialize the fields
        initializeFields();        

}/**********************************************************/
/**
 * Dispatches by event source through independent checks; each source is a distinct component, so
 * at most one branch acts per event. Most branches change obsdetail and then call populateFields
 * so the fields and editor show the new state.
 */
public void actionPerformed(ActionEvent e)
{
boolean done;
String  strkey;

if (e.getSource() == mQuit) setVisible(false);
// Reset items empty one list in the model and redraw; nothing is written to disk here.
if (e.getSource() == mClearObservers)
   { obsdetail.removeObservers();
     populateFields();
   }
if (e.getSource() == mClearObservations)
   { obsdetail.removeObservations();
     populateFields();
   }
if (e.getSource() == mClearMeasurers)
   { obsdetail.removeMeasurers();
     populateFields();
   }
if (e.getSource() == mClearCatalogs)
   { obsdetail.removeCatalogs();
     populateFields();
   }
if (e.getSource() == mClearComments)
   { obsdetail.removeComments();
     populateFields();
   }
if (e.getSource() == mClearExtras)
   { obsdetail.removeExtras();
     populateFields();
   }
if (e.getSource() == mAddCatalog)
   { try
     { 
       // Cancelling returns null, so trim throws and the empty catch drops the action without
       // adding anything; the same holds for the four key dialogs below.
       strkey=(String)JOptionPane.showInputDialog(null
       ,"Enter Catalog Name"
       ,"Add Catalog"
       ,JOptionPane.PLAIN_MESSAGE
       ,null
       ,null
       ,null);
       obsdetail.addCatalog(strkey.trim());
       populateFields();
     } catch (Exception exception) {}
   }
if (e.getSource() == mBND)
   { try
     { 
       strkey=(String)JOptionPane.showInputDialog(null
              ,"Enter Key Value"
              ,"ADD BND KEY"
              ,JOptionPane.PLAIN_MESSAGE
              ,null
              ,null
              ,null);
       // Extras are stored as a three-letter key, a space and the trimmed value, for example BND
       // followed by a space and the typed text.
       obsdetail.addExtra("BND "+strkey.trim());
       populateFields();
     } catch (Exception exception) {}
   }
if (e.getSource() == mNUM)
   { try
     { 
       strkey=(String)JOptionPane.showInputDialog(null
              ,"Enter Key Value"
              ,"ADD NUM KEY"
              ,JOptionPane.PLAIN_MESSAGE
              ,null
              ,null
              ,null);
       obsdetail.addExtra("NUM "+strkey.trim());
       populateFields();
     } catch (Exception exception) {}    
   }
if (e.getSource() == mTYP)
   { try
     { 
       strkey=(String)JOptionPane.showInputDialog(null
              ,"Enter Key Value"
              ,"ADD TYP KEY"
              ,JOptionPane.PLAIN_MESSAGE
              ,null
              ,null
              ,null);
       obsdetail.addExtra("TYP "+strkey.trim());
       populateFields();
     } catch (Exception exception) {}    
   }
if (e.getSource() == mAC2)
   { try
     { 
       strkey=(String)JOptionPane.showInputDialog(null
              ,"Enter Key Value"
              ,"ADD AC2 KEY"
              ,JOptionPane.PLAIN_MESSAGE
              ,null
              ,null
              ,null);
       obsdetail.addExtra("AC2 "+strkey.trim());
       populateFields();
     } catch (Exception exception) {}
   }
if (e.getSource() == btnObserver)
   { if (!AOA_DEFAULT_OBSFILE.exists()) btnSaveDetail.doClick();
     obsdetail.addObserver(txtObserver.getText().trim());
     // Clears the input and returns focus so several names can be typed in a row.
     txtObserver.setText("");
     populateFields();
     txtObserver.grabFocus(); 
   }
if (e.getSource() == btnMeasurer)
   { if (!AOA_DEFAULT_OBSFILE.exists()) btnSaveDetail.doClick();
     obsdetail.addMeasurer(txtMeasurer.getText().trim());
     txtMeasurer.setText("");
     populateFields();
     txtMeasurer.grabFocus(); 
   }
if (e.getSource() == btnComment)
   { if (!AOA_DEFAULT_OBSFILE.exists()) btnSaveDetail.doClick();
     obsdetail.addComment(txtComment.getText().trim());
     populateFields();
     txtComment.grabFocus(); 
   }
if (e.getSource() == btnSaveDetail)
   { done=saveDetail();
     done=initializeFields();
   }
if (e.getSource() == btnRecord)
   { try
     {done=addNewRecord();
      if (done) populateFields();
     } catch (Exception exception) {}
   }
// Save As and Load work on a file the user picks, separate from the default file used by the Add
// buttons and Refresh.
if (e.getSource() == mSave)       saveFileAs();
if (e.getSource() == mOpen)       openReport();
if (e.getSource() == mGuide)
   { showguide=mGuide.isSelected();
     populateFields();
     txtReport.setPosition(0);
   }
if (e.getSource() == mRestrict)
   { restricted=mRestrict.isSelected();
     // Restricted mode is passed to the editor and enables Translate, which only acts in this
     // mode.
     txtReport.setRestricted(restricted);
     txtReport.setPosition(0);
     mTranslate.setEnabled(restricted);
   }
if (e.getSource() == mTranslate)  translateRecord();
if (e.getSource() == mAbout)      aboutbox.setVisible(true);
if (e.getSource() == mDate)
   { Point p=getLocation();
     dateform.setLocation(p.x,p.y);
     dateform.setVisible(true);
   }
// Reloads from the default file and redraws; nothing happens when that file is missing.
if (e.getSource() == mRefresh)    initializeFields();
if (e.getSource() == mDefault)          
   { obsdetail.writeObserverFile(AOA_DEFAULT_OBSFILE,true);
     populateFields();
   }
}/*************************************/
/**
 * Reloads the model from the default file and renders it; returns false and leaves every field
 * untouched when that file does not exist in the working directory.
 */
private boolean initializeFields()
        {
        if (AOA_DEFAULT_OBSFILE.exists())
                {       obsdetail.readObserverFile();
                        txtCode.setText(obsdetail.getObservatoryCode());
                        txtContact.setText(obsdetail.getContact());
                        txtEmail.setText(obsdetail.getEmail());
                        txtAddress.setText(obsdetail.getAddress());
                        txtTelescope.setText(obsdetail.getTelescope());
                        txtBatch.setText(obsdetail.getBatch());
                        // Guide lines are prepended to the text, so with the guide on the editor's
                        // first two lines are the ruler rather than report content.
                        if (showguide) txtReport.setEditor(guidestr1+guidestr2+obsdetail.createDetail(true));
                        else           txtReport.setEditor(obsdetail.createDetail(true));
                        txtReport.setPosition(0);
                        return true;
                }
        else return false;
        }
/*************************************/
private boolean populateFields()
        {
        // Renders the in-memory model without reading disk, so unsaved list edits show up; unlike
        // initializeFields it always returns true.
        txtCode.setText(obsdetail.getObservatoryCode());
        txtContact.setText(obsdetail.getContact());
        txtEmail.setText(obsdetail.getEmail());
        txtAddress.setText(obsdetail.getAddress());
        txtTelescope.setText(obsdetail.getTelescope());
        txtBatch.setText(obsdetail.getBatch());
        if (showguide) txtReport.setEditor(guidestr1+guidestr2+obsdetail.createDetail(true));
        else           txtReport.setEditor(obsdetail.createDetail(true));
        // Moves the caret back to the top after the text is replaced.
        txtReport.setPosition(0);
        return true;
        }
/*************************************/
private boolean addNewRecord()
{
// Builds one record from the entry fields in the shared Observation and appends its text to the
// model. An empty designation field falls back to the provisional field and marks the record
// provisional; if both are empty, an empty string is passed on as provisional.
boolean provisional=false;
int     type;
String  designation;
String  mag;
String  band;
// Resetting first keeps values from a previous or translated record out of this one.
observation.resetRecord();
type=cmbType.getSelectedIndex();
designation=txtDesignation.getText().trim();
if (designation.length()==0) { designation=txtProvisional.getText().trim(); provisional=true; }
switch (type)
{case 0: observation.setMinorPlanetDesignation(designation,provisional);
         break;
 case 1: observation.setCometDesignation(designation,provisional);
         break;
 // Only satellites take the planet letter, and it is set before the designation.
 case 2: observation.setPlanetIdentifier((String) cmbPlanetID.getSelectedItem());
         observation.setSatelliteDesignation(designation,provisional);
         break;
}
observation.setObservatoryCode(txtCode.getText().trim());
// The first note comes from the Note box and the second from the Method box.
observation.setNote1((String) cmbNote.getSelectedItem());
observation.setNote2((String) cmbMethod.getSelectedItem());
observation.setDiscovery(chkDiscovery.isSelected());
observation.setObservationDate(txtDate.getText().trim());    
observation.setRa(txtRa.getText().trim());
observation.setDec(txtDec.getText().trim());
mag=txtMag.getText().trim();
band=txtBand.getText().trim();
// Magnitude and band go in together, for example 15.2 with band V.
observation.setMagnitude(mag,band);
// The record text is created at this point, so later edits to the form do not change the appended
// line.
obsdetail.addObservation(observation.createRecord());
return true;
}/*******************************************/
private boolean translateRecord()
{
// Reverse of addNewRecord: in restricted mode, parses the selected editor line with the shared
// Observation and fills the entry form from it. Only selections exactly 80 characters long are
// read; header lines and parse failures return false, and every other case returns true.
String  record;
String  discovery;
String  mpcdate;
String  magstr;
boolean isprovisional;
int     type;
// Prefixes of header lines; a selected line beginning with any of them is rejected before parsing.
String[] keys={"COD","CON","OBS","MEA","TEL","NET","BND","COM","NUM","TYP","AC2","ACK"};
String designation;
if (restricted)
   { record=txtReport.getSelectedText();
     if (record.length()==80)
        { txtDesignation.setText("");
          txtProvisional.setText("");
          // Header lines are not observation records
          for (int i=0; i<keys.length; i++) if (record.startsWith(keys[i])) return false;
          try
          { observation.readRecord(record);
            isprovisional=observation.isProvisional();
            type=observation.getType();
            cmbType.setSelectedIndex(type);
            switch (type)
            {case 0: if (isprovisional) txtProvisional.setText(observation.getProvisionalDesignation());
                     else { designation=observation.getMinorPlanetDesignation();
                            // A leading A becomes 10, so A0345 is shown as 100345.
                            if (designation.startsWith("A")) designation="10"+designation.substring(1);
                            txtDesignation.setText(designation);
                          }
                     break;
             case 1: if (isprovisional) txtProvisional.setText(observation.getProvisionalDesignation());
                     else               txtDesignation.setText(observation.getCometDesignation()+observation.getCometOrbit());
                     break;
             case 2: if (isprovisional) txtProvisional.setText(observation.getProvisionalDesignation());
                     else               txtDesignation.setText(observation.getSatelliteDesignation());
                     cmbPlanetID.setSelectedItem(observation.getPlanetID());
                     break;
            }
            cmbMethod.setSelectedItem(observation.getNote2());
            cmbNote.setSelectedItem(observation.getNote1());
            discovery=observation.getDiscovery();
            // A star, after trimming, marks a discovery.
            chkDiscovery.setSelected(discovery.trim().equals("*"));
            mpcdate=observation.getObservationDate();
            // Turns the record date into the date-T-time form used by the date field.
            txtDate.setText(convertDateToFits(mpcdate)); 
            txtRa.setText(observation.getRa());
            txtDec.setText(observation.getDec());
            magstr=observation.getMagnitude();
            // The last character of the magnitude string is taken as the band and the rest as the
            // value: 15.2V splits into 15.2 and V. An empty string makes substring throw, and the
            // catch returns false with the fields set so far still filled.
            txtMag.setText(magstr.substring(0,magstr.length()-1));
            txtBand.setText(magstr.substring(magstr.length()-1));
            txtCode.setText(observation.getObservatoryCode());
          }
          catch (Exception e) { return false; }
        }
   }
return true;
}/**************************************/
private String convertDateToFits(String mpcdate)
{
// Turns a date whose day carries a decimal fraction into date-T-time form: YYYY MM DD.25 becomes
// YYYY-MM-DDT06:00:00.000, since 0.25 times 24 is 6 hours. Without a dot, or when the part from
// the dot on is not numeric, the input comes back unchanged.
double val;
String timestamp;
int pos=mpcdate.indexOf(".");
if (pos!=-1)
{ String decimal=mpcdate.substring(pos);
  String datestr=mpcdate.trim().substring(0,pos);
  if (observation.isNumeric(decimal)==true)
  { val=Double.parseDouble(decimal)*24;
    timestamp=strTime(val);
    // Every space becomes a hyphen, joining the year, month and day.
    datestr=datestr.replaceAll(" ","-");
    return (datestr+"T"+timestamp).trim();
  }
 else return mpcdate;
}
else return mpcdate;
}/**************************************/
private boolean saveDetail()
{
// Copies the six header fields into the model and writes it, returning the write result; the
// model's lists are left as they are.
obsdetail.setObservatoryCode(txtCode.getText().trim());
obsdetail.setContact(txtContact.getText().trim());
obsdetail.setEmail(txtEmail.getText().trim());
obsdetail.setAddress(txtAddress.getText().trim());
obsdetail.setTelescope(txtTelescope.getText().trim());  
obsdetail.setBatch(txtBatch.getText().trim());
return obsdetail.writeObserverFile();
}/*****************************************/
/**
 * Selects the whole content on focus so typing replaces it; the cast holds because this listener
 * is only registered on text fields.
 */
public void focusGained(FocusEvent evt) 
      { JTextField textfield=((JTextField) evt.getSource());
        textfield.selectAll();
      }
public void focusLost(FocusEvent evt) 
      { String str;
        // Designation and provisional are exclusive: leaving one non-empty clears the other, in
        // line with addNewRecord, which reads the provisional field only when the designation is
        // empty.
        if (evt.getSource() == txtDesignation)
           { str=txtDesignation.getText().trim();
             if (str.length()>0) txtProvisional.setText("");
           }
        if (evt.getSource() == txtProvisional)
           { str=txtProvisional.getText().trim();
             if (str.length()>0) txtDesignation.setText("");
           }
      }
/*****************************************/
private JTextField buildTextField(int w, int h, String value, boolean isenabled, boolean isvisible)
{
// Wraps to a new row 50 pixels down when the field would pass the pane width, then places it at
// the cursor and advances by its width plus a 10-pixel gap.
if (xbound+w>width) { ybound=ybound+50; xbound=10; } 
JTextField text=new JTextField(value);
text.setBounds(xbound,ybound,w,h);
text.setHorizontalAlignment(JTextField.LEFT);
text.setFont(font);
text.setOpaque(true);
text.setBackground(Color.white);
text.setForeground(Color.black);
text.setEnabled(isenabled);
text.setVisible(isvisible);
xbound=xbound+w+10;
return text;
}/***********************************************/
private JLabel buildLabel(int w, int h, String value)
{
// Applies the same wrap test as buildTextField but does not advance, so the field built next with
// the same width lands directly below the label.
if (xbound+w>width) { ybound=ybound+50; xbound=10; } 
JLabel label=new JLabel(value);
// The label sits 20 pixels above the row of the field that follows it.
label.setBounds(xbound,ybound-20,w,h);
label.setHorizontalAlignment(JLabel.LEFT);
label.setFont(font);
label.setOpaque(false);
label.setForeground(Color.black);
label.setVisible(true);
return label;
}/***********************************************/
/**
 * Public entry for callers to fill date, RA and Dec; the values are not checked here and only
 * reach a record when Add is pressed.
 */
public void setObjectFields(String datestr, String rastr, String decstr)
{
txtDate.setText(datestr);
txtRa.setText(rastr);
txtDec.setText(decstr);
}/*******************************************/

private void saveFileAs()
{boolean guideshowing;
// Remembers the guide state because clicking mGuide below changes showguide.
guideshowing=showguide;
try
{ JFileChooser chooser=new JFileChooser();
  chooser.setDialogTitle("SAVE REPORT AS");
  // The last chosen file is preselected.
  chooser.setSelectedFile(current);
  int returnVal=chooser.showSaveDialog(this);
  if (returnVal==JFileChooser.APPROVE_OPTION) 
     { current=chooser.getSelectedFile();
       // Clicking the guide item turns it off, which redraws the editor without the ruler before
       // the write; the second click after reloading turns it back on.
       if (guideshowing) mGuide.doClick();
       obsdetail.setObservatoryCode(txtCode.getText().trim());
       obsdetail.setContact(txtContact.getText().trim());
       obsdetail.setEmail(txtEmail.getText().trim());
       obsdetail.setAddress(txtAddress.getText().trim());
       obsdetail.setTelescope(txtTelescope.getText().trim());
       obsdetail.setBatch(txtBatch.getText().trim());
       // Writes to the chosen file and reads it back, so the model reflects what was saved there.
       obsdetail.writeObserverFile(current,true); 
       obsdetail.readObserverFile(current);
      if (guideshowing) mGuide.doClick();
     }
}                
catch (Exception e) {}
}                         
/*****************************************/
private void openReport()
{ try
  { JFileChooser chooser=new JFileChooser();        
    chooser.setDialogTitle("OPEN REPORT");   
    // Starts from the last chosen location.
    chooser.setCurrentDirectory(current);                      
    int returnVal=chooser.showOpenDialog(this);              
    if (returnVal==JFileChooser.APPROVE_OPTION) 
       { File file=chooser.getSelectedFile();
         current=file;
         // Loading replaces the model from the chosen file without touching the default file, and
         // populateFields shows it without reading disk again.
         obsdetail.readObserverFile(file);   
         populateFields();                          
       }
   }                 
catch (Exception e) { }      
}
/*****************************************/
private JMenuBar createMenuBar()
{
// Builds five menus; every item registers this frame as its listener, and the field holding each
// item is what actionPerformed compares against.
JMenuBar menubar=new JMenuBar();
mFile=new JMenu("File");
menubar.add(mFile);
mReset=new JMenu("Reset");
menubar.add(mReset);
mAdd=new JMenu("Add");
menubar.add(mAdd);
mReport=new JMenu("Report");
menubar.add(mReport);
mObservation=new JMenu("Observation");
menubar.add(mObservation);
mOpen=new JMenuItem("Load Report...");
mOpen.addActionListener(this);
mFile.add(mOpen);
mSave=new JMenuItem("Save Report As...");
mSave.addActionListener(this);
mFile.add(mSave);
mDefault=new JMenuItem("Save As Default");
mDefault.addActionListener(this);
mFile.add(mDefault);
mAbout=new JMenuItem("About");
mAbout.addActionListener(this);
mFile.add(mAbout);
mQuit=new JMenuItem("Hide");
mQuit.addActionListener(this);
mFile.add(mQuit);
mClearObservers=new JMenuItem("Observers");
mClearObservers.addActionListener(this);
mReset.add(mClearObservers);
mClearMeasurers=new JMenuItem("Measurers");
mClearMeasurers.addActionListener(this);
mReset.add(mClearMeasurers);
mClearObservations=new JMenuItem("Observations");
mClearObservations.addActionListener(this);
mReset.add(mClearObservations);
mClearCatalogs=new JMenuItem("Catalogs");
mClearCatalogs.addActionListener(this);
mReset.add(mClearCatalogs);
mClearComments=new JMenuItem("Comments");
mClearComments.addActionListener(this);
mReset.add(mClearComments);
mClearExtras=new JMenuItem("Extras");
mClearExtras.addActionListener(this);
mReset.add(mClearExtras);
// The NET item adds a catalog through addCatalog rather than addExtra.
mAddCatalog=new JMenuItem("NET");
mAddCatalog.addActionListener(this);
mAdd.add(mAddCatalog);
mBND=new JMenuItem("BND");
mBND.addActionListener(this);
mAdd.add(mBND);
mNUM=new JMenuItem("NUM");
mNUM.addActionListener(this);
mAdd.add(mNUM);
mTYP=new JMenuItem("TYP");
mTYP.addActionListener(this);
mAdd.add(mTYP);
mAC2=new JMenuItem("AC2");
mAC2.addActionListener(this);
mAdd.add(mAC2);
mGuide=new JCheckBoxMenuItem("Show Guide");
mGuide.addActionListener(this);
mReport.add(mGuide);
mRestrict=new JCheckBoxMenuItem("Restrict");
mRestrict.addActionListener(this);
mReport.add(mRestrict);
mTranslate=new JMenuItem("Translate");
mTranslate.addActionListener(this);
// Translate starts disabled, matching restricted being false; the Restrict toggle enables it.
mTranslate.setEnabled(false);
mReport.add(mTranslate);
mRefresh=new JMenuItem("Refresh");
mRefresh.addActionListener(this);
mReport.add(mRefresh);
mDate=new JMenuItem("Enter Date");
mDate.addActionListener(this);
mObservation.add(mDate);
return menubar;
}/*****************************************/
/**
 * Formats hours as HH:MM:SS.sss after taking the absolute value, so 12.5 gives 12:30:00.000.
 */
public String strTime(double x)
  {DecimalFormat df=new DecimalFormat("00.000");
   DecimalFormat nf=new DecimalFormat("00");
   x=Math.abs(x);
   double tmp=x-Math.floor(x);
   // Minutes are floored and seconds keep the remainder; for 6.25 hours the fraction 0.25 yields
   // 15 minutes and 0 seconds.
   double m=Math.floor(tmp*60);
   double s=(tmp*60-m)*60;
   int hr=(int) Math.floor(x);
   int min=(int) m;
   String arcsec=df.format(s);
   String arcmin="";
   // Seconds that round up to 60 in the three-decimal format roll into the next minute: 59.9996
   // formats as 60.000, so minutes go up by one and seconds become 00.00.
   if (arcsec.startsWith("60"))
      { arcmin=nf.format(min+1);
        arcsec="00.00";
      }
   else arcmin=nf.format(min);
   String formatted=nf.format(hr)+":"+arcmin+":"+arcsec;
   return formatted;
  }/*******************************************/
}/***********************************************************************************/

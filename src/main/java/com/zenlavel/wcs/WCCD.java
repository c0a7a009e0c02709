package com.zenlavel.wcs;

import com.zenlavel.imgviewer.ViewFits;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.Timer;

/**
 * Build an image from the Sloan Digital Sky Survey (SDSS) or the
 * Digitised Sky Survey (DSS).
 *
 */
public class WCCD extends JFrame implements Runnable {

   /** Image type for DSS. */
   private final int USEDSS = 1;
   /** Image type for SDSS. */
   private final int USESDSS = 2;
   /** Working directory for images. */
   private final String userdir=System.getProperty("user.dir")+"/assets/ccd";
   /** Sky surveys. */
   private final String[] strsurvey={"POSS2/UKSTU Red","POSS2/UKSTU Blue","POSS2/UKSTU IR",
      "POSS1 Red","POSS1 Blue","Quick-V","HST Phase 2 (GSC2)","HST Phase 2 (GSC1)"};
   /** Sky surveys. */
   private final String[] surveys={"poss2ukstu_red","poss2ukstu_blue","poss2ukstu_ir",
      "poss1_red","poss1_blue","quickv","phase2_gsc2","phase2_gsc1"};
   /** FITS header keys copied from the DSS image. */
   private final String[] dsskeys={"ORIGIN","SURVEY","REGION","PLATEID","SCANNUM","DSCNDNUM",
      "TELESCID","BANDPASS","COPYRGHT","SITELAT","SITELONG","TELESCOP","INSTRUME","EMULSION",
      "FILTER","PLTSIZEX","PLTSIZEY","PLATERA","PLATEDEC","PLTLABEL","DATE-OBS","EXPOSURE",
      "PLTGRADE","OBSHA","OBSZD","AIRMASS","ASTRMASK"};
   /** System font. */

   /** Instance of viewer. */
   private ViewFits viewer;
   /** The pane for the components. */
   private JLayeredPane layeredpane;
   /** The status infomation as text. */
   private JLabel lbInfo;
   /** The progress bar. */
   private DssProgress progress;

   /** Width of the software's frame. */
   private int width=400;
   /** Height of the software's frame. */
   private int height=50;

   /** Instance of Utilities class. */
   private Utilities utils=new Utilities();
   /** Telescope details. */
   private Telescope telescope=new Telescope();

   /** Pixel width of frame. */
   private int nxpix=765;
   /** Pixel height of frame. */
   private int nypix=510;
   /** FITS image width in arcmin. */
   private double dsswidth=nxpix;
   /** FITS image height in arcmin. */
   private double dssheight=nypix;

   /** Central RA of frame. */
   private double cra=303.0508458333;
   /** Central Dec of frame. */
   private double cdec=38.38836277778;

   /** Toggle lefthanded or righthanded. */
   private boolean lefthanded=false;
   /** Image center x on reference pixel. */
   private double xrpix=nxpix/2.0;
   /** Image center y on reference pixel. */
   private double yrpix=nypix/2.0;
   /** Rotate by this angle about the reference pixel. */
   private double rotate=0.0;
   /** Equinox of CRVAL & CRPIX. */
   private double equinox=2000.0;
   /** The epoch. */
   /** The projection type. */

   /** The status infomation as text. */
   private String infotext="";

   /** Selected survey. */
   private int surveyval=7;
   /** Image type DSS or SDSS. */
   private int imgtype=USEDSS;

   /** Timer event for status text. */
   private Timer timer;
   /** Thread used to automate image retrieval. */
   private volatile Thread thread;
   /** Set when the image retrieval was cancelled. */
   private boolean imgcancelled=false;
   /** Saving location for images. */

   /**
    * Default constructor.
    */
   public WCCD() {
      viewer=new ViewFits();
      layeredpane=new JLayeredPane();
      layeredpane.setPreferredSize(new Dimension(width,height));
      layeredpane.setOpaque(true);
      layeredpane.setBackground(Color.black);

      // labels for information to user.
      lbInfo=new JLabel();
      lbInfo.setBounds(5,0,width-10,20);
      lbInfo.setFont(new Font("Times New Roman",Font.PLAIN,12));
      lbInfo.setOpaque(false);
      lbInfo.setForeground(Color.green);
      lbInfo.setVisible(true);

      progress=new DssProgress(5,25,width-10,20);

      // The progress bar sits on layer 0 and the label on layer 1, so the label draws above it.
      // The label takes y 0-20 and the bar y 25-45 within the 50-pixel pane.
      layeredpane.add(progress,Integer.valueOf(0),0);
      layeredpane.add(lbInfo,Integer.valueOf(1),0);
      setContentPane(layeredpane);
      setResizable(false);
      setTitle ("WEBCCD");
      // The frame is hidden rather than disposed so it can be reused; getExposure shows it again.
      setDefaultCloseOperation(HIDE_ON_CLOSE);
      pack();
      // Hidden until an exposure is requested.
      setVisible(false);

      // The retrieval thread only writes infotext. This timer copies it into the label every 100
      // ms on the Swing event thread.
      timer=new Timer(100,new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            lbInfo.setText(infotext);
         }
      });
   }

   /**
    * Set the current telescope.
    * @param telescope the telescope to use
    */
   public void setTelescope(Telescope telescope) {
      this.telescope=telescope;
   }

   /**
    * Select survey to retrieve.
    * @param surveyval the survey to use
    */
   public void setSurvey(int surveyval) {
      this.surveyval=surveyval;
   }

   /**
    * Sets the exposure details and starts taking the image.
    */
   public void getExposure(int nxpix, int nypix, double cra, double cdec, boolean lefthanded,
      double rotate, double equinox, int imgtype) {

      setVisible(true);
      // Cleared so a successful run opens the viewer even if the previous one was cancelled.
      imgcancelled=false;
      this.nxpix=nxpix;
      this.nypix=nypix;
      // The reference pixel is the frame centre; for example, 765x510 gives 382.5, 255.0.
      xrpix=nxpix/2.0;
      yrpix=nypix/2.0;
      this.cra=cra;
      this.cdec=cdec;
      this.lefthanded=lefthanded;
      this.rotate=rotate;
      this.equinox=equinox;
      this.imgtype=imgtype;

      if (!timer.isRunning()) {
         timer.start();
      }
      takeImage();
   }

   /**
    * Sets the exposure details.
    */
   public void setExposure(int nxpix, int nypix, double cra, double cdec, boolean lefthanded,
      double rotate, double equinox) {

      // Stores the geometry without starting a retrieval. rebuildWCS reads these values.
      this.nxpix=nxpix;
      this.nypix=nypix;
      xrpix=nxpix/2.0;
      yrpix=nypix/2.0;
      this.cra=cra;
      this.cdec=cdec;
      this.lefthanded=lefthanded;
      this.rotate=rotate;
      this.equinox=equinox;
   }

   /**
    * Start the thread automated image retrieval.
    */
   public void takeImage() {
      // Each call starts a new thread. An older thread leaves its loop once this field no longer
      // refers to it.
      thread=new Thread(this); // Instantiate to start threading
      thread.start();
   }

   /**
    * Kills the thread used to automate the image retrieval.
    */
   public void killThread() {
      // Clearing the field ends the run loop at its next check.
      thread=null;
      progress.closeProgressBar();
      if (timer.isRunning()) { timer.stop(); }
      // An error message stays visible in red after the bar closes, and the frame stays open to
      // show it. Any other status is blanked, the colour reset for the next run and the frame hidden.
      if (infotext.startsWith("ERROR")) {
         lbInfo.setForeground(Color.red);
         lbInfo.setText(infotext);
      }
      else {
         lbInfo.setForeground(Color.green);
         lbInfo.setText("");
         setVisible(false);
      }
      // Opens the file named wccd.fit that the script methods write. A cancelled or failed run
      // skips the viewer.
      if (!imgcancelled) {
         viewer.showDialog(new File(userdir+"/wccd.fit"),"FITS VIEWER");
      }
   }

   /**
    * Contains the code for the thread as required to implement Runnable interface.
    */
   public void run() {
      Thread thisThread=Thread.currentThread();
      // The loop runs while the field still names this thread. Every path through the body calls
      // killThread, which clears the field, so each takeImage does one retrieval pass.
      while (thread==thisThread) {
         try {
            Thread.sleep(100);
            lbInfo.setForeground(Color.green);
            lbInfo.setText("");

            switch(imgtype) {
               case USEDSS:
                  scriptDSS();
                  break;
               case USESDSS:
                  scriptSDSS();
                  break;
               default:
                  break;
            }

            killThread();
            progress.closeProgressBar();
         }
         catch (InterruptedException e) {
            // Reached only when the sleep is interrupted. Both script methods catch their own
            // exceptions and call killThread themselves.
            imgcancelled=true;
            killThread(); // break out of loop
         }
      }
   }

   /**
    * Build an image using the Sloan Digital Sky Survey (SDSS). The image
    * server is queried with a position and a pixel size. StarGuide is used
    * to rotate the image. A FITS file is created by first saving the buffer
    * as a JPEG file and then inserting the WCS cards into the header.
    */
   private void scriptSDSS() {
      try {
         imgtype=USESDSS; // make sure correct value is set

         infotext="Creating WCS Components...";

         // Get image position and WCS components using SDSS class.
         int max=(Math.max(nxpix,nypix))*2;
         SDSS sdss=new SDSS(max,max,telescope.xsecpix); // use square matrix due to circular rotation of image

         PngFits pngfits=new PngFits(userdir);

         // Build WCS cards for the downloaded square image.
         MakeWcs makewcs=new MakeWcs();
         // Cards for the square download are centred and use a fixed 180 rotation and equinox
         // 2000, whatever the user settings. They map pixels of the download, not of the output
         // frame.
         byte[][] imagecards=makewcs.writeWCCD(max,max,(max/2.0),(max/2.0),cra,cdec,
                             telescope.xsecpix,telescope.ysecpix,180.0,2000.0);
         FitsHeader imageheader=new FitsHeader(imagecards);
         WCSTransform imagetransform=new WCSTransform(imageheader);

         // Set after the square-image cards, so that call runs with the settings a new MakeWcs
         // starts with.
         makewcs.setLeftHanded(lefthanded);
         makewcs.setTelescopeCards(telescope);

         // Build actual FITS cards.
         byte[][] usercards=makewcs.writeWCCD(nxpix,nypix,xrpix,yrpix,cra,cdec,
                            telescope.xsecpix,telescope.ysecpix,rotate,equinox);
         FitsHeader userheader=new FitsHeader(usercards);
         WCSTransform usertransform=new WCSTransform(userheader);

         infotext="Downloading SDSS image...";
         StarGuide guide=new StarGuide(nxpix,nypix);
         BufferedImage tempbuffer=sdss.sdssImage(cra,cdec,progress);

         infotext="Building new image...";
         int[] pixels=guide.getImagePixels(tempbuffer,max,max);

         // Rotate image using StarGuide class.
         BufferedImage buffer=guide.convertSDSS(pixels,imagetransform,usertransform,max,progress);

         infotext="Writing Color FITS image...";
         File sdssfile=new File(userdir+"/sdss.jpg");

         try { ImageIO.write(buffer,"jpeg",sdssfile); }
         catch (IOException ioe) {}

         // Insert WCS cards.
         pngfits.writePngToFits(sdssfile,"wccd.fit",makewcs.getFitsCards());
      }
      catch (Exception e) {
         imgcancelled=true;
         killThread();
      }
   }

   /**
    * Builds and saves an image from the Digitised Sky Survey (DSS).
    */
   private void scriptDSS() {
      try {
         String dsscards[]=null;

         // BUILD NEW WCS COMPONENTS AND ALLOCATE TO WCSTransform.
         MakeWcs makewcs=new MakeWcs();
         makewcs.setLeftHanded(lefthanded);
         makewcs.setTelescopeCards(telescope);
         byte[][] cards=makewcs.writeWCCD(nxpix,nypix,xrpix,yrpix,cra,cdec,
                        telescope.xsecpix,telescope.ysecpix,rotate,equinox);
         FitsHeader header=new FitsHeader(cards);
         WCSTransform transform=new WCSTransform(header);

         // CALCULATE THE DSS IMAGE WIDTH IN ARCMINUTES.
         double increment=(utils.getIncrementAngle(rotate)/180.0)+1.0;
         if (nxpix>nypix) {
            // Size in arcmin is pixels times arcsec per pixel over 60, plus 1 arcmin. For example,
            // 765 px at 1.5"/px gives 765*1.5/60+1 = 20.125.
            dsswidth=1.0+((nxpix*telescope.xsecpix)/60.0);
            dssheight=1.0+((nypix*increment*telescope.ysecpix)/60.0);
         }
         else {
            dsswidth=1.0+((nxpix*increment*telescope.xsecpix)/60.0);
            dssheight=1.0+((nypix*telescope.ysecpix)/60.0);
         }

         // GET THE DSS IMAGE.
         infotext="Downloading DSS image...";
         DssDownload dss=new DssDownload();
         // surveyval indexes both surveys and strsurvey, which must stay in the same order. An
         // index outside 0..7 throws here and the run ends as cancelled with no message.
         FitsBuffer dssfits=dss.getDssFitsBuffer(surveys[surveyval],cra,cdec,dsswidth,
                                                 dssheight,1,progress);

         // CHECK IF DSS CONNECTED.
         if (dssfits==null) {
            progress.closeProgressBar();
            // Must start with "ERROR": killThread keeps and reddens only text with that prefix and
            // clears anything else.
            infotext="ERROR! DSS "+strsurvey[surveyval]+" is unavailable.";
            // Caught by this method's own catch, which marks the run cancelled so the viewer is
            // not opened. The "ERROR" text set above stays on screen in red.
            throw new InterruptedException();
         }

         // GET THE WCS COMPONENTS.
         FitsHeader dsshdr=new FitsHeader(dssfits.getFitsBuffer());
         // Copies the plate and observation cards listed in dsskeys into the output header.
         dsscards=dsshdr.getCards(dsskeys);
         byte[][] wcscards=makewcs.getFitsCards(dsscards);

         // REBUILD THE IMAGE -  GENERATES IT NEW SIZE.
         infotext="Building new image...";
         StarGuide guide=new StarGuide(nxpix,nypix);
         BufferedImage buffer=guide.convertDSS(dssfits.getPixels(),dssfits,transform,progress);

         infotext="Writing image...";

         saveBuffer(buffer,wcscards);

      }
      catch (Exception e) {
         imgcancelled=true;
         killThread();
      }
   }

   /**
    * Edits the header information of a FITS file to match the
    * current centre position and rotation angle.
    * @param fitsbuffer FitsBuffer object to update
    * @return true if the plate data was updated
    */
   public boolean rebuildWCS(FitsBuffer fitsbuffer) {
      // Uses the frame size, centre, rotation and equinox last given to setExposure or
      // getExposure.
      try {
         // Order must match the cards returned by getFCards, since they are paired by index below.
         // Fewer cards than keys throws and the method returns false.
         String[] editkeys={"WCSDIM","CTYPE1","CRPIX1","CRVAL1","CTYPE2","CRPIX2","CRVAL2",
                         "CD1_1","CD1_2","CD2_1","CD2_2","RADECSYS","EQUINOX","MJD-OBS",
                         "LTM1_1","LTM2_2","WAT0_001","WAT1_001","WAT2_001","OBJCTRA","OBJCTDEC"};

         // BUILD NEW WCS COMPONENTS AND ALLOCATE TO WCSTransform.
         MakeWcs makewcs=new MakeWcs();
         makewcs.setLeftHanded(lefthanded);
         makewcs.setTelescopeCards(telescope);
         byte[][] cards=makewcs.writeWCCD(nxpix,nypix,xrpix,yrpix,cra,cdec,
                        telescope.xsecpix,telescope.ysecpix,rotate,equinox);
         FitsHeader header=new FitsHeader(cards);
         WCSTransform transform=new WCSTransform(header);

         // GET THE WCS COMPONENTS.
         byte[][] wcscards=makewcs.getFCards();

         // Replace the WCS components in FitsBuffer.
         for (int i=0; i<editkeys.length; i++) {
            String newcard=new String(wcscards[i]);
            fitsbuffer.editHeaderCard(editkeys[i],newcard);
         }

         // Write the updated header back to disk.
         fitsbuffer.writeFitsImage(fitsbuffer.currentfile);

         // Update the PlateData object.
         return fitsbuffer.getPlateData(fitsbuffer.currentfile.getPath());
      }
      catch (Exception e) {
         // Any failure returns false, including building the cards, editing the header or writing
         // the file.
         return false;
      }
   }

   /**
    * Insert world coordinate cards into PNG image.
    * @param buffer buffered image to save
    * @param wcscards world coordinate cards
    */
   private boolean saveBuffer(BufferedImage buffer, byte[][] wcscards) throws IOException {

      PngFits pngfits=new PngFits(userdir);
      pngfits.writePngToFits(buffer,"wccd.fit",wcscards);

      return true;
   }

   /**
    * Rounds a floating point value to the number
    * of decimal places desired.
    * @param num value to round
    * @param dp number of dp
    * @return rounded value
    */
   private double round(double num, int dp) {
      // Scales, rounds to a whole number and scales back; round(1.23456,2) gives 123.456, then
      // 123, then 1.23.
      return Math.round(num * Math.pow(10,dp)) / Math.pow(10,dp);
   }

   /**
    * Return an array containing the available DSS surveys.
    */
   public String[] getSurveys() { return strsurvey; }

   /**
    * Open the images that are stored inside the JAR file.
    * @param imgname resource file name
    */
   private Image openArchive(String imgname) {
      // A name without a leading "/" is resolved relative to this class's package.
      URL url=WCCD.class.getResource(imgname);
      Image image=Toolkit.getDefaultToolkit().getImage(url);
      // waits until the image is fully loaded.
      while (image.getWidth(null)<0) {}
      return image;
   }
}

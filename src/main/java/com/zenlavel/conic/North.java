/*
 * Shows a north polar star chart and turns the pointer position on it into sky coordinates.
 * Transparent overlay labels for boundaries, grid, meridian, Messier and Caldwell are stacked over
 * a base chart image in a layered pane. Mouse handlers on the base label convert each pointer
 * pixel with NorthGrid.reversePoints into right ascension and declination, shown in a strip above
 * the chart. A right click opens a popup whose items act on the last recorded pixel or toggle
 * overlays. The freeze flag, set by Transform Coords and cleared by Clear, stops pointer moves
 * from replacing that pixel and text.
 */
package com.zenlavel.conic;

import com.zenlavel.Meeus.AA2DCoordinate;
import com.zenlavel.Meeus.AACoordinateTransformation;
import com.zenlavel.Meeus.AAHorizon;
import com.zenlavel.common.Boundaries;
import com.zenlavel.common.Meridian;
import com.zenlavel.common.Preferences;
import com.zenlavel.saochart.StarPlot;
import com.zenlavel.wcs.Telescope;
import com.zenlavel.wcs.Utilities;
import com.zenlavel.wcs.WCCD;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.Timer;

public class North extends JFrame implements MouseListener,MouseMotionListener,ActionListener{
    private final String userdir;
    private final Font font;
    private final AACoordinateTransformation transform=new AACoordinateTransformation();
    private final AAHorizon horizontransform=new AAHorizon();
    private final WCCD wccd;
    private Preferences prefs;
    private JLayeredPane layeredPane;
    private JScrollPane scroll;
    private JLabel lbBase,lbInfo;
    private Messier lbMessier,lbCaldwell;
    private NorthGrid lbGrid;
    private Meridian lbMeridian;
    private Boundaries lbBoundary;
    private Utilities utils=new Utilities();
    /**
     * currentx/currenty hold the last recorded pointer pixel on the chart image; every point-based
     * popup action converts this pixel.
     */
    private int width,height,imgwidth,imgheight,currentx,currenty;
    /**
     * radius is half the image width (544.5); originx 0 and originy 90 put the north pole at the
     * image center. longitude is the value read when the meridian was switched on.
     */
    private double originx,originy,radius,longitude;
    /**
     * While true, pointer moves neither update currentx/currenty nor overwrite the info strip.
     */
    private boolean freeze;
    private Cursor imgcursor;
    private StarPlot saoplot;
    private Timer northtimer;
    private JPopupMenu northpopup;
    private JMenuItem mSao,mConvert,mClear,mImage;
    JCheckBoxMenuItem mMeridian;
    private JCheckBoxMenuItem mMessier,mCaldwell,mBoundary;

    public North(StarPlot saoplot,WCCD wccd,Preferences prefs){

    userdir=System.getProperty("user.dir");
    font=new Font("Arial",Font.BOLD,11);

    width=800;
    height=800;
    imgwidth=1089;
    imgheight=1089;
    originx=0;
    originy=90;
    radius=imgwidth/2.0;
    freeze=false;
    this.saoplot=saoplot;
    this.prefs=prefs;
    this.wccd=wccd;

    layeredPane=new JLayeredPane();
    layeredPane.setPreferredSize(new Dimension(imgwidth,imgheight));
    layeredPane.setOpaque(true);
    layeredPane.setBackground(new Color(75,75,75));

    //the lowest layer
    lbBase=new JLabel();
    lbBase.setBounds(0,0,imgwidth,imgheight);
    // The base chart image is loaded from the assets folder under the working directory.
    lbBase.setIcon(new ImageIcon(loadImage(new File(userdir+"/assets/chartimages/north.gif"))));
    lbBase.setOpaque(false);
    lbBase.setVisible(true);
    lbBase.addMouseListener(this);
    lbBase.addMouseMotionListener(this);

    //create a boundary layer
    lbBoundary=new Boundaries(userdir+"/assets/astronomy",imgwidth,imgheight,radius,originx,originy); //create the boundaries
    // createImageCursor stores the cursor in imgcursor, which the Messier, Caldwell and meridian
    // layers receive below, so it has to run before they are built.
    createImageCursor(lbBoundary);

    //create the north grid layer
    lbGrid=new NorthGrid(imgwidth,imgheight);
    createImageCursor(lbGrid);

    //create the Messier layer
    lbMessier=new Messier(imgwidth,imgheight,radius,originx,originy,imgcursor);

    //create the Caldwell layer
    lbCaldwell=new Messier(imgwidth,imgheight,radius,originx,originy,imgcursor);

    //create the meridian layer
    lbMeridian=new Meridian(imgwidth,imgheight,radius,originx,originy,true,imgcursor);

    //layer the panels
    layeredPane.add(lbBase,Integer.valueOf(0),0);
    layeredPane.add(lbBoundary,Integer.valueOf(1),0);
    layeredPane.add(lbGrid,Integer.valueOf(2),0);
    layeredPane.add(lbMeridian,Integer.valueOf(3),0);
    layeredPane.add(lbMessier,Integer.valueOf(4),0);
    layeredPane.add(lbCaldwell,Integer.valueOf(4),1);

    //add the layered panel to the scroll
    scroll=new JScrollPane(layeredPane);
    scroll.setOpaque(true);
    scroll.setBackground(new Color(75,75,75));
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroll.setBounds(0,20,width,height);
    scroll.getVerticalScrollBar().setUnitIncrement(25);
    scroll.getVerticalScrollBar().setBlockIncrement(100);
    scroll.getHorizontalScrollBar().setUnitIncrement(25);
    scroll.getHorizontalScrollBar().setBlockIncrement(100);

    //the info panel
    lbInfo=new JLabel();
    lbInfo.setPreferredSize(new Dimension(width,20));
    lbInfo.setOpaque(true);
    lbInfo.setVisible(true);
    lbInfo.setFont(font);
    lbInfo.setBackground(Color.black);
    lbInfo.setForeground(Color.yellow);
    lbInfo.addMouseListener(this);

    //the main panel
    JPanel mainpanel=new JPanel(new BorderLayout());
    // The main panel is as wide as the image and 20 pixels taller than the viewport, leaving room
    // for the info strip.
    mainpanel.setPreferredSize(new Dimension(imgwidth,height+20));
    mainpanel.add(lbInfo,BorderLayout.NORTH);
    mainpanel.add(scroll,BorderLayout.CENTER);

    //the popup menu
    northpopup=createPopupMenu();

    setTitle("SFA CHART - NORTH");
    setContentPane(mainpanel);
    setResizable(true);
    addWindowListener(new WindowAdapter(){
        public void windowClosing(WindowEvent e){
       // doClick unchecks the meridian item and fires actionPerformed, which stops the timer and
       // erases the overlay; the frame is then only hidden, not disposed.
       if(mMeridian.getState())mMeridian.doClick();
       setVisible(false);
      }
    });
    pack();
    Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the window on the screen; it stays hidden until a caller shows it.
    this.setLocation((d.width-this.getSize().width)/2,(d.height-this.getSize().height)/2);
    this.setVisible(false);

    //the meridian timer
    northtimer=new Timer(60000,new ActionListener(){
        public void actionPerformed(ActionEvent evt){
        if(mMeridian.getState())lbMeridian.createPolarMeridian(longitude);
        }
    });

   }

   public static void main(String[] args){
       // Standalone start with new collaborators and preferences from the working directory;
       // closing this window exits.
       North north=new North(new StarPlot(),new WCCD(),new Preferences(System.getProperty("user.dir")));
       north.setDefaultCloseOperation(EXIT_ON_CLOSE);
       north.setVisible(true);
   }

   /**
    * Dispatches on the source item. The point-based branches map currentx/currenty through
    * reversePoints, which returns right ascension in x and declination in y, both in degrees.
    */
   public void actionPerformed(ActionEvent e){
       Point2D.Double p;
       String coordinates;
       Point2D.Double eq,ep,hc;

       if(e.getSource()==mSao){
           p=lbGrid.reversePoints(radius,currentx*1.0,currenty*1.0,originx,originy);
           saoplot.plotStars(p.getX(),p.getY());
       }

       if(e.getSource()==mConvert){
           // Freezing keeps this text and the clicked pixel until Clear is chosen.
           freeze=true;
           p=lbGrid.reversePoints(radius,currentx*1.0,currenty*1.0,originx,originy);
           // Right ascension is divided by 15 to give hours for strRa, e.g. 180° becomes 12 h.
           coordinates="  Equatorial \u03B1 "+utils.strRa(p.getX()/15)+"  \u03B4 "+utils.strDec(p.getY());
           eq=transformCoords(p.getX()/15,p.getY(),0); //ecliptic
           ep=transformCoords(p.getX()/15,p.getY(),2); //galactic
           hc=transformCoords(p.getX(),p.getY(),1);    //horizon
           coordinates+="    Ecliptic \u03BB "+utils.strDec(eq.getX())+"  \u03B2 "+utils.strDec(eq.getY());
           coordinates+="    Horizon A "+utils.strDec(hc.getX())+"  h "+utils.strDec(hc.getY());
           coordinates+="    Galactic l "+utils.strDec(ep.getX())+"  b "+utils.strDec(ep.getY());
           lbInfo.setText(coordinates);
       }

       if(e.getSource()==mClear){
           freeze=false;
           lbInfo.setText(null);
       }

       if(e.getSource()==mImage){
           p=lbGrid.reversePoints(radius,currentx*1.0,currenty*1.0,originx,originy);
           expose(p);
       }

       //meridian
       if(e.getSource()==mMeridian){
            if(mMeridian.getState()){
                // Longitude is read from preferences only here; the timer keeps redrawing with
                // this value.
                longitude=prefs.getLongitude();
                lbMeridian.createPolarMeridian(longitude);
                if(!northtimer.isRunning())northtimer.start();
            }
            else{
                if(northtimer.isRunning())northtimer.stop();
                lbMeridian.erase();
            }
       }

       //Messier
       if(e.getSource()==mMessier){
            if(mMessier.getState())lbMessier.northConical(true);
            else lbMessier.erase();
       }

       //Caldwell
       if(e.getSource()==mCaldwell){
            if(mCaldwell.getState())lbCaldwell.northConical(false);
            else lbCaldwell.erase();
       }

       //boundaries
       if(e.getSource()==mBoundary){
            if(mBoundary.getState())lbBoundary.paintNorth();
            else lbBoundary.setIcon(null);
       }
   }

   public void mouseMoved(MouseEvent e){
       if(!freeze){
           currentx=e.getX();
           currenty=e.getY();
           if(e.getSource()==lbBase){
               Point2D.Double p=lbGrid.reversePoints(radius,currentx*1.0,currenty*1.0,originx,originy);
               // The trailing pair is the raw pixel, which matches image pixels because the base
               // label sits at 0,0 at the image size.
               lbInfo.setText("  \u03B1 "+utils.strRa(p.getX()/15)+"  \u03B4 "+utils.strDec(p.getY())+"    ("+currentx+", "+currenty+")");
           }
       }
   }

   public void mouseClicked(MouseEvent e){
   // Frozen coordinates stay put, so the popup items still act on the transformed point.
   if(!freeze){
   currentx=e.getX();
   currenty=e.getY();
   }
   if(e.getSource()==lbBase){
      if((e.getModifiers() & InputEvent.BUTTON1_MASK)!=0){
      }
      if((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0){
          // A right click opens the popup at the pointer; its items use the pixel just recorded.
          northpopup.show(e.getComponent(),e.getX(),e.getY());
      }
   }
   }

    public void mouseDragged(MouseEvent e){
    }


   public void mouseEntered(MouseEvent e){
   }

   public void mouseExited(MouseEvent e){
   }

   public void mousePressed(MouseEvent e){
   }

   public void mouseReleased(MouseEvent e){
   }

   /**
    * type 0 gives ecliptic, 1 horizontal and 2 galactic coordinates; any other value returns the
    * input unchanged as equatorial.
    */
   private Point2D.Double transformCoords(double alpha,double delta,int type){
   AA2DCoordinate a2d;
   double lst;

   switch(type){
       case 0://ecliptic
       // 23.4392911° is the J2000 mean obliquity of the ecliptic.
       a2d=transform.Equatorial2Ecliptic(alpha,delta,23.4392911);
       return(new Point2D.Double(a2d.X,a2d.Y));

       case 1://horizon
       // Local sidereal time is computed at call time from the preferred longitude, so the
       // horizontal result depends on when Transform Coords is chosen.
       lst=horizontransform.localSiderialTime(prefs.getLongitude());
       return(horizontransform.equatorial2Horizontal(alpha,delta,lst,prefs.getLatitude()));

       case 2://galactic
       a2d=transform.Equatorial2Galactic(alpha,delta);
       return(new Point2D.Double(a2d.X,a2d.Y));

       default:
       return(new Point2D.Double(alpha,delta)); //equatorial
   }
   }

    private void expose(Point2D.Double centerpoint){
        // A 765 × 510 frame at 2.4022841842 arcseconds per pixel covers about 1838 × 1225
        // arcseconds, roughly 30.6 × 20.4 arcminutes, centered on the given right ascension and
        // declination at equinox 2000 with no rotation.
        final int naxis1=765,naxis2=510;
        final double crval1,crval2,xsecpix=2.4022841842,ysecpix=2.4022841842;
        double rotate=0,equinox=2000;
        crval1=centerpoint.getX();
        crval2=centerpoint.getY();
        boolean lefthanded=true;
        Telescope telescope=new Telescope();
        telescope.setFocalLength(9,9,ysecpix,xsecpix,1);
        wccd.setTelescope(telescope);
        // The chart frame's screen position is passed along with the exposure settings.
        wccd.setLocation(getLocation());
        wccd.getExposure(naxis1,naxis2,crval1,crval2,lefthanded,rotate,equinox,1);
    }

    /**
     * On macOS a target image with its hotspot at pixel (9, 9) is used, elsewhere the standard
     * crosshair; the result is set on the component and also kept in imgcursor.
     */
    private void createImageCursor(Component component){
        final String osName=System.getProperty("os.name");
        if(osName.startsWith("Mac OS")){
        final Toolkit toolkit=Toolkit.getDefaultToolkit();
        final Image target=loadImage(new File(userdir+"/assets/chartimages/target.png"));
        imgcursor=toolkit.createCustomCursor(target,new Point(9,9),"dsscursor");
        component.setCursor(imgcursor);
        }
        else{
        imgcursor=Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
        component.setCursor(imgcursor);
        }
    }

    private Image openImage(String ImageName){
    Class ref;
    URL url;
    Image theImage;

    ref=North.class;
    url=ref.getResource(ImageName);
    theImage=Toolkit.getDefaultToolkit().getImage(url);
    while(theImage.getWidth(null)<0);
    return(theImage);
   }

    /**
     * Returns null when the file can't be read: the IOException is swallowed, and ImageIO.read
     * itself returns null when no reader fits.
     */
    private Image loadImage(File file){
        Image image=null;
        try{
            image=ImageIO.read(file);
        }
        catch(IOException ioe){}

        return(image);
    }
    /**
     * Every item reports to this frame's actionPerformed; the check items start unchecked, so the
     * first selection turns an overlay on.
     */
    private JPopupMenu createPopupMenu(){
        final JPopupMenu popupmenu=new JPopupMenu();
        mClear=new JMenuItem("Clear");
        mClear.addActionListener(this);
        popupmenu.add(mClear);

        mSao=new JMenuItem("Chart Region");
        mSao.addActionListener(this);
        popupmenu.add(mSao);

        mImage=new JMenuItem("Image");
        mImage.setForeground(new Color(2,73,4));
        mImage.addActionListener(this);
        popupmenu.add(mImage);

        mConvert=new JMenuItem("Transform Coords");
        mConvert.addActionListener(this);
        popupmenu.add(mConvert);

        mMeridian=new JCheckBoxMenuItem("Meridian");
        mMeridian.addActionListener(this);
        mMeridian.setState(false);
        popupmenu.add(mMeridian);

        mMessier=new JCheckBoxMenuItem("Messier");
        mMessier.addActionListener(this);
        mMessier.setState(false);
        popupmenu.add(mMessier);

        mCaldwell=new JCheckBoxMenuItem("Caldwell");
        mCaldwell.addActionListener(this);
        mCaldwell.setState(false);
        popupmenu.add(mCaldwell);

        mBoundary=new JCheckBoxMenuItem("Const Boundaries");
        mBoundary.setState(false);
        mBoundary.addActionListener(this);
        popupmenu.add(mBoundary);

        return(popupmenu);
    }
}

/*
 * Builds a Swing window that draws one month of moon phases as a single image: a 7-by-6 grid where
 * each day shows a phase picture and a day-number picture, both loaded from files under the given
 * user directory. The buttons redraw the image for the selected or the current month, replace it
 * with a text phase table for the selected year, or show the image returned by Current. For each
 * day, getMoonAge picks the phase picture's name, and getLongitude and getBrightLimb refine it
 * using low-precision solar and lunar series timed by day2000. getPositions fills the shared
 * cell-coordinate arrays before every month is drawn. Every path that reaches currentCalendar
 * calls date.initialize() first.
 */
package com.zenlavel.moon;

import com.zenlavel.Meeus.AADate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

public class LunarCalendar extends JFrame	implements		ActionListener {

	private final Font font = new Font("Times New Roman",Font.PLAIN,12);
	private final Font fontbold = new Font("Times New Roman",Font.BOLD,12);


	private JLayeredPane layeredpane;
	JLabel lbCalendar;
	private JComboBox cmbMonth;
	private JComboBox cmbYear;
	private JButton btnCreate;
	private JButton btnNow;
	private JButton btnTable;
	private JButton btnCurrent;
	/**
	 * Size of the drawn calendar image and of the label that shows it; the pane is 35 pixels
	 * taller to fit the control row above the label.
	 */
	private int width  = 701;
	private int height = 676;

	private String userdir;

	private AADate date;
	private PhaseTable phasetable = new PhaseTable();




	/**
	 * One slot per grid cell, 42 = 7 columns × 6 rows, filled by getPositions: posX/posY locate
	 * the phase picture and dayX/dayY the day number; header pushes the whole grid down.
	 */
	private int[] posX  = new int[42];
	private int[] posY  = new int[42];
	private int[] dayX  = new int[42];
	private int[] dayY  = new int[42];
	private int   header = 48;

	/**
	 * Index 0 is a placeholder, so a combo index equals the month number 1–12 and months[month]
	 * gives its name.
	 */
	private String[] months = {"Months","January",
		"February","March","April","May","June","July","August",
		"September","October","November","December"};


	/**
	 * Chooses the asset set: true uses calendar.png with white text and "w" numbers, false uses
	 * calendarw.png with black text and "b" numbers.
	 */
	private boolean    isblack = true;


	public LunarCalendar(String userdir, boolean isblack) {


		this.userdir   = userdir;
		this.isblack = isblack;

		date          = new AADate();
		layeredpane   = new JLayeredPane();
		layeredpane.setPreferredSize(new Dimension(width,height+35));
		layeredpane.setOpaque(true);
		layeredpane.setBackground(Color.black);

		cmbMonth = new JComboBox(months);
		cmbMonth.setBounds(5, 10, 125, 20);
		cmbMonth.setVisible(true);
		cmbMonth.setFont(font);

		cmbYear = new JComboBox();
		cmbYear.setBounds(135, 10, 100, 20);
		cmbYear.setVisible(true);
		cmbYear.setFont(font);


		// Years 2000–2100, so everywhere else the year is the selected index + 2000.
		for(int i = 0; i < 101; i++) {

			cmbYear.addItem(""+(i+2000));
		}

		btnCreate   = new JButton("Create");
		btnCreate.setBounds(240, 8, 100, 25);
		btnCreate.setFont(font);
		btnCreate.setVisible(true);
		btnCreate.addActionListener(this);
		btnNow = new JButton("Now");
		btnNow.setBounds(345, 8, 100, 25);
		btnNow.setFont(font);
		btnNow.setVisible(true);
		btnNow.addActionListener(this);

		btnTable   = new JButton("Table");
		btnTable.setBounds(450, 8, 100, 25);
		btnTable.setFont(font);
		btnTable.setVisible(true);
		btnTable.addActionListener(this);

		btnCurrent = new JButton("Appearance");
		btnCurrent.setBounds(555, 8, 125, 25);
		btnCurrent.setFont(fontbold);
		btnCurrent.setForeground(new Color(2, 73 , 4));
		btnCurrent.setVisible(true);
		btnCurrent.addActionListener(this);


		lbCalendar = new JLabel();
		lbCalendar.setBounds(0, 35, width, height);
		lbCalendar.setOpaque(false);
		lbCalendar.setForeground(Color.white);
		lbCalendar.setFont(font);
		lbCalendar.setVerticalAlignment(JLabel.TOP);
		lbCalendar.setVisible(true);


		// Controls sit on layer 0 and the calendar label on layer 1, so the label is painted above
		// them; the label starts at y = 35, below the controls.
		layeredpane.add(cmbMonth,    Integer.valueOf(0),0);
		layeredpane.add(cmbYear,     Integer.valueOf(0),1);
		layeredpane.add(btnCreate,   Integer.valueOf(0),2);
		layeredpane.add(btnNow,      Integer.valueOf(0),3);
		layeredpane.add(btnTable,    Integer.valueOf(0),4);
		layeredpane.add(btnCurrent,  Integer.valueOf(0),5);
		layeredpane.add(lbCalendar,  Integer.valueOf(1),0);




		this.setTitle("MOON PHASE CALENDAR");
		this.setContentPane(layeredpane);
		this.setResizable(false);

		// Hides the frame and drops the image instead of disposing it, so showCalendar can show it
		// again; main also sets EXIT_ON_CLOSE, so that instance exits on close.
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {


				// Close window
				lbCalendar.setIcon(null);
				setVisible(false);
			}
		});

		pack();

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window, which pack() has just sized.
		setLocation((d.width - getSize().width) / 2,(d.height - getSize().height) / 2);


		// Stays hidden until showCalendar makes it visible.
		setVisible(false);


	}

	public void actionPerformed(ActionEvent e) {

		//
		// Button pressed, create calendar
		//
		if(e.getSource() == btnCreate) {

			lbCalendar.setText(null);
			date.initialize();

			// Index 0 is the "Months" placeholder, which the branch below treats as a request for
			// the current month.
			int month = cmbMonth.getSelectedIndex();
			int year  = cmbYear.getSelectedIndex()+2000;


			if(month == 0) {

				lbCalendar.setIcon(new ImageIcon(currentCalendar()));
			}
			else {

				lbCalendar.setIcon(new ImageIcon(calendarForDate(month, year)));
			}


		}
		if(e.getSource() == btnNow) {

			showCalendar();

		}

		if(e.getSource() == btnCurrent) {

			Current current = new Current();
			lbCalendar.setText(null);
			lbCalendar.setIcon(new ImageIcon(current.downloadCurrent()));


		}
		if(e.getSource() == btnTable) {

			lbCalendar.setIcon(null);
			// Only the year combo matters here; the icon is cleared so the table text is not drawn
			// over the image.
			double year = ((cmbYear.getSelectedIndex()+2000)*1.0);
			String tablestr = phasetable.buildPhaseTable(year);
			lbCalendar.setText(tablestr);

		}

	}

	public static void main(String[] args) {
		LunarCalendar calendar = new LunarCalendar(System.getProperty("user.dir"), true);
		calendar.setDefaultCloseOperation(EXIT_ON_CLOSE);
		calendar.showCalendar();
	}

	public void showCalendar() {
		//
		// Show calendar
		//
		date.initialize();

		lbCalendar.setText(null);
		lbCalendar.setIcon(new ImageIcon(currentCalendar()));

		cmbMonth.setSelectedIndex(date.getMonth());
		// Assumes the current year is within 2000–2100; any other year gives an index JComboBox
		// rejects with IllegalArgumentException.
		cmbYear.setSelectedIndex(date.getYear()-2000);

		setVisible(true);
	}

	/**
	 * Lays out 42 cells with a 101-pixel pitch, filling row by row. Example: i = 8 gives column 1,
	 * row 1, so x = 101 and y = 149, which makes posX = 126, posY = 174, dayX = 103 and dayY =
	 * 179.
	 */
	private boolean getPositions() {

		int xcount =0;
		int ycount = 0;

		for(int i=0; i < posX.length; i++) {

			int x = xcount * 101;
			int y = ycount * 101 + header;
			posX[i] = x + 25;
			posY[i] = y + 25;
			dayX[i] = x + 2;
			dayY[i] = y + 30;

			xcount++;
			// After column 6, wraps to the next row, giving seven columns per week.
			if(xcount>6) {
				xcount = 0;
				ycount++;
			}
		}

		return true;
	}

	public BufferedImage currentCalendar() {

		//
		// Calendar for current date, always run after initialize so date is current
		//
		getPositions();
		String imgname = "";
		Image calimage = null;

		if(isblack)
			calimage = getImage(userdir+"/assets/icons/calendar.png");
		else
			calimage = getImage(userdir+"/assets/icons/calendarw.png");

		DecimalFormat f = new DecimalFormat("0000");


		int numdays[] = { 0,   31,28,31,30,31,30,31,31,30,31,30,31};
		// numdays is indexed by month number 1–12, so index 0 is unused; February is taken from
		// the year of the initialized date.
		if(date.isLeap()) numdays[2] = 29;

		Calendar cal = date.getLocalCalendar("America/Chicago");
		cal.set(Calendar.DAY_OF_MONTH,1);
		// Sunday is 1, so day 1 lands in cell firstday - 1. A month starting on Wednesday (4)
		// starts in cell 3, and day 31 then reaches cell 33.
		int firstday = cal.get(Calendar.DAY_OF_WEEK); // 1 - 7, first number here corresponds to 1 in number array
		// Fetched again because the today check below reads DAY_OF_MONTH from cal, and the day-1
		// setting above must not leak into it.
		cal = date.getLocalCalendar("America/Chicago");
		int month    = cal.get(Calendar.MONTH) + 1;
		int year     = cal.get(Calendar.YEAR);

		BufferedImage bimage = new BufferedImage(width, height,BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2        = bimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(new Font("Arial",Font.BOLD,16));
		if(isblack)
			g2.setColor(Color.white);
		else
			g2.setColor(Color.black);
		g2.drawString(months[month].toUpperCase()+" "+year,5,20);
		// The background image is drawn 30 pixels down, below the title; every phase y coordinate
		// adds the same 30.
		g2.drawImage(calimage,0,30,width,height-30,null);


		//
		// Fill in days
		//

		for(int i = 0; i < numdays[month]; i++) {

			imgname = "";
			// All three astronomy calls use midnight of day i + 1.
			int    age = (int)Math.floor(getMoonAge(year*1.0,month*1.0,(i+1)*1.0));
			int    slt = (int)Math.floor(getLongitude(year*1.0,month*1.0,(i+1)*1.0,0.0,0.0));
			double limb = getBrightLimb(year*1.0,month*1.0,(i+1)*1.0,0.0,0.0);

			// getMoonAge clamps its result to 1–28, so age here is 1–28. Ages 14 and 15 use the
			// E0000 picture and 28 uses W0000. Other ages use a picture named from slt + 90 as
			// four digits, e.g. slt = -30 gives "E0060" or "W0060".
			if(age == 14 || age == 15) {
				imgname = "/assets/phases/E0000.png";
			}
			else if(age < 28 && age != 0) {

				// The bright-limb angle decides the prefix: above 180 and up to 360 gives "E",
				// anything else "W".
				if(limb > 180.0 && limb <= 360.0)
					imgname = "/assets/phases/E"+f.format(slt+90)+".png";
				else
					imgname = "/assets/phases/W"+f.format(slt+90)+".png";

			}
			else {

				imgname = "/assets/phases/W0000.png";

			}

			// Shifts the day index by the first weekday so each day lands under its weekday
			// column.
			int x  = posX[i + firstday - 1];
			int y  = posY[i + firstday - 1] + 30;

			Image phaseimg = getImage(userdir+imgname);
			g2.drawImage(phaseimg,x,y,50,50,null);


			//
			// draw day of month
			//

			x  = dayX[i + firstday - 1];
			y  = dayY[i + firstday - 1];

			Image dayimage = null;

			// Today's number uses the "g" picture; every other day uses the color set that matches
			// isblack.
			if(month == cal.get(Calendar.MONTH)+1 && year == cal.get(Calendar.YEAR) && (i+1) == cal.get(Calendar.DAY_OF_MONTH)) {

				dayimage = getImage(userdir+"/assets/numbers/"+(i+1)+"g.png");
				g2.drawImage(dayimage,x,y,18,18,null);
			}
			else {

				if(isblack)
					dayimage = getImage(userdir+"/assets/numbers/"+(i+1)+"w.png");
				else
					dayimage = getImage(userdir+"/assets/numbers/"+(i+1)+"b.png");
				g2.drawImage(dayimage,x,y,18,18,null);
			}


		}

		g2.dispose();
		return bimage;
	}

	public BufferedImage calendarForDate(int month, int year) {

		//
		// Calendar for date specified
		//
		getPositions();

		Image calimage = null;

		if(isblack)
			calimage = getImage(userdir+"/assets/icons/calendar.png");
		else
			calimage = getImage(userdir+"/assets/icons/calendarw.png");

		// Calendar months count from 0, so month 1 (January) becomes 0; this uses the default time
		// zone, not the one used in currentCalendar.
		GregorianCalendar cal = new GregorianCalendar(year,(month-1),1);
		DecimalFormat f = new DecimalFormat("0000");

		int numdays[] = { 0, 31,28,31,30,31,30,31,31,30,31,30,31};
		if(cal.isLeapYear(cal.get(Calendar.YEAR))) numdays[2] = 29;

		int firstday  = cal.get(Calendar.DAY_OF_WEEK);

		// Used only to highlight today if the requested month contains it.
		Calendar now = new GregorianCalendar();

		BufferedImage bimage = new BufferedImage(width, height,BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2        = bimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(new Font("Arial",Font.BOLD,16));
		if(isblack)
			g2.setColor(Color.white);
		else
			g2.setColor(Color.black);
		g2.drawString(months[month].toUpperCase()+" "+year,5,20);
		g2.drawImage(calimage,0,30,width,height-30,null);


		//
		// Fill in days
		//

		for(int i = 0; i < numdays[month]; i++) {


			String imgname = "";
			int    age = (int)Math.floor(getMoonAge(year*1.0,month*1.0,(i+1)*1.0));
			int    slt = (int)Math.floor(getLongitude(year*1.0,month*1.0,(i+1)*1.0,0.0,0.0));
			double limb = getBrightLimb(year*1.0,month*1.0,(i+1)*1.0,0.0,0.0);



			if(age == 14 || age == 15) {
				imgname = "/assets/phases/E0000.png";
			}
			else if(age < 28 && age != 0) {

				if(limb > 180.0 && limb <= 360.0)
					imgname = "/assets/phases/E"+f.format(slt+90)+".png";
				else
					imgname = "/assets/phases/W"+f.format(slt+90)+".png";

			}
			else {

				imgname = "/assets/phases/W0000.png";

			}


			int x  = posX[i + firstday - 1];
			int y  = posY[i + firstday - 1] + 30;

			Image phaseimg = getImage(userdir+imgname);
			g2.drawImage(phaseimg,x,y,50,50,null);

			//
			// draw day of month
			//

			x  = dayX[i + firstday - 1];
			y  = dayY[i + firstday - 1];

			Image dayimage = null;

			if(month == now.get(Calendar.MONTH)+1 && year == now.get(Calendar.YEAR) && (i+1) == now.get(Calendar.DAY_OF_MONTH)) {

				dayimage = getImage(userdir+"/assets/numbers/"+(i+1)+"g.png");
				g2.drawImage(dayimage,x,y,18,18,null);
			}
			else {

				if(isblack)
					dayimage = getImage(userdir+"/assets/numbers/"+(i+1)+"w.png");
				else
					dayimage = getImage(userdir+"/assets/numbers/"+(i+1)+"b.png");
				g2.drawImage(dayimage,x,y,18,18,null);
			}
		}

		g2.dispose();
		return bimage;
	}

	/**
	 * Returns null when the file cannot be read, because ImageIO throws IOException for an
	 * unreadable file and returns null when no reader fits it.
	 */
	private Image getImage(String imagepath) {

		Image image = null;


		try {
			File file = new File(imagepath);
			image = ImageIO.read(file);
		}
		catch(IOException e) {}

		return image;
	}

	/**
	 * The age comes from the Julian day of the date at midnight. The code divides the days since a
	 * fixed reference Julian day by the cycle length, keeps only the fractional part and scales it
	 * to days.
	 */
	private double getMoonAge(double y, double m, double d) {



		double yy, mm;
		yy = y - Math.floor( (12.0 - m) / 10.0);
		mm = m + 9;
		if (mm >= 12) {
			mm = mm - 12;
		}




		double  j   = date.getJD(m, d, y, 0.0, 0.0, 0.0);
		double  IP  = (j - 2451550.1) / 29.530588853;
		// The check below lifts a negative fraction into 0–1 for dates before the reference day.
		double  v   = (IP - Math.floor(IP));
		if(v < 0.0) v = v + 1.0;
		// Example: a Julian day exactly 1.5 cycles after the reference gives v = 0.5 and AG ≈
		// 14.77, which becomes age 14 in the calendar loop.
		double  AG  = v * 29.53;// ages in days

		// Ages under 1 and over 28 both become 28, so the callers draw the W0000 picture for them.
		if(AG > 28.0 || AG < 1.0) {

			AG = 28.0;

		}

		return AG;
	}

	/**
	 * Scales, rounds and scales back: round(3.14159, 2) gives 314.159, which rounds to 314 and
	 * returns 3.14.
	 */
	private double round(double num, int dp) {

		return(Math.round(num * Math.pow(10, dp))/ Math.pow(10, dp));
	}



	/**
	 * Runs the same solar and lunar series as getLongitude. It then returns the angle from datan2
	 * built from the Sun's Ra1/Dec1 and the Moon's Ra2/Dec2, in degrees.
	 */
	private double getBrightLimb(double y, double m, double d, double h, double min) {

		double Lam1, Bet1, Ra1, Dec1;
		double L1, M1, V1, Ec1, R1, Th1, Om1;
		double C1;
		double F, L2, M2, Om2, D, D2;
		double Bm, Ra2, Dec2, Lm;
		double R2, R3, HLm, HBm, I, W, SL, Co, SLt, Psi, Il, illuminated, SNL;
		double e;

		double A, X, Y;
		double days = day2000(y,m,d,h + min/60.0);
		// t counts Julian centuries from the day2000 epoch; every angle below is in degrees and
		// wrapped by range where the code calls it.
		double t = (days / 36525.0);

		//
		// Solar elements
		//

		L1 = range(280.466 + 36000.8 * t); // angular coordinates of Sun
		M1 = range(357.529 + 35999.0 * t - .0001536 * t * t + t * t * t / 24490000);
		C1 = 1.915 - 0.004817 * t - .000014 * t * t;
		C1 *= dsin(M1);
		C1 += (0.01999 - .000101 * t) * dsin(2 * M1);
		C1 += .00029 * dsin(3 * M1);
		V1 = M1 + C1;

		Ec1 = .01671 - .00004204 * t - .0000001236 * t * t;
		R1 = .99972 / (1 + Ec1 * dcos(V1));
		Th1 = L1 + C1;
		Om1 = range(125.04 - 1934.100 * t);
		Lam1 = Th1 - 0.00569 - 0.00478 * dsin(Om1);
		Bet1 = 0.0;
		// e is converted from arcseconds to degrees by dividing by 3600, and it rotates the Sun's
		// and Moon's longitude/latitude pairs into the Ra/Dec pairs.
		e = ((84381.448 - 46.815 * t) / 3600.0);
		Ra1 = datan2(dsin(Th1) * dcos(e) - dtan(Bet1) * dsin(e), dcos(Th1));
		Dec1 = dasin(dsin(Bet1) * dcos(e) + dcos(Bet1) * dsin(e) * dsin(Th1));
		//
		// Lunar elements
		//

		F = range(93.2721 + 483202.0 * t - .003403 * t * t - t * t * t / (3526000.0));
		L2 = range(218.316 + 481268.0 * t);
		Om2 = range(125.045 - 1934.14 * t + 0.002071 * t * t + t * t * t / (450000.0));
		M2 = range(134.963 + 477199.0 * t + 0.0089970 * t * t + t * t * t / (69700.0));
		D = range(297.850 + 445267.0 * t - .0016300 * t * t + t * t * t / (545900.0));
		D2 = 2 * D;
		R2 = 1 + (-20954 * dcos(M2) - 3699 * dcos(D2 - M2) - 2956 * dcos(D2)) / 385000.0;
		R3 = R2 / R1 / 379.168831168831;

		//
		// --- line of sight longitude and latitude
		//

		Bm = 5.128 * dsin(F) + 0.2806 * dsin(M2 + F);
		Bm = Bm + 0.2777 * dsin(M2 - F) + .1732 * dsin(D2 - F);
		Lm = 6.289 * dsin(M2) + 1.274 * dsin(D2 - M2) + .6583 * dsin(D2);
		Lm = Lm + 0.2136 * dsin(2 * M2) - .1851 * dsin(M1) - .1143 * dsin(2 * F);
		Lm += 0.0588 * dsin(D2 - 2 * M2);
		Lm = Lm + .0572 * dsin(D2 - M1 - M2) + .0533 * dsin(D2 + M2);
		Lm += L2;
		Ra2 = datan2(dsin(Lm) * dcos(e) - dtan(Bm) * dsin(e), dcos(Lm));
		Dec2 = dasin(dsin(Bm) * dcos(e) + dcos(Bm) * dsin(e) * dsin(Lm));

		// 57.29577951308232 is 180/π, which turns the radian-sized R3 term into degrees.
		HLm = range(Lam1 + 180.0 + 57.29577951308232 * R3 * dcos(Bm) * dsin(Lam1 - Lm));
		HBm = R3 * Bm;
		I = 1.54242;
		W = Lm - Om2;
		Y = dcos(W) * dcos(Bm);
		X = dsin(W) * dcos(Bm) * dcos(I) - dsin(Bm) * dsin(I);
		A = datan2(X, Y);
		W = range(HLm - Om2);
		Y = dcos(W) * dcos(HBm);
		X = dsin(W) * dcos(HBm) * dcos(I) - dsin(HBm) * dsin(I);
		A = datan2(X, Y);
		SL = range(A - F);


		if (SL < 90) {
			Co = 90 - SL;
		} else {
			Co = 450 - SL;
		}

		if(Co > 90 && Co < 270) {
			SLt = 180 - Co;
		}

		else if(Co < 90) {
			SLt = 0 - Co;
		}
		else {
			SLt = 360 - Co;
		}



		//
		// --- illuminated fraction
		//
		A = dcos(Bm) * dcos(Lm - Lam1);
		Psi = 90 - datan(A / Math.sqrt(1 - A * A));
		X = R1 * dsin(Psi);
		Y = R3 - R1 * A;
		Il = datan2(X, Y);
		illuminated = (1 + dcos(Il)) / 2;
		//
		// --- line of nodes
		//
		X = dsin(Dec1) * dcos(Dec2) - dcos(Dec1) * dsin(Dec2) * dcos(Ra1 - Ra2);
		Y = dcos(Dec1) * dsin(Ra1 - Ra2);
		SNL = datan2(Y, X);

		return SNL;
	}

	/**
	 * Returns the SLt angle that names the phase picture, taken from the Moon's terms, the Sun's
	 * terms and the fixed I; both callers pass hour and minute 0.
	 */
	private double getLongitude(double y, double m, double d, double h, double min) {

		double days = day2000(y,m,d,h + min/60.0);
		double t    = (days / 36525.0);

		//
		// Solar elements
		//
		double L1 = range(280.466 + 36000.8 * t); // Sun ecliptic longitude
		double M1 = range(357.529 + 35999.0 * t - .0001536 * t * t + t * t * t / 24490000);  // Sun mean anomoly

		double C1 = 1.915 - 0.004817 * t - .000014 * t * t;
		C1 *= dsin(M1);
		C1 += (0.01999 - .000101 * t) * dsin(2 * M1);
		C1 += .00029 * dsin(3 * M1);

		double V1 = M1 + C1; // Sun true anomoly

		double Ec1 = .01671 - .00004204 * t - .0000001236 * t * t; // eccentricity earth orbit
		double R1 = .99972 / (1 + Ec1 * dcos(V1)); // Sun radius vector

		double Th1 = L1 + C1; // Sun true longitude


		double Om1 = range(125.04 - 1934.100 * t);
		double Lam1 = Th1 - 0.00569 - 0.00478 * dsin(Om1);  // Sun apparent longitude






		//
		// Lunar elements
		//
		double F = range(93.2721 + 483202.0 * t - .003403 * t * t - t * t * t / (3526000.0));
		double L2 = range(218.316 + 481268.0 * t);
		double Om2 = range(125.045 - 1934.14 * t + 0.002071 * t * t + t * t * t / (450000.0));
		double M2 = range(134.963 + 477199.0 * t + 0.0089970 * t * t + t * t * t / (69700.0));
		double D = range(297.850 + 445267.0 * t - .0016300 * t * t + t * t * t / (545900.0));
		double D2 = 2 * D;
		double R2 = 1 + (-20954 * dcos(M2) - 3699 * dcos(D2 - M2) - 2956 * dcos(D2)) / 385000.0;
		double R3 = R2 / R1 / 379.168831168831; // moon distance radius earth
		//
		// --- line of sight longitude and latitude
		//
		double Bm = 5.128 * dsin(F) + 0.2806 * dsin(M2 + F);
		Bm = Bm + 0.2777 * dsin(M2 - F) + .1732 * dsin(D2 - F);
		double Lm = 6.289 * dsin(M2) + 1.274 * dsin(D2 - M2) + .6583 * dsin(D2);
		Lm = Lm + 0.2136 * dsin(2 * M2) - .1851 * dsin(M1) - .1143 * dsin(2 * F);
		Lm += 0.0588 * dsin(D2 - 2 * M2);
		Lm = Lm + .0572 * dsin(D2 - M1 - M2) + .0533 * dsin(D2 + M2);
		Lm += L2;
		double HLm = range(Lam1 + 180.0 + 57.29577951308232 * R3 * dcos(Bm) * dsin(Lam1 - Lm));
		double HBm = R3 * Bm;
		double I = 1.54242;
		double W = Lm - Om2;
		double Y = dcos(W) * dcos(Bm);
		double X = dsin(W) * dcos(Bm) * dcos(I) - dsin(Bm) * dsin(I);
		double A = datan2(X, Y);
		dasin(-dsin(W) * dcos(Bm) * dsin(I) - dsin(Bm) * dcos(I));
		W = range(HLm - Om2);
		Y = dcos(W) * dcos(HBm);
		X = dsin(W) * dcos(HBm) * dcos(I) - dsin(HBm) * dsin(I);
		A = datan2(X, Y);
		// SL is wrapped into [0, 360) and then folded into SLt below.
		double SL = range(A - F);
		dasin(-dsin(W) * dcos(HBm) * dsin(I) - dsin(HBm) * dcos(I));
		double Co;
		double SLt;
		// Example: SL = 120 gives Co = 330, which is neither in (90, 270) nor below 90, so SLt =
		// 30. SL = 30 gives Co = 60, so SLt = -60.
		if (SL < 90) {
			Co = 90 - SL;
		} else {
			Co = 450 - SL;
		}

		if(Co > 90 && Co < 270) {
			SLt = 180 - Co;
		}

		else if(Co < 90) {
			SLt = 0 - Co;
		}
		else {
			SLt = 360 - Co;
		}


		return SLt;
	}


	/**
	 * dsin, dcos and dtan take degrees by multiplying by π/180; dasin, dacos and datan return
	 * degrees by multiplying by 180/π.
	 */
	public static double dsin(double x) {
		double a;
		a = Math.sin(0.017453292519943295 * x);
		return a;
	}

	public static double dcos(double x) {
		double a;
		a = Math.cos(0.017453292519943295 * x);
		return a;
	}

	public static double dtan(double x) {
		double a;
		a = Math.tan(0.017453292519943295 * x);
		return a;
	}

	public static double dasin(double x) {
		double a;
		a = 57.29577951308232 * Math.asin(x);
		return a;
	}

	public static double dacos(double x) {
		double a;
		a = 57.29577951308232 * Math.acos(x);
		return a;
	}

	public static double datan(double x) {
		double a;
		a = 57.29577951308232 * Math.atan(x);
		return a;
	}

	/**
	 * Builds a full-circle angle from atan of y/x: adding 180 covers x < 0, and adding 360 covers
	 * y < 0 with x > 0. For x ≠ 0 the result lies in [0, 360), e.g. (y = -1, x = 1) gives -45 +
	 * 360 = 315; both zero gives 0.
	 */
	public static double datan2(double y, double x) {
		double a;
		if (x == 0.0 &&  y == 0.0) {
			return 0.0;
		}
		a = datan(y / x);
		if (x < 0) {
			a = a + 180.0;
		}
		if (y < 0 && x > 0) {
			a = a + 360.0;
		}
		return a;
	}

	/**
	 * Wraps any angle into [0, 360) by removing whole turns with ipart. Example: 725 gives 725 -
	 * 720 = 5, and -30 gives -30 + 360 = 330.
	 */
	public static double range(double x) {
		double b, a;
		b = x / 360;
		a = 360.0 * (b - ipart(b));
		if (a < 0) {
			a = a + 360.0;
		}
		return a;
	}

	/**
	 * Truncates toward zero, so for negatives it uses ceil: -2.7 becomes -2.
	 */
	public static double ipart(double x) {
		double a;
		if (x > 0) {
			a = Math.floor(x);
		} else {
			a = Math.ceil(x);
		}
		return a;
	}

	/**
	 * Returns fractional days from the function's epoch, with the hour h added as h/24.
	 */
	public static double day2000(double y, double m, double d, double h) {
		double a;
		double b;
		double c;
		double d1;
		double greg;

		// Encodes the date as yyyymmdd before the January/February shift, so the calendar-switch
		// test below sees the real date.
		greg = y * 10000. + m * 100. + d;

		// January and February count as months 13 and 14 of the previous year, so the 30.6001 × (m
		// + 1) month term works.
		if ((m == 1) || (m == 2)) {
			y = y - 1;
			m = m + 12;
		}

		// Adds the Gregorian correction after the yyyymmdd cutoff. Example: y = 2024 gives a = 20
		// and b = 2 - 20 + 5 = -13.
		if (greg > 15821004) { // gregorian
			a = Math.floor(y / 100);
			b = 2. - a + Math.floor(a / 4);
		} else {
			b = 0;
		}

		c = Math.floor(365.25 * y);
		d1 = Math.floor(30.6001 * (m + 1));
		return (b + c + d1 - 730550.5 + d + h / 24);
	}


}

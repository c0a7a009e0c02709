/*
 * Builds a fixed-size, non-resizable window that stacks ten centered text lines in a one-column
 * grid, with bold title fonts on some lines and one line showing the running JDK version. Closing
 * the window through SymWindow, or any action event passed to actionPerformed, only hides it, so
 * the same instance can be shown again; main also sets exit-on-close, so a standalone run ends the
 * process when the window closes.
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AboutBox extends JFrame implements ActionListener {
	protected JLabel titleLabel;
	/**
	 * The constructor fills every index from 0 to labelCount - 1, and the layout loop dereferences
	 * each entry, so raising labelCount without adding labels throws NullPointerException.
	 */
	protected JLabel[] aboutLabel;

	/**
	 * Sets both the array length and the grid's row count, so each label gets one equal-height
	 * row.
	 */
	protected static int labelCount = 10;
	protected static int aboutWidth = 400;
	protected static int aboutHeight = 350;
	protected static int aboutTop = 100;
	protected static int aboutLeft = 100;

	// Fonts
	protected Font titleFont;
	protected Font titleFontSm;
	protected Font bodyFont;

	public AboutBox() {
		super("");
		setResizable(false);

		SymWindow aSymWindow = new SymWindow(this);
		addWindowListener(aSymWindow);

		titleFont = new Font("Lucida Grande", Font.BOLD, 14);
		if (titleFont == null) {
			titleFont = new Font("SansSerif", Font.BOLD, 14);
		}

		titleFontSm = new Font("Lucida Grande", Font.BOLD, 12);
		if (titleFontSm == null) {
			titleFontSm = new Font("SansSerif", Font.BOLD, 12);
		}

		bodyFont = new Font("Lucida Grande", Font.PLAIN, 12);
		if (bodyFont == null) {
			bodyFont = new Font("SansSerif", Font.PLAIN, 12);
		}

		getContentPane().setLayout(new BorderLayout(12, 12));

		aboutLabel = new JLabel[labelCount];

		// The empty labels at indexes 0 and 7 act as blank spacer rows in the grid.
		aboutLabel[0] = new JLabel("");
		aboutLabel[1] = new JLabel("SFA Star Chart Viewer");
		aboutLabel[1].setFont(titleFont);
		aboutLabel[2] = new JLabel("Project III - Version 1.2.0");
		aboutLabel[2].setFont(bodyFont);
		aboutLabel[3] = new JLabel("Physics Observatory");
		aboutLabel[4] = new JLabel("Example Institute");
		aboutLabel[5] = new JLabel("JDK " + System.getProperty("java.version"));
		aboutLabel[5].setFont(bodyFont);
		aboutLabel[6] = new JLabel("Created By Sam Porter");
		aboutLabel[6].setFont(bodyFont);
		aboutLabel[7] = new JLabel("");
		aboutLabel[8] = new JLabel("Based on the SFA Star Charts created by:");
		aboutLabel[8].setFont(titleFontSm);
		aboutLabel[9] = new JLabel("Dr. Jane Roe, Sample College");
		aboutLabel[9].setFont(bodyFont);

		Panel textPanel2 = new Panel(new GridLayout(labelCount, 1));

		for (int i = 0; i < labelCount; i++) {
			aboutLabel[i].setHorizontalAlignment(SwingConstants.CENTER);
			textPanel2.add(aboutLabel[i]);
		}

		getContentPane().add(textPanel2, BorderLayout.CENTER);

		// setSize runs after pack and replaces the packed size, so the window is always 400 by 350
		// pixels whatever its content needs.
		pack();
		setLocation(aboutLeft, aboutTop);
		setSize(aboutWidth, aboutHeight);
	}

	static class SymWindow extends WindowAdapter {
		private final AboutBox owner;

		SymWindow(AboutBox box) {
			owner = box;
		}

		public void windowClosing(WindowEvent event) {
			owner.setVisible(false);
		}
	}

	public static void main(String[] args) {
		AboutBox aboutbox = new AboutBox();
		aboutbox.setDefaultCloseOperation(EXIT_ON_CLOSE);
		aboutbox.setVisible(true);
	}

	public void actionPerformed(ActionEvent event) {
		setVisible(false);
	}
}

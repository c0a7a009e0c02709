/*
 * Turns a text field into a numeric input that filters its text down to a number and caches the
 * last value that parsed. Each key release runs the text through verifyNumber, which rewrites the
 * text and updates the cached double, and setValue sends program-supplied values through the same
 * path. The getters read only that cached value, so they report the last text that parsed, which
 * is not necessarily what is shown.
 */
package com.zenlavel.datedialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/**
 * <p>Title: JNumberField</p>
 * <p>Description: For double inputs in text fields</p>
 */
public class JNumberField extends JTextField implements KeyListener, FocusListener {

    private final Font font = new Font("Courier", Font.PLAIN, 13);
    /**
     * The last successfully parsed value. It is left unchanged when the text does not parse, for
     * example empty text or a lone minus sign.
     */
    private double doubleval = 0.0d;

    /**
     * Sets a preferred size, which layout managers read, whereas the four-argument form sets fixed
     * bounds. Both forms listen to their own key and focus events.
     */
    public JNumberField(int width, int height) {
        this.setPreferredSize(new Dimension(width, height));
        this.setHorizontalAlignment(JTextField.LEFT);
        this.setFont(font);
        this.setBackground(Color.white);
        this.setForeground(Color.black);
        this.setEnabled(true); this.setVisible(true);
        this.addKeyListener(this); this.addFocusListener(this);
    }

    public JNumberField(int x, int y, int width, int height) {
        this.setBounds(x, y, width, height);
        this.setHorizontalAlignment(JTextField.LEFT);
        this.setFont(font);
        this.setBackground(Color.white);
        this.setForeground(Color.black);
        this.setEnabled(true); this.setVisible(true);
        this.addKeyListener(this); this.addFocusListener(this);
    }

    public double getDouble() {
        return doubleval;
    }

    public float getFloat() {
        return (float)doubleval;
    }

    /**
     * Floors rather than truncates, so -2.5 gives -3.
     */
    public int getInt() {
        return (int)Math.floor(doubleval);
    }

    /**
     * The value's string form goes through verifyNumber, so the shown text and the cached value
     * change together.
     */
    public void setValue(double value) {
        setText(verifyNumber(value + ""));
    }

    public void setValue(float value) {
        setText(verifyNumber(value + ""));
    }

    public void setValue(int value) {
        setText(verifyNumber(value + ""));
    }

    /**
     * Text that already parses is kept as it is, only trimmed. Otherwise only digits, a sign at
     * index 0 of the untrimmed text and the first decimal point are kept, so "12a.3.4" becomes
     * "12.34" and caches 12.34.
     */
    private String verifyNumber(String text) {
        if (!this.isNumeric(text.trim())) {
            String number = "";
            boolean hasdecimal = false;
            char c;
            for (int i = 0; i < text.length(); i++) {
                c = text.charAt(i);
                switch (c) {
                    case '1':
                        number = number + c + "";
                        break;
                    case '2':
                        number = number + c + "";
                        break;
                    case '3':
                        number = number + c + "";
                        break;
                    case '4':
                        number = number + c + "";
                        break;
                    case '5':
                        number = number + c + "";
                        break;
                    case '6':
                        number = number + c + "";
                        break;
                    case '7':
                        number = number + c + "";
                        break;
                    case '8':
                        number = number + c + "";
                        break;
                    case '9':
                        number = number + c + "";
                        break;
                    case '0':
                        number = number + c + "";
                        break;
                    case '+':
                        if (i == 0) number = number + c + "";
                        break;
                    case '-':
                        if (i == 0) number = number + c + "";
                        break;
                    case '.':
                        if (hasdecimal == false) {
                            number = number + c + "";
                            hasdecimal = true;
                        }
                        break;
                }
            }
            try {
                doubleval = Double.parseDouble(number.trim());
            } catch (NumberFormatException nfe) {
            }
            // The filtered text is returned even when it did not parse, and in that case doubleval
            // keeps its old value.
            return number.trim();
        }
        try {
            doubleval = Double.parseDouble(text.trim());
        } catch (NumberFormatException nfe) {
        }
        return text.trim();
    }

    public void keyTyped(KeyEvent evt) {} // Necessary method overrides

    public void keyPressed(KeyEvent evt) {} // Necessary method overrides

    /**
     * Reformats after every keystroke. If filtering shortened the text below the old caret
     * position, setCaretPosition throws and the caret moves to the end, so "5x" with the caret at
     * 2 becomes "5" with the caret at 1.
     */
    public void keyReleased(KeyEvent evt) {
        String text = verifyNumber(this.getText());
        int pos = this.getCaretPosition();
        try {
            setText(text.trim());
            this.setCaretPosition(pos);
        } catch (Exception ex) {
            this.setCaretPosition(text.trim().length());
        }
    }

    /**
     * Selecting everything on focus lets new typing replace the old value.
     */
    public void focusGained(FocusEvent evt) {
        selectAll();
    }

    public void focusLost(FocusEvent evt) {
        selectAll();
    }

    /**
     * Accepts whatever Double.parseDouble accepts, including exponents such as "1e5", so such text
     * bypasses the character filter.
     */
    private boolean isNumeric(String str) {
        try {
            Double.parseDouble(str.trim());
            return true;
        } catch(NumberFormatException nfe) {
            return false;
        }
    }
}

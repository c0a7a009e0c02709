package com.zenlavel.saturnwidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/****************************************
 * Class : A numerical only text field. *
 ****************************************/

public class JNumberField extends JTextField implements KeyListener {
    
    /** Fonts */
    private final Font font = new Font("Courier", Font.PLAIN, 11);
    
    private double   doubleval = 0.0d;
    /**
     * -1 means no length limit; keyReleased truncates only when another value is set.
     */
    private int      maxlen    = -1;
    
    
    
    /*********************************************************
     * Default Constructor                                   *
     *                                                       *
     * Setting text alignment to Center and from here forth  *
     * there is no need to reset this. You can change it     *
     * if you want, just comment it out.                     *
     *********************************************************/
   public JNumberField(int width, int height, int maxlen) {
        
        this.maxlen = maxlen;
        
        this.setPreferredSize(new Dimension(width, height));
        this.setHorizontalAlignment(CENTER);
        this.setFont(font);
        this.setBackground(Color.white);
        this.setForeground(Color.black);
        this.setEnabled(true);
        this.setVisible(true);
        // The field listens to itself, so text is filtered after each key release. Text set
        // through setText is not filtered and leaves getDouble unchanged.
        this.addKeyListener(this);
    } // End default Constructor
    
    
    
    
    
    /**********************************************************
     * Constructor that takes x, y location and text width    *
     * and height to calculate location.                      *
     *                                                        *
     * Setting text alignment to Left and from here forth     *
     * there is no need to reset this. You can change it if   *
     * you want, just comment it out.                         *
     **********************************************************/
   public JNumberField(int x, int y, int width, int height, int maxlen) {
        
        this.maxlen = maxlen;
        
        this.setBounds(x, y, width, height);
        this.setHorizontalAlignment(LEFT);
        this.setFont(font);
        this.setBackground(Color.white);
        this.setForeground(Color.black);
        this.setEnabled(true);
        this.setVisible(true);
        this.addKeyListener(this);
    } // End Constructor with parameters
    
    
    

    /*********************************************************
     * Return methods                                        *
     *********************************************************/
    public double getDouble() {
        // Holds the value of the last text that parsed. Empty or unparseable input leaves the
        // previous value in place.
        return doubleval;
    }

    public float getFloat() {
        return (float)doubleval;
    }

    public int getInt() {
        // Rounds toward negative infinity: 2.7 gives 2 and -2.5 gives -3.
        return (int)Math.floor(doubleval);
    }

    public void setValue(double value) {
        // Java's string form may use an exponent, such as 1.0E10 for 1e10. That parses, so it is
        // kept as is.
        this.setText(verifyNumber(""+value));
    }
    public void setValue(float value) {
        this.setText(verifyNumber(""+value));
    }
    public void setValue(int value) {
        this.setText(verifyNumber(""+value));
    }
    public void setValue(String value) {
        this.setText(verifyNumber(value));
    }
    public void setMaxLength(int maxlen) {
        this.maxlen = maxlen;
    }
    

   private String verifyNumber(String text) {
    
        // Any text Double.parseDouble accepts passes unchanged, including forms such as 1e5 or
        // 2.5f. Only other text is filtered.
        if (!isNumeric(text.trim()))  {
            String number   = "";
            char   c        =   0;
            boolean hasdecimal = false;
            
            // Keeps digits, the first '.', and a sign only at index 0 of the untrimmed text. So
            // "12a.3.4" becomes "12.34", and a sign after leading spaces is dropped.
            for (int i = 0; i < text.length(); i++) {
                c = text.charAt(i);
                switch(c) {
                
                    case '+' :
                            if (i == 0)
                                number += c + "";
                            break;
                       
                    case '-' :
                            if (i == 0)
                                number += c + "";
                            break;
                       
                    case '.' :
                            if (!hasdecimal) {
                                number += c + "";
                                hasdecimal = true;
                            }
                            break;
                       
                    case '0' :
                    case '1' :
                    case '2' :
                    case '3' :
                    case '4' :
                    case '5' :
                    case '6' :
                    case '7' :
                    case '8' :
                    case '9' :
                            number += c + "";
                            break;
                       
                } // End case switch
            } // End for loop
        
        
             try {
                // Parsing fails for an empty result or a lone sign or '.', and doubleval then
                // keeps its old value.
                doubleval = Double.parseDouble(number.trim());
            } catch (NumberFormatException nfe) {
                // Shit, I know what I'm doing. I know it's not a number. :)
            }
       
            return number.trim();
        } else {
        
           try {
               doubleval = Double.parseDouble(text.trim());
           } catch (NumberFormatException nfe) {
               // Shit, I know what I'm doing. I know it's not a number. :)
           }
        
           return text.trim();
        
        } // End if/else 
    
    } // End verifyNumber(String text) method
    
    
    
    
    
    /*********************************************************
     * KeyListener implementation. Simple, see code.         *
     *********************************************************/
    public void keyTyped(KeyEvent evt){}
    
    public void keyPressed(KeyEvent evt){}
        
        
        
    public void keyReleased(KeyEvent evt){
        
        // Re-filters the whole text, so characters removed here shift what the caret position read
        // next refers to.
        String text = this.verifyNumber(this.getText());
        int pos     = this.getCaretPosition();
        
        if (maxlen != -1) {
         
            // setValue re-parses the cut text so doubleval matches what is shown. Without it,
            // doubleval would keep the longer number.
            if (text.length() > maxlen) {
                text = text.substring(0, maxlen);
                setValue(text);
                pos = maxlen;
            }
        
        }
 
        // The caret may lie past the end once characters were removed. setCaretPosition then
        // throws, and the caret moves to the end.
        try {
            this.setText(text.trim());
            this.setCaretPosition(pos);
        } catch (Exception ex) {
            this.setCaretPosition(text.trim().length());
        }
    
    }
    
    
    
    
    /*********************************************************
     * Validate Double                                       *
     *                                                       *
     * Take any text string and tries to make it a double    *
     * value.                                                *
     *********************************************************/
    private boolean isNumeric(String str) {
        
        try {
            Double.parseDouble(str.trim());
        } catch (NumberFormatException nfe) {
            return false;
        }
        
        return true;
    }
    // End isNumeric method
    
    
} // End NumberField class

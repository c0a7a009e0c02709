/*
 * Text field that keeps its content reduced to a number: on every key release, and on each
 * setValue, the text passes through verifyNumber. verifyNumber trims or filters the text and
 * caches the parsed value for getDouble, getFloat and getInt. An optional maximum length truncates
 * the filtered text, with -1 meaning no limit.
 */
package com.zenlavel.jupiterwidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

public class JNumberField extends JTextField implements KeyListener {

	//Class Variables
	private final Font font = new Font("Courier",Font.PLAIN,11);
	/**
	 * Last successfully parsed value; it stays unchanged when text such as "" or "-" fails to
	 * parse.
	 */
	private double doubleval = 0;
	private int maxlen = -1;


	public JNumberField( int width, int height, int maxlen ){

		this.maxlen = maxlen;
		// Set Starting Size of Widget
		this.setPreferredSize( new Dimension( width, height) );

		// Text is centered
		this.setHorizontalAlignment( JTextField.CENTER );

		// Set Object Font
		this.setFont(font);

		this.setBackground(Color.white);
		this.setForeground(Color.black);
		this.setEnabled( true );
		this.setVisible( true );
        this.addKeyListener( this );
	}


	public JNumberField( int x, int y, int width, int height, int maxlen ){

		this.maxlen = maxlen;
		// Set Starting Size of Widget
		this.setBounds( x, y, width, height );

		// Text is aligned to the left
		this.setHorizontalAlignment( JTextField.LEFT );

		// Set Object Font
		this.setFont( font );

		this.setBackground( Color.white );
		this.setForeground( Color.black );
		this.setEnabled( true );
		this.setVisible( true );
        this.addKeyListener( this );
	}


	public double getDouble(){
		return( doubleval );
	}


	public float getFloat(){
		return( (float)doubleval);
	}


	public int getInt(){
		// Floors rather than truncates, so -2.5 gives -3.
		return( (int) Math.floor( this.doubleval ) );
	}


	public void setValue( double value ){
		setText( verifyNumber( "" + value ) );
	}


	public void setValue( float value ){
		setText( verifyNumber( "" + value ) );
	}


	public void setValue( int value ){
		setText( verifyNumber( "" + value ) );
	}


	public void setValue( String value ){
		setText( verifyNumber( value ) );
	}


	public void setMaxLength( int maxlen ){
		this.maxlen = maxlen;
	}


	/**
	 * Text that Double.parseDouble accepts, including exponent forms such as 1e5, is kept as
	 * trimmed. Anything else keeps only a leading sign, the first '.', and digits, so "12a.3.4"
	 * becomes "12.34".
	 */
	private String verifyNumber( String text){
		String number = "";

		if( isNumeric( text.trim() ) == false ){
			// It's not a number - so let's strip the non digits
			boolean hasdecimal = false;

			for( int i = 0; i < text.length(); i ++ ){
				char c = text.charAt( i );

				switch(c){
					case '-':
						// Index 0 is checked on the untrimmed text, so a space before the sign
						// drops it: " -5x" yields "5".
						if( i == 0 ) {
							number = number + c + "";    // Allow Negative Numbers
						}
					break;

					case '+':
						if( i == 0 ) {
							number = number + c +""; // Allow Positive numbers
						}
					break;

					case '.':
						if ( hasdecimal == false ){
							number = number + c +""; // Allows decimal points
							hasdecimal = true;
						}
					break;

					case '0':
						number = number + c + "";
					break;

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
				}
			}
			// On failure the filtered text is still returned and shown, while doubleval keeps its
			// old value.
			try{
				this.doubleval = Double.parseDouble(number.trim() );
			}catch ( NumberFormatException nfe ){ }
			return( number.trim() );  // Return an all numeric string
		}else{
			try{
				this.doubleval = Double.parseDouble( text.trim() );
			}catch ( NumberFormatException nfe ){ }
			return( text.trim() );
		}
	}



	public void keyTyped( KeyEvent evt ){
	}

	public void keyPressed( KeyEvent evt ){
	}

	public void keyReleased( KeyEvent evt ){
		String text = verifyNumber( getText() );
		// The caret is read before setText moves it, so the typing position survives the rewrite.
		int pos = getCaretPosition();
		if( text.length() > this.maxlen && this.maxlen != -1 ){
			text = text.substring( 0, this.maxlen );
			// Re-runs verifyNumber so that doubleval matches the truncated text; with maxlen 4,
			// "12345" becomes "1234" and the caret sits at 4.
			setValue( text );
			pos = this.maxlen;
		}
		try{
			setText( text.trim() );
			this.setCaretPosition( pos );
		}catch( Exception ex ){
			// If filtering removed characters, the saved position can exceed the new length and
			// setCaretPosition throws, so the caret goes to the end instead.
			this.setCaretPosition( text.trim().length() );
		}
	}


	private boolean isNumeric( String str ){
		try{
			Double.parseDouble( str.trim() );
			return(true);
		} catch( NumberFormatException nfe ){
			return( false );
		}
	}
}

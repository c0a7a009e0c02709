/*
 * Reads and writes single 80-column header cards. The String constructor validates a card and
 * extracts its value, while the two key/value constructors format a new card through build and
 * pad. value and isstring, which are set on both paths, drive getString, getReal and getInt, and
 * toString returns the padded card.
 */
package com.zenlavel.wcs;

/**
 * One 80-character FITS header card: the keyword in columns 1-8, "= " in columns 9-10 when the
 * card has a value, then the value and an optional "/ comment". COMMENT, HISTORY, blank and END
 * cards have no value; their text after column 8 is read as a string.
 */
public class FitsKeyword {

    /**
     * Every stored card is padded to exactly this length.
     */
    private static final int CARDLENGTH = 80;
    /** Numbers end in column 30. */
    private static final int NUMBEREND = 30;

    private String card;
    private String value = "";
    /**
     * This is true for quoted values and commentary cards, and it makes getReal return 0.0.
     */
    private boolean isstring = false;

    public FitsKeyword(byte[] card) throws FitsException {
        // The bytes are decoded with the platform default charset, and validation then happens in
        // the String constructor.
        this(new String(card));
    }

    /**
     * Parses a card of up to 80 characters. A card that is longer, holds characters outside
     * printable ASCII or has a keyword of other characters than A-Z, 0-9, '-' and '_' is rejected.
     */
    public FitsKeyword(String card) throws FitsException {
        if (card.length() > CARDLENGTH) {
            throw new FitsException("Card longer than 80 characters", FitsException.KEYWORD);
        }
        // Padding to 80 guarantees that substring(0, 8) and the column loop below never run past
        // the end of a short card.
        this.card = pad(card, CARDLENGTH);
        for (int i = 0; i < CARDLENGTH; i++) {
            char c = this.card.charAt(i);
            // The accepted range, from space to '~', is codes 32 to 126.
            if (c < ' ' || c > '~') {
                throw new FitsException("Card holds a non-printable character", FitsException.KEYWORD);
            }
        }
        // The keyword must be allowed characters followed only by spaces; "NAXIS1  " passes, while
        // "NA XIS  " and "naxis" fail.
        if (!this.card.substring(0, 8).matches("[A-Z0-9_-]* *")) {
            throw new FitsException("Invalid keyword " + this.card.substring(0, 8), FitsException.KEYWORD);
        }
        String rest = this.card.substring(8);
        // Without "= " in columns 9 and 10, the card is treated as commentary.
        if (!rest.startsWith("= ")) {
            // Commentary card: the text after the keyword.
            value = rest.trim();
            isstring = true;
            return;
        }
        rest = rest.substring(2).trim();
        if (rest.startsWith("'")) {
            StringBuffer text = new StringBuffer();
            // Index 0 is the opening quote, so scanning starts at 1. If no closing quote is found,
            // the string runs to the end of the card.
            int i = 1;
            while (i < rest.length()) {
                char c = rest.charAt(i);
                if (c == '\'') {
                    // Two quotes stand for one; a single quote ends the string.
                    if (i + 1 < rest.length() && rest.charAt(i + 1) == '\'') {
                        // This skips the first quote of a pair so that only one is appended; for
                        // example, 'O''HARA' reads as O'HARA.
                        i++;
                    } else {
                        break;
                    }
                }
                text.append(c);
                i++;
            }
            // Only trailing spaces are removed, which keeps leading spaces as significant.
            value = text.toString().replaceAll("\\s+$", "");
            isstring = true;
        } else {
            int slash = rest.indexOf('/');
            // The value ends at the first slash; for example, "2048 / width" gives "2048".
            value = (slash >= 0) ? rest.substring(0, slash).trim() : rest.trim();
        }
    }

    /**
     * A string card: the keyword upper-cased, the value quoted and left-justified.
     */
    public FitsKeyword(String key, String value, String comment) {
        // The quoted value must fit between column 11 and column 80.
        String quoted = value.replaceAll("'", "''");
        // 68 is 80 minus 10 columns for the keyword and "= ", minus 2 for the quotes.
        if (quoted.length() > CARDLENGTH - 12) {
            quoted = quoted.substring(0, CARDLENGTH - 12);
        }
        this.value = value;
        this.isstring = true;
        // Short strings are padded to 8 inside the quotes; for example, A becomes 'A       '.
        this.card = build(key, "'" + pad(quoted, 8) + "'", comment);
    }

    /**
     * A numeric card: the value right-justified to column 30.
     */
    public FitsKeyword(String key, double value, String comment) {
        // Double.toString gives text such as "2048.0" or "1.0E-5".
        this.value = Double.toString(value);
        String number = this.value;
        // The number is padded on the left to 20 characters, so after the 10 columns of keyword
        // and "= " it ends in column 30.
        while (number.length() < NUMBEREND - 10) {
            number = " " + number;
        }
        this.card = build(key, number, comment);
    }

    private static String build(String key, String value, String comment) {
        // The key is cut or padded to exactly 8 columns, which puts "=" in column 9.
        String keyword = pad(key.trim().toUpperCase(), 8).substring(0, 8);
        String text = keyword + "= " + value;
        if (comment != null && comment.length() > 0) {
            text = text + " / " + comment;
        }
        // A long comment is cut off at column 80.
        if (text.length() > CARDLENGTH) {
            text = text.substring(0, CARDLENGTH);
        }
        return pad(text, CARDLENGTH);
    }

    private static String pad(String text, int width) {
        StringBuffer padded = new StringBuffer(text);
        while (padded.length() < width) {
            padded.append(' ');
        }
        return padded.toString();
    }

    /**
     * The string without its quotes, or the text of a number.
     */
    public String getString() {
        return value;
    }

    /**
     * The value as a number, 0.0 when it is not one.
     */
    public double getReal() {
        // String and commentary values always give 0.0, even when the text looks numeric.
        if (isstring) {
            return 0.0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException nfe) {
            return 0.0;
        }
    }

    public int getInt() {
        // The cast truncates toward zero; 3.9 gives 3 and -3.9 gives -3.
        return (int) getReal();
    }

    public String toString() {
        return card;
    }
}

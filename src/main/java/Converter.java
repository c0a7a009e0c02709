public class Converter {

    public Converter() {
    }

    /**
     * Turns text such as "N 45 30" into decimal degrees. "N 45 30" becomes "+45 30", which gives
     * 45 + 30/60 = 45.5. A null argument throws NullPointerException.
     */
    public double getCoordinate(String coords) {

        coords = coords.toUpperCase();

        // Change the N S E W markers to +-

        coords = coords.replaceAll("N ", "+");
        // A hemisphere letter converts only when a space follows it, and it must convert before
        // getDigits blanks out letters. In "45S" the S becomes a space, so the result stays
        // positive.
        coords = coords.replaceAll("S ", "-");
        coords = coords.replaceAll("E ", "+");
        coords = coords.replaceAll("W ", "-");

        // Keep only digits, signs and decimal points

        coords = this.getDigits(coords);

        // Clean it up a bit

        coords = coords.replaceAll("\\- ", "-");
        coords = coords.replaceAll("\\+ ", "+");

        // Return the converted string

        return this.convertToDecimal(coords);
    }

    /**********************
     *                    *
     *   PRIVATE METHODS  *
     *                    *
     **********************/

    // Replaces every character except digits, the signs +/- and the
    // decimal point with a space
    // Also normalizes the number of spaces between numbers

    private String getDigits(String input) {
        // The result holds only digits, '+', '-', '.' and single spaces, with no space at either
        // end, e.g. "12d30m" gives "12 30".
        String s = "";
        String str;
        int len = input.length();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            str = Character.toString(c);

            if (Character.isDigit(c) || str.equals(".") || str.equals("+") || str.equals("-")) {
                s = s + c;
            } else {
                s = s + " ";
            }
        }

        s = s.trim();

        while (s.indexOf("  ") != -1) {
            s = s.replaceAll("  ", " ");
        }

        return s;
    }

    // Splits string into an array for mathematic manipulation

    private double convertToDecimal(String input) {
        try {
            // Defaults
            double sign = 1;
            double retval = 0f;

            input = input.trim();

            // The field count picks the format: 1 is decimal, 2 is degrees and minutes, 3 is
            // degrees, minutes and seconds. Any other count returns 0.
            String[] parts = input.split(" ");

            switch (parts.length) {
                case 1:
                    // Plain decimal value

                    retval = this.retDecimal(input);
                    break;
                case 2:
                    // Degrees carry the sign

                    double h = Double.parseDouble(parts[0].trim());
                    // The text test catches "-0", which does not parse below zero: "-0 30" gives
                    // -0.5.
                    if (h < 0 || parts[0].trim().startsWith("-")) {
                        sign = -1;// Peg sign to (-)
                    } else {
                        sign = 1;// Default
                    }

                    // Minutes

                    double m = Double.parseDouble(parts[1].trim());
                    m /= 60f;

                    retval = sign * (Math.abs(h) + m);
                    break;
                case 3:
                    // Degrees carry the sign

                    h = Double.parseDouble(parts[0].trim());
                    if (h < 0 || parts[0].trim().startsWith("-")) {
                        sign = -1;// Peg sign to (-)
                    } else {
                        sign = 1;// Default
                    }

                    // Minutes

                    m = Double.parseDouble(parts[1].trim());
                    m /= 60f;

                    // Seconds

                    double s = Double.parseDouble(parts[2].trim());
                    s /= 3600f;

                    retval = sign * (Math.abs(h) + m + s);
                    break;
                default:
                    retval = 0f;
                    break;
            }

            return retval;
        } catch (Exception e) {
            return this.retDecimal(input);
        }
    }

    private double retDecimal(String input) {
        return Double.parseDouble(input.trim());
    }
}

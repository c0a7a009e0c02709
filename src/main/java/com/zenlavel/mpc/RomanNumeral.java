/*
 * Converts Roman-numeral text to an int. initialize stores the normalised text and toInt scans it
 * from left to right, looking up each letter through valueOf. Before initialize is called, the
 * text is empty and toInt gives 0.
 */
package com.zenlavel.mpc;

/**
 * A Roman numeral such as the permanent designation of a natural satellite ("XIII" is 13).
 * Letters I V X L C D M in either case; a smaller value before a larger one is subtracted.
 * Text that is not a Roman numeral gives 0.
 */
public class RomanNumeral
{
	private final String letters = "IVXLCDM";
	private final int[] values = {1, 5, 10, 50, 100, 500, 1000};
	private String numeral = "";

	/**
	 *
	 * @param numeral String
	 */
	public void initialize(String numeral)
	{
		// Trimming and upper-casing let inputs such as " xiii" read the same as "XIII".
		this.numeral = numeral.trim().toUpperCase();
	}

	/**
	 *
	 * @return int
	 */
	public int toInt()
	{
		int total = 0;
		if (numeral.length() == 0)
		{
			return 0;
		}
		for (int i=0; i<numeral.length(); i++)
		{
			int value = valueOf(numeral.charAt(i));
			// A single unknown letter makes the whole result 0 instead of a partial sum.
			if (value == 0)
			{
				return 0;
			}
			if (i+1 < numeral.length() && value < valueOf(numeral.charAt(i+1)))
			{
				total -= value;
			}
			else
			{
				total += value;
			}
		}
		return total;
	}

	private int valueOf(char letter)
	{
		int index = letters.indexOf(letter);
		return (index < 0) ? 0 : values[index];
	}
}

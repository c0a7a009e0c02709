/*
 * Builds a fixed table of 109 points from literal values and returns it to the caller. Every x
 * lies between 0 and 24 and every y between about -81 and +86. Each value is a whole number plus a
 * fraction in sixtieths, for example 85.3333 = 85 + 20/60. The entries run roughly from largest y
 * to smallest, with all positive y values before all negative ones.
 */
package com.zenlavel.conic;

import java.awt.geom.Point2D;

public class CaldwellCatalog
{
  /**
   * Static and stateless: each call allocates a new array and new Point2D.Double objects, so a
   * caller may change the result without affecting later calls.
   */
  static public Point2D.Double [] loadCaldwellCatalog()
  {
    // Length 109 matches indices 0 to 108, and each index is assigned exactly once below, so the
    // returned array holds no null entries.
    Point2D.Double [] Caldwell = new Point2D.Double[109];

    // Worked split: x 0.74 = 0 + 44.4/60 and y 85.3333 = 85 + 20/60; later x values such as
    // 12.278333 = 12 + 16.7/60 follow the same pattern.
    Caldwell[0] = new Point2D.Double(0.74,85.33333333333333);
 	  Caldwell[1] = new Point2D.Double(0.21666666666666667,72.53333333333333);
	  Caldwell[2] = new Point2D.Double(12.278333333333332,69.46666666666667);
	  Caldwell[3] = new Point2D.Double(21.03,68.2);
	  Caldwell[4] = new Point2D.Double(3.78,68.1);
	  Caldwell[5] = new Point2D.Double(17.976666666666667,66.63333333333334);
	  Caldwell[6] = new Point2D.Double(7.615,65.6);
	  Caldwell[7] = new Point2D.Double(1.4916666666666667,63.3);
	  Caldwell[8] = new Point2D.Double(22.946666666666665,62.61666666666667);
	  Caldwell[9] = new Point2D.Double(1.7666666666666666,61.25);
	  Caldwell[10] = new Point2D.Double(23.345,61.2);
	  Caldwell[11] = new Point2D.Double(20.58,60.15);
	  Caldwell[12] = new Point2D.Double(1.3183333333333334,58.333333333333336);
	  Caldwell[13] = new Point2D.Double(2.3516666666666666,57.166666666666664);
	  Caldwell[14] = new Point2D.Double(19.746666666666666,50.516666666666666);
	  Caldwell[15] = new Point2D.Double(22.255,49.88333333333333);
	  Caldwell[16] = new Point2D.Double(0.5533333333333333,48.5);
	  Caldwell[17] = new Point2D.Double(0.65,48.333333333333336);
	  Caldwell[18] = new Point2D.Double(21.891666666666666,47.266666666666666);
	  Caldwell[19] = new Point2D.Double(20.98,44.333333333333336);
	  Caldwell[20] = new Point2D.Double(12.47,44.1);
	  Caldwell[21] = new Point2D.Double(23.431666666666665,42.55);
	  Caldwell[22] = new Point2D.Double(2.376666666666667,42.35);
	  Caldwell[23] = new Point2D.Double(3.33,41.516666666666666);
	  Caldwell[24] = new Point2D.Double(7.635,38.88333333333333);
	  // Indices 25 and 26 break the downward y order (37.8167 then 38.35), so code that relies on
	  // sorted y must not assume it holds strictly.
	  Caldwell[25] = new Point2D.Double(12.291666666666666,37.81666666666667);
	  Caldwell[26] = new Point2D.Double(20.2,38.35);
	  Caldwell[27] = new Point2D.Double(1.9633333333333334,37.68333333333333);
	  Caldwell[28] = new Point2D.Double(13.181666666666667,37.05);
	  Caldwell[29] = new Point2D.Double(22.618333333333332,34.416666666666664);
	  Caldwell[30] = new Point2D.Double(5.27,34.266666666666666);
	  Caldwell[31] = new Point2D.Double(12.701666666666666,32.53333333333333);
	  Caldwell[32] = new Point2D.Double(20.948333333333334,31.466666666666665);
	  Caldwell[33] = new Point2D.Double(20.761666666666667,30.716666666666665);
	  Caldwell[34] = new Point2D.Double(13.001666666666667,27.983333333333334);
	  Caldwell[35] = new Point2D.Double(12.6,27.966666666666665);
	  // Shares x 20.2 with index 26, so x alone does not identify an entry.
	  Caldwell[36] = new Point2D.Double(20.2,26.483333333333334);
	  Caldwell[37] = new Point2D.Double(12.605,25.983333333333334);
	  Caldwell[38] = new Point2D.Double(7.486666666666666,20.916666666666668);
	  Caldwell[39] = new Point2D.Double(11.335,18.35);
	  // Another break in the y order: index 40 has y 16 and index 41 has y 16.1833.
	  Caldwell[40] = new Point2D.Double(4.45,16);
	  Caldwell[41] = new Point2D.Double(21.025,16.183333333333334);
	  Caldwell[42] = new Point2D.Double(0.055,16.15);
	  Caldwell[43] = new Point2D.Double(23.081666666666667,12.316666666666666);
	  Caldwell[44] = new Point2D.Double(13.625,8.883333333333333);
	  Caldwell[45] = new Point2D.Double(6.653333333333333,8.733333333333333);
	  Caldwell[46] = new Point2D.Double(20.57,7.4);
	  Caldwell[47] = new Point2D.Double(9.171666666666667,7.033333333333333);
	  // Indices 48 and 49 lie very close together: x differs by 0.0017 (0.1/60) and y by 0.1833
	  // (11/60).
	  Caldwell[48] = new Point2D.Double(6.538333333333333,5.05);
	  Caldwell[49] = new Point2D.Double(6.54,4.866666666666667);
	  Caldwell[50] = new Point2D.Double(1.08,2.1166666666666667);
	  // First negative y; indices 0 to 50 all have positive y and indices 51 to 108 all negative,
	  // with parentheses around the negative literals changing nothing.
	  Caldwell[51] = new Point2D.Double(12.81,(-5.8));
	  Caldwell[52] = new Point2D.Double(10.086666666666666,(-7.716666666666667));
	  Caldwell[53] = new Point2D.Double(8.003333333333334,(-10.783333333333333));
	  Caldwell[54] = new Point2D.Double(21.07,(-11.366666666666667));
	  Caldwell[55] = new Point2D.Double(0.7833333333333333,(-11.883333333333333));
	  Caldwell[56] = new Point2D.Double(19.748333333333335,(-14.8));
	  Caldwell[57] = new Point2D.Double(7.296666666666667,(-15.616666666666667));
	  Caldwell[58] = new Point2D.Double(10.413333333333334,(-18.633333333333333));
	  // Indices 59 and 60 share x 12.031666 and differ in y by only 1/60, so matching a point by
	  // rounded coordinates can return either one.
	  Caldwell[59] = new Point2D.Double(12.031666666666666,(-18.866666666666667));
	  Caldwell[60] = new Point2D.Double(12.031666666666666,(-18.883333333333333));
	  Caldwell[61] = new Point2D.Double(0.785,(-20.766666666666666));
	  Caldwell[62] = new Point2D.Double(22.493333333333332,(-20.8));
	  Caldwell[63] = new Point2D.Double(7.3133333333333335,(-24.95));
	  Caldwell[64] = new Point2D.Double(0.7933333333333333,(-25.283333333333335));
	  Caldwell[65] = new Point2D.Double(14.66,(-26.533333333333335));
	  Caldwell[66] = new Point2D.Double(2.7716666666666665,(-30.283333333333335));
	  Caldwell[67] = new Point2D.Double(19.031666666666666,(-36.95));
	  Caldwell[68] = new Point2D.Double(17.22833333333333,(-37.1));
	  Caldwell[69] = new Point2D.Double(0.9149999999999999,(-37.68333333333333));
	  Caldwell[70] = new Point2D.Double(7.871666666666666,(-38.55));
	  Caldwell[71] = new Point2D.Double(0.24833333333333335,(-39.18333333333333));
	  Caldwell[72] = new Point2D.Double(5.235,(-40.05));
	  Caldwell[73] = new Point2D.Double(10.128333333333334,(-40.43333333333333));
	  Caldwell[74] = new Point2D.Double(16.426666666666666,(-40.666666666666664));
	  Caldwell[75] = new Point2D.Double(16.9,(-41.8));
	  Caldwell[76] = new Point2D.Double(13.425,(-43.016666666666666));
	  Caldwell[77] = new Point2D.Double(18.133333333333333,(-43.7));
	  Caldwell[78] = new Point2D.Double(10.293333333333333,(-46.416666666666664));
	  Caldwell[79] = new Point2D.Double(13.446666666666667,(-47.483333333333334));
	  Caldwell[80] = new Point2D.Double(17.425,(-48.416666666666664));
	  Caldwell[81] = new Point2D.Double(16.688333333333333,(-48.766666666666666));
	  Caldwell[82] = new Point2D.Double(13.09,(-49.46666666666667));
	  Caldwell[83] = new Point2D.Double(13.773333333333333,(-51.36666666666667));
	  Caldwell[84] = new Point2D.Double(8.67,(-53.06666666666667));
	  Caldwell[85] = new Point2D.Double(17.678333333333335,(-53.666666666666664));
	  Caldwell[86] = new Point2D.Double(3.205,(-55.21666666666667));
	  Caldwell[87] = new Point2D.Double(15.095,(-55.6));
	  Caldwell[88] = new Point2D.Double(16.315,(-57.9));
	  Caldwell[89] = new Point2D.Double(9.356666666666667,(-58.31666666666667));
	  Caldwell[90] = new Point2D.Double(11.106666666666667,(-58.666666666666664));
	  Caldwell[91] = new Point2D.Double(10.73,(-59.86666666666667));
	  Caldwell[92] = new Point2D.Double(19.18166666666667,(-59.983333333333334));
	  Caldwell[93] = new Point2D.Double(12.893333333333333,(-60.333333333333336));
	  Caldwell[94] = new Point2D.Double(16.061666666666667,(-60.5));
	  Caldwell[95] = new Point2D.Double(7.971666666666667,(-60.86666666666667));
	  Caldwell[96] = new Point2D.Double(11.601666666666667,(-61.61666666666667));
	  Caldwell[97] = new Point2D.Double(12.705,(-62.96666666666667));
	  Caldwell[98] = new Point2D.Double(12.883333333333333,(-63));
	  Caldwell[99] = new Point2D.Double(11.61,(-63.03333333333333));
	  Caldwell[100] = new Point2D.Double(19.163333333333334,(-63.85));
	  Caldwell[101] = new Point2D.Double(10.72,(-64.4));
	  Caldwell[102] = new Point2D.Double(5.645,(-69.1));
	  Caldwell[103] = new Point2D.Double(1.0533333333333332,(-70.85));
	  Caldwell[104] = new Point2D.Double(12.993333333333334,(-70.88333333333334));
	  // Negative values split the same way as positive ones: -72.0833 = -(72 + 5/60).
	  Caldwell[105] = new Point2D.Double(0.40166666666666667,(-72.08333333333333));
	  Caldwell[106] = new Point2D.Double(16.43,(-72.2));
	  Caldwell[107] = new Point2D.Double(12.43,(-72.66666666666667));
	  // The last entry has the smallest y in the table, -80.8667 = -(80 + 52/60).
	  Caldwell[108] = new Point2D.Double(10.158333333333333,(-80.86666666666666));

	  return Caldwell;

  }

} // Bottom of Program

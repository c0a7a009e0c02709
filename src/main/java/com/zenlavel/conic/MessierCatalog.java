/*
 * Supplies the Messier positions that Messier's render methods plot when called with ismessier
 * true. Each call builds a new 109-element array of points whose x is right ascension in hours and
 * whose y is declination in degrees. The renderers multiply x by 15, keep entries by declination
 * band and label entry i as M(i+1), so array order fixes the numbering.
 */
package com.zenlavel.conic;

import java.awt.geom.Point2D;

/**
 * Holds no state; the only method creates every point with new, so callers get independent
 * objects.
 */
public class MessierCatalog {

    // right ascension in hours, declination in degrees; index i is M(i+1)
    public static Point2D.Double[] loadMessierCatalog() {
        Point2D.Double[] Messier;
        // The length 109 sets how many objects the renderers loop over and therefore the highest
        // label, M109; every slot must be filled, because the renderers call getX on each one.
        Messier = new Point2D.Double[109];
        // M1 at 5.575 h becomes 83.625°; its declination of 22.01667 lies inside the ±60
        // rectangular band but below the northern limit of 30, so only the rectangular chart shows
        // it.
        Messier[0] = new Point2D.Double(5.575, 22.01667); // M1
        Messier[1] = new Point2D.Double(21.55833, -0.81667); // M2
        Messier[2] = new Point2D.Double(13.70333, 28.38333); // M3
        Messier[3] = new Point2D.Double(16.39333, -26.53333); // M4
        Messier[4] = new Point2D.Double(15.31, 2.08333); // M5
        // M6 at -32.21667 passes both the rectangular band and the southern limit of -30, so it is
        // drawn on both charts.
        Messier[5] = new Point2D.Double(17.66833, -32.21667); // M6
        Messier[6] = new Point2D.Double(17.89833, -34.81667); // M7
        Messier[7] = new Point2D.Double(18.06333, -24.38333); // M8
        Messier[8] = new Point2D.Double(17.32, -18.51667); // M9
        Messier[9] = new Point2D.Double(16.95167, -4.1); // M10
        Messier[10] = new Point2D.Double(18.85167, -6.26667); // M11
        Messier[11] = new Point2D.Double(16.78667, -1.95); // M12
        Messier[12] = new Point2D.Double(16.695, 36.46667); // M13
        Messier[13] = new Point2D.Double(17.62667, -3.25); // M14
        Messier[14] = new Point2D.Double(21.5, 12.16667); // M15
        Messier[15] = new Point2D.Double(18.31333, -13.78333); // M16
        Messier[16] = new Point2D.Double(18.34667, -16.18333); // M17
        Messier[17] = new Point2D.Double(18.33167, -17.13333); // M18
        Messier[18] = new Point2D.Double(17.04333, -26.26667); // M19
        Messier[19] = new Point2D.Double(18.03833, -23.03333); // M20
        Messier[20] = new Point2D.Double(18.07667, -22.5); // M21
        Messier[21] = new Point2D.Double(18.60667, -23.9); // M22
        Messier[22] = new Point2D.Double(17.94667, -19.01667); // M23
        Messier[23] = new Point2D.Double(18.30667, -18.41667); // M24
        Messier[24] = new Point2D.Double(18.52667, -19.25); // M25
        Messier[25] = new Point2D.Double(18.75333, -9.4); // M26
        Messier[26] = new Point2D.Double(19.99333, 22.71667); // M27
        Messier[27] = new Point2D.Double(18.40833, -24.86667); // M28
        Messier[28] = new Point2D.Double(20.39833, 38.53333); // M29
        Messier[29] = new Point2D.Double(21.67333, -23.18333); // M30
        // M31 at 0.71167 h is 10.675°, which forwardRectangular turns into -10.675, just left of
        // center; at declination 41.26667 it appears on both the rectangular and northern charts.
        Messier[30] = new Point2D.Double(0.71167, 41.26667); // M31
        // M32 shares M31's right ascension; because its index 31 is odd, its label sits 10 pixels
        // below M31's.
        Messier[31] = new Point2D.Double(0.71167, 40.86667); // M32
        Messier[32] = new Point2D.Double(1.565, 30.65); // M33
        Messier[33] = new Point2D.Double(2.7, 42.78333); // M34
        Messier[34] = new Point2D.Double(6.14833, 24.33333); // M35
        Messier[35] = new Point2D.Double(5.60167, 34.13333); // M36
        Messier[36] = new Point2D.Double(5.87333, 32.55); // M37
        Messier[37] = new Point2D.Double(5.47833, 35.83333); // M38
        Messier[38] = new Point2D.Double(21.53667, 48.43333); // M39
        // M40 at 58.08333 is under the 60 limit and above 30, so it is drawn on the rectangular
        // and northern charts.
        Messier[39] = new Point2D.Double(12.37333, 58.08333); // M40
        Messier[40] = new Point2D.Double(6.76667, -20.73333); // M41
        Messier[41] = new Point2D.Double(5.59, -5.45); // M42
        Messier[42] = new Point2D.Double(5.59333, -5.26667); // M43
        Messier[43] = new Point2D.Double(8.66833, 19.98333); // M44
        Messier[44] = new Point2D.Double(3.783333, 24.11667); // M45
        Messier[45] = new Point2D.Double(7.69667, -14.81667); // M46
        Messier[46] = new Point2D.Double(7.61, -14.5); // M47
        Messier[47] = new Point2D.Double(8.23, -5.8); // M48
        Messier[48] = new Point2D.Double(12.49667, 8.0); // M49
        Messier[49] = new Point2D.Double(7.05333, -8.33333); // M50
        Messier[50] = new Point2D.Double(13.49833, 47.2); // M51
        // M52 at 61.58333 exceeds 60, so only the northern chart shows it.
        Messier[51] = new Point2D.Double(23.40333, 61.58333); // M52
        Messier[52] = new Point2D.Double(13.215, 18.16667); // M53
        Messier[53] = new Point2D.Double(18.91833, -30.48333); // M54
        // M55 at -30.96667 is just past -30 and appears on both the rectangular and southern
        // charts.
        Messier[54] = new Point2D.Double(19.66667, -30.96667); // M55
        Messier[55] = new Point2D.Double(19.27667, 30.18333); // M56
        Messier[56] = new Point2D.Double(18.89333, 33.03333); // M57
        Messier[57] = new Point2D.Double(12.62833, 11.81667); // M58
        Messier[58] = new Point2D.Double(12.7, 11.65); // M59
        Messier[59] = new Point2D.Double(12.72833, 11.55); // M60
        Messier[60] = new Point2D.Double(12.365, 4.46667); // M61
        Messier[61] = new Point2D.Double(17.02, -30.11667); // M62
        Messier[62] = new Point2D.Double(13.26333, 42.03333); // M63
        Messier[63] = new Point2D.Double(12.945, 21.68333); // M64
        Messier[64] = new Point2D.Double(11.315, 13.08333); // M65
        Messier[65] = new Point2D.Double(11.33667, 12.98333); // M66
        Messier[66] = new Point2D.Double(8.84, 11.81667); // M67
        Messier[67] = new Point2D.Double(12.65833, -26.75); // M68
        Messier[68] = new Point2D.Double(18.52333, -32.35); // M69
        Messier[69] = new Point2D.Double(18.72, -32.3); // M70
        Messier[70] = new Point2D.Double(19.89667, 18.78333); // M71
        Messier[71] = new Point2D.Double(20.89167, -12.53333); // M72
        Messier[72] = new Point2D.Double(20.98333, -12.63333); // M73
        Messier[73] = new Point2D.Double(1.61167, 15.78333); // M74
        Messier[74] = new Point2D.Double(20.10167, -21.91667); // M75
        Messier[75] = new Point2D.Double(1.705, 51.56667); // M76
        // M77 at -0.01667 maps to rectangular y = 60.01667/vscale, just below the equator row at
        // 60/vscale.
        Messier[76] = new Point2D.Double(2.71167, -0.01667); // M77
        Messier[77] = new Point2D.Double(5.77833, 0.05); // M78
        Messier[78] = new Point2D.Double(5.40833, -24.55); // M79
        Messier[79] = new Point2D.Double(16.28333, -22.98333); // M80
        // M81 at 69.06667 shows only on the northern chart, and its neighbor M82 gets the lower
        // label because its index is odd.
        Messier[80] = new Point2D.Double(9.92667, 69.06667); // M81
        Messier[81] = new Point2D.Double(9.93, 69.68333); // M82
        Messier[82] = new Point2D.Double(13.61667, -29.86667); // M83
        Messier[83] = new Point2D.Double(12.41833, 12.88333); // M84
        Messier[84] = new Point2D.Double(12.42333, 18.18333); // M85
        Messier[85] = new Point2D.Double(12.43667, 12.95); // M86
        Messier[86] = new Point2D.Double(12.51333, 12.4); // M87
        Messier[87] = new Point2D.Double(12.53333, 14.41667); // M88
        Messier[88] = new Point2D.Double(12.595, 12.55); // M89
        Messier[89] = new Point2D.Double(12.61333, 13.16667); // M90
        Messier[90] = new Point2D.Double(12.59, 14.5); // M91
        Messier[91] = new Point2D.Double(17.285, 43.13333); // M92
        Messier[92] = new Point2D.Double(7.74333, -23.86667); // M93
        Messier[93] = new Point2D.Double(12.84833, 41.11667); // M94
        Messier[94] = new Point2D.Double(10.73333, 11.7); // M95
        Messier[95] = new Point2D.Double(10.78, 11.81667); // M96
        Messier[96] = new Point2D.Double(11.24667, 55.01667); // M97
        Messier[97] = new Point2D.Double(12.23, 14.9); // M98
        Messier[98] = new Point2D.Double(12.31333, 14.41667); // M99
        Messier[99] = new Point2D.Double(12.38167, 15.81667); // M100
        Messier[100] = new Point2D.Double(14.05333, 54.35); // M101
        // M102 repeats M101's coordinates, so its dot is drawn over M101's and only the label
        // stagger (index 100 even, 101 odd) keeps the two labels apart.
        Messier[101] = new Point2D.Double(14.05333, 54.35); // M102
        // M103 at 60.7 lies just above the rectangular band and is drawn only on the northern
        // chart.
        Messier[102] = new Point2D.Double(1.55333, 60.7); // M103
        Messier[103] = new Point2D.Double(12.66667, -11.61667); // M104
        Messier[104] = new Point2D.Double(10.79667, 12.58333); // M105
        Messier[105] = new Point2D.Double(12.31667, 47.3); // M106
        Messier[106] = new Point2D.Double(16.54167, -13.05); // M107
        Messier[107] = new Point2D.Double(11.19167, 55.66667); // M108
        Messier[108] = new Point2D.Double(11.96, 53.38333); // M109
        // Nothing is cached, so each render call rebuilds the full array.
        return Messier;
    }

}

package com.zenlavel.jupiterwidget;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;

public class JupEphem
{

	private double subsolarlat = 0;
	private double subsolarlon = 0;
	private double subearthlat = 0;
	private double subearthlon = 0;
	private double systemI = 0;
	private double systemII = 0;


	public boolean initialize( double JD )
	{
		// Define Constants
		double d = JD - 2451545.0;
		double v = Math.toRadians( ( 172.74 + ( 0.00111588 * d ) ) );
		double m = Math.toRadians( Range360( 357.529 + ( 0.9856003 * d ) ) );
		double n = Math.toRadians( ( 20.02 + ( 0.0830853 * d ) + ( 0.329 * Sin( v ) ) ) );

		double J = Range360( 66.115 + ( 0.9025179 * d ) - ( 0.329 * Sin( v ) ) );
		double A = ( 1.915 * Sin( m ) ) + ( 0.020 * Sin( ( 2.0 * m ) ) );
		double B = ( 5.555 * Sin( n ) ) + ( 0.168 * Sin( ( 2.0 * n ) ) );
		double K = Math.toRadians( J + A - B );
		double R1 = 1.00014 - ( 0.01671 * Cos( m ) ) - ( 0.00014 * Cos( ( 2.0 * m ) ) );
		double r2 = 5.20872 - ( 0.25208 * Cos( n ) ) - ( 0.00611 * Cos( ( 2.0 * n ) ) );

		// Law of cosines on the two distances and the angle K between them: with K 0 it reduces to
		// r2 − R1, about 4.2 when r2 is near 5.2 and R1 near 1.
		double Delta = Sqr( Math.pow( r2, 2 ) + Math.pow( R1, 2 ) - ( 2.0 * r2 * R1 ) * Cos( K ) );

		// Calculate Small Angle Psi
		double SinPsi = ( R1 / Delta ) * Sin( K );
		double Psi = Math.toDegrees( Arcsin( SinPsi ) );

		// Compute the Longitude of Central Meridian for the Atmosphere
		double W1 = Range360( 210.98 + ( 877.8169088 * ( d - ( Delta / 173.0 ) ) ) + Psi - B );
		double W2 = Range360( 187.23 + ( 870.1869088 * ( d - ( Delta / 173.0 ) ) ) + Psi - B );

		// Correction of the longitude for phase
		double SignK = Sgn( Int( K ) );
		double CorrectionForPhase = ( SignK * 57.3 * Math.pow( Sin( Arcsin( SinPsi ) / 2.0 ), 2 ) );

		// Calculate Solar Angle to the Equator
		double Lambda = 34.35 + ( 0.083091 * d ) + ( 0.329 * Sin( v ) ) + B;
		Lambda = round( Lambda, 2 );

		// Calculate the Observer angle of Jupiter's Pole
		double ds = ( 3.12 * Sin( ( Lambda * Rads() ) + ( Math.toRadians( 42.8 ) ) ) );
		// Rads() and Degs() cancel, so de1 is 2.22·sin(Psi)·cos(Lambda + 22°) rounded to three
		// places.
		double de1 = round( ( 2.22 * Rads() * Sin( Psi * Rads() ) * Cos( ( Lambda * Rads() ) + ( 22.0 * Rads() ) ) ) * Degs(), 3 );
		double de2 = round( ( -1.30 * ( r2 - Delta ) / Delta ), 3 );
		double de3 = de2 * Sin( Math.toRadians( Lambda ) - Math.toRadians( 100.5 ) );
		double de = round( ds - de1 + de3, 2 );

		this.subsolarlon = W2 + CorrectionForPhase;
		this.subsolarlat = ds;
		this.subearthlon = W2;
		this.subearthlat = de;
		this.systemI = W1;
		this.systemII = W2;

		return ( true );
	}


	public String[] getTransitTimes( double xMonth, double xDay, double xYear, double LON, double ZONE )
	{
		double DST = 0;  // No Daylight Savings Time
		// Time zone hours become a fraction of a day: ZONE −5 subtracts about 0.208 from xDay.
		xDay = xDay + ( ZONE / 24 ) + DST;
		if ( xMonth < 3 )
		{
			xYear = xYear - 1;
			xMonth = xMonth + 12;
		}
		double A = Math.floor( xYear / 100 );
		// Gregorian calendar correction: for year 2024, A is 20 and B is 2 − 20 + 5 = −13.
		double B = 2 - A + Math.floor( A / 4 );
		double JD = Math.floor( 365.25 * xYear );
		JD = JD + Math.floor( 30.6001 * ( xMonth + 1 ) );
		JD = JD + xDay + 1720994.5 + B;

		double T = 2451545.0; // JD for Jan 1 2000 12h UT

		double DAYS = JD - T;
		double CEN = DAYS / 36525;
		double RTD = 57.29578;

		// Physical Parameters of Jupiter
		double PI = 1.30530 - ( 0.001152777777777778 * CEN );
		double PE = 0.04839266 - ( 0.0001288 * CEN );
		double PA = 5.20336301 + ( 0.00060737 * CEN );
		double PO = 100.55615 + ( 0.3381027777777778 * CEN );
		double PW = 14.75385 + ( 0.23331388888888888 * CEN );
		double PL = 34.40438 + ( 0.083086762 * DAYS );
		double MEAN = PL - PW;
		double Z = MEAN / 360;
		MEAN = MEAN - ( 360.0 * Math.floor( Z ) );
		// 114.59… is 2·RTD, so this adds 2·PE·sin(MEAN) radians, expressed in degrees, to the mean
		// angle.
		double True1 = MEAN + ( 114.5915590261571 * PE * Math.sin( MEAN / RTD ) );

		Z = True1 / 360.0;
		True1 = True1 - 360.0 * Math.floor( Z );
		// Jupiter's longitude & distance
		double L = True1 + PW;
		double R = PA * ( 1.0 - PE * PE ) / ( 1.0 + PE * Math.cos( True1 / RTD ) );
		double SINPSI = Math.sin( ( L - PO ) / RTD ) * Math.sin( PI / RTD );
		double PSI = Math.atan( SINPSI / Math.sqrt( 1 - SINPSI * SINPSI ) );

		double NUM = Math.sin( ( L - PO ) / RTD ) * Math.cos( PI / RTD );
		double DEN = Math.cos( ( L - PO ) / RTD );
		double LP = Math.atan( NUM / DEN ) * RTD + PO;
		// atan alone returns −90 to 90, so a negative DEN moves LP by 180 into the other half
		// circle.
		if ( DEN < 0 )LP = LP + 180.0;
		double RP = R * Math.cos( PSI );
		// get earth's orbital elements
		double EE = 0.01671022 - ( 0.00003804 * CEN );
		double EA = 1.00000011 - ( 0.00000005 * CEN );
		double EW = 102.94719 + ( 0.33285555555555557 * CEN );
		double EL = 100.46435 + ( 0.98560910 * DAYS );
		double OBL = 23.43928;

		// get earth's true longiitude and radius
		double MEANE = EL - EW;
		Z = MEANE / 360;
		MEANE = MEANE - 360.0 * Math.floor( Z );
		double TRUEE = MEANE + 114.5915590261571 * EE * Math.sin( MEANE / RTD );
		Z = TRUEE / 360;
		TRUEE = TRUEE - 360.0 * Math.floor( Z );
		double LE = TRUEE + EW;
		double RE = EA * ( 1 - EE * EE ) / ( 1 + EE * Math.cos( TRUEE / RTD ) );

		// reduce to geocentric longitude
		double LAMB = RE * Math.sin( ( LP - LE ) / RTD );
		LAMB = Math.atan( LAMB / ( RP - RE * Math.cos( ( LP - LE ) / RTD ) ) ) * RTD + LP;
		// and geocentric latitude
		double BETA = RP * Math.tan( PSI ) * Math.sin( ( LAMB - LP ) / RTD );
		BETA = Math.atan( BETA / ( RE * Math.sin( ( LP - LE ) / RTD ) ) ) * RTD;

		// reduce to equatorial coordinates
		NUM = Math.sin( LAMB / RTD ) * Math.cos( OBL / RTD ) - Math.tan( BETA / RTD ) * Math.sin( OBL / RTD );
		DEN = Math.cos( LAMB / RTD );
		double RA = Math.atan( NUM / DEN ) * RTD;
		// Together with the next line this puts RA in the right quadrant: NUM > 0 with DEN < 0
		// adds 180, both negative adds 180, NUM < 0 with DEN > 0 adds 360, and both positive adds
		// nothing.
		if ( NUM * DEN < 0 ) RA = RA + 180.0;
		if ( NUM < 0 ) RA = RA + 180.0;
		double SINDEC = Math.sin( BETA / RTD ) * Math.cos( OBL / RTD );
		SINDEC = SINDEC + Math.cos( BETA / RTD ) * Math.sin( OBL / RTD ) * Math.sin( LAMB / RTD );
		double DEC = Math.atan( SINDEC / Math.sqrt( 1 - SINDEC * SINDEC ) ) * RTD;

		// and radius of planet (distance from earth)
		double DSQRD = ( RE * RE ) + ( R * R ) - ( 2 * RE * R * Math.cos( ( L - LE ) / RTD ) );
		double DIST = Math.sqrt( DSQRD );

		// Spin Variables
		double A0 = 268.05 - ( 0.008999999 * CEN );
		double D0 = 64.49 + ( 0.003 * CEN );
		// W0 turns 870.27° a day; the light-time shift subtracted below uses 5.026244385, which is
		// 870.27 times about 0.00578 days of light travel per unit of DIST.
		double W0 = 43.3 + ( 870.2700 * DAYS );
		Z = W0 / 360;
		W0 = W0 - ( 360.0 * Math.floor( Z ) );
		// correct for light time
		double W1 = W0 - ( 5.026244385 * DIST );

		// role up the spin axis
		// get planetocentric longitude and latitude
		double SINB = -Math.sin( D0 / RTD ) * Math.sin( DEC / RTD );
		SINB = SINB - Math.cos( D0 / RTD ) * Math.cos( DEC / RTD ) * Math.cos( ( A0 - RA ) / RTD );
		double COSB = Math.sqrt( 1 - SINB * SINB );
		double SINK = Math.sin( D0 / RTD ) * Math.cos( DEC / RTD ) * Math.cos( ( A0 - RA ) / RTD );
		SINK = ( SINK - Math.cos( D0 / RTD ) * Math.sin( DEC / RTD ) ) / COSB;
		double COSK = Math.cos( DEC / RTD ) * Math.sin( ( A0 - RA ) / RTD ) / COSB;
		double K = Math.atan( SINK / COSK ) * RTD;
		double MER = W1 - K;

		if ( COSK < 0 ) MER = MER + 180;
		if ( MER > 360 )MER = MER - 360;
		if ( MER < 0 )MER = MER + 360;
		double DIFF = LON - MER;
		// DIFF is how far LON must still rotate to reach the meridian; with LON in 0–360 it ends
		// in 0–360.
		if ( DIFF < 0 )DIFF = DIFF + 360;

		DecimalFormat df = new DecimalFormat( "00" );

		int index = 0;
		String[] grsTimes = new String[ 5 ];

		// Each pass adds one turn of 360° until a full day's rotation of 870.27° is reached, so at
		// most three slots fill (when DIFF is below 150.27) and the rest stay null.
		while ( DIFF < 870.27 )
		{

			// Degrees become hours at 870.27° a day: DIFF 100 gives 2.7578 h, printed 02:45:27
			// because each part is floored.
			double TRAN = DIFF / 870.27 * 24.0;
			double H = Math.floor( TRAN );
			double M = Math.floor( 60.0 * ( TRAN - H ) );
			double S = Math.floor( 60.0 * ( 60.0 * ( TRAN - H ) - M ) );
			grsTimes[ index ] = df.format( H ) + ":" + df.format( M ) + ":" + df.format( S );
			index++;
			DIFF = DIFF + 360.0;
		}

		return ( grsTimes );
	}


	public Point2D.Double getSubSolarPoints()
	{
		return ( new Point2D.Double( this.subsolarlon, this.subsolarlat ) );
	}


	public Point2D.Double getSubEarthPoints()
	{
		return ( new Point2D.Double( this.subearthlon, this.subearthlat ) );
	}


	public double getSystemI()
	{
		return ( this.systemI );
	} // end of getSystemI


	public double getSystemII()
	{
		return ( this.systemII );
	} // end of getSystemII


	private double Rads()
	{
		return ( 0.017453292519943295 );
	}


	private double Degs()
	{
		return ( 57.29577951308232 );
	}


	private double Sin( double x )
	{
		return ( Math.sin( x ) );
	}


	private double Cos( double x )
	{
		return ( Math.cos( x ) );
	}


	private double Int( double x )
	{
		return ( Math.floor( x ) );
	}


	private double Sqr( double x )
	{
		return ( Math.sqrt( x ) );
	}


	/**
	 * Rounds half up at dp decimals: round(34.4567, 2) scales to 3445.67, rounds to 3446, and
	 * returns 34.46.
	 */
	private double round( double num, int dp )
	{
		return ( Math.round( num * Math.pow( 10.0, dp ) ) / Math.pow( 10.0, dp ) );
	}


	private double Arcsin( double x )
	{
		// Same as asin for |x| < 1; at ±1 the division gives ±Infinity and atan returns ±π/2.
		return ( Math.atan( x / ( Math.sqrt( -x * x + 1 ) ) ) );
	}


	private double Sgn( double x )
	{
		if ( x < 0 ) return ( -1 );
		else return ( 1 );
	}


	/**
	 * Folds into 0–360 by whole turns: −10 gives 350, 725 gives 5, and 360 stays 360.
	 */
	private double Range360( double num )
	{
		while ( num < 0 )num += 360;
		while ( num > 360 ) num -= 360;
		return ( num );
	}
}

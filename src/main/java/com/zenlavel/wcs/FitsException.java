package com.zenlavel.wcs;

/*
FitsException is a class intended to handle FITS errors
*/

public class FitsException extends Exception {


   	//Type constants
    public static final int NONE=0;
    /**
     * Error categories returned by getType. Constructors given no type use NONE.
     */
    public static final int FILE=1;
    public static final int KEYWORD=2;
    public static final int ENDCARD=3;
    public static final int HEADER=4;
    public static final int DATA=5;
	public static final int NOHEADERSPACE=6;
    private int type=NONE;


    /*
    Constructors
    */

    public FitsException() {
      type=NONE;
    }

    public FitsException(String mess) {
        super(mess);
        type=NONE;
    }


    public FitsException(String mess,int type) {
        super(mess);
        this.type=type;
    }


    /*
    Error code of the thrown exception
    */
    public int getType()
    {
      return(this.type);
    }

}

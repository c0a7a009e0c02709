/*
 * Builds a block of 80-column keyword lines (COD, CON, OBS, MEA, TEL, NET, extras, COM, ACK),
 * optionally followed by raw observation lines, and parses such a block back from a file. Setters
 * and add methods fill the scalar fields and the growable arrays, and createDetail assembles them
 * in a fixed order. writeObserverFile writes that text over a file's contents. readObserverFile
 * clears every field, passes each recognised line to readKey, and then splits the collected CON
 * text into contact and address at its first comma. Each remove method clears one list and then
 * rewrites the bound file straight away.
 */
package com.zenlavel.mpc;

import com.zenlavel.wcs.FitsKeyword;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;

/**
 * Reads/Writes the details to the MPC submision file
 *
 */
public class ObservationDetail {
    /**
     * File used by the no-argument read and write methods and by every remove method;
     * readObserverFile(File) rebinds it, but writeObserverFile(File, boolean) does not.
     */
    private File file;
    private String contact;
    private String email;
    /**
     * Holds "XXX" only until it is set or a file is read; reading clears it to an empty string
     * before parsing.
     */
    private String obscode = "XXX";
    private String address;
    private String telescope;
    private String batch;
    /**
     * The arrays start empty rather than null, so the length checks and loops below work before
     * anything is added.
     */
    private String[] observers = new String[0];
    private String[] measurers = new String[0];
    private String[] catalogs = new String[0];
    private String[] comments = new String[0];
    private String[] observations = new String[0];
    private String[] extras = new String[0];

    public ObservationDetail(File file){
	this.file = file;
    }

    /**
     * Every line except the observation lines is trimmed and then padded or cut to exactly 80
     * characters before its newline.
     */
    public String createDetail(boolean showobservations){
	String detail = "";
	detail += setStringLength("COD "+obscode,80)+"\n";
	// Contact comes before the first comma, so readObserverFile can recover it by splitting there;
	// names stored through toInitials, such as "J. Smith", contain no comma.
	String context = "CON "+contact+", "+address;
	detail += getCorrectedCon(context.trim());
	// The square brackets let readKey tell the email CON line apart from the address CON lines.
	detail += setStringLength("CON ["+email+"]",80)+"\n";
	// An empty list must add no line at all, because each row builder strips the last two
	// characters on the assumption that a ", " follows a name.
	if ( observers.length > 0 ) detail += getObserverRows();
	if ( measurers.length > 0 ) detail += getMeasurerRows();
	detail += setStringLength("TEL "+telescope,80)+"\n";
	if ( catalogs.length > 0 ) detail += getCatalogRows();
	if ( extras.length > 0 ) detail += getExtrasRows();
	if ( comments.length > 0 ) detail += getCommentRows();
	detail += setStringLength("ACK "+batch,80)+"\n";
	if ( showobservations == true && observations.length > 0 ) detail += getObservationRows();
	return detail;
    }

    /**
     * Breaks up the <CON> into lines of length 80 or less.
     */
    private String getCorrectedCon(String text){
	// Emits "CON " lines of at most 80 columns, each ending at a word boundary, and repeats the
	// prefix on continuation lines. Example: 100 characters of words give one line holding the
	// words that fit within column 80, then a second "CON " line with the rest.
	String remaining = text;
	String outval = "";
	while ( remaining.indexOf("  ") != -1 ) remaining = remaining.replaceAll("  "," ");
	// Each pass of this loop moves one full line into outval; text of 80 characters or fewer skips
	// the loop and becomes the only line.
	while ( remaining.length() > 80 ){
	    String line = "";
	    while ( line.length() <= 80 ){
		int pos = remaining.indexOf(' ');
		// Adding a word plus its space can reach 81 characters, but setStringLength trims that
		// trailing space. A final word with no space after it is never taken here and stays in
		// remaining.
		if ( line.length()+pos <= 80 && pos != -1 ){
		    line += remaining.substring(0,pos+1);
		    remaining = remaining.substring(pos+1);
		}
		else{
		    break;
		}
	    }
	    // A word too long for a line of its own is cut at column 80.
	    if ( line.length() <= 4 ){
		remaining = line+remaining;
		line = remaining.substring(0,80);
		remaining = remaining.substring(80);
	    }
	    outval += setStringLength(line,80)+"\n";
	    // The repeated prefix makes readKey treat each continuation as another address line and
	    // join them with spaces.
	    remaining = "CON "+remaining;
	}
	outval += setStringLength(remaining,80)+"\n";
	return outval;
    }

    /**
     * Breaks up the <OBS> into lines of length 80 or less.
     */
    private String getObserverRows(){
	// Packs names into "OBS " lines separated by ", " and starts a new line when the next name
	// would pass column 80. Example: "OBS A. Smith, " is 14 characters, and adding "B. Jones"
	// gives 14+8+1=23, so it stays on the same line.
	String text = "OBS ";
	String row = "";
	for ( int i=0;i<observers.length;i++ ){
	    int len = text.length()+observers[i].length()+1;
	    if ( len > 80 ){
		// The -2 removes the trailing ", " left after the last name on the line.
		row += setStringLength(text.substring(0,text.length()-2),80)+"\n";
		text = "OBS "+observers[i]+", ";
	    }
	    else{
		text += observers[i]+", ";
	    }
	}
	row += setStringLength(text.substring(0,text.length()-2),80)+"\n";
	return row;
    }

    /**
     * Breaks up the <MEA> into lines of length 80 or less.
     */
    private String getMeasurerRows(){
	// Uses the same packing as the OBS rows, with a "MEA " prefix.
	String text = "MEA ";
	String row = "";
	for ( int i=0;i<measurers.length;i++ ){
	    int len = text.length()+measurers[i].length()+1;
	    if ( len > 80 ){
		row += setStringLength(text.substring(0,text.length()-2),80)+"\n";
		text = "MEA "+measurers[i]+", ";
	    }
	    else{
		text += measurers[i]+", ";
	    }
	}
	row += setStringLength(text.substring(0,text.length()-2),80)+"\n";
	return row;
    }

    /**
     * Breaks up the <NET> into lines of length 80 or less.
     */
    private String getCatalogRows(){
	// Uses the same packing as the OBS rows, with a "NET " prefix.
	String text = "NET ";
	String row = "";
	for ( int i=0;i<catalogs.length;i++ ){
	    int len = text.length()+catalogs[i].length()+1;
	    if ( len > 80 ){
		row += setStringLength(text.substring(0,text.length()-2),80)+"\n";
		text = "NET "+catalogs[i]+", ";
	    }
	    else{
		text += catalogs[i]+", ";
	    }
	}
	row += setStringLength(text.substring(0,text.length()-2),80)+"\n";
	return row;
    }

    /**
     * Writes each <COM> as a line of exactly 80 characters.
     */
    private String getCommentRows(){
	String text = "";
	// A comment longer than 76 characters is cut at column 80, not wrapped.
	for ( int i=0;i<comments.length;i++ ) text += setStringLength("COM "+comments[i],80)+"\n";
	return text;
    }

    /**
     * Joins the observation lines as they are, one per line.
     */
    private String getObservationRows(){
	String text = "";
	// Observation lines are neither padded nor trimmed, so they keep their own width;
	// readObserverFile reloads only lines that are exactly 80 characters long.
	for ( int i=0;i<observations.length;i++ ) text += observations[i]+"\n";
	return text;
    }

    /**
     * Writes each of the <extras> as a line of exactly 80 characters.
     */
    private String getExtrasRows(){
	String text = "";
	// Extras already begin with their own keyword, because readKey stores the whole line, so no
	// prefix is added.
	for ( int i=0;i<extras.length;i++ ) text += setStringLength(extras[i],80)+"\n";
	return text;
    }

    /**
     * Sets the contact persons name
     */
    public void setContact(String contact){
	// Stored as initials plus the last word; for example, "john q smith" becomes "J. Q. Smith".
	this.contact = toInitials(contact);
    }

    /**
     * Sets the email address
     */
    public void setEmail(String email){
	this.email = email;
    }

    /**
     * Sets the observatory code
     */
    public void setObservatoryCode(String obscode){
	this.obscode = obscode.trim().toUpperCase();
    }

    /**
     * Sets the address
     */
    public void setAddress(String address){
	this.address = address;
    }

    /**
     * Sets the telescope details
     */
    public void setTelescope(String telescope){
	this.telescope = telescope;
    }

    /**
     * Sets the batch name
     */
    public void setBatch(String batch){
	this.batch = batch;
    }

    /**
     * Adds an observer to the detail
     */
    public void addObserver(String observer){
	// Names read back from a file pass through toInitials again. Already shortened input such as
	// "J. Smith" comes out unchanged.
	observers = incrementArray(observers,toInitials(observer));
    }

    /**
     * Adds a measurer to the detail
     */
    public void addMeasurer(String measurer){
	measurers = incrementArray(measurers,toInitials(measurer));
    }

    /**
     * Adds a catalog to the detail
     */
    public void addCatalog(String catalog){
	catalogs = incrementArray(catalogs,catalog.trim());
    }

    /**
     * Adds a comment to the detail
     */
    public void addComment(String comment){
	comments = incrementArray(comments,comment.trim());
    }

    /**
     * Adds an observation and related details to the detail
     */
    public void addObservation(String observation){
	// Stored exactly as given, without the trimming that catalogs and comments receive.
	observations = incrementArray(observations,observation);
    }

    /**
     * Adds an extra <AC2, TYP, NUM, etc.>
     */
    public void addExtra(String extra){
	extras = incrementArray(extras,extra);
    }

    /**
     * Returns the contact name
     */
    public String getContact(){
	return this.contact;
    }

    /**
     * Returns the email address
     */
    public String getEmail(){
	return this.email;
    }

    /**
     * Returns the observatory code
     */
    public String getObservatoryCode(){
	return this.obscode;
    }

    /**
     * Returns the address
     */
    public String getAddress(){
	return this.address;
    }

    /**
     * Returns the telescope details
     */
    public String getTelescope(){
	return this.telescope;
    }

    /**
     * Returns the batch name
     */
    public String getBatch(){
	return this.batch;
    }

    /**
     * Returns the observers
     */
    public String getObservers(){
	// Each entry is trimmed and ends with a newline; an empty list gives "".
	String outstr = "";
	for ( int i=0;i<observers.length;i++ ) outstr += observers[i].trim()+"\n";
	return outstr;
    }

    /**
     * Returns the measurers
     */
    public String getMeasurers(){
	String outstr = "";
	for ( int i=0;i<measurers.length;i++ ) outstr += measurers[i].trim()+"\n";
	return outstr;
    }

    /**
     * Returns the catalogs
     */
    public String getCatalogs(){
	String outstr = "";
	for ( int i=0;i<catalogs.length;i++ ) outstr += catalogs[i].trim()+"\n";
	return outstr;
    }

    /**
     * Returns the comments
     */
    public String getComments(){
	String outstr = "";
	for ( int i=0;i<comments.length;i++ ) outstr += comments[i].trim()+"\n";
	return outstr;
    }

    /**
     * Returns the observations
     */
    public String getObservations(){
	String outstr = "";
	for ( int i=0;i<observations.length;i++ ) outstr += observations[i].trim()+"\n";
	return outstr;
    }

    /**
     * Returns the extras
     */
    public String getExtras(){
	String outstr = "";
	for ( int i=0;i<extras.length;i++ ) outstr += extras[i].trim()+"\n";
	return outstr;
    }

    /**
     * Removes all observers from the current file
     */
    public boolean removeObservers(){
	// Clears only this list and then rewrites the bound file with observations included, returning
	// whether the write succeeded.
	observers = new String[0];
	return writeObserverFile();
    }

    /**
     * Removes all measurers from the current file
     */
    public boolean removeMeasurers(){
	measurers = new String[0];
	return writeObserverFile();
    }

    /**
     * Removes all catalogs from the current file
     */
    public boolean removeCatalogs(){
	catalogs = new String[0];
	return writeObserverFile();
    }

    /**
     * Removes all comments from the current file
     */
    public boolean removeComments(){
	comments = new String[0];
	return writeObserverFile();
    }

    /**
     * Removes all observations from the current file
     */
    public boolean removeObservations(){
	observations = new String[0];
	return writeObserverFile();
    }

    /**
     * Removes all extras from the current file
     */
    public boolean removeExtras(){
	extras = new String[0];
	return writeObserverFile();
    }

    /**
     * setLength(0) truncates the file first, so a shorter new text leaves no old bytes at the end.
     * Observation lines are always included, and any IOException is reported as false.
     */
    public boolean writeObserverFile(){
	byte[] bytes = createDetail(true).getBytes();
	try{
	    RandomAccessFile raf = new RandomAccessFile(file,"rw");
	    raf.setLength(0);
	    raf.seek(0);
	    raf.write(bytes);
	    raf.close();
	    return true;
	}
	catch( IOException ioe ){
	    return false;
	}
    }

    /**
     * Writes to the given file while the bound file stays the same; addobs controls whether
     * observation lines are appended.
     */
    public boolean writeObserverFile(File observerfile,boolean addobs){
	byte[] bytes = createDetail(addobs).getBytes();
	try{
	    RandomAccessFile raf = new RandomAccessFile(observerfile,"rw");
	    raf.setLength(0);
	    raf.seek(0);
	    raf.write(bytes);
	    raf.close();
	    return true;
	}
	catch( IOException ioe ){
	    return false;
	}
    }


    /**
     * Reads the observer file details to the current observer class
     */
    public boolean readObserverFile(){
	// readKey switches on each key's index in this array, so reordering it changes which field a
	// line fills. Each line goes to the first key it starts with.
	String[] keys = {"COD","CON","OBS","MEA","TEL","NET",
			 "BND","COM",
			 "NUM","TYP","AC2","ACK"};
	// Resetting every field stops values from an earlier read or setter from mixing with the file
	// contents.
	this.contact = "";
	this.email = "";
	this.obscode = "";
	this.address = "";
	this.telescope = "";
	this.batch = "";
	this.observers = new String[0];
	this.measurers = new String[0];
	this.catalogs = new String[0];
	this.comments = new String[0];
	this.extras = new String[0];
	this.observations = new String[0];
	try{
	    String details = new String(getBytesFromFile(file));
	    String[] lines = details.split("\\n");
	    for (int i=0; i < lines.length; i++){
		boolean found = false;
		for ( int j=0; j < keys.length; j++ ){
		    if ( lines[i].startsWith(keys[j]) ){
			readKey(lines[i],j);
			found = true;
			break;
		    }
		}
		// A line that matches no key is kept as an observation only if it is exactly 80 characters
		// long and its last two characters parse as a number or equal "XX" or "YZ". Any other
		// unmatched line is dropped.
		if ( found == false && lines[i].length() == 80 ){
		    //extra observation detail
		    String codenumber = lines[i].substring(78);
		    if ( isNumeric(codenumber) || codenumber.equals("XX") || codenumber.equals("YZ") ){
			addObservation(lines[i]);
		    }
		}
	    }
	    // At this point address holds every non-email CON text, joined by spaces. For example, "J.
	    // Smith, 1 Main Rd " gives contact "J. Smith" and address "1 Main Rd".
	    if (address.length() > 0){
		while ( address.indexOf("  ") != -1 ) address = address.replaceAll("  "," ");
		int pos = address.indexOf(",");
		// Without a comma all of it is the contact.
		if (pos < 0) pos = address.length();
		this.contact = address.substring(0,pos).trim();
		// Math.min keeps the start index within range when there is no comma and pos equals the
		// length.
		this.address = address.substring(Math.min(pos+1,address.length())).trim();
	    }
	    return true;
	}
	catch( IOException ioe ){
	    return false;
	}
    }

    /**
     * Reads the observer file details to the current observer class
     */
    public boolean readObserverFile(File observerfile){
	// Rebinding here means that later no-argument writes and removes go to this file.
	this.file = observerfile;
	String[] keys = {"COD","CON","OBS","MEA","TEL","NET",
			 "BND","COM",
			 "NUM","TYP","AC2","ACK"};
	this.contact = "";
	this.email = "";
	this.obscode = "";
	this.address = "";
	this.telescope = "";
	this.batch = "";
	this.observers = new String[0];
	this.measurers = new String[0];
	this.catalogs = new String[0];
	this.comments = new String[0];
	this.extras = new String[0];
	this.observations = new String[0];
	try{
	    String details = new String(getBytesFromFile(observerfile));
	    String[] lines = details.split("\\n");
	    for (int i=0; i < lines.length; i++){
		boolean found = false;
		for ( int j=0; j < keys.length; j++ ){
		    if ( lines[i].startsWith(keys[j]) ){
			readKey(lines[i],j);
			found = true;
			break;
		    }
		}
		if ( found == false && lines[i].length() == 80 ){
		    //extra observation detail
		    String codenumber = lines[i].substring(78);
		    if ( isNumeric(codenumber) || codenumber.equals("XX") || codenumber.equals("YZ") ){
			addObservation(lines[i]);
		    }
		}
	    }
	    if (address.length() > 0){
		while ( address.indexOf("  ") != -1 ) address = address.replaceAll("  "," ");
		int pos = address.indexOf(",");
		// Without a comma all of it is the contact.
		if (pos < 0) pos = address.length();
		this.contact = address.substring(0,pos).trim();
		this.address = address.substring(Math.min(pos+1,address.length())).trim();
	    }
	    return true;
	}
	catch( IOException ioe ){
	    return false;
	}
    }

    /**
     * Reads a line in the MPC detail to the correct class variable
     */
    private boolean readKey(String text, int keynum){
	// Trimming removes the padding, so substring(4) yields the value after the keyword and its
	// space. A line too short for that throws, and the catch turns it into false, which the
	// readers ignore.
	text = text.trim();
	try{
	    switch(keynum){
	    case 0: //COD
		this.obscode = text.substring(4);
		break;
	    case 1: //CON
		// The text between the first "[" and the first "]" becomes the email.
		if ( text.indexOf("[") != -1 && text.indexOf("]") != -1){
		    int pos1 = text.indexOf("[");
		    int pos2 = text.indexOf("]");
		    this.email = text.substring(pos1+1,pos2);
		}
		else{
		    // The trailing space separates this address text from the next CON line that is
		    // appended.
		    this.address += text.substring(4)+" ";
		}
		break;
	    case 2: //OBS
		text = text.substring(4);
		// Each comma-separated name is run through addObserver, and so through toInitials.
		String[] names = text.split(",");
		for (int i=0; i<names.length; i++) this.addObserver(names[i].trim());
		break;
	    case 3: //MEA
		text = text.substring(4);
		names = text.split(",");
		for (int i=0;i<names.length;i++) this.addMeasurer(names[i].trim());
		break;
	    case 4: //TEL
		this.telescope = text.substring(4);
		break;
	    case 5: //NET
		text = text.substring(4);
		names = text.split(",");
		for (int i=0;i<names.length; i++) this.addCatalog(names[i].trim());
		break;
	    case 6: //BND
		// BND, NUM, TYP and AC2 lines are kept whole, keyword included, and written back unchanged
		// by getExtrasRows.
		this.addExtra(text);
		break;
	    case 7: //COM
		this.addComment(text.substring(4));
		break;
	    case 8: //NUM
		this.addExtra(text);
		break;
	    case 9: //TYP
		this.addExtra(text);
		break;
	    case 10: //AC2
		this.addExtra(text);
		break;
	    case 11: //ACK
		this.batch = text.substring(4);
		break;
	    default:
		return false;
	    }
	    return true;
	}
	catch(Exception e){
	    //problem converting values
	    return false;
	}
    }

    /**
     * Pads the trimmed text with spaces up to width and returns its bytes. Unlike setStringLength,
     * it never cuts longer text, because the padding loop then runs zero times.
     */
    private byte[] fixString(String text, int width){
	String space = " ";
	String temp = text.trim();
	int len = width-temp.length();
	for (int j=0;j<len;j++) temp += space;
	return temp.getBytes();
    }

    /**
     * Always returns exactly width characters. For example, "TEL 0.3-m" becomes 9 characters
     * followed by 71 spaces.
     */
    private String setStringLength(String text, int width){
	String space = " ";
	String temp = text.trim();
	if ( temp.length() > width ) temp = temp.substring(0,width);
	int len = width-temp.length();
	for (int j=0;j<len;j++) temp += space;
	return temp;
    }

    /**
     * Lowercases the name, collapses repeated spaces and uppercases the first letter of each word;
     * for example, "  JOHN   smith " becomes "John Smith". Periods are replaced by NUL characters,
     * and a NUL at either end is removed by the final trim.
     */
    public String toProperCase(String name){
	String propername = "";
	name = name.trim();
	name = name.toLowerCase();
	while ( name.indexOf("  ") != -1 ) name = name.replaceAll("  "," ");
	name = name.replace('.','\0');
	boolean spc = false;
	for ( int i=0; i < name.length(); i++ ){
	    char c = name.charAt(i);
	    if ( i == 0 ){
		propername += (""+c).toUpperCase();
	    }
	    else{
		if ( spc == true ){
		    spc = false;
		    propername += (""+c).toUpperCase();
		}
		else{
		    propername += ""+c;
		}
		if ( c == ' ' ) spc = true;
	    }
	}
	return propername.trim();
    }

    /**
     * Keeps only the first letter of every word but the last, followed by ". ". The last word is
     * kept whole, so any NUL characters left from periods in earlier words are dropped.
     */
    public String toInitials(String name){
	String proper = toProperCase(name);
	String initials = "";
	String[] parts = proper.split(" ");
	for ( int i=0; i < parts.length; i++ ){
	    if ( i != parts.length-1 ){
		initials += parts[i].trim().substring(0,1).toUpperCase()+". ";
	    }
	    else{
		initials += parts[i];
	    }
	}
	return initials;
    }

    /**
     * The input is trimmed before parsing, so " 5" also counts as numeric.
     */
    private boolean isNumeric(String number){
	try{
	    Double.parseDouble(number.trim());
	    return true;
	}
	catch(NumberFormatException nfe){
	    return false;
	}
    }

    /**
     * Returns a new array one element longer with value in the last slot; the caller must keep the
     * returned array.
     */
    public FitsKeyword[] incrementArray(FitsKeyword[] array, FitsKeyword value){
        array = (FitsKeyword[])arrayExpand(array);
        array[array.length -1]=value;
        return array;
    }

    public String[] incrementArray(String[] array, String value){
        array = (String[])arrayExpand(array);
        array[array.length -1]=value;
        return array;
    }

    /**
     * Copies the array reflectively into a new array of the same component type that is one
     * element longer, so each add costs a full copy.
     */
    private Object arrayExpand(Object array){
        Class cls = array.getClass();
        if (!cls.isArray())return null;
        int length = Array.getLength(array);
        int newLength = length + 1;
        Class componentType = array.getClass().getComponentType();
        Object newArray = Array.newInstance(componentType, newLength);
        System.arraycopy(array, 0, newArray, 0, Math.min(length, newLength));
        return newArray;
    }

    /**
     * The size is taken from File.length() as an int. Reads repeat until the buffer is full or the
     * stream ends, and a short read throws IOException.
     */
    private byte[] getBytesFromFile(File file) throws IOException {
	int offset = 0, numRead = 0;
	int length = (int)file.length();
	byte[] bytes = new byte[length];
	InputStream is = new FileInputStream(file);
	if (length > Integer.MAX_VALUE ){
	    System.out.println("Could not completely read file. Too Large.");
	}
        while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
	    offset += numRead;
        }
        if (offset < bytes.length) {
	    throw new IOException("Could not completely read file "+file.getName());
        }
        is.close();
        return bytes;
    }
}

package doc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;

/** Read an INI file and parse it.
*/
public class INIFile
    {
    /**
     * Keys are "section.key" in lower case. Values keep their case and are trimmed.
     */
    private Hashtable masterList;

    /** dummy constructor.
    */
    public INIFile ()
	{
	this (null);
	}

    /** public constructor with a filename.
    */
    public INIFile (String filename)
	{
	masterList = new Hashtable();
	BufferedReader fdata;
	// A null or unreadable file leaves the table empty, so every lookup yields its default.
	if (filename == null)
	    return;
	try
	    {
	    fdata = new BufferedReader (new FileReader (filename));
	    }
	catch (Exception e)
	    {
	    return;
	    }
	String line = null;
	int ndx;
	int semicolon, left, right, equal;
	final String sep = ".";
	String section = null;
	String key;

	while (true)
	    {
	    try
		{
		line = fdata.readLine ();
		if (line == null)
		    break;
		if (line.length () == 0)
		    continue;		// a blank line, between sections
		line = line.trim ();
		semicolon = line.indexOf (";");
		left = line.indexOf ("[");
		right = line.indexOf ("]");
		equal = line.indexOf ("=");
		if (semicolon == 0)
		    continue;		// comment only, so skip line.
		// compute end of line
		if (semicolon != -1)
		    ndx = semicolon;
		else
		    ndx = line.length ();	// if not, then use entire line
		// A header needs "]" after "[" and before any comment. For example, "[Main] ; x" sets
		// section "main".
		if (left >= 0 && right >= 0 && right > left && right < ndx)
		    section = line.substring (left+1, right).trim().toLowerCase();
		else if (equal > 0 && equal < ndx)
		    {
		    key = line.substring (0, equal).trim().toLowerCase();
		    // Entries before any header are stored under "null.key". A repeated key keeps the last
		    // value.
		    masterList.put (section + sep + key, line.substring (equal+1, ndx).trim());
		    }
		}
	    catch (Exception e)
		{
		// A read error ends parsing, and the entries found so far are kept.
		break;
		}
	    }
	try
	    {
	    fdata.close ();
	    }
	catch (Exception e)
	    {
	    }
	}

    /** get an int from the inifile.
    *
    * @param section String
    * @param key String
    * @param defVal int The default value
    * @return int
    */
    public int getPrivateProfileInt (String section, String key, int defVal)
	{
	int rtn = defVal;
	String s = getProfileData (section, key);
	if (s != null)
	    try
	    	{
		// A non-numeric value yields defVal.
		rtn = Integer.parseInt (s);
	        }
	    catch (NumberFormatException nfe)
		{
		}
	return rtn;
	}
    /** get a string from the inifile.
    *
    * @param section String
    * @param key String
    * @param defVal String The default value
    * @return String
    */
    public String getPrivateProfileString (String section, String key, String defVal)
	{
	String rtn = defVal;
	String s = getProfileData (section, key);
	if (s != null)
		rtn = s;
	return rtn;
	}
    /** get a string from the INI file.
    *
    * @param section String
    * @param key String
    * @return String
    */
    private String getProfileData (String section, String key)
	{
	String s;
	// Both parts are lowercased, so lookups ignore case.
	s = (String)masterList.get ((section + "." + key).toLowerCase());
	return s;
	}
    }

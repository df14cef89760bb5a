/*
 * One cached resource with a disk copy under /tmp/cache/resources. The file's first line holds the
 * id and signature, and its second line holds the data. loadFromCache accepts the file only when
 * the stored signature matches. loadFromServer fetches fresh data and rewrites the file.
 */
package doc;

import comm.IOHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

public class ResourceCacheEntry {
private String cacheId;
private String cacheSig;
private String group;
private String data;
private String ap;
private String ver;
private String cache;

public ResourceCacheEntry () {
    }

public ResourceCacheEntry (String cacheId, String cacheSig, String group) {
    this.cacheId = cacheId;
    this.cacheSig = cacheSig;
    this.group = group;
    // The id needs at least three dot-separated parts, else NoSuchElementException; "App.V1.Menu"
    // gives the file name appv1menu.
    StringTokenizer tok = new StringTokenizer(this.cacheId, ".");
    this.ap	= (String)tok.nextElement();
    this.ver	= (String)tok.nextElement();
    this.cache	= (String)tok.nextElement();
}

public String getData () {
    return (this.data);
    }

public boolean loadFromCache () {
    BufferedReader str = null;
    try {
        str = new BufferedReader(new FileReader(("/tmp/cache/resources/" + ap + ver + cache).toLowerCase()));
	String s = str.readLine();
	if (s == null) { str.close(); return (false); }
	StringTokenizer tok = new StringTokenizer(s, ",");
	tok.nextElement();	// skip the cached id
	String crssig	= (String)tok.nextElement();
	// A file without a second line makes trim throw, which the catch turns into a miss.
	data = str.readLine().trim();
	str.close();
	// On a signature mismatch, data that names a file under the cache directory is deleted before
	// a miss is reported.
	if (!crssig.equals(this.cacheSig.toLowerCase())) {
	    if (data.startsWith("/tmp/cache/resources/"))
		{
		File file = new File(data);
		file.delete ();
		}
	    return (false);
	    }
	}
    catch (Exception e) {
	try { if (str != null) str.close(); } catch (Exception x) {}
	return (false);
	}
    return (true);
    }

public boolean loadFromServer (IOHandler io) {
    data = io.getResource(this.cacheId, this.group, "/tmp/cache/resources/");
    if (data == null) return (false);
    saveToCache();
    return (true);
    }

public void saveToCache () {
    BufferedWriter str = null;
    try {
        str = new BufferedWriter(new FileWriter(("/tmp/cache/resources/" + ap + ver + cache).toLowerCase()));
	// Lower-cased to match loadFromCache, which compares against the lower-cased expected
	// signature.
	str.write((this.cacheId + "," + this.cacheSig).toLowerCase());
	str.newLine();
	str.write(data);
	str.newLine();
	str.close();
    }
    catch (Exception e) {
	try { if (str != null) str.close(); } catch (Exception x) {}
	}
    }
}

/*
 * In-memory cache of resource data keyed by name. Each entry is filled on first request from the
 * disk copy or, failing that, from the server.
 */
package doc;

import comm.IOHandler;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class ResourceCache {
    Hashtable groups;
    IOHandler io;

public ResourceCache (IOHandler io) {
    this.io = io;
    groups = new Hashtable();
    }

public String getResource (String cache) {
	StringTokenizer tok = new StringTokenizer(cache, ",");
	// The argument must hold id, signature and group separated by commas; fewer than three parts
	// throws NoSuchElementException.
	String id = (String)tok.nextElement();
	String sig = (String)tok.nextElement();
	String group = (String)tok.nextElement();
	return (getResource(id, sig, group));
    }

public String getResource (String bcCacheName, String bcCacheNameSig, String bcGroup) {
    ResourceCacheEntry entry = null;
    if (!groups.containsKey (bcCacheName)) {
	entry = new ResourceCacheEntry(bcCacheName, bcCacheNameSig, bcGroup);
	if (!entry.loadFromCache()) {
	    // A failed load returns null without storing the entry, so the next request tries again.
	    if (!entry.loadFromServer(io)) return (null);
	}
	groups.put(bcCacheName, entry);
    }
    else entry = (ResourceCacheEntry)groups.get(bcCacheName);
    return (entry.getData());
    }
}

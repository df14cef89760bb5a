/*
 * In-memory cache of token lists keyed by cache group number. Each entry is loaded from disk or,
 * failing that, from the server the first time its group is requested. The two getters return its
 * elements as an enumeration or as an array.
 */
package doc;

import comm.IOHandler;

import java.util.Enumeration;
import java.util.Hashtable;

public class	TokenCache		{
	Hashtable groups;
	IOHandler io;

public TokenCache (IOHandler io) {
    this.io = io;

    groups = new Hashtable();

    }

private TokenCacheEntry getTokenCacheEntry (String _ap, String _ver, String _cacheName, String _cacheSignature, int _cacheGroup) {
    // Application, version and name are not part of the key, so a later request for the same group
    // gets the first entry whatever names it passes.
    Integer key = new Integer(_cacheGroup);
    TokenCacheEntry entry = null;
    if (!groups.containsKey (key)) {
	entry = new TokenCacheEntry(_cacheGroup, _ap, _ver, _cacheName, _cacheSignature);
	if (!entry.loadFromCache())
	    {
	    // Returns null without caching, so both public getters return null and later calls retry.
	    if (!entry.loadFromServer(io)) return (null);
	    }
	groups.put(key, entry);
	}
    else entry = (TokenCacheEntry)groups.get(key);

    return (entry);
    }

public Enumeration getTokenElements (String _ap, String _ver, String _cacheName, String _cacheSignature, int _cacheGroup) {
    TokenCacheEntry entry = getTokenCacheEntry (_ap, _ver, _cacheName, _cacheSignature, _cacheGroup);
    if (entry == null)
	return (null);

    return (entry.getTokenElements());
    }

public Object [] getTokenElementsArray (String _ap, String _ver, String _cacheName, String _cacheSignature, int _cacheGroup) {
    TokenCacheEntry entry = getTokenCacheEntry (_ap, _ver, _cacheName, _cacheSignature, _cacheGroup);
    if (entry == null)
	return (null);

    return (entry.getElementDataArray());
    }
}

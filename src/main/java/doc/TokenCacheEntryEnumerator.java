/*
 * Walks a TokenCacheEntry's elements in index order, rereading the entry's element count on each
 * check; nextElement checks the count and reads the element while holding the entry's lock.
 */
package doc;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/*
A hand-created enumerator for a TokenCacheEntry
*/

final class TokenCacheEntryEnumerator implements Enumeration {
    TokenCacheEntry token;
    /**
     * Index of the next element to return; it starts at 0 and only grows.
     */
    int count = 0;

    // Constructor
    TokenCacheEntryEnumerator(TokenCacheEntry token) {
        this.token = token;
    } /* ctor */

    // hasMoreElements()
    public boolean hasMoreElements() {
        if(count >= token.getElementCount()) { return false; }
        else { return true; }
    } /* hasMoreElements() */

    // nextElement()
    public Object nextElement() {
        synchronized (token) {
            if (count < token.getElementCount()) {
                return token.getElementData(count++);
            }
        }

        // Reached once count equals the element count, e.g. a third call on a two-element entry.
        throw new NoSuchElementException("TokenCacheEntryEnumerator");
    } /* nextElement() */
} /* class TokenCacheEntryEnumerator */

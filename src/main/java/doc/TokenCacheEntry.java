package doc;

import comm.IOHandler;
import comm.msg.MToken;
import comm.msg.MTokenItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

//
// Represents the token fields that may be cached
//
public class TokenCacheEntry {
	private int		group;

	private int		ids[];
	private String	elements[];
	private String	ap;
	private String	ver;
	private String	cacheId;
	private String	cacheSig;
	private int		elementMax;
	private int		elementCount;

	public TokenCacheEntry() {
	}

	public TokenCacheEntry(int group, String ap, String ver, String cacheId,	String cacheSig) {
		this.ap = ap;
		this.ver = ver;
		this.cacheId = cacheId;
		this.cacheSig = cacheSig;
		this.group = group;
	}

	public int getElementCount() {
		return elementCount;
	}

	public Object getElementData(int idx) {
		return elements[idx];
	}

	public Object[] getElementDataArray() {
		return elements;
	}

	public int getGroup() {
		return group;
	}

	public Enumeration getTokenElements() {
		return new TokenCacheEntryEnumerator(this);
	}

	//
	// Resolve the cache file, which must lie inside the cache directory
	//
	private File cacheFile() throws IOException {
		// Canonical paths resolve ".." and links before the check. The trailing separator stops a
		// sibling such as "/tmp/cache/tokens2" from passing as inside.
		File base = new File("/tmp/cache/tokens/").getCanonicalFile();
		// The name is ap, ver and cacheId joined with no separator and lowercased. For example
		// "AB", "1" and "X" give "ab1x".
		File file = new File(
			("/tmp/cache/tokens/" + ap + ver + cacheId).toLowerCase()).getCanonicalFile();
		if (!file.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Cache file outside cache directory");
		}
		return file;
	}

	//
	// Load from the cache
	//
	@SuppressWarnings("unused")
	public boolean loadFromCache() {
		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(cacheFile()));

			// An empty file gives a null line, and the tokenizer then throws. Too few fields throw
			// as well. Both are caught and return false.
			String buf = br.readLine();

			StringTokenizer st = new StringTokenizer(buf, ",");

			String	ap  = (String)st.nextElement();
			String	ver = (String)st.nextElement();
			String	cacheId  = (String)st.nextElement();
			String	cacheSig = (String)st.nextElement();
			int elementCount = Integer.parseInt((String)st.nextElement());

			// Check the signature
			if (!cacheSig.equals(this.cacheSig.toLowerCase())) {
				br.close();
				return false;
			}

			// Allocate the elements
			elements = new String[elementCount];

			this.elementCount = elementCount;

			// A missing line fails the load
			for (int idx=0; idx < elementCount; idx++) {
				if ((buf = br.readLine()) == null) {
					br.close();
					return false;
				}
				// Lines are trimmed to match the trim applied by saveToCache.
				elements[idx] = buf.trim();
			}

			br.close();

		} catch (Exception e) {
			try { if (br != null) br.close(); } catch (IOException x) {}
			return false;
		}

	   	return true;
	}

	//
	// Load from the server
	//
	public boolean loadFromServer(IOHandler ioHandler) {

		// Get the token data from the server
		MToken tok;

		// Request all of the tokens for the group
		tok = ioHandler.getToken(group, 0, 0);

		if (tok == null || group == 0)
		{ return false; }

		// Get the elements of the message
		Vector<MTokenItem> elm = tok.getTokenBlock();

		// Get the list count
		int elementCount = tok.getTokenCount();

		// Allocate the elements
		elements = new String[elementCount];

		this.elementCount = 0;

		for (int idx=0; idx < elementCount; idx++) {
			// elementAt throws if the block holds fewer items than getTokenCount reports.
			MTokenItem ti = elm.elementAt(idx);
			elements[idx] = ti.getVal();
			this.elementCount++;
		}

		// -----------------------------------
		// Save the elements to the cache
		// -----------------------------------
		saveToCache();

	   	return true;
	}

	//
	// Save to the cache
	//
	public void saveToCache() {
		// Any write failure is swallowed, so the caller cannot tell whether the cache was written.
		BufferedWriter bw = null;

		try {
			bw = new BufferedWriter(new FileWriter(cacheFile()));

			// Header layout is ap,ver,cacheId,cacheSig,count, then one trimmed element per line. A
			// value containing a line break would shift every later line on reload.
			String buf =
				ap + "," +
				ver + "," +
				cacheId + "," +
				cacheSig + "," +
				elementCount;

			bw.write(buf.toLowerCase());
			bw.newLine();

			// Write each of the token items
			Enumeration tele = getTokenElements();

			while (tele.hasMoreElements()) {
				buf = tele.nextElement().toString().trim();
				bw.write(buf);
				bw.newLine();
			}

			bw.close();

		} catch (Exception e) {
			try { if (bw != null) bw.close(); } catch (IOException x) {}
			return;
		}
	}

	//
	// Set the group
	//
	public void setGroup(int group) {
		this.group = group;
	}
}

package comm.msg;

/**
 *	Compressor/and uncompressor of byte/short/int streams which compresses
 *	efficiently by looking at runs of data and encoding those, while
 *	allowing uncompressed data to be passed through.<br>
 *	<br>
 *	By default, the <K>Compressor</K> works on streams of bytes, but short and int
 *	streams are also possible by invoking the <K>compress</K> and
 *	<K>uncompress</K> methods of the <K>Compressor</K> with arguments
 *	which are arrays of short or int.<br>
 *	<br>
 *	The encoding is simple. The high bit of the first element of any block
 *	is a control: when set, the block is a run of the single value that
 *	follows; when clear, the block is a sequence of literal values. The low
 *	7 bits are the number of values in the block minus 1. E.g., 10010011
 *	means a run of 20, 00010011 means 20 literal values follow.
 */
public class Compressor {
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/Compressor.java,v 1.5 1999/08/24 13:32:48 devuser Exp $";


	/**
	 * Compresses a byte array <K>b</K>.
	 */
	public static byte[] compress(byte[] b) {
		// Twice the input length covers the worst case: literal blocks add one header per 128
		// values, and a run never costs more than two.
		byte result[] = new byte[b.length * 2];
		int rp = 0;
		int unc = 0;		// uncompressed run
		int index = 0;
		int src2;


		// Stops two short of the end so b[index + 2] stays in range. The last one or two bytes
		// join the trailing literals below.
		while (index < b.length - 2) {
			if (b[index] == b[index + 1] && b[index + 1] == b[index + 2]) {
				// we've found a compressible run
				if (unc != 0) {
					// Pending literals are flushed before the run header so the output keeps input
					// order.
					result[rp] = (byte)(unc - 1);
					rp++;
					src2 = index - unc;
					for (int i = 0; i < unc; i++) {
						result[rp++] = b[src2++];
					}
					unc = 0;
				}

				// We've made sure we have a minimal run of 3, now get the rest of the repetition
				int count = 0, total = b.length - index;

				// The run is capped at 128, the most a 7-bit count minus one can hold. The check
				// above makes count at least 3.
				for (int match = index, j = 0; j < total && b[index] == b[match++] && j < 128; j++) {
					// just count the length
					count++;
				}

				// For example, a run of 5 gives 128 + 5 - 1 = 132, which casts to a negative byte
				// with the high bit set.
				result[rp++] = (byte)(128 + count - 1);
				result[rp++] = b[index];
				index += count;
			}
			else {
				// A full block of 128 literals is flushed without advancing index, so the same
				// byte is tested again next pass.
				if (unc == 128) {
					result[rp] = (byte)(unc - 1);
					rp++;
					src2 = index - unc;
					for (int i = 0; i < unc; i++) {
						result[rp++] = b[src2++];
					}
					unc = 0;
				}
				else {
					unc++;
					index++;
				}
			}
		}
		// index never passes b.length. Leftover bytes join the pending literals, and empty input
		// yields an empty array.
		unc += b.length - index;
		src2 = b.length - unc;

		// the trailing literal data may exceed one block
		while (unc > 0) {
			// Up to 130 literals can be pending here, so they are split into blocks of at most
			// 128.
			int n = Math.min(unc, 128);
			result[rp] = (byte)(n - 1);
			rp++;
			for (int i = 0; i < n; i++) {
				result[rp++] = b[src2++];
			}
			unc -= n;
		}

		byte result2[] = new byte[rp];
		System.arraycopy(result, 0, result2, 0, rp);
		return result2;
	}


	/**
	 * Keeps the window b[index - 2 .. index]. Everything before index - 2 has already been
	 * emitted.
	 */
	public static int[] compress(int[] b) {
		int result[] = new int[b.length * 2];
		int rp = 0;
		int index = 2;


		while (index < b.length) {
			if (b[index - 2] == b[index - 1] && b[index - 2] == b[index]) {
				// We've made sure we have a minimal run of 3, now get the rest of the repetition
				int count = 0, total = b.length - index;

				for (int j = 0; j < total && j < 128 && b[index + j - 1] == b[index + j]; j++) {
					// just count the length
					count++;
				}

				// The run starts at index - 2, and every value it covers equals b[index]. For
				// example, five equal values give a run of 3, then 2 literals.
				result[rp++] = 128 + count - 1;
				result[rp++] = b[index];
				index += count;
			}
			else {
				int count = 0, total = b.length - index;

				for (int match = index - 2, j = 0; j < total &&
								(b[match+j] != b[match+j+1] ||
						 			 b[match+j+1] != b[match+j+2]) && j < 128; j++) {
					// just count the length
					count++;
				}
				// count is at least 1, because a first window of three equal values would have
				// taken the run branch.
				result[rp++] = count - 1;

				// Copy the block
				System.arraycopy(b, index - 2, result, rp, count);

				// Adjust indexes
				index += count;
				rp += count;
 			}
		}

		// the last two values (or a shorter array) are still to go, as literals
		int rest = b.length - (index - 2);
		// rest is always 2 once b.length >= 2. Shorter inputs give one literal block of their
		// whole length, or nothing.
		if (rest > 0) {
			result[rp++] = rest - 1;
			System.arraycopy(b, index - 2, result, rp, rest);
			rp += rest;
		}
		int result2[] = new int[rp];
		System.arraycopy(result, 0, result2, 0, rp);
		return result2;
	}


	/**
	 * Same scheme as compress(int[]), with headers cast to short.
	 */
	public static short[] compress(short[] b) {
		short result[] = new short[b.length * 2];
		int rp = 0;
		int index = 2;


		while (index < b.length) {
			if (b[index - 2] == b[index - 1] && b[index - 2] == b[index]) {
				// We've made sure we have a minimal run of 3, now get the rest of the repetition
				int count = 0, total = b.length - index;

				for (int j = 0; j < total && j < 128 && b[index + j - 1] == b[index + j]; j++) {
					// just count the length
					count++;
				}

				result[rp++] = (short)(128 + count - 1);
				result[rp++] = b[index];
				index += count;
			}
			else {
				int count = 0, total = b.length - index;

				for (int match = index - 2, j = 0; j < total &&
								(b[match+j] != b[match+j+1] ||
						 			 b[match+j+1] != b[match+j+2]) && j < 128; j++) {
					// just count the length
					count++;
				}
				result[rp++] = (short)(count - 1);

				// Copy the block
				System.arraycopy(b, index - 2, result, rp, count);

				// Adjust indexes
				index += count;
				rp += count;
 			}
		}

		// the last two values (or a shorter array) are still to go, as literals
		int rest = b.length - (index - 2);
		if (rest > 0) {
			result[rp++] = (short)(rest - 1);
			System.arraycopy(b, index - 2, result, rp, rest);
			rp += rest;
		}
		short result2[] = new short[rp];
		System.arraycopy(result, 0, result2, 0, rp);
		return result2;
	}


	public static byte[] uncompress(byte b[]) {
		int index = 0;
		// A header byte with its high bit set is negative, but the masks below still read its low
		// 7 bits and its high bit correctly.
		byte unc = 0;		// block header
		int len = 0;


		// prescan to determine length
		for (int i = 0; i < b.length; i++) {
			unc = b[i];
			len = unc & 0x7f;
			len++;
			if ((unc & 0x80) == 0) {
				// The prescan rejects truncated blocks and sizes b2 exactly, so the second pass
				// needs no bounds checks.
				if (i + len >= b.length)
					throw new IllegalArgumentException("Truncated literal block");
				i = i + len;
			}
			else {
				if (i + 1 >= b.length)
					throw new IllegalArgumentException("Truncated run block");
				i++;
			}
			index += len;
		}

		byte b2[] = new byte[index];
		index = 0;

		for (int i = 0; i < b.length; i++) {
			unc = b[i];
			len = unc & 0x7f;
			len++;

			if ((unc & 0x80) != 0) {
				// We're a run, repeat!
				for (int j = 0; j < len; j++) {
					b2[index+j] = b[i+1];
				}
				i++;
			}
			else {
				System.arraycopy(b, i+1, b2, index, len);
				i = i + len;
			}
			index += len;
		}

		return b2;
	}


	public static int[] uncompress(int b[]) {
		int index = 0;
		int unc = 0;		// block header
		int len = 0;


		// prescan to determine length
		for (int i = 0; i < b.length; i++) {
			unc = b[i];
			// Only bits 0 to 7 of an int header are examined. Higher bits do not change the block
			// length or kind.
			len = unc & 0x7f;
			len++;
			if ((unc & 0x80) == 0) {
				if (i + len >= b.length)
					throw new IllegalArgumentException("Truncated literal block");
				i = i + len;
			}
			else {
				if (i + 1 >= b.length)
					throw new IllegalArgumentException("Truncated run block");
				i++;
			}
			index += len;
		}

		int b2[] = new int[index];
		index = 0;

		for (int i = 0; i < b.length; i++) {
			unc = b[i];
			len = unc & 0x7f;
			len++;

			if ((unc & 0x80) != 0) {
				// We're a run, repeat!
				for (int j = 0; j < len; j++) {
					b2[index+j] = b[i+1];
				}
				i++;
			}
			else {
				System.arraycopy(b, i+1, b2, index, len);
				i = i + len;
			}
			index += len;
		}

		return b2;
	}


	public static short[] uncompress(short b[]) {
		int index = 0;
		short unc = 0;		// block header
		int len = 0;


		// prescan to determine length
		for (int i = 0; i < b.length; i++) {
			unc = b[i];
			len = unc & 0x7f;
			len++;
			if ((unc & 0x80) == 0) {
				if (i + len >= b.length)
					throw new IllegalArgumentException("Truncated literal block");
				i = i + len;
			}
			else {
				if (i + 1 >= b.length)
					throw new IllegalArgumentException("Truncated run block");
				i++;
			}
			index += len;
		}

		short b2[] = new short[index];
		index = 0;

		for (int i = 0; i < b.length; i++) {
			unc = b[i];
			len = unc & 0x7f;
			len++;

			if ((unc & 0x80) != 0) {
				// We're a run, repeat!
				for (int j = 0; j < len; j++) {
					b2[index+j] = b[i+1];
				}
				i++;
			}
			else {
				System.arraycopy(b, i+1, b2, index, len);
				i = i + len;
			}
			index += len;
		}

		return b2;
	}
}

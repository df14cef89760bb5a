/*
 * Maps a statement keyword to a numeric op code. The constructor looks up the trimmed word by
 * reflection as a public field of this class and stores that field's int value. If no field
 * matches, it tries once more with inner spaces turned into underscores. getOpCode returns the
 * result, or -1 when the word matched nothing.
 */
package doc;

import java.lang.reflect.Field;

public class	IlfStatement		{

public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/doc/IlfStatement.java,v 1.1 1999/06/19 02:16:27 devuser Exp $";
/**
 * Op codes run from 0 to 104 in declaration order, with the NOP entries at 17, 19, 47 and 79. The
 * field names are the keywords the constructor accepts.
 */
public static final int    COMMENT1	= 0;
public static final int    COMMENT2	= 1;
public static final int    ACTION	= 2;
public static final int    AND		= 3;
public static final int    APPEND	= 4;
public static final int    AT_FIELD	= 5;
public static final int    BEG_AT	= 6;
public static final int    BEG_LOOP	= 7;
public static final int    BEG_READ	= 8;
public static final int    BLANK	= 9;
public static final int    BLINK	= 10;
public static final int    BRIGHT	= 11;
public static final int    CALC		= 12;
public static final int    CALL		= 13;
public static final int    CANCEL	= 14;
public static final int    CLOSE	= 15;
public static final int    CNV_BIN	= 16;
public static final int    NOP_1	= 17;
public static final int    CNV_TEXT	= 18;
public static final int    NOP_2	= 19;
public static final int    COMPUTE	= 20;
public static final int    COPY		= 21;
public static final int    CREATE	= 22;
public static final int    DATE_ADD	= 23;
public static final int    DATE_BTW	= 24;
public static final int    DEFINE	= 25;
public static final int    DELETE	= 26;
public static final int    DIM		= 27;
public static final int    DISPLAY	= 28;
public static final int    END		= 29;
public static final int    END_AT	= 30;
public static final int    END_LOOP	= 31;
public static final int    END_PROC	= 32;
public static final int    END_READ	= 33;
public static final int    ERROR	= 34;
public static final int    EXIT		= 35;
public static final int    GOSUB	= 36;
public static final int    GOTO		= 37;
public static final int    IF		= 38;
public static final int    IF_EXIST	= 39;
public static final int    INPUT	= 40;
public static final int    INVERSE	= 41;
public static final int    LABEL	= 42;
public static final int    LOGOUT	= 43;
public static final int    MENU		= 44;
public static final int    MESSAGE	= 45;
public static final int    NO_INPUT	= 46;
public static final int    NOP_3	= 47;
public static final int    NO_ULINE	= 48;
public static final int    NORMAL	= 49;
public static final int    OK_INPUT	= 50;
public static final int    OPEN		= 51;
public static final int    OR		= 52;
public static final int    OUTPUT	= 53;
public static final int    OVERFLOW	= 54;
public static final int    PASS		= 55;
public static final int    POSITION	= 56;
public static final int    PRINT	= 57;
public static final int    QUERY	= 58;
public static final int    READ		= 59;
public static final int    READNEXT	= 60;
public static final int    RECEIVE	= 61;
public static final int    RESTORE	= 62;
public static final int    RETURN	= 63;
public static final int    REWRITE	= 64;
public static final int    RUN		= 65;
public static final int    SCAN		= 66;
public static final int    SCRATCH	= 67;
public static final int    SELECT	= 68;
public static final int    SET		= 69;
public static final int    SET_DATE	= 70;
public static final int    SET_DAY	= 71;
public static final int    SET_MNTH	= 72;
public static final int    SET_TEMP	= 73;
public static final int    SET_TOT	= 74;
public static final int    STORE	= 75;
public static final int    SUBR		= 76;
public static final int    TIMEOUT	= 77;
public static final int    TOTAL	= 78;
public static final int    NOP_4	= 79;
public static final int    TRAP		= 80;
public static final int    ULINE	= 81;
public static final int    UNDEFINE	= 82;
public static final int    WARNING	= 83;
public static final int    WRITE	= 84;
public static final int    FREE_ALL	= 85;
public static final int    DEBUG	= 86;
public static final int    UPDATE	= 87;
public static final int    JOB		= 88;
public static final int    INQUIRY	= 89;
public static final int    STATUS	= 90;
public static final int    DISP		= 91;
public static final int    FONT		= 92;
public static final int    COLOR	= 93;
public static final int    PICTURE	= 94;
public static final int    BROWSE	= 95;
public static final int    VERIFY	= 96;
public static final int    GETATTR	= 97;
public static final int    PUTATTR	= 98;
public static final int    DELATTR	= 99;
public static final int    MOVEATTR	= 100;
public static final int    GETATTRS	= 101;
public static final int    PUTATTRS	= 102;
public static final int    DELATTRS	= 103;
public static final int    REFRESH	= 104;
/**
 * One past the highest statement code, which equals the number of codes.
 */
public static final int    NO_STMTS	= 105;

/**
 * -1 marks a word that matched no statement.
 */
private int opCode = -1;

public IlfStatement (String word) {
    String keyword = word.trim();
    char[] keytext = null;
    // A word outside one to eight characters after trimming keeps op code -1 without any lookup.
    if (keyword.length() < 1 || keyword.length() > 8) return;
    if (keyword.equals("*")) {
	opCode = COMMENT1;
	return;
	}
    else if (keyword.equals("**")) {
	opCode = COMMENT2;
	return;
	}
    // getField matches public fields by exact, case-sensitive name, so "read" fails where "READ"
    // gives 59. A match on the String what_str fails later in getInt and leaves -1.
    Class c = IlfStatement.class;
    Field field;
    try {
        field = c.getField(keyword);
	}
    catch (NoSuchFieldException e) {
	// try substituting underscores
	keytext = keyword.toCharArray();
	try {
	    // Scans positions 1 to 6 and turns a space into an underscore when the next character is
	    // not a space. "DATE ADD" becomes "DATE_ADD" and yields 23, while "BEG  AT" with two
	    // spaces becomes "BEG _AT" and fails.
	    for (int i=1; i<7; i++) {
		if (keytext[i] == ' ' && keytext[i+1] != ' ')
		    keytext[i] = '_';
                }
	    }
	catch (ArrayIndexOutOfBoundsException e2) {}
	keyword = new String(keytext);
	try {
	    field = c.getField(keyword);
	    }
	catch (Exception e2) { return; }
	}
    try {
        // The fields are static, so getInt ignores the instance passed here.
        opCode = field.getInt(this);
	}
    catch (Exception e) { return; }
    }

public int getOpCode ()
    {
    return opCode;
    }
}

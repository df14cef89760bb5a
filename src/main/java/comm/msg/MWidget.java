package comm.msg;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Widget data that follows a box, a button, a menu item or a field.
 * The data is a length prefix (an int, or a short for menu items) followed
 * by text of the form @KEY=value@KEY=value.
 */
public class MWidget extends Message
{
	public int widgetLen;
	public Integer wWidgetType;
	public String wLabel;
	public String wCommand;
	public String wGroupName;
	public Short wBoxNumber;

	// size in bytes of the length prefix
	private int prefixSize;

	public MWidget() {
		this(4);
	}

	public MWidget(int prefixSize) {
		this.prefixSize = prefixSize;
	}

	/**
	 * Bytes taken from the stream, e.g. a 4-byte prefix and 20 bytes of text give 24.
	 */
	public int length() {
		return prefixSize + widgetLen;
	}

	/**
	 * Fills the fields that are not set from the given widget.
	 */
	public void merge(MWidget other) {
		// Fields already set here win; other must not be null.
		if (wWidgetType == null) wWidgetType = other.wWidgetType;
		if (wLabel == null) wLabel = other.wLabel;
		if (wCommand == null) wCommand = other.wCommand;
		if (wGroupName == null) wGroupName = other.wGroupName;
		if (wBoxNumber == null) wBoxNumber = other.wBoxNumber;
	}

	/**
	 * Reads the length prefix, then exactly that many bytes. A short prefix over 32767 reads as
	 * negative and is rejected.
	 */
	public void read(DataInputStream in)
		throws IOException
	{
		widgetLen = (prefixSize == 2) ? in.readShort() : in.readInt();
		if (widgetLen < 0)
			throw new IOException("Invalid widget length: " + widgetLen);
		byte data[] = new byte[widgetLen];
		in.readFully(data);
		// Empty tokens from "@@" are skipped, unknown keys are ignored, and a repeated key keeps
		// its last value.
		StringTokenizer st = new StringTokenizer(new String(data), "@");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// A WT or BOX value that is not a number throws NumberFormatException, not
			// IOException.
			if (token.startsWith("WT="))
				wWidgetType = Integer.valueOf(token.substring(3).trim());
			else if (token.startsWith("ST="))
				wLabel = token.substring(3);
			else if (token.startsWith("SAC="))
				wCommand = token.substring(4);
			else if (token.startsWith("GRP="))
				wGroupName = token.substring(4);
			else if (token.startsWith("BOX="))
				wBoxNumber = Short.valueOf(token.substring(4).trim());
		}
	}

	public String toString() {
		return "MWidget[type=" + wWidgetType + ", label=" + wLabel + ", command=" + wCommand
				+ ", group=" + wGroupName + ", box=" + wBoxNumber + "]";
	}
}

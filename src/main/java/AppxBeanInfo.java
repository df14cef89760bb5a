/*
 * Bean info that keeps every SimpleBeanInfo default and adds only an identification string.
 */
import java.beans.SimpleBeanInfo;

public class AppxBeanInfo extends SimpleBeanInfo {
	public static final String  what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/AppxBeanInfo.java,v 1.2 1999/08/23 13:50:23 devuser Exp $";
}

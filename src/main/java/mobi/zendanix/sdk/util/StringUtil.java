package mobi.zendanix.sdk.util;

public class StringUtil {
    /** True for null, "" and text of spaces only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}

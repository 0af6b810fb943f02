/*
 * Static string and stack-trace helpers for the log package.
 */
package com.soltebex.txutils.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

final class LogUtils {

    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * The same reference, including both null, is equal. One null or differing lengths is not
     * equal. Two Strings are compared with equals and any other pair char by char, so a
     * StringBuilder holding "ab" equals the String "ab".
     */
    static boolean isEqual(CharSequence a, CharSequence b) {
        if (a == b)
            return true;
        int length;
        if (a != null && b != null && (length = a.length()) == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i))
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    static String getStackTraceString(Throwable tr) {
        if (tr == null)
            return "";
        Throwable t = tr;
        // Walks the whole cause chain, so an UnknownHostException wrapped at any depth also yields
        // an empty string instead of a trace.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}

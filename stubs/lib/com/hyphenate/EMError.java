// Stand-in for the Hyphenate chat SDK, written for this app: the error codes of the stand-in.
package com.hyphenate;

public class EMError {
    /**
     * The values here are not the Hyphenate SDK's own error codes, so compare only against these
     * constants.
     */
    public static final int INVALID_USER_NAME = 1;
    public static final int INVALID_PASSWORD = 2;
    public static final int USER_NOT_LOGIN = 3;
    public static final int USER_ALREADY_EXIST = 4;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 5;
    public static final int USER_REMOVED = 6;
    public static final int GROUP_INVALID_ID = 7;
}

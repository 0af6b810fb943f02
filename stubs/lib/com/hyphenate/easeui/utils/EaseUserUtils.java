// Stand-in for EaseUI, written for this app: looks a user up through the app's profile provider.
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    /** The provider's user, or a user with the bare name when the provider knows none. */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(username);
        // EaseUI's own version gives null when there is no provider or it knows no such user; this
        // stub builds a user from the bare name instead.
        return user != null ? user : new EaseUser(username);
    }
}

/*
 * Adds a question's replies to the HttpResult fields; getReplies returns the stored ArrayList of
 * Parcelable Reply items.
 */
package com.soltebex.ly_hospital.model;

import com.soltebex.txutils.network.model.HttpResult;

import java.util.ArrayList;

/**
 * Response wrapper for the replies of a question; an ArrayList so it can travel as an extra.
 */
public class ReplyResult extends HttpResult {
    private ArrayList<Reply> replies;

    public ArrayList<Reply> getReplies() {
        return replies;
    }
}

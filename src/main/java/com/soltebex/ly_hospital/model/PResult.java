/*
 * Adds the id of a create or cancel operation to the fields inherited from HttpResult.
 */
package com.soltebex.ly_hospital.model;

import com.soltebex.txutils.network.model.HttpResult;

/**
 * Response wrapper of operate/create and operate/cancel; id is the operation's id as a string.
 */
public class PResult extends HttpResult {
    private String id;

    public String getId() {
        return id;
    }
}

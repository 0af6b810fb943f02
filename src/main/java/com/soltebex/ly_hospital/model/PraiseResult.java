/*
 * Response body that extends HttpResult with a list of Praise entries in the field love. The list
 * stays null until set.
 */
package com.soltebex.ly_hospital.model;

import com.soltebex.txutils.network.model.HttpResult;

import java.util.List;

public class PraiseResult extends HttpResult {
    List<Praise> love;

    public List<Praise> getLove() {
        return love;
    }

    public void setLove(List<Praise> love) {
        this.love = love;
    }
}

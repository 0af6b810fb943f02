/*
 * Adds one page's list of notices to the HttpResult fields; getNews returns the stored list
 * itself.
 */
package com.soltebex.ly_hospital.model;

import com.soltebex.txutils.network.model.HttpResult;

import java.util.List;

/**
 * Response wrapper for one page of notices.
 */
public class NewsResult extends HttpResult {
    private List<News> news;

    public List<News> getNews() {
        return news;
    }
}

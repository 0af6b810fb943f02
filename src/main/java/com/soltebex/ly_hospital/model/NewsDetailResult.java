/*
 * Response body for a news-detail request: the HttpResult fields plus one NewsDetail, which may be
 * null.
 */
package com.soltebex.ly_hospital.model;

import com.soltebex.txutils.network.model.HttpResult;

public class NewsDetailResult extends HttpResult {
    private NewsDetail news;

    public NewsDetail getNews() {
        return news;
    }

    public void setNews(NewsDetail news) {
        this.news = news;
    }
}

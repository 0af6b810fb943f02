package com.soltebex.ly_hospital.api;

import a.c.o;
import a.c.t;

import com.soltebex.ly_hospital.model.NewsDetailResult;
import com.soltebex.ly_hospital.model.NewsResult;
import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

public interface NewsApi {
    @o(a = "news/news")
    MainThreadCall<NewsResult> getNews(@t(a = "category") int category, @t(a = "max_id") int maxId);

    @o(a = "news/show")
    MainThreadCall<NewsDetailResult> getNewsDetail(@t(a = "news_id") int newsId);

    @o(a = "news/create")
    MainThreadCall<HttpResult> createNews(@t(a = "title") String title, @t(a = "content") String content, @t(a = "author") String authorName, @t(a = "imgs") String images, @t(a = "dept_name") String deptName);

    @o(a = "news/destroy")
    MainThreadCall<HttpResult> destroyNews(@t(a = "id") int id);
}

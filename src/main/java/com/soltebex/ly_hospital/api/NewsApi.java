/*
 * News endpoints that page a category with a max_id cursor, show one item, create an item and
 * delete one by id.
 */
package com.soltebex.ly_hospital.api;

import retrofit2.http.POST;
import retrofit2.http.Query;

import com.soltebex.ly_hospital.model.NewsDetailResult;
import com.soltebex.ly_hospital.model.NewsResult;
import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

public interface NewsApi {
    @POST("news/news")
    MainThreadCall<NewsResult> getNews(@Query("category") int category, @Query("max_id") int maxId);

    @POST("news/show")
    MainThreadCall<NewsDetailResult> getNewsDetail(@Query("news_id") int newsId);

    /**
     * images is a single string, so several images must already be joined into one value.
     */
    @POST("news/create")
    MainThreadCall<HttpResult> createNews(@Query("title") String title, @Query("content") String content, @Query("author") String authorName, @Query("imgs") String images, @Query("dept_name") String deptName);

    @POST("news/destroy")
    MainThreadCall<HttpResult> destroyNews(@Query("id") int id);
}

/*
 * Read-only holder for one notice's detail, with getters only; its nested JsonBean declares
 * nothing of its own, so it carries exactly the fields of News.JsonBean.
 */
package com.soltebex.ly_hospital.model;

/**
 * One notice of news/show: title, author, HTML content and the attached images under json.
 */
public class NewsDetail {
    private String title;
    private String author;
    private String content;
    private JsonBean json;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public JsonBean getJson() {
        return json;
    }

    /** The same attachments as a notice of the list (dept_name unused here). */
    public static class JsonBean extends News.JsonBean {
    }
}

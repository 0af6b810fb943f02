/*
 * Read-only notice record with two nested holders: JsonBean holds the department and the
 * attachment list, and AttachsBean holds one attachment's link.
 */
package com.soltebex.ly_hospital.model;

import java.util.List;

/**
 * One notice of news/news. id is the paging cursor, news_id the key news/show takes; json holds
 * the attachments and the poster's department.
 */
public class News {
    private int id;
    private int news_id;
    private String title;
    private String author;
    private String time;
    private JsonBean json;

    public int getId() {
        return id;
    }

    public int getNews_id() {
        return news_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getTime() {
        return time;
    }

    /**
     * The department and the attachments are reached through getJson, not directly on News.
     */
    public JsonBean getJson() {
        return json;
    }

    public static class JsonBean {
        private String dept_name;
        private List<AttachsBean> attachs;

        public String getDept_name() {
            return dept_name;
        }

        public List<AttachsBean> getAttachs() {
            return attachs;
        }

        public static class AttachsBean {
            /**
             * Each attachment is only its href text.
             */
            private String href;

            public String getHref() {
                return href;
            }
        }
    }
}

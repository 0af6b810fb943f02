package com.soltebex.ly_hospital.model;

import java.util.List;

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

    public static class JsonBean {
        private List<AttachsBean> attachs;

        public List<AttachsBean> getAttachs() {
            return attachs;
        }

        public static class AttachsBean {
            private String href;

            public String getHref() {
                return href;
            }
        }
    }
}

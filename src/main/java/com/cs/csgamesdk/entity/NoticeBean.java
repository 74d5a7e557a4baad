/*
 * Launch-notice answer shared through a single static object. getInstance creates the object on
 * first use and returns that same object afterwards. The notice fields sit in the nested
 * NoticeData, which setData replaces as a whole. Readers therefore see whichever data was set
 * last, or null if none was set.
 */
package com.cs.csgamesdk.entity;

import com.cs.csgamesdk.http.response.Response;

/**
 * The launch notice (SDK_LAUNCH_NOTICE). LoginSuccessHandler parses the answer and hands its data
 * to the shared instance, which NoticeDialog reads.
 */
public class NoticeBean extends Response {

    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * return this same object.
     */
    private static NoticeBean instance;

    /**
     * Null until setData is called; readers must handle null before a notice has been stored.
     */
    private NoticeData data;

    public static NoticeBean getInstance() {
        if (instance == null) {
            instance = new NoticeBean();
        }
        return instance;
    }

    public NoticeData getData() {
        return data;
    }

    public void setData(NoticeData data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created and filled without a NoticeBean instance.
     */
    public static class NoticeData {

        private String id;
        private String title;
        private String content;
        /**
         * Position is kept as text and not interpreted here.
         */
        private String position;
        private String url;
        private String image;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}

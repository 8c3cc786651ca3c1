/*
 * Four string fields, including a source, each returned unchanged by its getter; publishTime stays
 * text.
 */
package com.valvonix.tourism.domain;

public class News {
    public String title, source, publishTime, contentUrl;

    public String getTitle() { return title; }
    public String getSource() { return source; }
    public String getPublishTime() { return publishTime; }
    public String getContentUrl() { return contentUrl; }
}

/*
 * Three string fields with getters; publishTime is plain text and is never parsed into a date
 * here.
 */
package com.valvonix.tourism.domain;

public class Message {
    public String title, publishTime, contentUrl;

    public String getTitle() { return title; }
    public String getPublishTime() { return publishTime; }
    public String getContentUrl() { return contentUrl; }
}

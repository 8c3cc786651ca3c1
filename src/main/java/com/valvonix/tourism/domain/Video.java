/*
 * Title, video link and image link as strings, each with a getter.
 */
package com.valvonix.tourism.domain;

public class Video {
    public String title, videoUrl, imageUrl;

    public String getTitle() { return title; }
    public String getVideoUrl() { return videoUrl; }
    public String getImageUrl() { return imageUrl; }
}

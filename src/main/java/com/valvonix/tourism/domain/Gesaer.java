/*
 * Four public string fields with matching getters; nothing is computed or checked.
 */
package com.valvonix.tourism.domain;

public class Gesaer {
    public String name, brief, imageUrl, contentUrl;

    public String getName() { return name; }
    public String getBrief() { return brief; }
    public String getImageUrl() { return imageUrl; }
    public String getContentUrl() { return contentUrl; }
}

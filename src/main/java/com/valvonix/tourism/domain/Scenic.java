/*
 * Four string fields plus a float rating, which is 0 when never set; every field has a plain
 * getter.
 */
package com.valvonix.tourism.domain;

public class Scenic {
    public String id, name, brief, imageUrl;
    public float rating;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getBrief() { return brief; }
    public String getImageUrl() { return imageUrl; }
    public float getRating() { return rating; }
}

/*
 * Four string fields, id, name, brief and imageUrl, each returned unchanged by its getter.
 */
package com.valvonix.tourism.domain;

public class Route {
    public String id, name, brief, imageUrl;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getBrief() { return brief; }
    public String getImageUrl() { return imageUrl; }
}

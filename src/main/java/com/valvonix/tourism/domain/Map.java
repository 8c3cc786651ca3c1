/*
 * Eight string fields with getters; the class name hides java.util.Map in any file that imports
 * both, so one of them must then be fully qualified.
 */
package com.valvonix.tourism.domain;

public class Map {
    public String id, name, resType, contentUrl, lat, lng, imageUrl, address;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getResType() { return resType; }
    public String getContentUrl() { return contentUrl; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
    public String getImageUrl() { return imageUrl; }
    public String getAddress() { return address; }
}

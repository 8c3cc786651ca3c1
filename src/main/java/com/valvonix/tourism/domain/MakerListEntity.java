/*
 * Seven string fields, among them lat and lng kept as text rather than numbers, each returned
 * unchanged by its getter; converting the coordinates to doubles is left to the caller.
 */
package com.valvonix.tourism.domain;

public class MakerListEntity {
    public String placeType;
    public String placeID;
    public String name;
    public String address;
    public String lat;
    public String lng;
    public String headerImageUrl;

    public String getPlaceType() {
        return placeType;
    }

    public String getPlaceID() {
        return placeID;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }
}

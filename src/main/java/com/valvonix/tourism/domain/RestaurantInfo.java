/*
 * Detail record with link, name, coordinates, address and telephone as strings, and an imageList
 * of url/title pairs that starts empty; the outer class has getters only for name, address and
 * telephone.
 */
package com.valvonix.tourism.domain;

import java.util.ArrayList;
import java.util.List;

public class RestaurantInfo {
    public String contentUrl, name, lat, lng, address, telephone;
    public List<ImageList> imageList = new ArrayList<>();

    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getTelephone() { return telephone; }

    public static class ImageList {
        public String imageUrl, title;

        public String getImageUrl() { return imageUrl; }
        public String getTitle() { return title; }
    }
}

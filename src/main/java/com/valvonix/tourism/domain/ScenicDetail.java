/*
 * Detail record: id, name, address and coordinates as strings, a list of titled images, and a list
 * of titled description sections whose items are a string array; both lists start empty.
 */
package com.valvonix.tourism.domain;

import java.util.ArrayList;
import java.util.List;

public class ScenicDetail {
    public String id;
    public String name;
    public String address;
    public String lat;
    public String lng;
    public List<ImageList> imageList = new ArrayList<>();
    public List<ScenicDesList> scenicDesList = new ArrayList<>();

    public static class ImageList {
        public String imageUrl;
        public String title;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ScenicDesList {
        public String title;
        /**
         * A zero-length default means getItems returns an iterable array when no items were set.
         */
        public String[] items = new String[0];

        public String getTitle() {
            return title;
        }

        public String[] getItems() {
            return items;
        }
    }
}

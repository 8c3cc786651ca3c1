/*
 * Name and content link as strings, plus an imageList of url/title entries that starts empty; only
 * name has a getter outside the nested class.
 */
package com.valvonix.tourism.domain;

import java.util.ArrayList;
import java.util.List;

public class SpecialtyInfo {
    public String name, contentUrl;
    public List<ImageList> imageList = new ArrayList<>();

    public String getName() { return name; }

    public static class ImageList {
        public String imageUrl, title;

        public String getImageUrl() { return imageUrl; }
        public String getTitle() { return title; }
    }
}

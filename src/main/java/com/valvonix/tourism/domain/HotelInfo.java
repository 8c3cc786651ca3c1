/*
 * Detail record with string fields for links, name, coordinates, address and telephone, plus three
 * lists of nested entries for images, rooms and nearby scenic items. lat and lng are text, so
 * callers must parse them. contentUrl, lat, lng and imageList have no getters and are read through
 * the public fields.
 */
package com.valvonix.tourism.domain;

import java.util.ArrayList;
import java.util.List;

public class HotelInfo {
    public String contentUrl, name, lat, lng, address, telephone;
    /**
     * All three lists start as empty ArrayLists, so iterating them needs no null check unless
     * someone assigns null.
     */
    public List<ImageList> imageList = new ArrayList<>();
    public List<RoomList> roomList = new ArrayList<>();
    public List<ScenicListNearby> scenicListNearby = new ArrayList<>();

    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getTelephone() { return telephone; }
    public List<RoomList> getRoomList() { return roomList; }
    public List<ScenicListNearby> getScenicListNearby() { return scenicListNearby; }

    public static class ImageList {
        public String imageUrl, title;

        public String getImageUrl() { return imageUrl; }
        public String getTitle() { return title; }
    }

    public static class RoomList {
        public String name, brief, imageUrl;

        public String getName() { return name; }
        public String getBrief() { return brief; }
        public String getImageUrl() { return imageUrl; }
    }

    public static class ScenicListNearby {
        public String id, name, brief, imageUrl;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getBrief() { return brief; }
        public String getImageUrl() { return imageUrl; }
    }
}

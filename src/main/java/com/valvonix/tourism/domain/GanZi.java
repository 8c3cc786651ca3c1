/*
 * Data holder with string fields for links, text, and seasonal times and temperatures, plus a
 * festivalList of name/time/describe entries; only the nested entries have getters.
 */
package com.valvonix.tourism.domain;

import java.util.ArrayList;
import java.util.List;

public class GanZi {
    public String contentUrl, name, videoUrl, summary, bgImageUrl, mapUrl, brightSpot, bestTravelTime;
    public String springTime, springTemperature, summerTime, summerTemperature, autumnTime, autumnTemperature, winterTime, winterTemperature;
    public List<FestivalList> festivalList = new ArrayList<>();

    public static class FestivalList {
        public String name, time, describe;

        public String getName() { return name; }
        public String getTime() { return time; }
        public String getDescribe() { return describe; }
    }
}

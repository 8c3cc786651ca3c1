/*
 * Plain data holder: a title and a list of routeSiteList entries, each with six string fields and
 * matching getters; times and modes stay as text and are not parsed here.
 */
package com.valvonix.tourism.domain;

import java.util.ArrayList;
import java.util.List;

public class DayList {
    public String title;
    /**
     * Starts as an empty ArrayList, so callers can iterate it even when no entry was added.
     */
    public List<routeSiteList> routeSiteList = new ArrayList<>();

    public static class routeSiteList {
        public String name;
        public String takeTime;
        public String brief;
        public String nextTripTime;
        public String routeTripMode;
        public String headerImageUrl;

        public String getName() {
            return name;
        }

        public String getTakeTime() {
            return takeTime;
        }

        public String getBrief() {
            return brief;
        }

        public String getNextTripTime() {
            return nextTripTime;
        }

        public String getRouteTripMode() {
            return routeTripMode;
        }

        public String getHeaderImageUrl() {
            return headerImageUrl;
        }
    }
}

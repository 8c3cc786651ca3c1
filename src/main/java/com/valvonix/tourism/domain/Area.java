/*
 * Public-field data holder for an area, with all four values kept as strings.
 */
package com.valvonix.tourism.domain;

public class Area {
    public String areaID, name, imageUrl, brightSpot;
}

/*
 * Holds a title and a days value, both kept as strings.
 */
package com.valvonix.tourism.domain;

public class Query {
    public String title, days;

    public String getTitle() { return title; }
    public String getDays() { return days; }
}

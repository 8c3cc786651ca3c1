/*
 * Four string fields, id, name, brief and imageUrl, each exposed unchanged through a getter.
 */
package com.valvonix.tourism.domain;

public class Product {
    public String id, name, brief, imageUrl;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getBrief() { return brief; }
    public String getImageUrl() { return imageUrl; }
}

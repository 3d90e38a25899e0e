/*
 * A mutable holder for one search engine. drawable is a resource id, and MainActivity sets
 * selected so that only one entry is true at a time.
 */
package com.prirotec.entity;

/**
 * A search engine of the start screen: its name, icon, search url and whether it is selected.
 */
public class HomeRecommendInfo {
    public String name;
    public int drawable;
    public String url;
    public boolean selected;

    public HomeRecommendInfo(String name, int drawable, String url, boolean selected) {
        this.name = name;
        this.drawable = drawable;
        this.url = url;
        this.selected = selected;
    }
}

/*
 * Each item pairs a province name with its list of city names; all fields are public and
 * unchecked.
 */
package com.dalmetro.user.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * assets/area.json：省份及其城市
 */
public class AreaModel {
    public List<Item> data;

    public static class Item {
        public String name;
        public ArrayList<String> cities;
    }
}

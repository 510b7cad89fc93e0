package com.teldavex.common.bean;

/**
 * An entry of the home tab from json/HomeGeneralList.json. id, icon and background are resource
 * names.
 */
public class HomeGeneralBean {
    private String id;
    private String icon;
    private String title;
    private String desc;
    private String background;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getBackground() {
        return background;
    }
}

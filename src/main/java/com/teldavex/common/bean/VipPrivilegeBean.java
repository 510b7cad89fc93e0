package com.teldavex.common.bean;

/**
 * A VIP privilege from json/VipPrivilege.json. icon is a drawable name.
 */
public class VipPrivilegeBean {
    private String icon;
    private String title;
    private String desc;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}

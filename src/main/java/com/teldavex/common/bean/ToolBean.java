/*
 * Read-only model of one tool group: a group label plus its list of items, each with a title and
 * resource names. There are no setters, so values arrive only through whatever fills the fields.
 */
package com.teldavex.common.bean;

import java.util.List;

/**
 * A group of tools from json/ToolList.json. id, icon and background are resource names.
 */
public class ToolBean {
    private String group;
    private List<ItemsDTO> items;

    public String getGroup() {
        return group;
    }

    /**
     * No default list is set, so this is null unless the parsed data supplied items.
     */
    public List<ItemsDTO> getItems() {
        return items;
    }

    public static class ItemsDTO {
        private String id;
        private String icon;
        private String title;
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

        public String getBackground() {
            return background;
        }
    }
}

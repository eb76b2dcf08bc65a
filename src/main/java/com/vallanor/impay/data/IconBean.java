/*
 * Gson fills getIconList from the JSON key of the same name, and each IconMsgBean holds one grid
 * entry.
 */
package com.vallanor.impay.data;

import java.util.List;

/**
 * The home grid as res/raw/iconlist.json holds it.
 */
public class IconBean {
    /**
     * Stays null when the JSON has no getIconList key.
     */
    private List<IconMsgBean> getIconList;

    public List<IconMsgBean> getGetIconList() {
        return getIconList;
    }

    public static class IconMsgBean {
        private int idx;
        private String flag;
        private String id;
        private String name;

        public int getIdx() {
            return idx;
        }

        public String getFlag() {
            return flag;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

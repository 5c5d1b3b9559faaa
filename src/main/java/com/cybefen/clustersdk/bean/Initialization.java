/*
 * Holds the helper menu as a list of entries, each entry a name and an icon string, all read
 * through getters with no setters.
 */
package com.cybefen.clustersdk.bean;

import java.util.List;

/**
 * 悬浮球助手初始化配置
 */
public class Initialization {

    private List<HelperMenuBean> helper_menu;

    public List<HelperMenuBean> getHelper_menu() {
        return helper_menu;
    }

    public static class HelperMenuBean {

        private String name;

        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}

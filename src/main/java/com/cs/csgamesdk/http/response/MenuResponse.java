/*
 * Holds the float-menu answer: code and msg come from Response, and data carries two FloatMenu
 * lists, one for the main menu and one for the sub menu, exactly as they were set.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.FloatMenu;
import java.util.List;

/**
 * Answer of FLOAT_MENU: the main and sub entries of the float menu.
 */
public class MenuResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Either list stays null until its setter is called, so callers must expect a missing
         * menu.
         */
        private List<FloatMenu> main_menu;
        private List<FloatMenu> sub_menu;

        public List<FloatMenu> getMain_menu() {
            return main_menu;
        }

        public void setMain_menu(List<FloatMenu> main_menu) {
            this.main_menu = main_menu;
        }

        public List<FloatMenu> getSub_menu() {
            return sub_menu;
        }

        public void setSub_menu(List<FloatMenu> sub_menu) {
            this.sub_menu = sub_menu;
        }
    }
}

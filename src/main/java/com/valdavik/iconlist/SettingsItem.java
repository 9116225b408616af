/*
 * One settings row: a drawable resource id and its text label.
 */
package com.valdavik.iconlist;

public class SettingsItem {
    public int icon;
    public String label;

    public SettingsItem(int icon, String label) {
        this.icon = icon;
        this.label = label;
    }
}

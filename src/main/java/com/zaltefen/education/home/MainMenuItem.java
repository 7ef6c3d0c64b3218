/*
 * Immutable description of a menu row that stores only ids.
 */
package com.zaltefen.education.home;

import com.zaltefen.config.App;

/**
 * One row of the slide menu: an id that HomeActivity.handleMenuItem switches on, the icon drawn
 * left of the title, and the title's string resource.
 */
public class MainMenuItem {

    private int id;
    private int iconResId;
    private int titleResId;

    public MainMenuItem(int id, int iconResId, int titleResId) {
        this.id = id;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    public int getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * The title is looked up on every call, so it follows the current locale, and App.appContext
     * must be set before the first call.
     */
    public String getTitle() {
        return App.appContext.getString(titleResId);
    }
}

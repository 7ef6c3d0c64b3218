/*
 * Carries one HomeActivity.Page, set when constructed and read back through getPage.
 */
package com.zaltefen.event;

import com.zaltefen.education.home.HomeActivity;

public class LibraryChangeEvent {

    private HomeActivity.Page page;

    public LibraryChangeEvent(HomeActivity.Page page) {
        this.page = page;
    }

    public HomeActivity.Page getPage() {
        return page;
    }

}

/*
 * Load listener tied to one change event. When the load finishes, it calls the fragment's navigate
 * handler directly with a new navigate event that carries the change event's page.
 */
package com.zaltefen.education.library;

import android.util.Log;

import com.zaltefen.event.LibraryChangeEvent;
import com.zaltefen.event.LibraryNavigateEvent;

/**
 * Runs after a successful reload triggered by a LibraryChangeEvent and navigates to the event's
 * page.
 */
class LibraryChangeReloadListener
        implements LibraryLoadListener {
    final LibraryFragment fragment;
    final LibraryChangeEvent event;

    LibraryChangeReloadListener(LibraryFragment fragment, LibraryChangeEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public void onLoaded() {
        // With a null event the reload finishes silently, with no navigation and no log line.
        if (this.event != null) {
            // Exceptions from navigation are swallowed, and the log line still runs.
            try {
                this.fragment.onLibraryNavigateEvent(new LibraryNavigateEvent(this.event.getPage()));
            } catch (Exception e) {
            }
            Log.d("onLibraryNavigateEvent", "onLibraryChange");
        }
    }
}

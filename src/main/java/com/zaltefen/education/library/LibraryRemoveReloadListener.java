/*
 * Follow-up run after the reload that follows a removal. It uses the removal handler's course to
 * decide whether to switch tabs.
 */
package com.zaltefen.education.library;

/**
 * Only course removals switch back to the course tab. Practice removals stay on the current tab.
 */
class LibraryRemoveReloadListener
        implements LibraryLoadListener {
    final LibraryRemoveHandler parent;

    LibraryRemoveReloadListener(LibraryRemoveHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onLoaded() {
        if (this.parent.course != null) {
            // Passing courseTab to onClick reuses the fragment's own tab-click path.
            this.parent.fragment.onClick(this.parent.fragment.courseTab);
        }
    }
}

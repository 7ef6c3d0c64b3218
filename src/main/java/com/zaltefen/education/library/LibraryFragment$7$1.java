package com.zaltefen.education.library;

/**
 * Only course removals switch back to the course tab. Practice removals stay on the current tab.
 */
class LibraryFragment$7$1
        implements LibraryFragment$LibraryLoadListener {
    final LibraryFragment$7 parent;

    LibraryFragment$7$1(LibraryFragment$7 parent) {
        this.parent = parent;
    }

    @Override
    public void onLoaded() {
        if (this.parent.course != null) {
            this.parent.fragment.onClick(this.parent.fragment.courseTab);
        }
    }
}

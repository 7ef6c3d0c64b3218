package com.zaltefen.education.library;

/**
 * Callback run only after a library load succeeds.
 */
interface LibraryFragment$LibraryLoadListener {
        void onLoaded();
    }

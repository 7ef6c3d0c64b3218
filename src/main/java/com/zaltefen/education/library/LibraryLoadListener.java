/*
 * Lets a caller of loadLibrary attach follow-up work, as the removal flow does.
 */
package com.zaltefen.education.library;

/**
 * Callback run only after a library load succeeds.
 */
interface LibraryLoadListener {
        void onLoaded();
    }

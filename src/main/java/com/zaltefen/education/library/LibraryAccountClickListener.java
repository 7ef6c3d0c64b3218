/*
 * Single click listener shared by the library fragment's login prompt image and its edit-profile
 * button. It picks the login or the address screen by comparing the clicked view with each.
 */
package com.zaltefen.education.library;

import android.view.View;

import com.zaltefen.education.loginregister.AddressActivity;
import com.zaltefen.education.loginregister.LoginActivity;

/**
 * Shared listener that compares the clicked view with the fragment's fields. Any other view does
 * nothing.
 */
class LibraryAccountClickListener
        implements View.OnClickListener {
    final LibraryFragment fragment;

    LibraryAccountClickListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The fields are read at click time, so a field that is still null or points at another
        // view never matches.
        if (view.equals(this.fragment.notLoginImage)) {
            // Started for a result, so the outcome reaches the hosting activity.
            LoginActivity.startForResult(this.fragment.getActivity(), false, null);
        } else if (view.equals(this.fragment.editProfileButton)) {
            AddressActivity.start(this.fragment.getActivity());
        }
    }
}

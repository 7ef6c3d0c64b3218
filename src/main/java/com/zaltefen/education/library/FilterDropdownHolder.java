/*
 * Per-row holder for filter dropdown rows, built once per inflated view, so the shared font is
 * applied when the row is inflated and not on every rebind.
 */
package com.zaltefen.education.library;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltefen.config.App;

class FilterDropdownHolder {
        TextView text;

        FilterDropdownHolder(View convertView) {
            // Injection must run first, because text stays null until then.
            ButterKnife.inject(this, convertView);
            text.setTypeface(App.typefaceHelvethaica);
            // The tag lets getDropDownView reuse this holder for recycled rows.
            convertView.setTag(this);
        }
    }

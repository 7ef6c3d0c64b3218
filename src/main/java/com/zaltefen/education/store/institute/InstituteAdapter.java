/*
 * Backs a list or grid of institutes. getView inflates the row layout only when no recycled view
 * is offered, caches the row's child views in a ViewHolder stored as the view's tag, then fills in
 * the name, the joined subject names and an image loaded through the app-wide image loader. The
 * holder also keeps the bound Institute, so a click handler can read it back from the clicked
 * view's tag. The list is held by reference, so its size and order at draw time decide the rows.
 */
package com.zaltefen.education.store.institute;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.model.Institute;
import com.zaltefen.model.Subject;

import java.util.ArrayList;

public class InstituteAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Indexed directly by the getView position, and getCount calls size() on it, so it must not be
     * null.
     */
    ArrayList<Institute> institutes;
    private LayoutInflater inflater = null;

    public InstituteAdapter(Activity activity, ArrayList<Institute> institutes) {
        this.activity = activity;
        this.institutes = institutes;
        // Fetched once here and reused for every row that has to be inflated.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Joins the institute's subject names with a bullet separator.
    public String subjectsText(Institute institute) {
        String str = "";
        ArrayList subjectList = institute.getSubjectList();

        if (!subjectList.isEmpty()) {
            // first flags the first name so the bullet goes only between names: ["Math", "Art"]
            // gives "Math • Art". An empty list gives "". Every element is cast to Subject.
            int first = 1;
            for (int i = 0; i < subjectList.size(); ++i) {
                String name = ((Subject) subjectList.get(i)).getName();
                if (first != 0) {
                    str = str + name;
                    first = 0;
                } else {
                    str = str + " \u2022 " + name;
                }
            }
        }

        return str;
    }

    /**
     * Per-row cache set as the row view's tag; the institute field is rewritten on every bind, so
     * it always matches the row currently shown.
     */
    public static class ViewHolder {
        public ImageView image = null;
        public TextView profileName = null;
        public TextView subjectText = null;
        public Institute institute = null;
    }

    public int getCount() {
        return institutes.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        Institute institute;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are looked up once; recycled rows take the holder from the tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_institute_list, null);
            viewHolder = new ViewHolder();
            viewHolder.image = ((ImageView) convertView.findViewById(R.id.image_course));
            viewHolder.profileName = ((TextView) convertView.findViewById(R.id.text_profile));
            viewHolder.subjectText = ((TextView) convertView.findViewById(R.id.institute_subject));
            viewHolder.profileName.setTypeface(App.typefaceHelvethaica);
            viewHolder.subjectText.setTypeface(App.typefaceHelvethaica);
            // A TextView with marquee ellipsizing scrolls only while it is selected.
            viewHolder.profileName.setSelected(true);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This binding runs for both new and recycled rows, so every field is reset and no data
        // from a previous position stays visible.
        institute = institutes.get(position);
        viewHolder.institute = institute;
        viewHolder.profileName.setText(institute.getName());
        viewHolder.subjectText.setText(subjectsText(institute));
        App.imageLoader.displayImage(institute.getImage(), viewHolder.image, App.loadingOptions);
        return convertView;
    }
}

/*
 * Grid adapter for the subject page that turns each Subject into a card showing its image. getView
 * reuses recycled views through a SubjectGridViewHolder tag and rebinds that holder's subject each
 * time. SubjectFragment's click handler reads the subject from this holder.
 */
package com.zaltefen.education.store.subject;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.model.Subject;

import java.util.ArrayList;

public class SubjectGridAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    int imageWidth = 0;
    ArrayList<Subject> subjects;

    public SubjectGridAdapter(Activity activity, ArrayList<Subject> subjects) {
        this.activity = activity;
        this.subjects = subjects;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * subjects must not be null. SubjectGridUpdater only builds this adapter from a non-null list.
     */
    public int getCount() {
        return subjects.size();
    }

    /**
     * Items are not exposed through getItem or getItemId; callers read the subject from the view's
     * holder tag.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SubjectGridViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_subject_list, null);
            holder = new SubjectGridViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.subject_pic);
            holder.card = (CardView) view.findViewById(R.id.card_view);

            // Sizing is posted to run later on the UI thread, not during inflation while the view
            // has no size yet. It is done only for newly inflated views.
            holder.image.post(new SubjectGridImageSizer(this, holder));

            view.setTag(holder);

        } else {
            holder = (SubjectGridViewHolder) view.getTag();
        }

        Subject subject = subjects.get(position);
        // Set on every bind, so a recycled view carries the subject now at this position.
        holder.subject = subject;
        App.imageLoader.displayImage(subject.getImage(), holder.image, App.loadingOptions);

        return view;


    }
}

package com.zaltefen.education.store.tutor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.model.Tutor;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TutorGridAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    private Activity activity;
    ArrayList<Tutor> tutors;
    /**
     * Obtained once from the activity in the constructor and reused for every inflated cell.
     */
    private LayoutInflater inflater = null;

    public TutorGridAdapter(Activity activity, ArrayList<Tutor> tutors) {
        this.activity = activity;
        this.tutors = tutors;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One cell per list entry, so 5 tutors give 5 cells.
        return tutors.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflation, view lookups and typefaces happen only for new cells. Recycled cells keep
            // them through the holder in their tag.
            convertView = inflater.inflate(R.layout.item_tutor_page, null);
            holder = new ViewHolder();
            holder.image = (CircleImageView) convertView.findViewById(R.id.image_course);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_profile);
            holder.instituteText = (TextView) convertView.findViewById(R.id.institute);
            holder.subjectText = (TextView) convertView.findViewById(R.id.subject);

            holder.nameText.setTypeface(App.typefaceHelvethaica);
            holder.instituteText.setTypeface(App.typefaceHelvethaica);
            holder.subjectText.setTypeface(App.typefaceHelvethaica);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Rebinding happens on every call, because a recycled cell may have shown a different
        // tutor before.
        Tutor tutor = tutors.get(position);

        // Keeps the holder pointing at the tutor now shown, since click handlers take the id from
        // here.
        holder.tutor = tutor;
        holder.nameText.setText(tutor.getName());
        holder.instituteText.setText(tutor.getInstituteName());
        holder.subjectText.setText(tutor.getSubjectFull());

        // The image goes through the shared loader with App.loadingOptions, into the recycled
        // image view.
        App.imageLoader.displayImage(tutor.getImage(), holder.image, App.loadingOptions);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("TutorGridAdapter", "onClick");
        ViewHolder vh = (ViewHolder) view.getTag();
        TutorDetailsActivity.start(activity, vh.tutor.getId());
    }

    /**
     * Static, so it holds no reference to an adapter. Its fields stay null until getView fills
     * them.
     */
    public static class ViewHolder {
        public CircleImageView image = null;
        public TextView nameText = null;
        public TextView instituteText = null;
        public TextView subjectText = null;

        public Tutor tutor = null;
    }
}

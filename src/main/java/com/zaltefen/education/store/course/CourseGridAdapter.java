/*
 * A BaseAdapter that shows courses as grid cells from item_media_grid. getView reuses a recycled
 * view when one is given. A new view gets a ViewHolder that injects its fields, attaches the two
 * click listeners and stores itself as the view's tag. getView then reads that tag back and binds
 * the course's images, name, subject and tutor name. getItemId parses the course's string id as a
 * long.
 */
package com.zaltefen.education.store.course;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Course;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CourseGridAdapter extends BaseAdapter {

    BaseActivity activity;
    ArrayList<Course> courses;
    View.OnClickListener itemClickListener;
    View.OnClickListener tutorClickListener;

    public Course getCourse(int index) {

        return courses.get(index);
    }

    @Override
    public int getCount() {

        return courses.size();
    }

    @Override
    public Object getItem(int index) {

        return getCourse(index);
    }

    @Override
    public long getItemId(int index) {

        // Ids must be numeric strings: "42" gives 42, while a non-numeric or null id makes
        // Long.parseLong throw NumberFormatException.
        return Long.parseLong(getCourse(index).getId());
    }

    @Override
    public View getView(int index, View v, ViewGroup parent) {

        if(v==null) {

            v = LayoutInflater.from(activity).inflate(R.layout.item_media_grid, parent, false);

            // The new holder is not stored in a variable; it registers itself as v's tag, which
            // the next line reads back.
            new CourseGridAdapter.ViewHolder(v, tutorClickListener, itemClickListener);
        }

        CourseGridAdapter.ViewHolder holder = (CourseGridAdapter.ViewHolder)v.getTag();
        // Views are reused, so the holder's course is replaced on every call; click listeners
        // reading the tag then see the current row's course.
        holder.course = getCourse(index);

        App.imageLoader.displayImage(holder.course.getImage(), holder.courseImage);
        // The tutor image and name come from getTutor(), and the subject name from getSubject().
        App.imageLoader.displayImage(holder.course.getTutor().getImage(), holder.tutorImage);

        holder.courseName.setText(holder.course.getName());
        holder.subjectName.setText(holder.course.getSubject().getName());
        holder.tutorName.setText(holder.course.getTutor().getName());

        return v;
    }

    /**
     * Fields are package-private so the injector class in the same package can assign them.
     */
    static class ViewHolder {

        Course course;

        ImageView courseImage;

        TextView courseName;

        TextView subjectName;

        TextView extraText;

        CircleImageView tutorImage;

        TextView tutorName;

        TextView tutorInfo;

        LinearLayout tutorArea;

        /**
         * Fields must be injected before the listeners and fonts below touch them. tutorClick goes
         * to the tutor area and itemClick to the whole cell. Both views carry the holder as their
         * tag.
         */
        ViewHolder(View v, View.OnClickListener tutorClick, View.OnClickListener itemClick) {

            ButterKnife.inject(this, v);

            tutorArea.setOnClickListener(tutorClick);
            tutorArea.setTag(this);

            v.setOnClickListener(itemClick);
            v.setTag(this);

            // Set fonts
            Typeface face = App.typefaceHelvethaica;
            // extraText and tutorInfo receive the font here, but getView never sets their text.
            subjectName.setTypeface(face);
            extraText.setTypeface(face);
            tutorName.setTypeface(face);
            tutorInfo.setTypeface(face);
            courseName.setTypeface(face);
        }
    }
}

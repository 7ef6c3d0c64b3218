/*
 * Adapts a list of courses to grid cells for FeaturedFragmentPlayBox, each showing the course
 * image with a status overlay, name, subject, tutor details and price. Cells are recycled through
 * a view holder stored as the view's tag; the holder also keeps the Course shown, which the
 * fragment reads on item clicks, while the tutor area has its own listener that opens tutor
 * details. Images load through App.imageLoader, and the course image height comes from a width
 * measured once and shared by all cells.
 */
package com.zaltefen.education.store.featured;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.store.course.CourseDetailsActivity;
import com.zaltefen.education.store.tutor.TutorDetailsActivity;
import com.zaltefen.model.Course;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class FeaturedPlayBoxGridAdapter extends BaseAdapter {

    Activity activity;
    private LayoutInflater inflater=null;
    ArrayList<Course> courses;

    /**
     * Width in pixels of the first course image measured with a nonzero width; zero until then,
     * and reused for every later cell.
     */
    int imageWidth = 0;

    private DisplayImageOptions imageOptions;

    public FeaturedPlayBoxGridAdapter(Activity activity, ArrayList courses) {
        this.activity = activity;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.courses = courses;
        // Course images fade in over 500 ms, show the preload colour while loading, on failure and
        // for an empty URI, decode as RGB_565 and are cached in memory only, not on disk. Tutor
        // images use the loader's default options.
        this.imageOptions = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.color.preload)
                .showImageOnFail(R.color.preload)
                .showImageForEmptyUri(R.color.preload)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();
    }

    @Override
    public int getCount() {
        // The list given to the constructor is read directly, so changes to it appear after
        // notifyDataSetChanged.
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        // Click handling does not go through getItem; the Course reaches click handlers through
        // the holder and the tutor area's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        FeaturedPlayBoxViewHolder holder;

        if(convertView == null) {
            // Inflated without a parent, so the layout's root layout_ attributes are not applied
            // and the grid supplies the cell's layout params.
            convertView = inflater.inflate(R.layout.item_media_grid, null);

            holder = new FeaturedPlayBoxViewHolder();
            holder.cardView = (CardView) convertView.findViewById(R.id.card_view);
            holder.courseImage = (ImageView) convertView.findViewById(R.id.image_course);
            holder.overlayImage = (ImageView) convertView.findViewById(R.id.image_course_overlay);
            holder.tutorImage = (ImageView) convertView.findViewById(R.id.image_tutor);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_profile);
            holder.subjectText = (TextView) convertView.findViewById(R.id.text2);
            holder.priceText = (TextView) convertView.findViewById(R.id.price);
            holder.discountText = (TextView) convertView.findViewById(R.id.discount);
            holder.tutorNameText = (TextView) convertView.findViewById(R.id.text4);
            holder.instituteText = (TextView) convertView.findViewById(R.id.text5);
            holder.practiceText = (TextView) convertView.findViewById(R.id.text_practice_percent);
            holder.profileLayout = (RelativeLayout) convertView.findViewById(R.id.profile_linar);

            // Typefaces are set only when a cell is created; recycled cells keep them.
            holder.nameText.setTypeface(App.typefaceHelvethaica);
            holder.subjectText.setTypeface(App.typefaceHelvethaica);
            holder.priceText.setTypeface(App.typefaceHelvethaica);
            holder.discountText.setTypeface(App.typefaceHelvethaica);
            holder.tutorNameText.setTypeface(App.typefaceHelvethaica);
            holder.instituteText.setTypeface(App.typefaceHelvethaica);
            holder.practiceText.setTypeface(App.typefaceHelvethaica, Typeface.BOLD);


            final ImageView image = holder.courseImage;

            // Posted so it runs after layout, when a measured width exists. A width of 400 px
            // gives a height of 242 px. If the first measurement is 0, imageWidth stays 0 and the
            // next new cell measures again.
            image.post(new Runnable() {
                @Override
                public void run() {
                    if(imageWidth == 0) {
                        imageWidth = image.getMeasuredWidth();
                    }
                    image.getLayoutParams().height = (int) (imageWidth * 0.60747664);
                    image.requestFocus();
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (FeaturedPlayBoxViewHolder) convertView.getTag();
        }

        Course course = courses.get(i);
        App.imageLoader.displayImage(course.getImage(), holder.courseImage, imageOptions);
        // When the course has no tutor, the tutor fields are cleared, as a recycled cell still
        // shows the tutor of its last course.
        if(course.getTutor() != null) {
            holder.tutorNameText.setText(course.getTutor().getName());
            holder.instituteText.setText(course.getTutor().getInstituteName());
            App.imageLoader.displayImage(course.getTutor().getImage(), holder.tutorImage);
        } else {
            holder.tutorNameText.setText(null);
            holder.instituteText.setText(null);
            App.imageLoader.displayImage(null, holder.tutorImage);
        }
        holder.nameText.setText(course.getName());
        holder.subjectText.setText(course.getSubject().getName());
        // Every cell hides the practice percentage and shows the tutor area, whatever the course.
        holder.practiceText.setVisibility(View.GONE);
        holder.profileLayout.setVisibility(View.VISIBLE);

        // Read by FeaturedFragmentPlayBox.onItemClick through the cell's tag.
        holder.course = course;
        // Reading the Course from the tag at click time gives the course the recycled cell
        // currently shows. A course without a tutor opens nothing.
        holder.profileLayout.setTag(course);
        holder.profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Course course = (Course) view.getTag();

            if(course.getTutor() != null) {
                TutorDetailsActivity.start(activity, course.getTutor().getId());
            }
            }
        });
        // With a discount, the main price text shows the discounted value and the second text
        // shows the regular price struck through; without one, the second text is hidden. The
        // strike-through flag is added and stays set on a recycled cell, but that text is only
        // visible in the discount case.
        if(course.getPriceSet() != null) {
            if(course.getPriceSet().isDiscount()) {
                holder.priceText.setText(course.getPriceSet().getDisplayDiscount());
                holder.discountText.setText(course.getPriceSet().getDisplayPrice());
                holder.discountText.setPaintFlags(holder.discountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.discountText.setVisibility(View.VISIBLE);
            } else {
                holder.priceText.setText(course.getPriceSet().getDisplayPrice());
                holder.discountText.setVisibility(View.GONE);
            }
            holder.priceText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so both texts keep their space in the cell when a course
            // has no price set.
            holder.priceText.setVisibility(View.INVISIBLE);
            holder.discountText.setVisibility(View.INVISIBLE);
        }

        // The overlay image is chosen from the course status by CourseDetailsActivity, and is set
        // again on every bind so a recycled cell does not keep its last course's overlay.
        CourseDetailsActivity.setStatusOverlay(course.getStatus(), holder.overlayImage);

        return convertView;
    }

}

/*
 * Binds a list of Course items to course cards in a RecyclerView. onCreateViewHolder inflates
 * item_course and wires two click targets. Taps on the whole card reach this adapter's onClick,
 * which reads the ViewHolder stored as the card's tag. Taps on the tutor area reach
 * tutorClickListener, which reads the Course stored as that area's tag during binding.
 * bindCourseViewHolder fills images, texts, price, discount and status overlay from the item at
 * the position, through small getters that each call getItem again. The item list, activity, image
 * loader and toast come from BaseRecyclerAdapter.
 */
package com.zaltefen.education.store.course;

import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltefen.adapter.BaseRecyclerAdapter;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.store.tutor.TutorDetailsActivity;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Course;

import java.util.ArrayList;

public class CourseAdapter extends BaseRecyclerAdapter<Course> implements View.OnClickListener {

    public CourseAdapter(BaseActivity activity, ArrayList<Course> courses) {
        super(activity, courses);
    }

    private int getCourseStatus(int position) {

        return getItem(position).getStatus();
    }

    private String getCourseImage(int position) {

        return getItem(position).getImage();
    }

    private String getCourseName(int position) {

        return getItem(position).getName();
    }

    private String getSubjectName(int position) {

        return getItem(position).getSubject().getName();
    }

    private String getTutorName(int position) {

        // The name comes from the first entry of the tutors list, while image and institute come
        // from getTutor(); an empty list gives null, which TextView.setText shows as empty text.
        return (getItem(position).getTutorsList().size()>0)?getItem(position).getTutorsList().get(0).getName():null;
    }

    private String getTutorImage(int position) {

        String image = null;

        // Any exception while reading the tutor, such as a missing tutor, is swallowed and null is
        // returned, so binding falls back to the default profile drawable.
        try {

            image = getItem(position).getTutor().getImage();

        } catch (Exception ex) {}

        return image;
    }

    private String getTutorInstituteName(int position) {

        String instituteName = null;

        // As with the image, any exception gives null, and the row then shows an empty institute
        // line.
        try {

            instituteName = getItem(position).getTutor().getInstituteName();

        } catch (Exception ex) {}

        return instituteName;
    }

    public ViewHolder createCourseViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(activity).inflate(R.layout.item_course, parent, false);
        // The card click goes to onClick below, which casts the card's tag to ViewHolder; the
        // ViewHolder constructor sets that tag.
        v.setOnClickListener(this);

        // tutorClickListener is a field initializer, so it is already set when the adapter creates
        // holders.
        return new ViewHolder(v, tutorClickListener);
    }

    public void bindCourseViewHolder(CourseAdapter.ViewHolder holder, int position) {

        imageLoader.displayImage(getCourseImage(position), holder.courseImage, App.loadingOptions);

        // The default drawable is set explicitly so that a recycled holder does not keep the
        // previous row's tutor picture.
        if(getTutorImage(position) != null) {

            imageLoader.displayImage(getTutorImage(position), holder.tutorImage);
        }
        else {
            holder.tutorImage.setImageResource(R.drawable.profile_default);
        }

        holder.courseName.setText(getCourseName(position));
        holder.subjectName.setText(getSubjectName(position));
        holder.tutorName.setText(getTutorName(position));
        holder.tutorInstituteName.setText(getTutorInstituteName(position));

        // Holders are recycled, so both the holder's course and the tutor area's tag must be
        // refreshed on every bind, or clicks would act on an earlier row's course.
        holder.course = getItem(position);
        holder.tutorArea.setTag(holder.course);

        if (holder.course.getPriceSet() != null) {

            holder.price.setVisibility(View.VISIBLE);

            // With a discount, the price view shows the discounted text and the discount view
            // shows the regular price struck through, e.g. price "80" shown and "100" crossed out.
            if (holder.course.getPriceSet().isDiscount()) {

                holder.price.setText(holder.course.getPriceSet().getDisplayDiscount());
                holder.discount.setText(holder.course.getPriceSet().getDisplayPrice());
                holder.discount.setPaintFlags(holder.discount.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                holder.discount.setVisibility(View.VISIBLE);

            } else {

                holder.price.setText(holder.course.getPriceSet().getDisplayPrice());
                holder.discount.setVisibility(View.GONE);
            }
        }
        else {

            // INVISIBLE rather than GONE keeps both views' space, so cards without a price set
            // keep the same layout as priced ones.
            holder.price.setVisibility(View.INVISIBLE);
            holder.discount.setVisibility(View.INVISIBLE);
        }

        // The status-to-overlay mapping lives in CourseDetailsActivity's static helper, shared
        // with the details screen.
        CourseDetailsActivity.setStatusOverlay(getCourseStatus(position), holder.courseOverlay);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindCourseViewHolder((ViewHolder)holder, position);
    }

    /**
     * Looks up every view once, wires the tutor area to the given listener, applies the app
     * typeface and tags the item view with itself so onClick can recover it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public Course course;
        public CardView cardView;
        public ImageView courseImage;
        public ImageView courseOverlay;
        public TextView courseName;
        public TextView subjectName;
        public TextView price;
        public TextView discount;
        public ImageView tutorImage;
        public TextView tutorName;
        public TextView tutorInstituteName;
        public RelativeLayout tutorArea;

        public ViewHolder(View itemView, View.OnClickListener tutorClick) {

            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            courseImage = (ImageView) itemView.findViewById(R.id.image_course);
            tutorImage = (ImageView) itemView.findViewById(R.id.image_tutor);
            courseOverlay = (ImageView) itemView.findViewById(R.id.image_course_overlay);
            courseName = (TextView) itemView.findViewById(R.id.text_profile);
            subjectName = (TextView) itemView.findViewById(R.id.text2);
            price = (TextView) itemView.findViewById(R.id.price);
            discount = (TextView) itemView.findViewById(R.id.discount);
            tutorName = (TextView) itemView.findViewById(R.id.text4);
            tutorInstituteName = (TextView) itemView.findViewById(R.id.text5);
            tutorArea = (RelativeLayout) itemView.findViewById(R.id.tutor_area);
            tutorArea.setOnClickListener(tutorClick);

            courseName.setTypeface(App.typefaceHelvethaica);
            subjectName.setTypeface(App.typefaceHelvethaica);
            price.setTypeface(App.typefaceHelvethaica);
            discount.setTypeface(App.typefaceHelvethaica);
            tutorName.setTypeface(App.typefaceHelvethaica);
            tutorInstituteName.setTypeface(App.typefaceHelvethaica);

            itemView.setTag(this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createCourseViewHolder(parent, viewType);
    }

    /**
     * Click Listener for tutor area
     */
    public View.OnClickListener tutorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Course course = (Course)view.getTag();
            // A course without a tutor has no tutor page to open.
            if (course.getTutor() != null) {
                TutorDetailsActivity.start(activity, course.getTutor().getId());
            }
        }
    };

    @Override
    public void onClick(View view) {

        ViewHolder holder = (ViewHolder)view.getTag();

        // Status 3 only shows the coming-soon toast; any other status opens CourseDetailsActivity
        // with the course's id, name and image.
        if (holder.course.getStatus() == 3) {

            toast(R.string.toast_comingsoon);

        }else {

            CourseDetailsActivity.startWithDetails(activity, holder.course.getId(), holder.course.getName(), holder.course.getImage());
        }
    }
}

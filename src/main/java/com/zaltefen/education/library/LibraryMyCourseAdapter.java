/*
 * Shows the signed-in user's library courses as cards and lets a tap open the course, a tap on the
 * tutor area open the tutor, and a long press ask to remove the course. filterCourses rebuilds the
 * visible list and triggers a redraw, and getView then binds each visible course with the Library
 * record matched to it through allCourses. Each row's ViewHolder is stored as the row's tag, and
 * the click handlers read the current Course and Library back from it. The owning screen performs
 * the removal itself through LibraryMyCourseAdapterListener.
 */
package com.zaltefen.education.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.store.course.CourseDetailsActivity;
import com.zaltefen.education.store.tutor.TutorDetailsActivity;
import com.zaltefen.model.Course;
import com.zaltefen.model.Library;
import com.zaltefen.model.Practice;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * List adapter for the library's course rows. Each row reads its Course from filteredCourses and
 * its Library from libraries at the course's position in allCourses, which libraries parallels.
 */
public class LibraryMyCourseAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener
{

    /**
     * Holds a row's looked-up views so recycled rows skip findViewById, plus the Course and
     * Library last bound to the row for the click handlers to read.
     */
    public static class ViewHolder {
        public RelativeLayout profileLayout = null;
        public CardView cardView = null;
        public ImageView courseImage = null;
        public ImageView tutorImage = null;
        public TextView  courseNameText = null;
        public TextView  subjectText = null;
        public TextView  tutorNameText = null;
        public TextView  instituteText = null;
        public TextView  statusText = null;
        public LinearLayout statusProgress;
        public TextView     percentText;
        public NumberProgressBar progressBar;
        public Course  course;
        public Library library;
    }

    /**
     * Called only when the user confirms the remove dialog; cancelling calls nothing.
     */
    public interface LibraryMyCourseAdapterListener {
        public void onRemove(Course course, Practice practice, Library library);
    }

    private LayoutInflater inflater = null;

    Activity activity;
    LibraryMyCourseAdapterListener listener;
    private DisplayImageOptions imageOptions;

    ArrayList<Course> allCourses;
    ArrayList<Course> filteredCourses;
    ArrayList<Library> libraries;
    /**
     * Shared by all rows: the first measured course-image width is cached here and reused to size
     * every later row.
     */
    int imageWidth = 0;
    /**
     * Passed to CourseDetailsActivity on each row tap; nothing in this adapter changes it from
     * MARKET.
     */
    private CourseDetailsActivity.Mode mode = CourseDetailsActivity.Mode.MARKET;


    /**
     * Keeps the given lists themselves rather than copies, so libraries must stay index-aligned
     * with allCourses. The initial "All Subjects" filter fills filteredCourses before getCount can
     * be called.
     */
    public LibraryMyCourseAdapter(Activity activity, ArrayList allCourses, ArrayList libraries, LibraryMyCourseAdapterListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // While a course image loads, fails or has no URI, the preload colour is shown; loaded
        // bitmaps fade in over 500 ms in RGB_565 and are cached in memory only.
        this.imageOptions = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(500)).showImageOnLoading(R.color.preload).showImageOnFail(R.color.preload).showImageForEmptyUri(R.color.preload).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(false).build();
        this.allCourses = allCourses;
        this.libraries = libraries;

        filterCourses("All Subjects", "All Status");
    }

    /**
     * The message names the course, or the practice when course is null; long press always passes
     * a course. Only the positive button forwards the three arguments to the listener.
     */
    private void showRemoveDialog(Course course, Practice practice, Library library) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Are you sure you want remove " + (course!=null ? course.getName() : practice.getName()))
                .setNegativeButton(R.string.alert_button_cancel, null)
                .setPositiveButton(R.string.alert_button_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRemove(course, practice, library);
                    }
                })
                .create().show();
    }

    /**
     * "All Subjects" copies every course; any other value keeps only courses whose subject name
     * equals it exactly. For example, "Math" over [Math A, Physics B, Math C] gives [Math A, Math
     * C]. notifyDataSetChanged then redraws the list from the new filteredCourses.
     */
    public void filterCourses(String subject, String filter) {
        if ( subject.equals("All Subjects") ) {
            filteredCourses = new ArrayList<Course>(allCourses);
        } else {
            filteredCourses = new ArrayList<>();
            for (Course course : allCourses) {
                if ( course.getSubject().getName().equals(subject) ) {
                    filteredCourses.add(course);
                }
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return filteredCourses.size();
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

        final LibraryMyCourseAdapter.ViewHolder holder;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.library_item_course, null);
            holder = new LibraryMyCourseAdapter.ViewHolder();
            holder.cardView = (CardView)convertView.findViewById(R.id.card_view);
            holder.courseImage = (ImageView)convertView.findViewById(R.id.image_course);
            holder.tutorImage = (ImageView)convertView.findViewById(R.id.image_tutor);
            holder.courseNameText = (TextView)convertView.findViewById(R.id.text_profile);
            holder.subjectText = (TextView)convertView.findViewById(R.id.text2);
            holder.statusText = (TextView)convertView.findViewById(R.id.status_text);
            holder.tutorNameText = (TextView) convertView.findViewById(R.id.text4);
            holder.instituteText = (TextView) convertView.findViewById(R.id.text5);
            holder.statusProgress = (LinearLayout) convertView.findViewById(R.id.linear_status_progress);
            holder.percentText = (TextView) convertView.findViewById(R.id.course_percent);
            holder.progressBar = (NumberProgressBar) convertView.findViewById(R.id.number_progress_bar);
            holder.profileLayout = (RelativeLayout) convertView.findViewById(R.id.profile_linar);

            holder.courseNameText.setTypeface(App.typefaceHelvethaica);
            holder.subjectText.setTypeface(App.typefaceHelvethaica);
            holder.statusText.setTypeface(App.typefaceHelvethaica);
            holder.tutorNameText.setTypeface(App.typefaceHelvethaica);
            holder.instituteText.setTypeface(App.typefaceHelvethaica);
            holder.percentText.setTypeface(App.typefaceHelvethaica);

            final ImageView imageView = holder.courseImage;
            // Size the course image height from its measured width once laid out
            holder.courseImage.post(new Runnable() {
                @Override
                public void run() {
                    if (imageWidth == 0) {
                        imageWidth = imageView.getMeasuredWidth();
                    }
                    imageView.getLayoutParams().height = (int) (imageWidth * 0.60747664);
                    imageView.requestFocus();
                }
            });
            // The adapter's onClick and onLongClick read the holder from the row's tag, so setTag
            // must stay on the same view.
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
            convertView.setTag(holder);

        } else {
            holder = (LibraryMyCourseAdapter.ViewHolder)convertView.getTag();
        }

        Course course = filteredCourses.get(position);
        if ( course != null ) {
            // The Library is taken at the course's position in allCourses, not in filteredCourses.
            Library library = libraries.get(allCourses.indexOf(course));

            App.imageLoader.displayImage(course.getImage(), holder.courseImage, imageOptions);

            // If the tutor or its image is missing, the exception is caught and the default
            // profile drawable is shown instead.
            try {
                App.imageLoader.displayImage(course.getTutor().getImage(), holder.tutorImage);
            } catch (Exception e) {
                holder.tutorImage.setImageResource(R.drawable.profile_default);
            }

            // Status "1" and "3" show a coloured status label; "2" hides the label and shows the
            // progress bar.
            switch (library.getStatus()) {
                case "1" : {
                    holder.statusProgress.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(this.activity.getResources().getText(R.string.my_library_status_course_type_1));
                    holder.statusText.setTextColor(this.activity.getResources().getColor(R.color.b2b2b2));
                } break;
                case "2" : {
                    holder.statusProgress.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.GONE);
                    // The percent must be an integer string: "45" sets the bar to 45 and the label
                    // to "45%".
                    holder.progressBar.setProgress(Integer.parseInt(library.getPercent()));
                    holder.percentText.setText(String.format("%s%%", library.getPercent()));
                } break;
                case "3" : {
                    holder.statusProgress.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(this.activity.getResources().getText(R.string.my_library_status_course_type_3));
                    holder.statusText.setTextColor(this.activity.getResources().getColor(R.color.get_course_price));
                } break;
            }

            holder.courseNameText.setText(course.getName());
            holder.subjectText.setText(course.getSubject().getName());

            // On any exception, both labels are cleared so a recycled row does not keep the
            // previous tutor's name.
            try {
                holder.tutorNameText.setText(course.getTutor().getName());
                holder.instituteText.setText(course.getTutor().getInstituteName());
            } catch (Exception e) {
                holder.tutorNameText.setText("");
                holder.instituteText.setText("");
            }
            holder.profileLayout.setVisibility(View.VISIBLE);
            // These are rebound on every call so that clicks act on the course now shown, not on
            // the course the row first held.
            holder.course = course;
            holder.library = library;
            // A tap inside the profile area is handled by this listener rather than the row's, so
            // it opens the tutor page instead of the course.
            holder.profileLayout.setTag(course);
            holder.profileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Course tappedCourse = (Course) v.getTag();
                    // A course without a tutor has no tutor page to open.
                    if (tappedCourse.getTutor() != null) {
                        TutorDetailsActivity.start(activity, tappedCourse.getTutor().getId() );
                    }
                }
            });
            convertView.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Reads the course from the holder in the row's tag and opens its details with the
        // adapter's mode.
        Course course = ((LibraryMyCourseAdapter.ViewHolder)view.getTag()).course;

        CourseDetailsActivity.startWithMode(activity, course.getId(), course.getName(), course.getImage(), mode);
    }

    @Override
    public boolean onLongClick(View v) {
        // Passes a null practice so the dialog names the course. Returning true consumes the
        // press, so no click follows it.
        showRemoveDialog(((LibraryMyCourseAdapter.ViewHolder)v.getTag()).course, null, ((LibraryMyCourseAdapter.ViewHolder)v.getTag()).library);
        return true;
    }
}

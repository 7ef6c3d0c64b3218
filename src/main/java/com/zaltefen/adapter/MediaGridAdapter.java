/*
 * Fills a grid with cards for either courses or practices, chosen once by the content type given
 * to the constructor. The constructor copies the items into the full list for that type, picks the
 * details mode from the host activity and runs applyFilter, which rebuilds the filtered list that
 * getCount and getView read; the list for the other type stays null. getView inflates or reuses a
 * card, caching its child views in a ViewHolder stored as the view's tag, and records the shown
 * item in that holder. onClick opens the details screen for that item, and onLongClick asks for
 * confirmation before passing a removal request to the listener.
 */
package com.zaltefen.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.store.course.CourseDetailsActivity;
import com.zaltefen.education.store.practice.PracticeDetailsActivity;
import com.zaltefen.education.store.subject.SubjectDetailsActivity;
import com.zaltefen.education.store.tutor.TutorDetailsActivity;
import com.zaltefen.model.Course;
import com.zaltefen.model.Practice;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class MediaGridAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Cover width shared by every card of this adapter. It is taken from the first card that
     * measures a nonzero width and reused for all later cards, so all covers get the same height.
     */
    int measuredWidth = 0;
    private LayoutInflater inflater = null;
    /**
     * Fixed at construction; it decides which pair of lists is used and which branch each method
     * takes.
     */
    private final GridContentType contentType;
    /**
     * Full course list, copied from the constructor items and null when the adapter shows
     * practices. The filtered list is rebuilt from it on each applyFilter call, and the filtered
     * list is what the grid shows.
     */
    ArrayList<Course> allCourses;
    ArrayList<Course> filteredCourses;
    /**
     * Full and filtered practice lists, used only for the practice content type and null
     * otherwise.
     */
    ArrayList<Practice> allPractices;
    ArrayList<Practice> filteredPractices;
    Activity activity;
    /**
     * Receives removal requests. It may be null; then long clicks are not consumed and no dialog
     * appears.
     */
    AdapterSubjectGridListener listener;
    private DisplayImageOptions courseOptions;
    private DisplayImageOptions practiceOptions;

    //store status
    private PracticeDetailsActivity.Mode practiceMode = PracticeDetailsActivity.Mode.MARKET;
    /**
     * Mode passed to the details screens on click. It stays MARKET unless the constructor finds a
     * HomeActivity host.
     */
    private CourseDetailsActivity.Mode courseMode = CourseDetailsActivity.Mode.MARKET;

    /**
     * items is a raw list and must hold Course objects for COURSE, or Practice objects otherwise.
     * Because it is copied into a new list, later adds or removes on the caller's list do not
     * reach the grid.
     */
    public MediaGridAdapter(Activity activity, ArrayList items, GridContentType contentType, AdapterSubjectGridListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.contentType = contentType;

        // Both option sets fade covers in over 500 ms, show the preload color while loading, on
        // failure and for an empty URI, decode to RGB_565, and cache in memory only.
        courseOptions = new DisplayImageOptions.Builder()
                .displayer ( new FadeInBitmapDisplayer(500) )
                .showImageOnLoading(R.color.preload)
                .showImageOnFail(R.color.preload)
                .showImageForEmptyUri(R.color.preload)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();

        practiceOptions = new DisplayImageOptions.Builder()
                .displayer ( new FadeInBitmapDisplayer(500) )
                .showImageOnLoading(R.color.preload)
                .showImageOnFail(R.color.preload)
                .showImageForEmptyUri(R.color.preload)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();

        if(contentType == GridContentType.COURSE) {
            allCourses = new ArrayList<>( items );
        } else {
            allPractices = new ArrayList<>( items );
        }

        // HomeActivity hosts open items in LIBRARY mode and SubjectDetailsActivity hosts in MARKET
        // mode; any other host keeps the MARKET defaults.
        if( this.activity instanceof HomeActivity){
            practiceMode = PracticeDetailsActivity.Mode.LIBRARY;
            courseMode = CourseDetailsActivity.Mode.LIBRARY;
        }else if(this.activity instanceof SubjectDetailsActivity){
            practiceMode = PracticeDetailsActivity.Mode.MARKET;
            courseMode = CourseDetailsActivity.Mode.MARKET;
        }
        // The initial filter uses both wildcard values, so the filtered list is a full copy and
        // getCount has a list to read from the first layout.
        applyFilter("All Subjects", "All Status");
    }
    /**
     * Exactly one of course and practice is non-null, as called from onLongClick; the message uses
     * the course name when a course is given. Cancel only dismisses the dialog, while Remove hands
     * both arguments to the listener, which tells them apart by which one is null.
     */
    private void showRemoveDialog(final Course course, final Practice practice){
        AlertDialog removeDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Are you sure you want remove " + ((course != null) ?  course.getName() : practice.getName()) )
                .setNegativeButton(R.string.alert_button_cancel, null)
                .setPositiveButton(R.string.alert_button_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRemoveRequested(course, practice);
                    }
                })
                .create();

        removeDialog.show();

    }
    public GridContentType getContentType(){
        return contentType;
    }
    /**
     * Rebuilds the filtered list from the full list, leaving the full list untouched, then
     * refreshes the grid. "All Subjects" and "All Status" are the wildcard values and must match
     * exactly. Courses are filtered by subject alone, so statusName has no effect on them.
     */
    public void applyFilter(String subjectName, String statusName) {
        if(contentType == GridContentType.COURSE) {
            if(subjectName.equals("All Subjects")) {
                filteredCourses = new ArrayList<>( allCourses );
            } else {
                filteredCourses = new ArrayList<>();

                for(Course course: allCourses) {
                    if(course.getSubject().getName().equals( subjectName ))
                        filteredCourses.add( course );
                }
            }
        } else {
            // Practices take one of four cases. Both wildcards copy everything; a wildcard status
            // filters by subject only; a wildcard subject filters by status display only;
            // otherwise both must match. For example, subject "Math" with "All Status" keeps every
            // Math practice whatever its status.
            if(subjectName.equals("All Subjects") && statusName.equals("All Status")) {
                filteredPractices = new ArrayList<>( allPractices);
            } else if(statusName.equals("All Status")){
                filteredPractices = new ArrayList<>();
                for(Practice practice: allPractices) {
                    if(practice.getSubject().getName().equals( subjectName ))
                        filteredPractices.add( practice );
                }
            }else if(subjectName.equals("All Subjects")) {
                filteredPractices = new ArrayList<>();

                for(Practice practice: allPractices) {
                    if(practice.getStatusDisplay().equals( statusName ))
                        filteredPractices.add( practice );
                }
            }else{
                filteredPractices = new ArrayList<>();

                for(Practice practice: allPractices) {
                    if(practice.getStatusDisplay().equals( statusName ) && practice.getSubject().getName().equals( subjectName ))
                        filteredPractices.add( practice );
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the filtered list, so the result reflects the last applyFilter call.
        return contentType == GridContentType.COURSE ? filteredCourses.size() : filteredPractices.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new card is built only when there is no view to reuse. A reused card keeps its holder,
        // typefaces, listeners and cover height, and only the data below is rebound.
        if (view == null) {
            view = inflater.inflate(R.layout.item_media_grid, null);

            viewHolder = new ViewHolder();
            viewHolder.cardView = (CardView)view.findViewById(R.id.card_view);

            viewHolder.courseImage = (ImageView)view.findViewById(R.id.image_course);
            viewHolder.overlayImage = (ImageView)view.findViewById(R.id.image_course_overlay);

            viewHolder.tutorImage = (ImageView)view.findViewById(R.id.image_tutor);
            viewHolder.profileText = (TextView)view.findViewById(R.id.text_profile);
            viewHolder.subjectText = (TextView)view.findViewById(R.id.text2);
            viewHolder.priceText = (TextView)view.findViewById(R.id.price);
            viewHolder.discountText = (TextView)view.findViewById(R.id.discount);
            viewHolder.tutorNameText = (TextView)view.findViewById(R.id.text4);
            viewHolder.instituteText = (TextView)view.findViewById(R.id.text5);
            viewHolder.practicePercentText = (TextView)view.findViewById(R.id.text_practice_percent);
            viewHolder.profileLayout = (RelativeLayout)view.findViewById(R.id.profile_linar);

            viewHolder.profileText.setTypeface(App.typefaceHelvethaica);
            viewHolder.subjectText.setTypeface(App.typefaceHelvethaica);
            viewHolder.priceText.setTypeface(App.typefaceHelvethaica);
            viewHolder.discountText.setTypeface(App.typefaceHelvethaica);
            viewHolder.tutorNameText.setTypeface(App.typefaceHelvethaica);
            viewHolder.instituteText.setTypeface(App.typefaceHelvethaica);
            viewHolder.practicePercentText.setTypeface(App.typefaceHelvethaica, Typeface.BOLD);

            final ImageView image = viewHolder.courseImage;
            // Posted to run later on the UI thread, because a freshly inflated view has no
            // measured width yet. The height is 0.60747664 times the width, truncated to int; a
            // 500 px wide cover becomes 303 px tall.
            image.post(new Runnable() {
                @Override
                public void run() {
                    // Only a nonzero measurement sticks. If this run still reads 0, the field
                    // stays 0 and the next new card measures again.
                    if (measuredWidth == 0) {
                        measuredWidth = image.getMeasuredWidth();
                    }

                    // keep the cover image at a fixed aspect ratio of its width
                    image.getLayoutParams().height = (int) (0.60747664 * measuredWidth);
                    image.requestLayout();
                    image.requestFocus();
                }

            });

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // The holder in the tag is how reused views and both click handlers find the card's
            // child views and its current item.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        if(contentType == GridContentType.COURSE) {
            Course course = filteredCourses.get(position);

            App.imageLoader.displayImage(course.getImage(), viewHolder.courseImage, courseOptions) ;
            App.imageLoader.displayImage(course.getTutor().getImage(), viewHolder.tutorImage);

            viewHolder.profileText.setText(course.getName());
            viewHolder.subjectText.setText(course.getSubject().getName());
            viewHolder.tutorNameText.setText(course.getTutor().getName());
            viewHolder.instituteText.setText(course.getTutor().getInstituteName());

            // Each branch sets every visibility it depends on, because a reused card may still
            // carry the state of a different item.
            viewHolder.practicePercentText.setVisibility(View.GONE);
            viewHolder.profileLayout.setVisibility(View.VISIBLE);
            viewHolder.course = course;

            // The tutor click handler reads the course back from this tag to open that course's
            // tutor.
            viewHolder.profileLayout.setTag(course);
            viewHolder.profileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Course tappedCourse = (Course) v.getTag();
                    TutorDetailsActivity.start(activity, tappedCourse.getTutor().getId() );
                }
            });

            // With a discount, priceText shows the discounted price and discountText shows the
            // regular price struck through. Without one, only the regular price shows. Cards with
            // no price set hide both but keep their space, using INVISIBLE rather than GONE.
            if(course.getPriceSet() != null) {
                if(course.getPriceSet().isDiscount()) {
                    viewHolder.priceText.setText( course.getPriceSet().getDisplayDiscount() );
                    viewHolder.discountText.setText( course.getPriceSet().getDisplayPrice() );
                    viewHolder.discountText.setPaintFlags( viewHolder.discountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );

                    viewHolder.discountText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.priceText.setText( course.getPriceSet().getDisplayPrice());
                    viewHolder.discountText.setVisibility(View.GONE);
                }

                viewHolder.priceText.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.priceText.setVisibility(View.INVISIBLE);
                viewHolder.discountText.setVisibility(View.INVISIBLE);
            }

            CourseDetailsActivity.setStatusOverlay(course.getStatus(), viewHolder.overlayImage);
        } else {
            Practice practice = filteredPractices.get(position);

            App.imageLoader.displayImage(practice.getImage(), viewHolder.courseImage, practiceOptions) ;
            viewHolder.profileLayout.setVisibility(View.GONE);

            viewHolder.profileText.setText(practice.getName());
            viewHolder.subjectText.setText(practice.getSubject().getName());
            viewHolder.practice = practice;

            // A null or -1 percent hides the badge. Any other value is shown as text, so 75
            // becomes "75%".
            if( practice.getPercent() == null){
                viewHolder.practicePercentText.setVisibility(View.GONE);
            }else if(practice.getPercent() == -1){
                viewHolder.practicePercentText.setVisibility(View.GONE);
            }else{
                viewHolder.practicePercentText.setText(practice.getPercent()+"%");
                viewHolder.practicePercentText.setVisibility(View.VISIBLE);
            }
        }

        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Reads the item stored in the tapped card's holder and opens its details screen in the
        // mode chosen by the constructor. A practice id is cast to int for the practice screen.
        if(contentType == GridContentType.PRACTICE) {
            ViewHolder viewHolder = (ViewHolder)v.getTag();
            Practice practice = viewHolder.practice;

            PracticeDetailsActivity.start(activity, (int) practice.getId(), practiceMode);
        }
        else if (contentType == GridContentType.COURSE){
            ViewHolder viewHolder = (ViewHolder)v.getTag();
            Course course = viewHolder.course;

            CourseDetailsActivity.startWithMode(activity, course.getId(), course.getName(),course.getImage(),courseMode);
        }
    }
    @Override
    public boolean onLongClick(View v) {
        // Only a host that can remove items (it gives a listener) offers the removal.
        if (listener == null) return false;

        if(contentType == GridContentType.PRACTICE) {
            ViewHolder viewHolder = (ViewHolder)v.getTag();
            Practice practice = viewHolder.practice;
            showRemoveDialog(null,practice);

        } else if (contentType == GridContentType.COURSE){
            ViewHolder viewHolder = (ViewHolder)v.getTag();
            Course course = viewHolder.course;
            showRemoveDialog(course,null);

        }
        // Returning true consumes the long press, so the tap's onClick does not also fire.
        return true;
    }

    /**
     * Cached child views of one card, plus the course or practice it currently shows; only the
     * field that matches the content type is set.
     */
    public static class ViewHolder {
        public RelativeLayout profileLayout = null;
        public CardView cardView = null;
        public ImageView courseImage = null;
        public ImageView overlayImage = null;
        public ImageView tutorImage= null;
        public TextView profileText = null;
        public TextView subjectText= null;
        public TextView priceText= null;
        public TextView discountText= null;

        public TextView tutorNameText= null;
        public TextView instituteText= null;
        public TextView practicePercentText= null;

        public Course course;
        public Practice practice;
    }

    public enum GridContentType {
        COURSE,
        PRACTICE;
    }

    /**
     * Called with exactly one non-null argument: the item the user confirmed for removal.
     */
    public interface AdapterSubjectGridListener {
        void onRemoveRequested(Course course, Practice practice);
    }
}

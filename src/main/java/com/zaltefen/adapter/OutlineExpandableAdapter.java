/*
 * Shows a course outline as an expandable list: each Outline of the course is a group and its
 * materials are the children, read from course.getOutlines() by position. Group and child rows are
 * inflated once and reused, and their views are bound into holders that store themselves as the
 * row's tag. Child rows show index, name, type and thumbnail, plus a progress timeline when the
 * course is purchased. Tapping a child, handled by the adapter's own click listener, opens a video
 * in the playlist screen, passes other materials to the host, or asks the host for a purchase when
 * access is not granted.
 */
package com.zaltefen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.store.course.CoursePlaylistActivity;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Course;
import com.zaltefen.model.Material;
import com.zaltefen.model.Outline;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OutlineExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private Course course;
    private BaseActivity activity;
    private ArrayList<Outline> outlines;
    /**
     * Host callbacks for opening non-video materials and for requesting a purchase.
     */
    private CourseOutlineListener listener;


    /**
     * JSON of the course, taken once in the constructor and passed unchanged to every playlist
     * launch, so changes made to the course afterwards are not in it.
     */
    String courseJson;

    public interface CourseOutlineListener {
        void onMaterialSelected(Material material);

        void onPurchaseRequired();
    }

    public OutlineExpandableAdapter(BaseActivity activity, Course course) {
        this.activity = activity;
        // The host activity must implement CourseOutlineListener; otherwise this cast throws
        // ClassCastException.
        this.listener = (CourseOutlineListener) activity;
        this.course = course;
        // Group and child counts and all lookups read this list by position.
        this.outlines = course.getOutlines();

        this.courseJson = new Gson().toJson(course);
    }

    private String getSectionName(int groupPosition) {
        return getOutline(groupPosition).getSection();
    }

    public Material getMaterial(int groupPosition, int childPosition) {
        return getOutline(groupPosition).getMaterials().get(childPosition);
    }

    public Outline getOutline(int groupPosition) {
        return this.outlines.get(groupPosition);
    }

    /**
     * Sends one analytics event. The three ids are string resources that the activity resolves
     * into category, action and label.
     */
    public void trackEvent(int categoryId, int actionId, int labelId, long value) {
        App.analyticsTracker.send(new HitBuilders.EventBuilder()
                .setCategory(activity.getString(categoryId))
                .setAction( activity.getString(actionId) )
                .setLabel( activity.getString(labelId)  )
                .setValue(value)
                .build());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getMaterial(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids come from the model, and hasStableIds promises that they stay fixed for an item.
        return getMaterial(groupPosition, childPosition).getId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only a new row gets the click listener and a holder. The holder's constructor stores
        // itself in the tag, which is why the result of new is not kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_outline_child, parent, false);
            convertView.setOnClickListener(this);

            new ViewHolder(convertView);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The holder keeps the bound material so that onClick knows which one was tapped.
        holder.material = getMaterial(groupPosition, childPosition);

        holder.indexText.setText(String.valueOf(holder.material.getIndex()));
        holder.nameText.setSelected(true);
        // Resets the progress image first, since a reused row may still show the previous
        // material's progress.
        holder.progressImage.setImageResource(R.color.lesson_bg_list);


        // Type 0 gets a video icon and its duration, 1 a web-link icon and 2 a document icon. A
        // duration of "00:00:00" is dropped, leaving only the type display; otherwise the text is
        // the type display, a dash, then the duration, as in "... - 00:05:10".
        switch (holder.material.getType()) {
            case 0:

                holder.nameText.setText(String.format("%s", holder.material.getName()));

                if(holder.material.getDuration().equals("00:00:00")){
                    holder.typeDurationText.setText(String.format("%s", holder.material.getTypeDisplay()));
                }else{
                    holder.typeDurationText.setText(String.format("%s - %s", holder.material.getTypeDisplay(), holder.material.getDuration()));
                }
                holder.typeIcon.setImageResource(R.drawable.course_outline_vdo);
                break;
            case 1:
                holder.nameText.setText(holder.material.getName());
                holder.typeDurationText.setText(holder.material.getTypeDisplay());

                holder.typeIcon.setImageResource(R.drawable.course_outline_weblink);
                break;
            case 2:
                holder.nameText.setText(holder.material.getName());
                holder.typeDurationText.setText(holder.material.getTypeDisplay());

                holder.typeIcon.setImageResource(R.drawable.docs);
                break;
        }

        // Purchased courses draw a vertical timeline through all children. The top line is hidden
        // only above the first child of the first group, and the bottom line only below the last
        // child of the last group, so the line starts and ends at the outline's ends.
        if(course.checkPurchased()) {
            holder.lineTop.setVisibility(View.VISIBLE);

            if(groupPosition == 0 && childPosition == 0) {
                holder.lineTop.setVisibility(View.INVISIBLE);
            } else if(groupPosition == 0 || childPosition != 0) {
                holder.lineTop.setVisibility(View.VISIBLE);
            }


            if(groupPosition == (getGroupCount() - 1) && isLastChild) {
                holder.lineBottom.setVisibility(View.INVISIBLE);
            } else {
                holder.lineBottom.setVisibility(View.VISIBLE);
            }

            holder.progressFrame.setVisibility(View.VISIBLE);

            // Progress status 1 shows the half mark and 2 the complete mark; 0 and any other value
            // show the plain background.
            switch (holder.material.getProgress().getProgresStatus()){

                case 0:
                    holder.progressImage.setImageResource(R.color.lesson_bg_list);
                    break;
                case 1:
                    holder.progressImage.setImageResource(R.drawable.half);
                    break;
                case 2:
                    holder.progressImage.setImageResource(R.drawable.complete);
                    break;
                default:
                    holder.progressImage.setImageResource(R.color.lesson_bg_list);
                    break;
            }

        } else {
            holder.progressFrame.setVisibility(View.GONE);
        }
        holder.progressImage.setOnClickListener(null);

        holder.typeText.setText(holder.material.getTypeDisplay());

        holder.indexText.setTypeface(App.typefaceHelvethaica);
        holder.nameText.setTypeface(App.typefaceHelvethaica);
        holder.typeText.setTypeface(App.typefaceHelvethaica);
        holder.typeDurationText.setTypeface(App.typefaceHelvethaica);

        App.imageLoader.displayImage(holder.material.getImage(), holder.thumbnail,App.loadingOptions);
        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getOutline(groupPosition).getMaterials().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getOutline(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return outlines.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getOutline(groupPosition).getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_outline_group, parent, false);

            new GroupHolder(convertView);
        }

        GroupHolder holder = (GroupHolder) convertView.getTag();
        holder.outline = getOutline(groupPosition);
        holder.headerText.setText(getSectionName(groupPosition));
        holder.headerText.setTypeface(App.typefaceHelvethaica);
        holder.indicatorImage.setImageResource(isExpanded ? R.drawable.ic_action_collapse : R.drawable.ic_action_expand);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list. Taps are handled by the OnClickListener
        // set on each child row when it is inflated.
        return false;
    }

    static class GroupHolder {

        @InjectView(R.id.text_header)
        TextView headerText;
        @InjectView(R.id.image_indicator)
        ImageView indicatorImage;

        Outline outline;

        /**
         * Injects the annotated views and stores the holder in the view's tag, where getGroupView
         * reads it back.
         */
        GroupHolder(View view) {
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }

    public static class ViewHolder {

        @InjectView(R.id.text1)
        TextView indexText;
        @InjectView(R.id.image1)
        ImageView thumbnail;
        @InjectView(R.id.text2)
        TextView nameText;
        @InjectView(R.id.text3)
        TextView typeText;
        @InjectView(R.id.text4)
        TextView typeDurationText;
        @InjectView(R.id.image_tutor)
        ImageView typeIcon;
        @InjectView(R.id.frame_progress)
        RelativeLayout progressFrame;
        @InjectView(R.id.progress_image)
        ImageView progressImage;
        @InjectView(R.id.line_progress_top)
        View lineTop;
        @InjectView(R.id.line_progress_bottom)
        View lineBottom;


        public Material material;

        ViewHolder(View itemView) {
            ButterKnife.inject(this, itemView);
            itemView.setTag(this);
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        Material material = viewHolder.material;

        // Permission 2 opens materials whether or not the course is purchased. In either open
        // case, a video (type 0) starts the playlist with the course and material as JSON and logs
        // a click event with the course's long id, while types 1 and 2 go to the host.
        if (course.getPermission() == 2) {
            switch (material.getType()) {
                case 0:
                    String materialJson = new Gson().toJson(material);
                    CoursePlaylistActivity.start(activity, this.courseJson, materialJson);

                    trackEvent(R.string.analytic_cate_click, R.string.analytic_action_course, R.string.analytic_labal_video, course.getLongId());

                    break;
                case 2:
                    listener.onMaterialSelected( material );
                    break;
                case 1:
                    listener.onMaterialSelected( material );
                    break;
            }


        } else if (course.checkPurchased()) {
            switch (material.getType()) {
                case 0:
                    String materialJson = new Gson().toJson(material);
                    CoursePlaylistActivity.start(activity, this.courseJson, materialJson);

                    trackEvent(R.string.analytic_cate_click, R.string.analytic_action_course, R.string.analytic_labal_video, course.getLongId());
                    break;
                case 2:
                    listener.onMaterialSelected( material );
                    break;
                case 1:
                    listener.onMaterialSelected( material );
                    break;
            }
        } else {
            // A tap on an unpurchased course without permission 2 only asks the host for a
            // purchase; the material is not opened.
            listener.onPurchaseRequired();
        }
    }
}

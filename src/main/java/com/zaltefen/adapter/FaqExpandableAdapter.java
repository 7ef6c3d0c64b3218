/*
 * Shows FAQ entries in an ExpandableListView. Each group row shows a title from groupTitles with
 * an expand or collapse icon, and its children are the description strings in childItems at the
 * same index. The two lists are parallel, so childItems needs an entry for every title; a missing
 * entry throws IndexOutOfBoundsException once that group's children are counted or drawn. Rows are
 * inflated once and recycled, and each holder stores itself in the view tag in its constructor.
 */
package com.zaltefen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;

import java.util.ArrayList;

public class FaqExpandableAdapter extends BaseExpandableListAdapter {

    private BaseActivity activity;
    ArrayList<String> groupTitles;
    ArrayList<ArrayList<String>> childItems;

    public FaqExpandableAdapter(BaseActivity activity, ArrayList<String> groupTitles, ArrayList<ArrayList<String>> childItems) {
        this.activity = activity;
        this.groupTitles = groupTitles;
        this.childItems = childItems;
    }

    public String getGroupTitle(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    public String getChildText(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildText(groupPosition, childPosition);
    }

    /**
     * Ids are plain positions, so they are not stable across data changes, which matches
     * hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Each child row is a single description text view from view_institute_desc.
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_institute_desc, parent, false);
            new ViewHolder(convertView);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.desc.setText(getChildText(groupPosition, childPosition));
        holder.desc.setTypeface(App.typefaceHelvethaica);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This reuses the course outline group layout, so that layout must keep the
            // text_header and image_indicator views.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_outline_group, parent, false);
            new GroupHolder(convertView);
        }

        GroupHolder holder = (GroupHolder) convertView.getTag();
        holder.textHeader.setText(getGroupTitle(groupPosition));
        holder.textHeader.setTypeface(App.typefaceHelvethaica);
        // The icon follows the expanded state passed in, so a recycled header always shows the
        // current state of its group.
        holder.imageIndicator.setImageResource(isExpanded ? R.drawable.ic_action_collapse : R.drawable.ic_action_expand);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        return false;
    }

    static class GroupHolder {

        @InjectView(R.id.text_header)
        TextView textHeader;
        @InjectView(R.id.image_indicator)
        ImageView imageIndicator;

        GroupHolder(View view) {
            ButterKnife.inject(this,view);
            view.setTag(this);
        }

    }

    /**
     * The holder binds only the description view; the text is set from childItems on every bind.
     */
    static class ViewHolder {
        @InjectView(R.id.text_desc)
        TextView desc;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
            view.setTag(this);
        }

    }
}

/*
 * Feeds an ExpandableListView with a course playlist. Each Outline is a group row showing its
 * section title and an expand or collapse icon, and each of its Materials is a child row showing
 * its index, thumbnail, type, progress state and connector lines. Rows are inflated once and then
 * recycled: a holder's constructor stores the holder in the view tag, so later calls only rebind
 * its fields. A child holder also keeps the Material it shows. The adapter is the child rows'
 * click listener and passes the tapped Material to the hosting activity through
 * CoursePlaylistListener.
 */
package com.zaltefen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Material;
import com.zaltefen.model.Outline;

import java.util.ArrayList;

public class CoursePlaylistAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private BaseActivity activity;
	private ArrayList<Outline> outlines;
	private CoursePlaylistListener listener;

	/**
	 * The activity must implement CoursePlaylistListener, or this cast throws ClassCastException.
	 * The list is held by reference, so later edits to it appear after notifyDataSetChanged.
	 */
	public CoursePlaylistAdapter(BaseActivity activity, ArrayList<Outline> sections) {
		this.activity = activity;
		this.outlines = sections;
		listener = (CoursePlaylistListener) activity;
	}

	public Outline getOutline(int groupPosition) {
		return outlines.get(groupPosition);
	}

	public Material getMaterial(int groupPosition, int childPosition) {
		return getOutline(groupPosition).getMaterials().get(childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getMaterial(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getMaterial(groupPosition,childPosition).getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
							 View convertView, ViewGroup parent) {
		// The click listener is attached only when a row is inflated, because recycled rows
		// already carry it. The ViewHolder constructor tags the view with itself, which the cast
		// below relies on.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_outline_child, parent, false);
			convertView.setOnClickListener(this);
			new ViewHolder(convertView);
		}
		try {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Storing the Material in the holder is what lets onClick report the item this
			// recycled row shows now, not the one it showed before.
			holder.material = getMaterial(groupPosition, childPosition);
			holder.text1.setText(String.valueOf(holder.material.getIndexVdo()));
			// Type 0 fills and shows the detail block with the name and "type - duration". Types 1
			// and 2 hide the block. Any other value leaves the block as the recycled view had it.
			switch (holder.material.getType()) {
				case 0:
					holder.linearAll.setVisibility(View.VISIBLE);
					holder.text2.setText(String.format("%s", holder.material.getName()));
					holder.text4.setText(String.format("%s - %s"
						, holder.material.getTypeDisplay(), holder.material.getDuration()));
					holder.image2.setImageResource(R.drawable.course_outline_vdo);
					break;
				case 1:
					holder.linearAll.setVisibility(View.GONE);
					break;
				case 2:
					holder.linearAll.setVisibility(View.GONE);
					break;
			}

			// the progress line above the very first item is hidden
			if(groupPosition==0 && childPosition==0
					&& holder.material.getType()== 0){
				holder.lineProgressTop.setVisibility(View.INVISIBLE);
			}else if(groupPosition==0 || childPosition!=0){
				// For example, group 0, child 0 of type 1 fails the test above and reaches this
				// branch, so it shows the top line like every later child does.
				holder.lineProgressTop.setVisibility(View.VISIBLE);
			}
			// The bottom connector is hidden only on the last child of the last group. For
			// example, with 3 groups that is the final child of group 2; every other row shows it.
			if(groupPosition==getGroupCount()-1 && isLastChild){
				holder.lineProgressBottom.setVisibility(View.INVISIBLE);
			}else{
				holder.lineProgressBottom.setVisibility(View.VISIBLE);
			}

			// Status 0, 1 and 2 map to the list background colour, the half image and the complete
			// image. If the progress lookup throws, the catch leaves the image as it was.
			try {
				int status = holder.material.getProgress().getProgresStatus();
				switch (status){
					case 0:
						holder.progressImage.setImageResource(R.color.lesson_bg_list);
						break;
					case 1:
						holder.progressImage.setImageResource(R.drawable.half);
						break;
					case 2:
						holder.progressImage.setImageResource(R.drawable.complete);
						break;
				}
			}catch (Exception e){
			}
			holder.text3.setText(holder.material.getTypeDisplay());
			// Typefaces are set again on every bind, including on recycled rows.
			holder.text1.setTypeface(App.typefaceHelvethaica);
			holder.text2.setTypeface(App.typefaceHelvethaica);
			holder.text3.setTypeface(App.typefaceHelvethaica);
			holder.text4.setTypeface(App.typefaceHelvethaica);
			App.imageLoader.displayImage(holder.material.getImage(), holder.image1, App.loadingOptions);
		}catch (Exception e){
			e.getMessage();
		}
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
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_outline_group, parent, false);
			new GroupHolder(convertView);
		}

		GroupHolder holder = (GroupHolder) convertView.getTag();
		holder.outline = getOutline(groupPosition);
		holder.textHeader.setText(getSection(groupPosition));
		holder.textHeader.setTypeface(App.typefaceHelvethaica);
		holder.imageIndicator.setImageResource(isExpanded ? R.drawable.ic_action_collapse : R.drawable.ic_action_expand);

		return convertView;
	}

	private String getSection(int groupPosition) {
		return getOutline(groupPosition).getSection();
	}

	/**
	 * Returning true fits because the ids come from the Outline and Material ids, not from
	 * positions.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Children are not selectable through the list; taps reach onClick through the row's own click
	 * listener instead.
	 */
	@Override
	public boolean isChildSelectable(int i, int i2) {
		return false;
	}

	static class GroupHolder {

		@InjectView(R.id.text_header)
		TextView textHeader;
		@InjectView(R.id.image_indicator)
		ImageView imageIndicator;
		Outline outline;

		GroupHolder(View view) {
			ButterKnife.inject(this,view);
			view.setTag(this);
		}

	}

	/**
	 * ButterKnife binds these views from item_outline_child. The material field holds the item the
	 * row currently displays.
	 */
	public static class ViewHolder {

		@InjectView(R.id.linear_all)
		LinearLayout linearAll;
		@InjectView(R.id.text1)
		TextView text1;
		@InjectView(R.id.image1)
		ImageView image1;
		@InjectView(R.id.text2)
		TextView text2;
		@InjectView(R.id.text3)
		TextView text3;
		@InjectView(R.id.text4)
		TextView text4;
		@InjectView(R.id.image_tutor)
		ImageView image2;
		@InjectView(R.id.frame_progress)
		RelativeLayout frameProgress;
		@InjectView(R.id.progress_image)
		ImageView progressImage;
		@InjectView(R.id.line_progress_top)
		View lineProgressTop;
		@InjectView(R.id.line_progress_bottom)
		View lineProgressBottom;

		public Material material;

		ViewHolder(View view) {
			ButterKnife.inject(this,view);
			view.setTag(this);
		}

	}

	/**
	 * The hosting activity implements this to receive the Material of a tapped child row.
	 */
	public interface CoursePlaylistListener {
		void onMaterialClick(Material material);
	}

	@Override
    public void onClick(View v) {
        // The tag is the ViewHolder set when the row was inflated, so the Material reported is the
        // one most recently bound to this row.
        ViewHolder holder = (ViewHolder)v.getTag();
        Material material = holder.material;
        listener.onMaterialClick(material);
    }
}

/*
 * Binds a list of courses to grid cards in a RecyclerView. onCreateViewHolder inflates a card, and
 * ViewHolder looks up and styles its views once. onBindViewHolder then fills those views from the
 * course at that position: it loads the course and tutor images, and shows either one price or a
 * discounted price. It also wires card clicks to CourseClickListener and tutor-area clicks to
 * TutorClickListener. The list is kept by reference, so the owner's edits followed by
 * notifyDataSetChanged refresh the grid.
 */
package com.zaltefen.education.store.course;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.model.Course;

import java.util.ArrayList;

public class TopCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

	/**
	 * Listener handed to each new ViewHolder; being public, it can be swapped before holders are
	 * created.
	 */
	public View.OnClickListener clickListener = new DefaultClickListener(this);
	private ArrayList<Course> courses;
	/**
	 * Package-visible so the click listeners can use it as the context for toasts and detail
	 * screens; showToast checks it for null.
	 */
	Activity activity;

	public TopCourseAdapter(ArrayList<Course> data, Activity activity) {
		this.courses = data;
		this.activity = activity;
	}

	/**
	 * Shows a short toast only when there is an activity and a nonzero string resource id;
	 * otherwise it does nothing.
	 */
	protected void showToast(int stringRes) {
		if (activity != null && stringRes != 0)
			Toast.makeText(activity, activity.getString(stringRes), Toast.LENGTH_SHORT).show();
	}

	@Override
	public int getItemCount() {
		return courses.size();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports the ITEM type, so only one kind of holder is created; HEADER and
		// FOOTER are never returned here.
		return ITEMTYPE.ITEM.getValue();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only creates this ViewHolder type.
		final ViewHolder itemHolder = (ViewHolder) holder;
		Course topCourse = courses.get(position);
		App.imageLoader.displayImage(topCourse.getImage(), itemHolder.courseImage);
		App.imageLoader.displayImage(topCourse.getTutor().getImage(), itemHolder.tutorImage);
		itemHolder.profileText.setText(topCourse.getName());
		itemHolder.subjectText.setText(topCourse.getSubject().getName());
		itemHolder.tutorNameText.setText(topCourse.getTutor().getName());
		itemHolder.instituteText.setText(topCourse.getTutor().getInstituteName());
		// Visibilities are reset on every bind because a recycled holder keeps the state of the
		// course it showed before.
		itemHolder.practicePercentText.setVisibility(View.GONE);
		itemHolder.profileLayout.setVisibility(View.VISIBLE);
		itemHolder.course = topCourse;
		// The tag carries the course to TutorClickListener, which reads the tutor id from it on
		// click.
		itemHolder.profileLayout.setTag(topCourse);
		itemHolder.profileLayout.setOnClickListener(new TutorClickListener(this));
		// Without a price set, both price views become INVISIBLE rather than GONE, so they keep
		// their space in the card.
		if (topCourse.getPriceSet() != null) {
			if (topCourse.getPriceSet().isDiscount()) {
				itemHolder.priceText.setText(topCourse.getPriceSet().getDisplayDiscount());
				itemHolder.discountText.setText(topCourse.getPriceSet().getDisplayPrice());
				// the original price is shown struck through next to the discounted one
				itemHolder.discountText.setPaintFlags(itemHolder.discountText.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				itemHolder.discountText.setVisibility(View.VISIBLE);
			} else {
				itemHolder.priceText.setText(topCourse.getPriceSet().getDisplayPrice());
				itemHolder.discountText.setVisibility(View.GONE);
			}
			itemHolder.priceText.setVisibility(View.VISIBLE);
		} else {
			itemHolder.priceText.setVisibility(View.INVISIBLE);
			itemHolder.discountText.setVisibility(View.INVISIBLE);
		}
		// Each bind gives the card a new listener tied to this course, so a recycled card opens
		// the course it currently shows.
		itemHolder.itemView.setOnClickListener(new CourseClickListener(this, topCourse));
		CourseDetailsActivity.setStatusOverlay(topCourse.getStatus(), itemHolder.courseOverlay);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView adds the card to itself.
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_media_grid, parent, false);
		return new ViewHolder(itemView, clickListener);
	}

	/**
	 * View type codes; getValue gives the int that getItemViewType returns.
	 */
	public enum ITEMTYPE {
		ITEM(0), HEADER(1), FOOTER(2);

		private final int value;

		ITEMTYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	/**
	 * Holds one card's views so that binding avoids repeated lookups; the fields stay null until
	 * the constructor finds them.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public RelativeLayout profileLayout = null;
		public CardView cardView = null;
		public ImageView
				courseImage = null,
				courseOverlay = null,
				tutorImage = null;
		public TextView
				profileText = null,
				subjectText = null,
				priceText = null,
				discountText = null,
				tutorNameText = null,
				instituteText = null,
				practicePercentText = null;
		/**
		 * The course last bound to this holder, set by onBindViewHolder.
		 */
		public Course course;

		public ViewHolder(View itemView, final View.OnClickListener clickListener) {
			super(itemView);
			cardView = (CardView) itemView.findViewById(R.id.card_view);
			courseImage = (ImageView) itemView.findViewById(R.id.image_course);
			courseOverlay = (ImageView) itemView.findViewById(R.id.image_course_overlay);
			tutorImage = (ImageView) itemView.findViewById(R.id.image_tutor);
			profileText = (TextView) itemView.findViewById(R.id.text_profile);
			subjectText = (TextView) itemView.findViewById(R.id.text2);
			priceText = (TextView) itemView.findViewById(R.id.price);
			discountText = (TextView) itemView.findViewById(R.id.discount);
			tutorNameText = (TextView) itemView.findViewById(R.id.text4);
			instituteText = (TextView) itemView.findViewById(R.id.text5);
			practicePercentText = (TextView) itemView.findViewById(R.id.text_practice_percent);
			profileLayout = (RelativeLayout) itemView.findViewById(R.id.profile_linar);
			// Fonts are set once per holder here, not on each bind, since holders are reused.
			profileText.setTypeface(App.typefaceHelvethaica);
			subjectText.setTypeface(App.typefaceHelvethaica);
			priceText.setTypeface(App.typefaceHelvethaica);
			discountText.setTypeface(App.typefaceHelvethaica);
			tutorNameText.setTypeface(App.typefaceHelvethaica);
			instituteText.setTypeface(App.typefaceHelvethaica);
			practicePercentText.setTypeface(App.typefaceHelvethaica, Typeface.BOLD);
			profileText.setSelected(true);
			// The holder is stored as the card's tag, so code that has only the view can get it
			// back.
			itemView.setTag(this);

		}
	}

}

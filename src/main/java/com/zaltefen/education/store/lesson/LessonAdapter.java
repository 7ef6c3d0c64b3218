/*
 * Backs a RecyclerView list of lessons with a fixed header row at position 0 followed by one card
 * per lesson, so the row count is the lesson count plus one and view type 0 marks the header.
 * onCreateViewHolder either wraps the supplied header view or inflates a card whose holder looks
 * up its child views and sizes its cover image. onBindViewHolder fills a card from the lesson at
 * position minus one. Tapping a card reads the lesson back from a tag and opens its detail URL in
 * WebViewActivity. The cover width is measured once and cached in cardWidth, which all card
 * holders share.
 */
package com.zaltefen.education.store.lesson;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.adapter.BaseRecyclerAdapter;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.scanfuture.WebViewActivity;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Lesson;

import java.util.ArrayList;

public class LessonAdapter extends BaseRecyclerAdapter implements
		View.OnClickListener {
	private View headerView = null;
	/**
	 * Width of the first measured cover image; 0 means not yet measured, and once set every later
	 * card reuses it instead of measuring its own.
	 */
	int cardWidth = 0;
	/**
	 * Attached to each card's CardView; relies on bindHolder having tagged that card with its
	 * Lesson before any tap.
	 */
	public OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// the card view is tagged with its lesson
			Lesson lesson = (Lesson) v.getTag();
			WebViewActivity.start(activity, lesson.getDetailUrl(),lesson.getName(), false);

		}
	};

	/**
	 * Holds either the header row, with only the root view and every child field left null, or a
	 * lesson card; each constructor sets the holder as its root view's tag, which onClick reads
	 * back.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		public TextView titleText;
		public CardView cardView;
		public TextView viewsText;
		public TextView ownerText, ownerPositionText;
		public ImageView coverImage, ownerImage;
		public Lesson lesson;
		final LessonAdapter adapter;

		/**
		 * Header constructor: binds no child views, so bindHolder must skip header positions.
		 */
		public ViewHolder(LessonAdapter adapter, View view) {
			super(view);
			this.adapter = adapter;
			view.setTag(this);
		}

		public ViewHolder(LessonAdapter adapter, View view, OnClickListener listener) {
			super(view);
			this.adapter = adapter;
			cardView = (CardView) view.findViewById(R.id.card_view);
			coverImage = (ImageView) view.findViewById(R.id.lesson_pic);
			ownerImage = (ImageView) view.findViewById(R.id.image_course);
			viewsText = (TextView) view.findViewById(R.id.lesson_views);
			titleText = (TextView) view.findViewById(R.id.lesson_title);
			ownerText = (TextView) view.findViewById(R.id.lesson_owner);
			ownerPositionText = (TextView) view
					.findViewById(R.id.lesson_owner_position);
			cardView.setOnClickListener(listener);

			viewsText.setTypeface(App.typefaceHelvethaica);
			titleText.setTypeface(App.typefaceHelvethaica);
			ownerText.setTypeface(App.typefaceHelvethaica);
			ownerPositionText.setTypeface(App.typefaceHelvethaica);
			// Deferred with post so the image has been laid out and has a measured width; with a
			// width of 1000 px the cover height becomes (int)(0.60747664 × 1000) = 607.
			coverImage.post(new Runnable() {

				@Override
				public void run() {
					// cover height follows the measured card width
					final double ratio = 0.60747664;
					if(adapter.cardWidth==0){
						adapter.cardWidth = coverImage.getMeasuredWidth();
					}
					coverImage.getLayoutParams().height = (int) (ratio
							* adapter.cardWidth);
					coverImage.requestFocus();
				}
			});
			view.setTag(this);
		}

	}

	/**
	 * headerView becomes the root of the position-0 holder; items are indexed from 0 while lessons
	 * sit at adapter positions from 1.
	 */
	public LessonAdapter(BaseActivity activity, ArrayList<Lesson> items,
			View headerView) {
		super(activity, items);
		this.headerView = headerView;

	}

	private String getOwnerTitle(int index) {
		return ((Lesson) getItem(index)).getAccount().getTitle();
	}

	private String getViewsText(int index) {
		return ((Lesson) getItem(index)).getStatView();
	}

	private String getOwnerFirstName(int index) {
		return ((Lesson) getItem(index)).getAccount().getFirstName();
	}

	private String getLessonName(int index) {
		return ((Lesson) getItem(index)).getName();
	}

	private String getLessonImage(int index) {
		return ((Lesson) getItem(index)).getImage();
	}

	/**
	 * Returns null instead of throwing when reading the lesson's account image fails, so
	 * displayImage then gets null for that card.
	 */
	private String getOwnerImage(int index) {
		String url = null;
		try {
			url = ((Lesson) getItem(index)).getAccount().getImage();
		} catch (Exception ex) {
		}
		return url;
	}

	/**
	 * viewType 0 gets a holder around the provided headerView; any other type inflates a lesson
	 * card whose root listens through this adapter and whose CardView uses itemClickListener.
	 */
	public ViewHolder createHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = null;
		if (viewType == 0) {
			LayoutInflater.from(parent.getContext()).inflate(
					R.layout.view_lesson_header, parent, false);
			holder = new ViewHolder(this, headerView);
		} else {

			View view = LayoutInflater.from(activity).inflate(
					R.layout.lesson_card_view, parent, false);
			view.setOnClickListener(this);
			holder = new ViewHolder(this, view,itemClickListener);
		}
		return holder;
	}

	public void bindHolder(ViewHolder holder, int position) {
		// position 0 is the header, so lessons are shifted by one
		if (!isHeaderPosition(position)) {

			// Lesson i in the list is shown at adapter position i + 1; for example, position 3
			// shows lesson 2.
			imageLoader.displayImage(getLessonImage(position - 1), holder.coverImage,
					App.placeholderOptions);
			imageLoader.displayImage(getOwnerImage(position - 1),
					holder.ownerImage);
			// Appends a fixed label to the stat string, so "42" is shown as "42 Views".
			holder.viewsText.setText(getViewsText(position - 1) + " Views");
			holder.titleText.setText(getLessonName(position - 1));
			holder.ownerText.setText(getOwnerFirstName(position - 1));
			holder.ownerPositionText.setText(getOwnerTitle(position - 1));
			// Both the holder and its CardView keep the bound lesson: onClick reads it through the
			// holder tag, and itemClickListener reads it through the card tag.
			holder.lesson = (Lesson) getItem(position - 1);
			holder.cardView.setTag(holder.lesson);
		}
	}

	public boolean isHeaderPosition(int position) {
		return position == 0;
	}

	@Override
	public int getItemCount() {
		// One extra row for the header; with 5 lessons there are 6 rows, and positions 1 to 5 hold
		// lessons 0 to 4.
		return super.getItemCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// These two view types choose the branch taken in createHolder.
		return isHeaderPosition(position) ? 0 : 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
		bindHolder((ViewHolder) vh, position);

	}

	/**
	 * Handles taps on a card's root view, whose tag is its ViewHolder, using the lesson stored
	 * there at bind time.
	 */
	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		WebViewActivity.start(activity, holder.lesson.getDetailUrl(),holder.lesson.getName(), false);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

}

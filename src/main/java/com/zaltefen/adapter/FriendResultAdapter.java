/*
 * Lists friends with their avatar, name and scan result. A friend with a quiz shows the
 * personality title in its feature colour and the number of suitable faculties; a friend without
 * one shows fixed placeholder texts. Rows are built by hand in createView, holding a ViewHolder as
 * the tag and this adapter as the click listener. Tapping a friend who has a quiz opens
 * ScanFutureResultActivity with the quiz serialized to JSON by Gson and the friend's image.
 */
package com.zaltefen.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.education.scanfuture.ScanFutureResultActivity;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Friend;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FriendResultAdapter extends BaseListAdapter<Friend> implements View.OnClickListener{

	public FriendResultAdapter(BaseActivity activity, ArrayList<Friend> items) {
		super(activity, items);
	}

	/**
	 * Typefaces, the tag and the click listener are set here once per inflated row, because
	 * recycled rows keep them.
	 */
	private View createView() {
		View convertView = View.inflate(getContext(), R.layout.item_friend_result, null);
		ViewHolder holder = new ViewHolder(this);
		holder.avatar = (CircleImageView) convertView.findViewById(R.id.image_course);
		holder.nameText = (TextView) convertView.findViewById(R.id.text_profile);
		holder.statusText = (TextView) convertView.findViewById(R.id.text2);
		holder.facultyText = (TextView) convertView.findViewById(R.id.text3);
		holder.nameText.setTypeface(getTypeface());
		holder.statusText.setTypeface(getTypeface());
		holder.facultyText.setTypeface(getTypeface());
		convertView.setTag(holder);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView();
		}
		Friend friend = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The holder keeps the bound Friend so onClick can find the friend this recycled row shows
		// now.
		holder.friend = friend;
		getImageLoader().displayImage(friend.getImage(), holder.avatar);
		holder.nameText.setText(friend.getFullName());
		if (friend.getQuiz() != null) {
			holder.statusText.setText(friend.getQuiz().getPersonality().getTitle());
			// Color.parseColor throws IllegalArgumentException if the feature text is not a colour
			// string such as "#FF8800".
			holder.statusText.setTextColor(Color.parseColor(friend.getQuiz().getPersonality().getFeature()));
			// The count is the faculty list size; for example, 3 faculties gives "3" followed by
			// the fixed label.
			holder.facultyText.setText(String.format("%d คณะที่เหมาะสม", friend.getQuiz().getFacultyList().size()));
		}
		else {
			holder.statusText.setText("ไม่มีผล Scan future");
			holder.facultyText.setText("ไม่มีคณะที่เหมาะสม");
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder)v.getTag();
		Friend friend = holder.friend;
		// Taps on friends without a quiz do nothing.
		if (friend.getQuiz() != null) {
			ScanFutureResultActivity.start(getContext(), new Gson().toJson(friend.getQuiz()), friend.getImage(), false, false);
		}
	}

	static class ViewHolder {

		CircleImageView avatar;
		TextView nameText;
		TextView statusText;
		TextView facultyText;
		Friend friend;
		final FriendResultAdapter adapter;

		ViewHolder(FriendResultAdapter adapter) {
			this.adapter = adapter;
		}

	}
}

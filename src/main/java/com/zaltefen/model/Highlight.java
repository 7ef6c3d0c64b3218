/*
 * Promotional highlight item that opens a screen chosen by its numeric type. It also remembers in
 * Storage the last timeupdate it saw. doAction maps types 0–6 to a subject list, a course, a
 * practice, a tutor, the scan screen, an institute or a web page, passing objectId, title or url
 * along. Any other type does nothing. isDisplay compares the stored value with this item's
 * timeupdate and records the new value.
 */
package com.zaltefen.model;

import android.app.Activity;

import com.zaltefen.adapter.MediaGridAdapter;
import com.zaltefen.education.scanfuture.ScanFutureActivity;
import com.zaltefen.education.scanfuture.WebViewActivity;
import com.zaltefen.education.store.course.CourseDetailsActivity;
import com.zaltefen.education.store.institute.InstituteDetailsActivity;
import com.zaltefen.education.store.practice.PracticeDetailsAlternateActivity;
import com.zaltefen.education.store.subject.SubjectDetailsActivity;
import com.zaltefen.education.store.tutor.TutorDetailsActivity;
import com.zaltefen.global.Storage;
import com.google.gson.annotations.SerializedName;

public class Highlight extends BaseModel {

	private long id;
	private String image;
	@SerializedName("object_id") private long objectId;
	private String title;
	private int type;
	@SerializedName("type_display") private String typeDisplay;
	private String url;
	private String timeupdate;

	/**
	 * One key shared by every Highlight instance, so only the most recently seen timeupdate is
	 * kept across all highlights.
	 */
	private static final String KEY_UPDATE = "com.highlight.timeupdate";

	public void doAction(Activity activity) {
		// The two course screens receive objectId as a string. The practice, tutor and institute
		// screens take the long directly.
		switch (type) {
			case 0 : //Course
				SubjectDetailsActivity.start(activity, String.valueOf(objectId), typeDisplay, image, MediaGridAdapter.GridContentType.COURSE);
				break;
			case 1 : //Course Content
				CourseDetailsActivity.startById(activity, String.valueOf(objectId));
				break;
			case 2 : //Practice
				PracticeDetailsAlternateActivity.launch(activity, objectId);
				break;
			case 3 : //Tutor
				TutorDetailsActivity.start(activity, objectId);
				break;
			case 4 : //ScanFuture
				ScanFutureActivity.startScanFuture(activity);
				break;
			case 5 : //Institute
				InstituteDetailsActivity.launch(activity, title, objectId);
				break;
			case 6 : //Url
				WebViewActivity.start(activity, url, title, false);
			default :
				break;
		}
	}

	public long getId() { return id; }
	public String getImage() { return image; }
	public long getObjectId() { return objectId; }
	public String getTitle() { return title; }
	public int getType() { return type; }
	public String getTypeDisplay() { return typeDisplay; }
	public String getUrl() { return url; }

	//Check if user have already viewed Highlight
	public boolean isDisplay() {
		// The check updates its own state: for an item with a new timeupdate, the first call
		// returns true and saves the value, and a second call returns false.
		boolean result = true;
		String data = Storage.loadString(KEY_UPDATE);
		if (data == null || !data.equals(timeupdate))
			Storage.save(KEY_UPDATE, timeupdate);
		else
			result = false;
		return result;
	}
}

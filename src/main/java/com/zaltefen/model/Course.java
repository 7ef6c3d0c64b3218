/*
 * Course record that Gson parses from course JSON, holding pricing, access, checkout, tutor,
 * outline and FAQ data. It implements Subjective by exposing a nested Subject. Most getters return
 * the raw field, but a few derive or default a value. getTutor picks the first tutor, hasPreview
 * tests for a non-empty preview path, and checkPurchased and checkSubscribe turn a missing flag
 * into false.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Course extends BaseModel implements Subjective {

	public static enum PERMISSION {
		GENERAL,
		AISPRIVILEGE
	}

	private Accessibility accessibility;
	private String access;
	private String credit_use;
	private String desc;
	private String id;
	private String image;
	@SerializedName("image_cover") private String imageCover;
	private String info;
	private boolean is_allow_promote;
	private Boolean is_purchased;
	/**
	 * Boxed so that a missing or null JSON value can be told apart from false. The initializer
	 * gives false when the key is absent.
	 */
	@SerializedName("is_subscribe") private Boolean subscribed = false;
	private String level;
	@SerializedName("level_display") private String levelDisplay;
	private ArrayList<CourseLevel> level_list;
	private String name;
	private String overview;
	private String preview_video_path;
	private int status;
	private String time_credit;
	private String time_expired;
	private String time_total;
	private String timestamp;
	private String timeupdate;
	@SerializedName("tutor_list") private ArrayList<Tutor> tutorsList;
	private String url;
	private float price;
	private PriceSet price_set;
	private String checkout_button;
	private int checkout_type;
	private int subscribe_count;
	private ContentCount content_count;
	private int timeuse;
	@SerializedName("permission_display") private String permissionDisplay;
	private int permission;
	@SerializedName("outline_list") private ArrayList<Outline> outlines;
	@SerializedName("faq_list") private ArrayList<Faqs> faqs;

	private Subject subject;

	public String getAccess() { return access; }

	public Accessibility getAccessibility() { return accessibility; }

	public String getCheckoutButton() { return checkout_button; }
	public int getCheckoutStatus() { return checkout_type; }

	public ContentCount getContentCount() { return content_count; }

	public String getDesc() { return desc; }

	public ArrayList<Faqs> getFAQs() { return faqs; }

	public String getId() { return id; }

	public String getImage() { return image; }

	public String getImageCover() { return imageCover; }

	/**
	 * Passes info through displayEmpty, inherited from BaseModel, instead of returning it raw.
	 */
	public String getInfo() { return displayEmpty(info); }

	public String getLevelDisplay() { return levelDisplay; }

	/**
	 * Long.parseLong throws NumberFormatException when id is null or not numeric, so this is only
	 * usable for numeric ids such as "42".
	 */
	public long getLongId() { return Long.parseLong(id); }

	public String getName() { return name; }

	public ArrayList<Outline> getOutlines() { return outlines; }

	public String getOverview() { return overview; }

	/**
	 * Returns the primitive flag boxed, so the result is never null; an absent key yields false.
	 */
	public Boolean isAllowPromotion() { return is_allow_promote; }

	public int getPermission() { return permission; }
	public String getPermissionDisplay() { return permissionDisplay; }
	/**
	 * Only permission 1 counts as privileged here. Practice, by contrast, accepts any positive
	 * value.
	 */
	public boolean isPrivilegeContent() { return permission == 1; }

	public String getPreviewVideo() { return preview_video_path; }

	public float getPrice() { return price; }
	public PriceSet getPriceSet() { return price_set; }

	public int getStatus() { return status; }

	public String getTimeCredit() { return time_credit; }

	public String getTimeExpire() { return time_expired; }

	public String getTimeStamp() { return timestamp; }

	public String getTimeTotal() { return time_total; }
	public String getTimeUpdate() { return timeupdate; }

	/**
	 * Returns the first tutor, or null when the list is absent or empty.
	 */
	public Tutor getTutor() {
		if (tutorsList != null && tutorsList.size() > 0)
			return tutorsList.get(0);
		return null;
	}
	public ArrayList<Tutor> getTutorsList() { return tutorsList; }

	public String getUrl() { return url; }

	public Boolean hasPreview() {
		return preview_video_path != null && preview_video_path.length() > 0;
	}

	/**
	 * May return null when the JSON lacks is_purchased; checkPurchased maps that case to false.
	 */
	public Boolean isPurchased() { return is_purchased; }
	public Boolean checkPurchased() {
		if (is_purchased == null) return false;
		return is_purchased;
	}
	public Boolean isSubscribed() { return subscribed; }
	/**
	 * Replaces a null flag with false and stores it, so later isSubscribed calls also return false
	 * instead of null.
	 */
	public Boolean checkSubscribe() {
		if (subscribed == null) subscribed = false;
		return subscribed;
	}

	@Override
	public Subject getSubject() { return subject; }
}

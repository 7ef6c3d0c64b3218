/*
 * Practice test record that Gson parses. It holds attempts (certifies), scores, access, linked
 * courses and tutors, and exposes a nested Subject for Subjective. Several getters derive their
 * values. The certify helpers scan the attempt list for status 4, getStatusDisplay turns percent
 * into a text label, and getTimeLimit converts the stored limit to milliseconds. getLatestCertify
 * treats the last list element as the newest.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Practice extends BaseModel implements Subjective {

	public static enum PERMISSION {
		GENERAL,
		AISPRIVILEGE
	}

	/**
	 * Boxed percent, further down, lets a missing value mean "not subscribed". The certify list
	 * holds every attempt, in the order the JSON gives.
	 */
	@SerializedName("certify") private ArrayList<Certify> certifies;
	private Integer percent;
	private int score;
	@SerializedName("score_avg") private int scoreAvg;
	private String access;
	private int certify_finish_count;
	@SerializedName("course_list") private ArrayList<Course> courses;
	@SerializedName("desc") private String description;
	private String doc;
	private long id;
	private String image;
	private String info;
	private int level;
	@SerializedName("level_display") private String levelDisplay;
	private String name;
	private String pdf;
	private int permission;
	private int price;
	@SerializedName("is_random_choice") private boolean random;
	@SerializedName("stat") private Stats stats;
	@SerializedName("stat_view") private int statViewed;
	@SerializedName("time_limit") private int timeLimit;
	@SerializedName("timeupdate") private String timeUpdated;
	private String timestamp;
	private int type;
	@SerializedName("type_display") private String typeDisplay;
	@SerializedName("is_subscribe") private Boolean subscribed;
	@SerializedName("tutor_list") private ArrayList<Tutor> tutors;
	private int subscribe_count;

	private Subject subject;

	public String getAcess() { return access; }
	public ArrayList<Certify> getCertifies() { return certifies; }
	public int getCertifyFinishCount() { return certify_finish_count; }
	public ArrayList<Course> getCourses() { return courses; }
	public String getDescription() { return description; }
	public String getDoc() { return doc; }

	/**
	 * Returns the earliest certify with status 4, scanning from the front. It returns null if none
	 * matches or the list is absent or empty.
	 */
	public Certify getFirstFinishCertify() {
		if (certifies != null && !certifies.isEmpty()) {
			for (Certify c : certifies) {
				if (c.getStatus() == 4)
					return c;
			}
		}
		return null;
	}

	public long getId() { return id; }
	public String getImage() { return image; }
	public String getInfo() { return displayEmpty(info); }

	/**
	 * Returns the last element whatever its status, or null for an absent or empty list.
	 */
	public Certify getLatestCertify() {
		if (certifies != null && !certifies.isEmpty()) {
			return certifies.get(certifies.size() - 1);
		}
		return null;
	}

	/**
	 * Keeps overwriting result on every status-4 match, so the last matching certify wins. For
	 * statuses [4, 1, 4], it returns the third element.
	 */
	public Certify getLatestFinishCertify() {
		Certify result = null;
		if (certifies != null && !certifies.isEmpty()) {
			for (Certify c : certifies) {
				if (c.getStatus() == 4)
					result = c;
			}
		}
		return result;
	}

	public int getLevel() { return level; }
	public String getLevelDisplay() { return levelDisplay; }
	public String getName() { return name; }
	public String getPdf() { return pdf; }

	/**
	 * Appends pdf exactly as stored to the viewer prefix.
	 */
	public String getPdfLink() { return "https://docs.google.com/viewer?url=" + pdf; }

	public Integer getPercent() { return percent; }
	public int getPermission() { return permission; }
	public int getPrice() { return price; }
	public int getScore() { return score; }
	public int getScoreAvg() { return scoreAvg; }
	public int getStatViewed() { return statViewed; }
	public Stats getStats() { return stats; }

	/**
	 * A null percent gives "Not subscribed" and -1 gives "Unfinished". Any other value, including
	 * 0, gives "Finished".
	 */
	public String getStatusDisplay() {
		if (percent == null) return "Not subscribed";
		else {
			if (percent == -1)
				return "Unfinished";
		}
		return "Finished";
	}

	@Override
	public Subject getSubject() { return subject; }
	public int getSubscribeCount() { return subscribe_count; }

	/**
	 * Converts the stored limit to milliseconds; for example, 90 becomes 90000.
	 */
	public int getTimeLimit() { return timeLimit * 1000; }
	public String getTimeUpdated() { return timeUpdated; }
	public String getTimestamp() { return timestamp; }
	public ArrayList<Tutor> getTutors() { return tutors; }
	public int getType() { return type; }
	public String getTypeDisplay() { return typeDisplay; }

	/**
	 * Any positive permission counts as privileged.
	 */
	public boolean isPrivilegeContent() {
		return permission > 0;
	}
	public boolean isRandom() { return random; }
	public Boolean isSubscribed() { return subscribed; }

	/**
	 * Type 1 marks a PDF practice; all other types return false.
	 */
	public Boolean isPDF() {
		return type == 1;
	}
}

/*
 * Subject item read from JSON by Gson, with an id, a name and three image strings.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

/**
 * subject model item
 * 
 */
public class Subject extends BaseModel {

	private String id; // subject id
	private String name; // name. String
	private String image;
	@SerializedName("image_cover")
	private String coverImage;
	@SerializedName("image_feature")
	private String featuredImage;
	
	/**
	 * The course and practice lists are held as plain strings, not parsed lists, and getCourses
	 * and getPractices return them as received.
	 */
	@SerializedName("course_list")
	private String courseList;
	
	@SerializedName("practice_list")
	private String practiceList;
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public String getImage(){return image;}
	
	public String getCoverImage(){return coverImage;}
	public String getFeaturedImage(){return featuredImage;}

	public String getCourses() {
		return courseList;
	}

	public String getPractices() {
		return practiceList;
	}

}

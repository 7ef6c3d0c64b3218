/*
 * Institute record filled by Gson: id, name, description, slug, logo, three image URLs and the
 * subjects it offers, read from subject_list. The image_cover value is exposed through getCover.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Institute extends BaseModel {

	private long id;
	private String name;
	private String desc;
	private String slug;
	private String logo;
	private String image_cover;
	private String image;
	private String image_featured;

	@SerializedName("subject_list") private ArrayList<Subject> subjectList;

	public long getId() { return id; }
	public String getName() { return name; }
	public String getDesc() { return desc; }
	public String getSlug() { return slug; }
	public String getLogo() { return logo; }
	public String getImage() { return image; }
	public String getImageFeatured() { return image_featured; }
	public String getCover() { return image_cover; }

	public ArrayList<Subject> getSubjectList() { return subjectList; }
}

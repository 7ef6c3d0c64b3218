/*
 * Read-only Gson model of a faculty. Every field is filled from the JSON key of the same name,
 * except qualify_subject, which maps onto qualifySubject. Keys missing from the JSON leave the
 * Strings null and id 0, and no field can change after parsing.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

/**
 * Faculty suggested by the scan-future quiz; color is a parseable colour string such as "#3fa9f5".
 */
public class Faculty {

	private long id;
	private String name;
	private String desc;
	private String qualification;
	private String career;
	@SerializedName("qualify_subject") private String qualifySubject;
	private String icon;
	private String color;
	private String link;

	public long getId() { return id; }
	public String getName() { return name; }
	public String getDesc() { return desc; }
	public String getQualification() { return qualification; }
	public String getCareer() { return career; }
	public String getQualifySubject() { return qualifySubject; }
	public String getIcon() { return icon; }
	public String getColor() { return color; }
	public String getLink() { return link; }
}

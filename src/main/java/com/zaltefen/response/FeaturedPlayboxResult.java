/*
 * Holds the featured course and highlight lists with a final link to the owning response.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.zaltefen.model.Highlight;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * FeaturedPlayboxResult
 * Lists of courses and highlights
 *
 */
class FeaturedPlayboxResult {
	final FeaturedPlayboxResponse response;    
	/**
	 * Gson reads course_list into courses and highlight_list into highlights, so renaming either
	 * field does not change the JSON key it matches.
	 */
	@SerializedName(value="course_list")
	ArrayList<Course> courses;	
	@SerializedName(value="highlight_list")
	ArrayList<Highlight> highlights;
    
    private FeaturedPlayboxResult(FeaturedPlayboxResponse response) {        
        this.response = response;
    }
}

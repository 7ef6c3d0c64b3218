/*
 * Exposes the featured courses and highlights from result. Both getters return the stored lists
 * directly and throw NullPointerException if result is null.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.zaltefen.model.Highlight;

import java.util.ArrayList;

/**
 * FeaturedPlayboxResponse
 * Get featured playbox  
 *
 */
public class FeaturedPlayboxResponse extends BaseResponse {
      
    private FeaturedPlayboxResult result;

    public FeaturedPlayboxResponse() {
         super();
    }

    public ArrayList<Course> getCourses(){
         return this.result.courses;
    }
    
    public ArrayList<Highlight> getHighlights(){
    	 return this.result.highlights;
    }
}

/*
 * Exposes six parts of an institute detail result: the institute, sections, subjects, all courses,
 * featured courses and tutors. Each getter returns its stored field directly, so callers share the
 * lists, and a null result makes every getter throw NullPointerException.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.zaltefen.model.Institute;
import com.zaltefen.model.Section;
import com.zaltefen.model.Subject;
import com.zaltefen.model.Tutor;

import java.util.ArrayList;

/**
 * InstituteDetailsResponse
 * Include an institute's information with its sections, subjects,
 * courses, featured courses and tutors.
 *
 */
public class InstituteDetailsResponse extends BaseResponse{

	private InstituteDetailsResult result;

	public InstituteDetailsResponse() {
		super();
	}

	public Institute getInstitute(){
		return this.result.institute;
	}

	public ArrayList<Section> getSectionList(){
		return this.result.sectionList;
	}

	public ArrayList<Subject> getSubjects(){
		return this.result.subjects;
	}

	public ArrayList<Course> getCourses(){
		return this.result.courses;
	}

	/**
	 * Returns the separate featured list, which is not derived from getCourses.
	 */
	public ArrayList<Course> getFeatureCourses(){
		return this.result.featureCourses;
	}

	public ArrayList<Tutor> getTutors(){
		return this.result.tutors;
	}

}

/*
 * Maps a tutor-detail reply: the tutor plus the courses and practices listed with that tutor, each
 * read by a getter from the nested result.
 */
package com.zaltefen.response;

import com.zaltefen.model.Course;
import com.zaltefen.model.Practice;
import com.zaltefen.model.Tutor;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TutorDetailsResponse extends BaseResponse {

    private Result result;

    public ArrayList<Course> getCourses() {
        return this.result.courses;
    }

    public ArrayList<Practice> getPractices() {
        return this.result.practices;
    }

    public Tutor getTutor() {
        return this.result.tutor;
    }

    class Result {

        /**
         * course_list and practice_list are mapped onto courses and practices. A missing key
         * leaves that list null.
         */
        @SerializedName(value = "course_list")
        ArrayList<Course> courses;

        @SerializedName(value = "practice_list")
        ArrayList<Practice> practices;

        Tutor tutor;

        private Result() {
            super();
        }
    }
}

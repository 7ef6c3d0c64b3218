/*
 * Fills CourseGridAdapter.ViewHolder fields from an item view for Butter Knife. Each step finds a
 * required view by id and then casts it to the field's type. The quoted strings only label the
 * field in error messages, and some of them differ from the actual field names. reset clears the
 * same eight fields.
 */
package com.zaltefen.education.store.course;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.zaltefen.education.R;

public class CourseGridAdapter$ViewHolder$$ViewInjector<T extends CourseGridAdapter.ViewHolder> implements Injector<T> {

    /**
     * findRequiredView fails with an error naming the quoted label when the id is missing from the
     * view, so the layout must contain every id used here.
     */
    @Override
    public void inject(Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image_course, "field 'imageProfile'");
        target.courseImage = finder.castView(view, R.id.image_course, "field 'imageProfile'");
        view = finder.findRequiredView(source, R.id.text_profile, "field 'textProfile'");
        target.courseName = finder.castView(view, R.id.text_profile, "field 'textProfile'");
        view = finder.findRequiredView(source, R.id.text2, "field 'text2'");
        target.subjectName = finder.castView(view, R.id.text2, "field 'text2'");
        view = finder.findRequiredView(source, R.id.text3, "field 'text3'");
        target.extraText = finder.castView(view, R.id.text3, "field 'text3'");
        view = finder.findRequiredView(source, R.id.image_tutor, "field 'image2'");
        target.tutorImage = finder.castView(view, R.id.image_tutor, "field 'image2'");
        view = finder.findRequiredView(source, R.id.text4, "field 'text4'");
        target.tutorName = finder.castView(view, R.id.text4, "field 'text4'");
        view = finder.findRequiredView(source, R.id.text5, "field 'text5'");
        target.tutorInfo = finder.castView(view, R.id.text5, "field 'text5'");
        // The tutor area is found under the id profile_linar, not tutor_area as in CourseAdapter.
        view = finder.findRequiredView(source, R.id.profile_linar, "field 'tutorArea'");
        target.tutorArea = finder.castView(view, R.id.profile_linar, "field 'tutorArea'");
    }

    @Override
    public void reset(T target) {
        target.courseImage = null;
        target.courseName = null;
        target.subjectName = null;
        target.extraText = null;
        target.tutorImage = null;
        target.tutorName = null;
        target.tutorInfo = null;
        target.tutorArea = null;
    }
}

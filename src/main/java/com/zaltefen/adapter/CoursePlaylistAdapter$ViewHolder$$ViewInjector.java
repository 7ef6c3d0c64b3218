/*
 * ButterKnife injector for the course playlist's item holder. inject looks up eleven views by id
 * in the row and assigns them to the holder's fields, and reset clears the same fields. Every
 * lookup is required, so a row layout that lacks any of these ids fails when injection runs.
 */
package com.zaltefen.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

/**
 * Finder injector for {@link com.zaltefen.adapter.CoursePlaylistAdapter.ViewHolder}.
 */
public class CoursePlaylistAdapter$ViewHolder$$ViewInjector<T extends CoursePlaylistAdapter.ViewHolder>
  implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.linearAll = finder.castView((View) finder.findRequiredView(source, R.id.linear_all,
        "field 'linearAll'"), R.id.linear_all, "field 'linearAll'");
    target.text1 = finder.castView((View) finder.findRequiredView(source, R.id.text1, "field 'text1'"),
        R.id.text1, "field 'text1'");
    target.image1 = finder.castView((View) finder.findRequiredView(source, R.id.image1, "field 'image1'"),
        R.id.image1, "field 'image1'");
    target.text2 = finder.castView((View) finder.findRequiredView(source, R.id.text2, "field 'text2'"),
        R.id.text2, "field 'text2'");
    target.text3 = finder.castView((View) finder.findRequiredView(source, R.id.text3, "field 'text3'"),
        R.id.text3, "field 'text3'");
    target.text4 = finder.castView((View) finder.findRequiredView(source, R.id.text4, "field 'text4'"),
        R.id.text4, "field 'text4'");
    // Field image2 is bound to R.id.image_tutor rather than an image2 id. The description string
    // names the field, so error messages mention image2.
    target.image2 = finder.castView((View) finder.findRequiredView(source, R.id.image_tutor, "field 'image2'"),
        R.id.image_tutor, "field 'image2'");
    target.frameProgress = finder.castView((View) finder.findRequiredView(source, R.id.frame_progress,
        "field 'frameProgress'"), R.id.frame_progress, "field 'frameProgress'");
    target.progressImage = finder.castView((View) finder.findRequiredView(source, R.id.progress_image,
        "field 'progressImage'"), R.id.progress_image, "field 'progressImage'");
    // The two progress lines are kept as plain Views, so no cast is done and any view type fits.
    target.lineProgressTop = finder.findRequiredView(source, R.id.line_progress_top, "field 'lineProgressTop'");
    target.lineProgressBottom = finder.findRequiredView(source, R.id.line_progress_bottom,
        "field 'lineProgressBottom'");
  }

  @Override
  public void reset(T target) {
    // reset must clear every field that inject sets, so a field added there needs a matching line
    // here.
    target.linearAll = null;
    target.text1 = null;
    target.image1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text4 = null;
    target.image2 = null;
    target.frameProgress = null;
    target.progressImage = null;
    target.lineProgressTop = null;
    target.lineProgressBottom = null;
  }
}

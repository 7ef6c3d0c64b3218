/*
 * Binds the child views of an outline material row into the adapter's ViewHolder. inject looks up
 * each id in source through the finder, which requires the view to be present and casts it to the
 * field's declared type; reset clears every field back to null.
 */
package com.zaltefen.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltefen.education.R;

/**
 * Finder injector for {@link com.zaltefen.adapter.OutlineExpandableAdapter.ViewHolder}.
 */
public class OutlineExpandableAdapter$ViewHolder$$ViewInjector<T extends OutlineExpandableAdapter.ViewHolder>
  implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.indexText = finder.castView((View) finder.findRequiredView(source, R.id.text1, "field 'text1'"),
        R.id.text1, "field 'text1'");
    target.thumbnail = finder.castView((View) finder.findRequiredView(source, R.id.image1, "field 'image1'"),
        R.id.image1, "field 'image1'");
    target.nameText = finder.castView((View) finder.findRequiredView(source, R.id.text2, "field 'text2'"),
        R.id.text2, "field 'text2'");
    target.typeText = finder.castView((View) finder.findRequiredView(source, R.id.text3, "field 'text3'"),
        R.id.text3, "field 'text3'");
    target.typeDurationText = finder.castView((View) finder.findRequiredView(source, R.id.text4, "field 'text4'"),
        R.id.text4, "field 'text4'");
    // typeIcon is taken from the image_tutor id of the row layout, not from an id named after the
    // field.
    target.typeIcon = finder.castView((View) finder.findRequiredView(source, R.id.image_tutor, "field 'image2'"),
        R.id.image_tutor, "field 'image2'");
    target.progressFrame = finder.castView((View) finder.findRequiredView(source, R.id.frame_progress,
        "field 'frameProgress'"), R.id.frame_progress, "field 'frameProgress'");
    target.progressImage = finder.castView((View) finder.findRequiredView(source, R.id.progress_image,
        "field 'progressImage'"), R.id.progress_image, "field 'progressImage'");
    // lineTop and lineBottom are declared as plain View, so they are assigned without a cast.
    target.lineTop = finder.findRequiredView(source, R.id.line_progress_top, "field 'lineProgressTop'");
    target.lineBottom = finder.findRequiredView(source, R.id.line_progress_bottom,
        "field 'lineProgressBottom'");
  }

  @Override
  public void reset(T target) {
    target.indexText = null;
    target.thumbnail = null;
    target.nameText = null;
    target.typeText = null;
    target.typeDurationText = null;
    target.typeIcon = null;
    target.progressFrame = null;
    target.progressImage = null;
    target.lineTop = null;
    target.lineBottom = null;
  }
}

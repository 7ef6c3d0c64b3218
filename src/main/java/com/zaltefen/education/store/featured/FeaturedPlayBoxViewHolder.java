/*
 * Plain holder for one featured play-box cell: public fields for its image, card, layout and text
 * views, plus the Course it shows. It has no behaviour, so whatever code builds the cell fills
 * every field, and unset fields stay null.
 */
package com.zaltefen.education.store.featured;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltefen.model.Course;

public class FeaturedPlayBoxViewHolder
{
  public ImageView courseImage = null;
  public RelativeLayout profileLayout = null;
  public CardView cardView;
  public TextView discountText;
  public TextView instituteText;
  /**
   * Set on every getView call, so it always matches the cell now shown. onItemClick reads the
   * course from here.
   */
  public Course course;

  public TextView nameText=null;
  public ImageView overlayImage;
  public TextView practiceText;
  public TextView priceText;
  public TextView subjectText;
  public TextView tutorNameText;
  public ImageView tutorImage = null;
}

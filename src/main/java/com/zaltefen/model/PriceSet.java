/*
 * Holds a list price and a sale price and turns them into display strings. A discount of -1 marks
 * "no sale price", and a value of 0 in either field shows the free-course label.
 */
package com.zaltefen.model;

import com.zaltefen.config.App;
import com.zaltefen.education.R;

public class PriceSet extends BaseModel {
	private float price = 0;
	private float discount;
	private long id;
	private int store;
	
	public float getDiscount(){return discount;}
	
	/**
	 * Gives the percentage saved off the list price, truncated by the int cast: price 200 and
	 * discount 150 give (50/200)*100 = 25.
	 */
	public int getDiscountPercent(){
		int percent = 0;
		try {
			percent = (int) (((price - discount)/price)*100);
		} catch (Exception e) {}
		return percent;
	}
	
	public String getDisplayDiscount(){
		if (discount==0) return App.appContext.getString(R.string.course_free_button);
		else if (discount==-1) return "Discount";
		return String.format(App.appContext.getString(R.string.price_format),App.formatNumber(discount));
	}
	
	public String getDisplayPrice(){
		if (price==0) return App.appContext.getString(R.string.course_free_button);
		return String.format(App.appContext.getString(R.string.price_format),App.formatNumber(price));
	}
	
	/**
	 * The sale price wins unless it is the -1 marker.
	 */
	public float getNetPrice(){
		if (discount!=-1) return discount;
		else return price;
	}
	public float getPrice(){return price;}
	
	public boolean isDiscount(){return discount!=-1;}
}

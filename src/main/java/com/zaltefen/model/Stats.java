/*
 * Score statistics holding minimum, top and average Details, each with a wrong count, time used,
 * score and percent read from JSON.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

public class Stats {
	
	private Details min;
	private Details top;
	private Details avg;

	public Details getAvg() {return avg;}
	public Details getMin() {return min;}
	public Details getTop() {return top;}

	public class Details {
		public int wrong;
		/**
		 * Reading this public field directly gives seconds, for example 75, while getTimeUsed
		 * gives 75000.
		 */
		@SerializedName("timeuse")
		public int timeUsed;
		public int score;
		public int percent;
		
		// stored in seconds, returned in milliseconds
		public int getTimeUsed(){return timeUsed*1000;}
		
	}
}

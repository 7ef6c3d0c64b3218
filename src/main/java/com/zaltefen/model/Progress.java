/*
 * Progress snapshot that can be passed between Android components as a Parcelable. CREATOR
 * rebuilds an instance by reading the four fields back in the same order writeToParcel wrote them.
 */
package com.zaltefen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Progress extends BaseModel implements Parcelable {
	String debug;
	int status;
	int percent;
	int progress_status;
	
	public String getDebug(){return debug;}
	public int getPercent(){return percent;}
	public int getStatus(){return status;}
	public int getProgresStatus(){return progress_status;}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is debug, status, percent, progress_status, and createFromParcel reads
		// in that order, so reordering either side scrambles the values.
		dest.writeString(debug);
		dest.writeInt(status);
		dest.writeInt(percent);
		dest.writeInt(progress_status);
	}
	public static final Creator<Progress> CREATOR = new Creator<Progress>() {
		@Override
		public Progress[] newArray(int size) {
			return new Progress[size];
		}
		
		@Override
		public Progress createFromParcel(Parcel source) {
			Progress p = new Progress();
			p.debug = source.readString();
			p.status = source.readInt();
			p.percent = source.readInt();
			p.progress_status = source.readInt();
			return p;
		}
	};

}

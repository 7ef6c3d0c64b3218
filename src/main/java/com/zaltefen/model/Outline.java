/*
 * Course section holding a title, an id and its Material list, which Gson parses from video_list.
 * It is Parcelable so it can travel between Android components. writeToParcel writes the section,
 * the id, and then a Bundle with the materials under "items". CREATOR reads them back in that same
 * order.
 */
package com.zaltefen.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Outline extends BaseModel implements Parcelable {

	long id;
	String section;
	@SerializedName("video_list") ArrayList<Material> materials;

	public long getId() { return id; }
	public ArrayList<Material> getMaterials() { return materials; }
	public String getSection() { return section; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(section);
		parcel.writeLong(id);

		Bundle b = new Bundle();
		b.putParcelableArrayList("items", materials);
		parcel.writeBundle(b);
	}

	public static final Creator<Outline> CREATOR = new Creator<Outline>() {

		@Override
		public Outline createFromParcel(Parcel parcel) {
			Outline outline = new Outline();
			outline.section = parcel.readString();
			outline.id = parcel.readLong();

			// Material's class loader lets the Bundle rebuild each Material element of the list.
			Bundle b = parcel.readBundle(Material.class.getClassLoader());
			outline.materials = b.getParcelableArrayList("items");
			return outline;
		}

		@Override
		public Outline[] newArray(int i) {
			return new Outline[i];
		}
	};
}

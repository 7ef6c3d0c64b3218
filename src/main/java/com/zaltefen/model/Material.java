/*
 * Learning material item that Gson parses and that is Parcelable, so it can be passed between
 * Android components. writeToParcel writes eight strings, then three ints, the id and index, and
 * finally a Bundle holding progress. CREATOR reads these back in the same order into a new
 * instance. getDuration falls back to "00:00:00" when the value is missing, and getPDFLink wraps
 * the pdf address in a viewer URL.
 */
package com.zaltefen.model;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Material extends BaseModel implements Parcelable {

	long id;
	@SerializedName("desc") String description;
	String link;
	String duration;
	String image;
	String name;
	String pdf;
	@SerializedName("status_display") String statusDisplay;
	int status;
	int type;
	@SerializedName("type_display") String typeDisplay;
	@SerializedName("type_video") int typeVdo;
	private int index_video;
	int index;
	Progress progress;

	public String getDescription() { return description; }
	/**
	 * Gives callers a zero-length time string instead of null, so formatting code always gets text
	 * in the same shape.
	 */
	public String getDuration() { return (duration != null) ? duration : "00:00:00"; }
	public long getId() { return id; }
	public String getImage() { return image; }
	public int getIndex() { return index; }
	public int getIndexVdo() { return index_video; }
	public String getLink() { return link; }
	public String getName() { return name; }
	public String getPDFLink() {
		// Puts the pdf address, encoded as one query value, after a document-viewer prefix.
		return "https://docs.google.com/viewer?url=" + Uri.encode(pdf);
	}
	public String getPdf() { return pdf; }
	public Progress getProgress() { return progress; }
	public int getStatus() { return status; }
	public String getStatusDisplay() { return statusDisplay; }
	public int getType() { return type; }
	public String getTypeDisplay() { return typeDisplay; }
	public int getTypeVdo() { return typeVdo; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(statusDisplay);
		parcel.writeString(name);
		parcel.writeString(image);
		parcel.writeString(link);
		parcel.writeString(duration);
		parcel.writeString(pdf);
		parcel.writeString(typeDisplay);
		parcel.writeString(description);
		parcel.writeInt(status);
		parcel.writeInt(typeVdo);
		parcel.writeInt(type);
		parcel.writeLong(id);
		parcel.writeInt(index);
		// Wrapping progress in a Bundle lets a null progress be written and read back without
		// special-casing it.
		Bundle b = new Bundle();
		b.putParcelable("progress", progress);
		parcel.writeBundle(b);
	}

	public static final Creator<Material> CREATOR = new Creator<Material>() {
		@Override
		public Material createFromParcel(Parcel parcel) {
			Material material = new Material();
			material.statusDisplay = parcel.readString();
			material.name = parcel.readString();
			material.image = parcel.readString();
			material.link = parcel.readString();
			material.duration = parcel.readString();
			material.pdf = parcel.readString();
			material.typeDisplay = parcel.readString();
			material.description = parcel.readString();
			material.status = parcel.readInt();
			material.typeVdo = parcel.readInt();
			material.type = parcel.readInt();
			material.id = parcel.readLong();
			material.index = parcel.readInt();

			// Passing Progress's class loader lets the Bundle rebuild the Progress object. The
			// default loader may not find application classes.
			Bundle b = parcel.readBundle(Progress.class.getClassLoader());
			material.progress = b.getParcelable("progress");
			return material;
		}

		@Override
		public Material[] newArray(int i) {
			return new Material[i];
		}
	};
}

/*
 * Ties one holder to one image request. The holder's url field, rewritten on each bind, decides
 * whether a finished load still applies.
 */
package com.zaltefen.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zaltefen.config.Singleton;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * When the choice image finishes loading, it becomes the left drawable of the holder's text, unless
 * the row was recycled for another choice meanwhile.
 */
class ScanFutureChoiceImageListener extends SimpleImageLoadingListener {
	final ScanFutureChoiceAdapter adapter;
	final ScanFutureChoiceViewHolder holder;

	ScanFutureChoiceImageListener(ScanFutureChoiceAdapter adapter, ScanFutureChoiceViewHolder holder) {
		super();
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		// Example: a row bound to URL A and then rebound to URL B before A finishes sees A's
		// callback return here, and it waits for B's.
		if (!imageUri.equals(holder.url)) {
			return;
		}
		// The bitmap is scaled to a square iconSize on each side, without keeping its aspect
		// ratio.
		BitmapDrawable draw = 
				new BitmapDrawable(adapter.getActivity().getResources(), 
						Bitmap.createScaledBitmap(loadedImage, 
								Singleton.getInstance().iconSize, 
								Singleton.getInstance().iconSize, false));
		// iconSize must already be positive here, because createScaledBitmap rejects a zero size.
		// The null arguments clear any top, right or bottom drawable.
		holder.text.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
	}
}

/*
 * Gives fragments shortcuts to services held by the hosting BaseActivity, such as fonts, the HTTP
 * client, image loading, the profile, logging and analytics, by forwarding each call to the
 * activity captured in onAttach. Most helpers use that field directly and so need the fragment to
 * be attached; getBus and toast check for null first. onAttach also loads the pager menu ids used
 * for position lookups.
 */
package com.zaltefen.global.baseclass;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.zaltefen.connection.HttpClient;
import com.zaltefen.education.R;
import com.zaltefen.global.Util;
import com.zaltefen.model.Profile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Bus;

/**
 * Base fragment
 * Delegates common helpers (toast, logging, profile, UUID, fonts) to the hosting BaseActivity.
 */
public class BaseFragment extends Fragment {

	public BaseActivity activity;
	/**
	 * Menu ids in pager order, loaded from the pager_menu array in onAttach; a menu's position is
	 * its index here.
	 */
	private int[] menuIndex;


	/**
	 * Linear scan where a null array gives false instead of throwing; for example inArray({3, 5},
	 * 5) is true and inArray(null, 5) is false.
	 */
	public static boolean inArray(int[] array, int value) {
		if (array != null) {
			for (int item : array) {
				if (item == value) {
					return true;
				}
			}
		}
		return false;
	}

	protected Typeface font616() {
		return activity.font616();
	}

	protected Typeface fontDBHelvethaicaAISX75Bd() {
		return activity.fontDBHelvethaicaAISX75Bd();
	}

	protected Typeface fontHelvethaicamonx() {
		return activity.fontHelvethaicamonx();
	}

	protected Typeface fontSupermarket() {
		return activity.fontSupermarket();
	}

	public BaseActivity getBaseActivity() {
		return activity;
	}

	/**
	 * Returns the activity's event bus, or a new bus when not attached
	 */
	public Bus getBus() {
		// A bus made while detached is a separate instance, so nothing posted or registered on it
		// reaches the activity's bus.
		return activity != null ? activity.getBus() : new Bus();
	}

	protected Drawable getCharacterDrawable(int statImage) {
		return Util.getCharacterImage(activity, statImage);

	}

	public HttpClient getClient() {
		return activity.getClient();
	}

	public ImageLoader getImageLoader() {
		return activity.getImageLoader();
	}

	/**
	 * Returns the first index holding menuId, or -1 when it is absent; for {10, 20, 30} and 20 it
	 * returns 1. Before onAttach, menuIndex is null and the loop throws.
	 */
	public int getMenuPosition(int menuId) {
		for (int i = 0; i < menuIndex.length; i++) {
			if (menuIndex[i] == menuId) {
				return i;
			}
		}

		return -1;
	}

	protected Profile getProfile() {
		return activity.getProfile();
	}

	protected String getUuid() {
		return activity.getUuid();
	}

	protected boolean isLogin() {
		return activity.isLogin();
	}

	protected boolean isOnline(boolean showDialog) {
		return activity.isOnline(showDialog);
	}

	public void logd(String message) {
		activity.logd(message);
	}

	protected void loge(String message) {
		activity.loge(message);
	}

	@Override
	public void onAttach(Activity hostActivity) {
		super.onAttach(hostActivity);
		// The cast throws ClassCastException unless the host extends BaseActivity.
		activity = (BaseActivity) hostActivity;

		menuIndex = getResources().getIntArray(R.array.pager_menu);
	}

	public DisplayImageOptions optionsCacheOnDisk() {
		return activity.optionsCacheOnDisk();
	}

	protected void sendAnalytic(String page) {
		activity.sendPage(page);
	}

	public void setLoading(boolean isLoading) {
		activity.setLoading(isLoading);
	}

	public void setProfile(Profile profile) {
		activity.setProfile(profile);
	}

	public void toast(String message) {
		// When detached, the message is dropped instead of failing.
		if (activity != null) {
			activity.toast(message);
		}
	}
}

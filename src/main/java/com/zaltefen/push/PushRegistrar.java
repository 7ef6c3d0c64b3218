/*
 * Registers the device with Google Cloud Messaging, sends the registration ID with the account
 * token to the app's server, and keeps the ID and app version code in Storage. register runs the
 * steps on an AsyncTask in a fixed order: fill the shared registrationId field, call
 * registerWithServer, store the ID, then open HomeActivity whatever the outcome. The server result
 * is a stored boolean flag. isSentToServer reads that flag together with getRegistrationId, which
 * treats an ID saved under another app version as missing.
 */
package com.zaltefen.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.global.Storage;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Account;
import com.zaltefen.response.RegisterForPushNotificationResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import android.content.Intent;

import org.apache.http.Header;

import java.io.IOException;

public class PushRegistrar {
	BaseActivity activity;
    private String apiKey = "YOUR_API_KEY";
	
    String senderId = "YOUR_SENDER_ID";
    GoogleCloudMessaging gcm;
	/**
	 * Set by the background registration and then read by registerWithServer to build the request
	 * URL, so it must be assigned before that call.
	 */
	String registrationId;
	
	public PushRegistrar(BaseActivity activity){
		this.activity = activity;
	}
	/**
	 * Returns the versionCode of the installed package; a NameNotFoundException for the app's own
	 * package name is rethrown unchecked.
	 */
	private static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	/**
	 * Saves the version code next to the ID so getRegistrationId can later tell that the app was
	 * updated since registration.
	 */
	private void storeRegistrationId(String registrationId) {
	    int appVersion = getAppVersion(activity);
	    Storage.save("appVersion", appVersion);
	    Storage.save("registration_id", registrationId);
	    Log.i("GCM", "Saving regId on app version " + appVersion);
	}
	
	private String getRegistrationId(){
		String registrationId = Storage.loadString("registration_id");
	    if (registrationId == null) {
	        Log.i("GCM","Registration not found.");
	        return null;
	    }
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = Storage.loadInt("appVersion");
	    int currentVersion = getAppVersion(activity);
	    if (registeredVersion != currentVersion) {
			Log.i("GCM","App version changed.");
	        return null;
	    }
	    return registrationId;
	}
	/**
	 * SyncHttpClient performs the request on the calling thread and runs the handler callbacks
	 * there before returning, which is why this is called from the AsyncTask's background work.
	 */
	final void registerWithServer() {
		String url = Url.registerForPushNotification(registrationId,Account.getToken());
		SyncHttpClient http = new SyncHttpClient();
		http.get(activity, url, new BaseJsonHttpResponseHandler<RegisterForPushNotificationResponse>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable arg2, String arg3,
					RegisterForPushNotificationResponse arg4) {
				handleFailure(statusCode, headers, arg2, arg3, arg4);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String arg2,
					RegisterForPushNotificationResponse arg3) {
				handleSuccess(statusCode, headers, arg2, arg3);
			}

			@Override
			protected RegisterForPushNotificationResponse parseResponse(
					String responseBody, boolean isFailure) {
				return parseJson(responseBody, isFailure);
			}

			protected RegisterForPushNotificationResponse parseJson(
					String responseBody, boolean isFailure) {
				return new Gson().fromJson(
						responseBody, RegisterForPushNotificationResponse.class);
			}
			
			// The stored flag mirrors the server's isSuccess answer, while handleFailure always
			// stores false.
			public void handleSuccess(int statusCode, Header[] headers, String result, RegisterForPushNotificationResponse response)
			{
				if (response.isSuccess())
				Storage.save("PROPERTY_SEND_REG_ID_TO_SERVER", true);
				else Storage.save("PROPERTY_SEND_REG_ID_TO_SERVER", false);
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable arg2, String arg3, RegisterForPushNotificationResponse response)
			{
				Storage.save("PROPERTY_SEND_REG_ID_TO_SERVER", false);
			}
		});
		
	}
	/**
	 * Returns false for any result other than SUCCESS. For user-recoverable errors it also shows
	 * the Play Services dialog with PLAY_SERVICES_RESOLUTION_REQUEST as the request code;
	 * otherwise it only logs.
	 */
	public boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	        	GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
	                PLAY_SERVICES_RESOLUTION_REQUEST).show();
	            
	        } else {
		        Log.i("GCM", "This device is not supported.");
	        }
	        return false;
	    }
	    return true;
	}
	
	static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * Returns true only when the server flag is set and an ID exists for the current app version,
	 * so after an app update it returns false even if the flag is still true.
	 */
	public boolean isSentToServer() {
	    final boolean isSentToServer = Storage.loadBoolean("PROPERTY_SEND_REG_ID_TO_SERVER");
	    if (getRegistrationId() == null) {
	        return false;
	    }
	    return isSentToServer;
	}
	
	public void register(){
		new AsyncTask(){

			// An IOException from gcm.register skips the server call and local storage, leaving
			// earlier stored values in place, and yields an error message instead.
			protected String registerInBackground(Void... params) {
		        String msg = "";
		        try {
		            if (gcm == null)
		            	gcm = GoogleCloudMessaging.getInstance(activity);
		            
		            registrationId = gcm.register(senderId);
		            msg = "Device registered, registration ID=" + registrationId;

		            // Runs before the ID is stored locally, so the ID is saved whether or not the
		            // server accepted it; the outcome is kept only in the flag.
		            registerWithServer();	            

		            // Persist the regID - no need to register again.
		            storeRegistrationId(registrationId);
		        } catch (IOException ex) {
		            msg = "Error :" + ex.getMessage();
		        }
		        return msg;
		    }

			// Starts HomeActivity without using the message, so the user reaches home after both
			// success and failure.
			protected void launchHome(String msg)
			{
			   Intent intent = new Intent(activity,HomeActivity.class);
			   activity.startActivity(intent);
			}
			
			@Override
			protected Object doInBackground(Object[] params) {
				return registerInBackground((Void[])params);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				launchHome((String)result);
			}
		}.execute(new Void[]{null, null, null});
	}
}

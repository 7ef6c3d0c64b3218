/*
 * Fetches the current account's library when the screen is created and shows the outcome as a
 * toast. onCreate sets the layout, starts the GET request, sets up the action bar, binds the
 * header views and reports the page name. The reply is parsed with Gson into MyLibraryResponse. A
 * successful reply toasts its code and sets libraryLoaded, an unsuccessful one toasts its status
 * message, and a transport failure toasts the exception message. The loading indicator is switched
 * on before the request and off in onFinish.
 */
package com.zaltefen.education.store.user;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.Util;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Account;
import com.zaltefen.response.MyLibraryResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public class MyLibraryActivity extends BaseActivity {

	/**
	 * Set to true by handleSuccess only when the reply reports success; nothing in this class
	 * resets it.
	 */
	boolean libraryLoaded;

	TextView profileName;
	TextView sectionResult;
	TextView sectionFriend;
	TextView profileFriendResultTitle;
	ImageView characterImage;
	/**
	 * Must run after setContentView, because findViewById searches the layout set there and would
	 * return null before it.
	 */
	private void initViews() {
		profileName = (TextView)findViewById(R.id.profile_name);
		sectionResult = (TextView)findViewById(R.id.section_result);
		sectionFriend = (TextView)findViewById(R.id.section_friend);
		profileFriendResultTitle = (TextView)findViewById(R.id.profile_friend_result_title);
		characterImage = (ImageView)findViewById(R.id.character_image);

		profileName.setTypeface(fontHelvethaicamonx());
		sectionResult.setTypeface(fontHelvethaicamonx());
		sectionFriend.setTypeface(fontHelvethaicamonx());
		profileFriendResultTitle.setTypeface(fontHelvethaicamonx());

		characterImage.setImageDrawable(Util.getCharacterImage(this, 1));
	}

	/**
	 * Builds the request URL from the account token. The handler's onFinish clears the loading
	 * indicator that was set here.
	 */
	private void loadLibrary() {
		setLoading(true);
		String accountToken = Account.getToken();
		String url = Url.myLibrary(accountToken);
		logd(url);
		getClient().get(this, url, new BaseJsonHttpResponseHandler<MyLibraryResponse>() {

			@Override
			public void onFinish() {
				super.onFinish();
				setLoading(false);
			}

			@Override
			protected MyLibraryResponse parseResponse(String rawJsonData, boolean isFailure) {
				return parseLibraryResponse(rawJsonData, isFailure);
			}

			// isFailure is ignored, so an error body is parsed the same way and reaches onFailure
			// as its response argument.
			protected MyLibraryResponse parseLibraryResponse(String rawJsonData, boolean isFailure) {
				Gson gson = new Gson();
				return gson.fromJson(rawJsonData, MyLibraryResponse.class);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyLibraryResponse response) {
				handleSuccess(statusCode, headers, rawJsonResponse, response);
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyLibraryResponse response) {
				// An empty body parses to null.
				if(response == null){
					return;
				}
				if(response.isSuccess()){
					toast(String.valueOf(response.getCode()));
					libraryLoaded = true;
				}else{
					toast(response.getStatusMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyLibraryResponse response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, response);
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyLibraryResponse response) {
				toast(throwable.getMessage());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_library);
		// The request starts before initViews binds the views. Its handlers only toast and set the
		// flag, so they never need those views.
		loadLibrary();
		setupActionBar();
		initViews();
		sendPage("profile");
	}
}

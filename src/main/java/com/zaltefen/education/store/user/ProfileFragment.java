/*
 * Shows the signed-in user's profile as a list: the header holds the profile image, name,
 * personality image, quiz labels and Facebook controls, and the rows are friends who have a quiz
 * result. onCreateView builds the header and an adapter over friendsWithQuiz, then registers on
 * the event bus. onResume fetches the library while libraryLoaded is false, and a successful reply
 * with a quiz fills the header through showLibraryContent. Tapping the profile image opens a
 * picker, and the chosen image is cropped, downscaled, base64-encoded and posted. The returned
 * profile is stored and broadcast as a ProfileEvent, which makes refreshProfile redraw the header.
 */
package com.zaltefen.education.store.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltefen.adapter.FriendResultAdapter;
import com.zaltefen.education.R;
import com.zaltefen.education.scanfuture.ScanFutureResultActivity;
import com.zaltefen.event.ProfileEvent;
import com.zaltefen.global.Url;
import com.zaltefen.global.Util;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.global.baseclass.BaseFragment;
import com.zaltefen.model.Account;
import com.zaltefen.model.Friend;
import com.zaltefen.model.Profile;
import com.zaltefen.response.FacebookConnectResponse;
import com.zaltefen.response.MyLibraryResponse;
import com.zaltefen.response.UpdateProfileImageResponse;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.LoginButton;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;

import org.apache.http.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Every row position is offset by one, because the header view sits at position 0.
	 */
	private ListView friendListView;
	/**
	 * This is both the click target that opens the picker and the view that shows the uploaded
	 * image.
	 */
	CircleImageView profileImage;
	private TextView fullNameView;
	private TextView subtitleView;
	private TextView emptyMessageView;
	private ImageView personalityImage;
	private TextView quizLabel;
	private Button scanButton;
	private TextView detailView;
	private TextView friendResultTitle;
	/**
	 * Wraps the same list object as friendsWithQuiz, so rows change only after that list is
	 * changed and notifyDataSetChanged is called.
	 */
	private FriendResultAdapter friendAdapter;

	/**
	 * Holds the last successful library reply. It stays null until then, and onClick and
	 * showLibraryContent check for that.
	 */
	MyLibraryResponse libraryResponse;
	/**
	 * Holds only friends whose quiz is non-null; row position minus one indexes into it.
	 */
	private ArrayList<Friend> friendsWithQuiz;
	private LoginButton facebookLoginButton;
	private TextView facebookHint;
	/**
	 * Set once a library fetch succeeds. onResume checks it and stops fetching again until a new
	 * view is made.
	 */
	boolean libraryLoaded;

	/**
	 * Does nothing when isOnline(true) is false. Otherwise the loading indicator stays on through
	 * two asynchronous stages, decoding the image and then posting it. Either onLoadingFailed or
	 * the post's onFinish turns it off.
	 */
	private void uploadProfileImageFromUri(final Uri uri){
		if(isOnline(true)){
			setLoading(true);
			// The image loader decodes toward this target size, so a large photo is scaled down
			// before it is base64-encoded.
			ImageSize targetSize = new ImageSize(500, 500);
			getImageLoader().loadImage(uri.toString(), targetSize, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);

					// The picture travels as base64 text in an ordinary form field next to the
					// token.
					final String imageBase64 = Util.encodeTobase64(loadedImage);
					String url = Url.uploadProfileImage();
					RequestParams params = new RequestParams();
					params.put("token", Account.getToken());
					params.put("image", imageBase64);
					getClient().post(getActivity(), url, params, new BaseJsonHttpResponseHandler<UpdateProfileImageResponse>() {

						@Override
						public void onFinish() {
							super.onFinish();
							setLoading(false);
						}

						@Override
						protected UpdateProfileImageResponse parseResponse(String rawJsonData, boolean isFailure) {
							return parseUpdateResponse(rawJsonData, isFailure);
						}

						protected UpdateProfileImageResponse parseUpdateResponse(String rawJsonData, boolean isFailure) {
							Gson gson = new Gson();
							return gson.fromJson(rawJsonData, UpdateProfileImageResponse.class);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UpdateProfileImageResponse response) {
							handleSuccess(statusCode, headers, rawJsonResponse, response);
						}

						// On success the new profile is stored and its image is shown with disk
						// caching. Posting the ProfileEvent also reaches this fragment's own
						// onProfileEvent while it is registered.
						public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, UpdateProfileImageResponse response) {
							if(response.isSuccess()){
								setProfile(response.getProfile());
								getImageLoader().displayImage(response.getProfile().getImage(), profileImage, optionsCacheOnDisk());
								getBus().post(new ProfileEvent(response.getProfile()));
							}else{
								toast(response.getStatusMessage());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UpdateProfileImageResponse response) {
							handleFailure(statusCode, headers, throwable, rawJsonData, response);
						}

						public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UpdateProfileImageResponse response) {
							toast(throwable.getMessage());
						}
					});
				}

				// No request is sent on this path, so no onFinish will follow, and the indicator
				// has to be cleared here.
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					setLoading(false);
				}
			});
		}
	}
	/**
	 * Posts the app token, the device uuid and the Facebook access token. A successful reply
	 * returns the friend list to show.
	 */
	private void connectFacebook(String facebookToken) {
		setLoading(true);
		String url = Url.v2facebookConnect();
		logd(url);
		RequestParams params = new RequestParams();
		params.put("token", Account.getToken());
		params.put("uuid", getUuid());
		params.put("access_token", facebookToken);
		getClient().post(getActivity(), url, params, new BaseJsonHttpResponseHandler<FacebookConnectResponse>() {

			// The Facebook session is closed and its token cleared whatever the outcome, so the
			// token is used for this one post only.
			@Override
			public void onFinish() {
				super.onFinish();
				Session session = Session.getActiveSession();
				if (session != null) {
					session.closeAndClearTokenInformation();
				}
				Session.setActiveSession(null);
				setLoading(false);
			}

			@Override
			protected FacebookConnectResponse parseResponse(String rawJsonData, boolean isFailure) {
				return parseFacebookResponse(rawJsonData, isFailure);
			}

			protected FacebookConnectResponse parseFacebookResponse(String rawJsonData, boolean isFailure) {
				Gson gson = new Gson();
				return gson.fromJson(rawJsonData, FacebookConnectResponse.class);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FacebookConnectResponse response) {
				handleSuccess(statusCode, headers, rawJsonResponse, response);
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, FacebookConnectResponse response) {
				if(response.isSuccess()){
					showFriendResults(response.getFriendList());
				}else{
					toast(response.getStatusMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FacebookConnectResponse response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, response);
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FacebookConnectResponse response) {
				toast(throwable.getMessage());
			}
		});
	}

	/**
	 * Hides the Facebook prompt and appends to the adapter's list only those friends that have a
	 * quiz. The title counts every friend passed in: 5 friends of whom 3 have a quiz gives the
	 * title "5 My Friend Results" over 3 rows.
	 */
	private void showFriendResults(ArrayList<Friend> friendList) {
		friendResultTitle.setVisibility(View.VISIBLE);
		facebookHint.setVisibility(View.GONE);
		facebookLoginButton.setVisibility(View.GONE);
		for(Friend f: friendList){
			if(f.getQuiz() != null){
				friendsWithQuiz.add(f);
			}
		}
		friendAdapter.notifyDataSetChanged();
		String title = String.format("%d My Friend Results", friendList.size());
		friendResultTitle.setText(title);
	}
	/**
	 * When offline nothing is sent and libraryLoaded stays false, so the next onResume tries
	 * again.
	 */
	private void fetchLibrary() {
		if(isOnline(true)){
			setLoading(true);
			String accountToken = Account.getToken();
			String url = Url.myLibrary(accountToken);
			logd(url);
			getClient().get(getActivity(), url, new BaseJsonHttpResponseHandler<MyLibraryResponse>() {

				@Override
				public void onFinish() {
					super.onFinish();
					setLoading(false);
				}

				@Override
				protected MyLibraryResponse parseResponse(String rawJsonData, boolean isFailure) {
					return parseLibraryResponse(rawJsonData, isFailure);
				}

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
					// The reply is stored and marked as loaded even without a quiz. The header is
					// filled only when a quiz exists, because showLibraryContent reads
					// getQuiz().getPersonality() without a null check.
					if(response.isSuccess()){
						libraryResponse = response;
						libraryLoaded = true;
						if(response.getQuiz() != null){
							showLibraryContent();
						}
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
	}

	/**
	 * Draws the header from the profile returned by getProfile; a null profile leaves the header
	 * unchanged.
	 */
	public void refreshProfile() {
		Profile profile = getProfile();
		if(profile != null){
			getImageLoader().displayImage(profile.getImage(), profileImage);
			fullNameView.setText(profile.getFullName());
		}
	}
	/**
	 * Expects libraryResponse.getQuiz() and getProfile() to be non-null, which its only caller
	 * ensures for the quiz. The scan button label starts with the number of faculties. With no
	 * quiz personality, the quiz label and scan button are hidden and an empty message is shown.
	 * If Facebook is not connected, the login button is shown; otherwise the friend section shows
	 * either a no-friends title or the friend rows.
	 */
	public void showLibraryContent() {
		if(libraryResponse != null){
			if(libraryResponse.getPersonality() != null){
				personalityImage.setImageDrawable(getCharacterDrawable(libraryResponse.getPersonality().getNumber()));
			}

			if(libraryResponse.getFaculties() != null){
				String facultyLabel = String.format("%d คณะ >", libraryResponse.getFaculties().size());
				scanButton.setText(facultyLabel);
			}
			if(libraryResponse.getQuiz().getPersonality() == null){
				quizLabel.setVisibility(View.GONE);
				scanButton.setVisibility(View.GONE);
				emptyMessageView.setText("ยังไม่มีผลการทดสอบ Scan Future!");
			}
			if(!getProfile().isFacebookConnected()){
				friendResultTitle.setVisibility(View.GONE);
				facebookHint.setVisibility(View.VISIBLE);
				facebookLoginButton.setVisibility(View.VISIBLE);
				facebookLoginButton.setReadPermissions("public_profile", "email", "user_friends", "user_birthday");
				// The callback fires on every session state change, but it connects only once the
				// session is open. connectFacebook's onFinish then closes that session again.
				facebookLoginButton.setSessionStatusCallback(new Session.StatusCallback() {
					
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if(session != null && session.isOpened()){
							connectFacebook(session.getAccessToken());
						}
					}
				});
			}else{
				if(libraryResponse.getFriendList() == null || libraryResponse.getFriendList().size() == 0){
					friendResultTitle.setVisibility(View.VISIBLE);
					friendResultTitle.setText("ไม่มีรายการเพื่อน");
					facebookHint.setVisibility(View.GONE);
					facebookLoginButton.setVisibility(View.GONE);
				}
				else{
					showFriendResults(libraryResponse.getFriendList());
				}
			}
		}
	}
	/**
	 * Handles two stages. A result for request code 8265 carries the picked image, which is sent
	 * to a square crop. A crop result carries the cropped file, which is uploaded.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (requestCode == 8265 && resultCode == Activity.RESULT_OK) {
			Uri uri = null;
			if(requestCode==8265) {
				uri = result.getData();
			} else if (requestCode == 444) {
				uri = result.getData();
				// keep both read and write grants
				int takeFlags = result.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				getActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);
			}
			logd(uri.toString());
			// The crop always writes to the same file in the cache directory, so each crop
			// replaces the previous one.
			Crop.of(uri, Uri.fromFile(new File(activity.getCacheDir(), "cropped"))).asSquare().start(activity);
		}else if(requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK){
			uploadProfileImageFromUri(Crop.getOutput(result));
		}
	}

	@Override
	public void onClick(View v) {
		if(v == scanButton && libraryResponse != null && libraryResponse.getQuiz() != null){
			// The quiz is passed to the result screen as JSON. Taps before the library reply, or
			// with no quiz in it, do nothing.
			ScanFutureResultActivity.start(getActivity(), new Gson().toJson(libraryResponse.getQuiz()), getProfile().getImage(), false, true);
		}else if(v == profileImage){
			// Below KitKat the picker uses ACTION_GET_CONTENT through a chooser; from KitKat on it
			// uses ACTION_OPEN_DOCUMENT. Both use request code 8265, so onActivityResult treats
			// them alike, and both limit the choice to JPEG images.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				Intent getContentIntent =  new Intent();
				getContentIntent.setType("image/jpeg");
				getContentIntent.setAction(Intent.ACTION_GET_CONTENT);
				Intent pickIntent = Intent.createChooser(getContentIntent, "Profile Picture");
				startActivityForResult(pickIntent, 8265);
			}else {
				Intent openDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				openDocumentIntent.addCategory(Intent.CATEGORY_OPENABLE);
				openDocumentIntent.setType("image/jpeg");
				startActivityForResult(openDocumentIntent, 8265);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * The header is inflated without a parent and added with addHeaderView before setAdapter, the
	 * order older ListView versions require.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile, container, false);
		friendListView = (ListView) view.findViewById(R.id.list1);
		View viewHeader = View.inflate(getActivity(), R.layout.header_profile, null);
		profileImage = (CircleImageView) viewHeader.findViewById(R.id.image_course);
		personalityImage = (ImageView) viewHeader.findViewById(R.id.image_tutor);
		fullNameView = (TextView) viewHeader.findViewById(R.id.text_profile);
		subtitleView = (TextView) viewHeader.findViewById(R.id.text2);
		emptyMessageView = (TextView) viewHeader.findViewById(R.id.text3);
		quizLabel = (TextView) viewHeader.findViewById(R.id.text4);
		detailView = (TextView) viewHeader.findViewById(R.id.text5);
		friendResultTitle = (TextView) viewHeader.findViewById(R.id.text6);
		facebookHint = (TextView) viewHeader.findViewById(R.id.text7);
		scanButton = (Button) viewHeader.findViewById(R.id.button1);
		facebookLoginButton = (LoginButton) viewHeader.findViewById(R.id.loginButton);
		
		fullNameView.setTypeface(fontHelvethaicamonx());
		subtitleView.setTypeface(fontHelvethaicamonx());
		emptyMessageView.setTypeface(fontHelvethaicamonx());
		quizLabel.setTypeface(fontHelvethaicamonx());
		detailView.setTypeface(fontHelvethaicamonx());
		friendResultTitle.setTypeface(fontHelvethaicamonx());
		facebookHint.setTypeface(fontHelvethaicamonx());
		scanButton.setTypeface(fontHelvethaicamonx());

		scanButton.setOnClickListener(this);
		profileImage.setOnClickListener(this);

		// Each new view gets a fresh list, so rows from an earlier view are not carried over.
		friendsWithQuiz = new ArrayList<Friend>();
		friendAdapter = new FriendResultAdapter((BaseActivity)getActivity(), friendsWithQuiz);
		friendListView.addHeaderView(viewHeader);
		friendListView.setAdapter(friendAdapter);
		// A new view shows no library yet, so onResume fetches it again.
		libraryLoaded = false;
		// Fills the name and image from the stored profile before the library reply arrives.
		refreshProfile();
		// Paired with unregister in onDestroyView.
		getBus().register(this);
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getBus().unregister(this);
	}
	/**
	 * Row position 2 maps to friendsWithQuiz index 1, the second stored friend. That friend's quiz
	 * is passed as JSON with their image, and the last flag is false where the user's own scan
	 * passes true.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// position 0 is the header view
		if(position != 0){
			Friend member = friendsWithQuiz.get(position -1);
			String memberQuiz = new Gson().toJson(member.getQuiz());
			ScanFutureResultActivity.start(getActivity(), memberQuiz, friendsWithQuiz.get(position -1).getImage(), false, false);
		}
	}

	/**
	 * Otto delivers events only between register in onCreateView and unregister in onDestroyView.
	 */
	@Subscribe
	public void onProfileEvent(final ProfileEvent event) {
		refreshProfile();
	}

	/**
	 * Returning from the picker, the crop or the Facebook login also triggers onResume, and the
	 * flag keeps those returns from fetching again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(!libraryLoaded){
			fetchLibrary();
		}
	}
}

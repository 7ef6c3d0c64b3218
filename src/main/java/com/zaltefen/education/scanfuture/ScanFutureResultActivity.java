/*
 * Shows a finished quiz result as a list: the header holds the personality image, profile picture,
 * faculty count and buttons, and the rows are the suggested faculties. The result arrives as JSON
 * in the start intent. initViews parses it once into result, facultyList and personality, and the
 * click handlers and the share path read these later. The action bar arrow leads to the home
 * profile page, through a login prompt when the user is not logged in. The share icon opens a
 * Facebook session, whose callback leads to shareResultToFacebook.
 */
package com.zaltefen.education.scanfuture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltefen.adapter.ScanFutureResultFacultyAdapter;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.event.LibraryChangeEvent;
import com.zaltefen.global.Util;
import com.zaltefen.global.baseclass.BaseFacebookActivity;
import com.zaltefen.model.Faculty;
import com.zaltefen.model.Personality;
import com.zaltefen.model.ScanFutureResult;
import com.facebook.Session;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ScanFutureResultActivity extends BaseFacebookActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public final static String EXTRA_RESULT = "com.zaltefen.education.scanfuture.ScanFutureResultActivity.EXTRA_RESULT";
    public final static String EXTRA_PROFILE_IMAGE = "com.zaltefen.education.scanfuture.ScanFutureResultActivity.EXTRA_PROFILE_IMAGE";
    /**
     * Read with a default of true, so a caller that leaves it out still gets the next arrow.
     */
    public final static String EXTRA_WITH_NEXT = "com.zaltefen.education.scanfuture.ScanFutureResultActivity.EXTRA_WITH_NEXT";
    /**
     * Also defaults to true, so the share icon shows unless false is passed.
     */
    public final static String EXTRA_WITH_SHARE = "com.zaltefen.education.scanfuture.ScanFutureResultActivity.EXTRA_WITH_SHARE";

    /**
     * Parsed in initViews; LoginDialogListener reads its result id when the user chooses to log
     * in.
     */
    ScanFutureResult result;

    private RelativeLayout relativeLayout;
    private TextView profileText;
    private TextView summaryText;
    private CircleImageView profileImage;
    private ImageView characterImage;
    private TextView countText;
    private ListView listView;
    private ImageView shareImage;
    private Button detailButton;

    private ArrayList<Faculty> facultyList;
    private Personality personality;


    /**
     * resultJson must be a ScanFutureResult in Gson form. profileImage may be null.
     * isShowActionBar sets the next arrow and isShowSocial sets the share icon.
     */
    public static void start(Context context, String resultJson, String profileImage, boolean isShowActionBar, boolean isShowSocial) {
        Intent intent = new Intent(context, ScanFutureResultActivity.class);
        intent.putExtra(EXTRA_RESULT, resultJson);
        intent.putExtra(EXTRA_PROFILE_IMAGE, profileImage);
        intent.putExtra(EXTRA_WITH_NEXT, isShowActionBar);
        intent.putExtra(EXTRA_WITH_SHARE, isShowSocial);
        context.startActivity(intent);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list1);

        // Inflated with no parent so it can become the list header.
        View header = View.inflate(this, R.layout.header_result, null);
        relativeLayout = (RelativeLayout) header.findViewById(R.id.relative1);
        profileText = (TextView) header.findViewById(R.id.text_profile);
        summaryText = (TextView) header.findViewById(R.id.text4);
        countText = (TextView) header.findViewById(R.id.text5);
        profileImage = (CircleImageView) header.findViewById(R.id.image_course);
        characterImage = (ImageView) header.findViewById(R.id.image_tutor);
        shareImage = (ImageView) header.findViewById(R.id.image3);
        detailButton = (Button) header.findViewById(R.id.button1);
        detailButton.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        profileText.setTypeface(fontHelvethaicamonx());
        summaryText.setTypeface(fontHelvethaicamonx());
        countText.setTypeface(fontHelvethaicamonx());
        detailButton.setTypeface(fontHelvethaicamonx());

        // set header of listview to be result layout; not selectable, so it never reaches onItemClick
        listView.addHeaderView(header, null, false);

        // set result value
        // EXTRA_RESULT must be present and valid. A null result, faculty list or personality fails
        // in the lines below.
        result = new Gson().fromJson(getIntent().getStringExtra(EXTRA_RESULT), ScanFutureResult.class);

        facultyList = result.getFacultyList();
        // The adapter gets the same list that onItemClick indexes, so rows and lookups stay
        // aligned.
        listView.setAdapter(new ScanFutureResultFacultyAdapter(this, facultyList));
        listView.setOnItemClickListener(this);

        personality = result.getPersonality();
        // The personality number picks the character drawable; shareResultToFacebook uses the same
        // number to pick its share image.
        characterImage.setImageDrawable(Util.getCharacterImage(this, personality.getNumber()));

        // For 5 faculties the text is a space, the number 5, a space and the fixed suffix.
        countText.setText(String.format(" %d คณะนี้เลย", result.getFacultyList().size()));

        loadProfileImage();
    }

    private void loadProfileImage() {
        String profileImageUrl = getIntent().getStringExtra(EXTRA_PROFILE_IMAGE);
        // With no URL the view keeps the image the layout gives it.
        if(profileImageUrl != null) {
            getImageLoader().displayImage(profileImageUrl, profileImage);
        }
    }

    /**
     * Decodes the share drawable for the personality and publishes it with the personality's share
     * link; ShareOpenGraphListener reports the outcome. ShareStatusCallback calls this directly
     * when publish permission is already held, and SharePermissionListener calls it once the
     * permission is granted.
     */
    final void shareResultToFacebook() {
        OpenGraphListener listener = new ShareOpenGraphListener(this);
        Resources resources = getResources();
        int drawableFb = Util.getCharacterImageFB(personality.getNumber());
        Bitmap image = BitmapFactory.decodeResource(resources, drawableFb);
        publishOpenGraph(image, result.getPersonality().getShareLink(), listener);
    }

    // call when press the arrow on action bar
    private void onSaveResultClick() {
        // finish only marks the screen to close; the lines after it still run, posting the library
        // change for the profile page and then opening home on that page.
        if(isLogin()) {
            Activity activity = ScanFutureResultActivity.this;
            activity.finish();
            getBus().post(new LibraryChangeEvent(HomeActivity.Page.PROFILE));
            HomeActivity.start(activity, HomeActivity.Page.PROFILE);
        }
        else {
            // Saving then waits on the user's choice in the login prompt.
            showLoginDialog();
        }
    }

    public void showLoginDialog() {
        // The dialog cannot be dismissed, so the user must pick Login or Cancel. Cancel closes
        // this screen; Login starts LoginActivity for a result.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.app_name)
                .setMessage(R.string.not_login_save_result)
                .setPositiveButton(R.string.login, new LoginDialogListener(this))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                .create()
                .show();
    }

    @Override
    public void onActionBarClick(View view) {
        super.onActionBarClick(view);
        onSaveResultClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1234 with RESULT_OK is handled: this screen closes and home opens on
        // the profile page. Any other result leaves the user here.
        if(requestCode == 1234) {
            if(resultCode == RESULT_OK){
                finish();
                HomeActivity.start(ScanFutureResultActivity.this, HomeActivity.Page.PROFILE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v==detailButton) {
            Intent intent = new Intent(this, ScanFutureCharacterDetail.class);
            // The personality is passed as JSON under the key character.
            intent.putExtra("character", new Gson().toJson(personality));
            startActivity(intent);
        }
        else if(v==shareImage) {
            // Passing true lets the Facebook login UI appear; the callback shares once the session
            // is open.
            Session.openActiveSession(this, true, new ShareStatusCallback(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_future_result);
        initViews();

        {
            // This runs after initViews, which found shareImage in the list header.
            boolean isShare = getIntent().getBooleanExtra(EXTRA_WITH_SHARE, true);
            if(isShare)
                shareImage.setVisibility(View.VISIBLE);
            else
                shareImage.setVisibility(View.GONE);
        }

        {
            boolean withNextButton = getIntent().getBooleanExtra(EXTRA_WITH_NEXT, true);
            if(withNextButton)
                setupActionBar(R.drawable.next);
            else
                setupActionBar();
        }

        sendPage("quiz/result");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Facebook session, clears its token and unsets the active session, so the
        // login used for sharing ends with this screen.
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
        Session.setActiveSession(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the header added in initViews, which is not selectable, so faculty rows
        // start at position 1 and map to index position - 1.
        Faculty faculty = facultyList.get(position - 1);
        Intent intent = new Intent(ScanFutureResultActivity.this, ScanFutureFacultyDetail.class);
        intent.putExtra("faculty", new Gson().toJson(faculty));

        startActivity(intent);
    }
}

/*
 * Shows one practice's details, fetched by the id passed in the launch intent, with rows of
 * related courses and practices, and lets the user share the practice or add it to their library.
 * onCreate sets the layout, binds view fields and click handlers and applies the typeface.
 * onResume starts the detail and related requests only while their results are still null, so a
 * request that failed is retried on the next resume. A loaded practice selects one of three screen
 * states: solution when a first-finish certificate exists, start when subscribed, free otherwise.
 * The free button leads through login and privilege checks to a subscription request, after which
 * the page reloads or moves to the home library.
 */
package com.zaltefen.education.store.practice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.loginregister.AisActivationPhoneNumberActivity;
import com.zaltefen.education.loginregister.LoginActivity;
import com.zaltefen.event.LibraryChangeEvent;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseFacebookActivity;
import com.zaltefen.model.Account;
import com.zaltefen.model.Practice;
import com.zaltefen.model.Profile;
import com.zaltefen.response.PracticeDetailsResponse;
import com.zaltefen.response.RelatedPracticeResponse;
import com.zaltefen.response.SubscribePracticeResponse;
import com.zaltefen.view.ExpandableTextView;
import com.zaltefen.view.PracticeResultView;
import com.zaltefen.view.PracticeStartView;
import com.zaltefen.view.PracticeStatsView;
import com.zaltefen.view.StoreRowView;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import butterknife.ButterKnife;

public class PracticeDetailsAlternateActivity extends BaseFacebookActivity {

    /**
     * The id travels as a long extra under EXTRA_PRACTICE_ID, which loadPractice and loadRelated
     * read back with 0 as the default when it is absent.
     */
    public static void launch(Context context, long practiceId) {
        Intent intent = new Intent(context, PracticeDetailsAlternateActivity.class);
        intent.putExtra("EXTRA_PRACTICE_ID", practiceId);
        context.startActivity(intent);
    }

    /**
     * Filled by bindViews from the layout. freeButton is also the view whose click the generated
     * injector routes to onFreeClick.
     */
    ExpandableTextView descriptionView;
    StoreRowView courseRow;
    StoreRowView practiceRow;
    ScrollView scrollView;
    ProgressBar progressBar;
    ImageView coverImage;
    TextView practiceName;
    TextView subjectName;
    TextView levelText;
    TextView descriptionHeader;
    TextView descriptionText;
    TextView infoHeader;
    TextView infoText;
    TextView createText;
    TextView updateText;
    TextView accessText;
    PracticeStatsView statsView;
    PracticeResultView resultView;
    PracticeStartView startView;
    Button freeButton;
    /**
     * Null until a detail request succeeds. onResume uses null to decide whether to fetch, and the
     * share, free and subscribe handlers assume it has been set.
     */
    Practice practice;
    /**
     * Stored only when the related request succeeds. Only its nullness is read, by onResume, to
     * avoid refetching.
     */
    RelatedPracticeResponse relatedResponse;

    /**
     * Must run after setContentView, since findViewById searches the current content view and
     * returns null for an id it cannot find.
     */
    private void bindViews() {
        descriptionView = (ExpandableTextView) findViewById(R.id.text_expandable_practice_description);
        courseRow = (StoreRowView) findViewById(R.id.storeRowCourse);
        practiceRow = (StoreRowView) findViewById(R.id.storeRowPractice);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        coverImage = (ImageView) findViewById(R.id.image_cover);
        practiceName = (TextView) findViewById(R.id.text_practice_name);
        subjectName = (TextView) findViewById(R.id.text_subject_name);
        levelText = (TextView) findViewById(R.id.text_level);
        descriptionHeader = (TextView) findViewById(R.id.text_practice_description_header);
        descriptionText = (TextView) findViewById(R.id.text_practice_description);
        infoHeader = (TextView) findViewById(R.id.text_practice_info_header);
        infoText = (TextView) findViewById(R.id.text_practice_info);
        createText = (TextView) findViewById(R.id.text_practice_create);
        updateText = (TextView) findViewById(R.id.text_practice_update);
        accessText = (TextView) findViewById(R.id.text_practice_access);
        statsView = (PracticeStatsView) findViewById(R.id.practice_stat_view);
        resultView = (PracticeResultView) findViewById(R.id.practice_result_view);
        startView = (PracticeStartView) findViewById(R.id.practice_start_view);
        freeButton = (Button) findViewById(R.id.button_free);
    }

    private void loadRelated() {
        // Here the id stays a full long and is turned into text for the URL, unlike loadPractice,
        // which narrows it to int.
        String url = Url.practiceRelated(String.valueOf(getIntent().getLongExtra("EXTRA_PRACTICE_ID", 0L)));
        Log.e("TAGTAG", url);

        // Each anonymous callback forwards to a named helper defined inside the same handler. The
        // parser runs on both success and error bodies.
        getClient().get(this, url, new BaseJsonHttpResponseHandler<RelatedPracticeResponse>() {
            protected RelatedPracticeResponse parseResponse(String rawJson, boolean isFailure) {
                return parseRelatedResponse(rawJson, isFailure);
            }

            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  RelatedPracticeResponse response) {
                onRelatedSuccess(statusCode, headers, rawJsonResponse, response);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, RelatedPracticeResponse errorResponse) {
                onRelatedFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            protected RelatedPracticeResponse parseRelatedResponse(String rawJson, boolean isFailure) {
                // The isFailure flag is ignored, so an error body is mapped into the same response
                // type as a success body.
                return new Gson().fromJson(rawJson, RelatedPracticeResponse.class);
            }

            public void onRelatedSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                         RelatedPracticeResponse response) {
                relatedResponse = response;
                // The course and practice lists are turned back into JSON because bind takes its
                // content as a JSON string. Both rows are bound with SeeAllMode.NONE.
                courseRow.bind(PracticeDetailsAlternateActivity.this, StoreRowView.ContentType.COURSE, R.drawable.icon_course, "Related courses",
                        new Gson().toJson(response.getCourses()), StoreRowView.SeeAllMode.NONE);
                practiceRow.bind(PracticeDetailsAlternateActivity.this, StoreRowView.ContentType.PRACTICE, R.drawable.icon_prac, "Related practices",
                        new Gson().toJson(response.getPractices()), StoreRowView.SeeAllMode.NONE);
                courseRow.setHeaderColor(getResources().getColor(R.color.AISLisghtGreen));
                practiceRow.setHeaderColor(getResources().getColor(R.color.AISLisghtGreen));

                // The rows are made visible only here, so after a failed request they keep the
                // visibility the layout gave them.
                courseRow.setVisibility(View.VISIBLE);
                practiceRow.setVisibility(View.VISIBLE);
            }

            // A failure is ignored and leaves relatedResponse null, which makes the next onResume
            // try again.
            public void onRelatedFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                         RelatedPracticeResponse response) {
            }
        });
    }

    final void loadPractice() {
        // The long id is narrowed to int for the detail URL, so it must lie within int range to
        // reach the request unchanged.
        int practiceId = (int) getIntent().getLongExtra("EXTRA_PRACTICE_ID", 0L);
        String url;
        // After a login, the reload from onActivityResult reaches this branch and sends the
        // account token with the request.
        if (Account.isLogin()) {
            url = Url.practiceDetail(practiceId, Account.getToken());
        } else {
            url = Url.practiceDetail(practiceId);
        }

        // The content is hidden and the spinner shown until a response arrives. The scroll view
        // reappears only when the server reports success.
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        getClient().get(this, url, new BaseJsonHttpResponseHandler<PracticeDetailsResponse>() {
            protected PracticeDetailsResponse parseResponse(String rawJson, boolean isFailure) {
                return parsePracticeDetails(rawJson, isFailure);
            }

            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PracticeDetailsResponse response) {
                onPracticeSuccess(statusCode, headers, rawJsonResponse, response);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PracticeDetailsResponse errorResponse) {
                onPracticeFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            protected PracticeDetailsResponse parsePracticeDetails(String rawJson, boolean isFailure) {
                return new Gson().fromJson(rawJson, PracticeDetailsResponse.class);
            }

            public void onPracticeSuccess(int statusCode, Header[] headers, String rawJsonResponse, PracticeDetailsResponse response) {
                // When the HTTP call succeeds but the body reports failure, practice is left as it
                // was and only the status message is logged.
                if (response.isSuccess()) {
                    practice = response.getPractice();
                    populateViews();
                    scrollView.setVisibility(View.VISIBLE);
                } else {
                    Log.e("TAGTAG", response.getStatusMessage());
                }
                // The spinner is hidden on both branches, so a server-reported error ends with
                // neither spinner nor content showing.
                progressBar.setVisibility(View.GONE);
            }

            // On a transport failure practice is not touched, so on a first load it stays null and
            // onResume retries later.
            public void onPracticeFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PracticeDetailsResponse response) {
                Log.e("TAGTAG", throwable.getMessage());
                progressBar.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Requires practice to be set and its subject to be non-null, since getSubject().getName() is
     * called without a check.
     */
    final void populateViews() {
        // Replaces the empty title that onCreate set.
        setupActionBar(practice.getName());
        getImageLoader().displayImage(practice.getImage(), coverImage);
        practiceName.setText(practice.getName());
        levelText.setText(practice.getLevelDisplay());
        descriptionText.setText(practice.getDescription());
        // The same description goes to both the plain and the expandable text view.
        descriptionView.setText(practice.getDescription());
        subjectName.setText(practice.getSubject().getName());
        infoText.setText(practice.getInfo());
        accessText.setText(practice.getAcess());
        createText.setText(practice.getTimestamp());
        updateText.setText(practice.getTimeUpdated());
        statsView.setPractice(practice);

        // The checks run in priority order: a practice with a certificate shows the solution state
        // even if it is also subscribed.
        if (practice.getFirstFinishCertify() != null) {
            showSolutionState();
        } else if (practice.isSubscribed() != null && practice.isSubscribed()) {
            showStartState();
        } else {
            showFreeState();
        }
    }

    /**
     * Only the button, start view and stats view are set here. resultView keeps whatever
     * visibility it already had.
     */
    private void showFreeState() {
        freeButton.setVisibility(View.VISIBLE);
        startView.setVisibility(View.GONE);
        statsView.setVisibility(View.GONE);
    }

    /**
     * The start view is bound in PRACTICE mode. Stats are shown only for practices that are not
     * PDFs.
     */
    private void showStartState() {
        startView.bind(practice, PracticeStartView.StartMode.PRACTICE);

        startView.setVisibility(View.VISIBLE);
        freeButton.setVisibility(View.GONE);
        if (practice.isPDF()) {
            statsView.setVisibility(View.GONE);
        } else {
            statsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The free button is hidden, the certificate result is bound with a share handler, and the
     * start view is bound in SOLUTION mode. statsView visibility is left unchanged.
     */
    private void showSolutionState() {
        freeButton.setVisibility(View.GONE);

        resultView.bind(practice.getFirstFinishCertify(), new View.OnClickListener() {
            public void onClick(View v) {
                // Loading is switched on before share preparation starts and switched off only in
                // the OpenGraph onComplete callback.
                setLoading(true);
                PracticeDetailsAlternateActivity.this.prepareApiShare(new BaseFacebookActivity.PrepareApiShareListener() {
                    public void onPrepared() {
                        // Publishes the bitmap rendered by resultView with a caption made of the
                        // share text and the app link, joined by one space.
                        publishOpenGraph(resultView.getShareBitmap()
                                , String.format("%s %s", getString(R.string.app_share), getString(R.string.app_link))
                                , new BaseFacebookActivity.OpenGraphListener() {
                            @Override
                            public void onComplete(Response response) {
                                setLoading(false);
                                toast(getString(R.string.share_complete));
                            }
                        });
                    }
                });
            }
        });
        resultView.setVisibility(View.VISIBLE);
        startView.bind(practice, PracticeStartView.StartMode.SOLUTION);
        startView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown after a successful subscription. "Go" finishes this screen and then opens the home
     * library practices page. "Stay" reloads the practice, so the page moves from the free state
     * to the start state.
     */
    final void showGoLibraryDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name).setMessage(getString(R.string.alert_go_to_library))
                .setPositiveButton(getString(R.string.alert_button_go_library), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        HomeActivity.start(PracticeDetailsAlternateActivity.this, HomeActivity.Page.LIBRARY_PRACTICES);
                    }
                })
                .setNegativeButton(getString(R.string.alert_stay_page), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadPractice();
                    }
                })
                .create().show();
    }

    /**
     * Offers only a confirm button. Dismissing the dialog sends no request.
     */
    private void showAddToLibraryDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name).setMessage(getString(R.string.alert_confirm_order))
                .setPositiveButton(getString(R.string.alert_add_to_library), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        subscribePractice();
                    }
                })
                .create().show();
    }

    /**
     * Opens the login screen for a result, and onActivityResult reloads the page when it returns.
     */
    private void showLoginDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name).setMessage(getString(R.string.alert_needlogin))
                .setPositiveButton(getString(R.string.alert_button_login), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity.startForResult(PracticeDetailsAlternateActivity.this, false, null);
                    }
                })
                .setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
    }

    /**
     * Reached for permission-1 practices when the profile has no privilege. "Verify" opens the
     * phone activation screen, and nothing here reloads the page when that screen returns.
     */
    private void showPrivilegeDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name).setMessage(getString(R.string.alert_privilege_content))
                .setPositiveButton(getString(R.string.alert_button_verify), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AisActivationPhoneNumberActivity.launch(PracticeDetailsAlternateActivity.this);
                    }
                })
                .setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
    }

    /**
     * Reached only from the add-to-library dialog, which onFreeClick opens after its login check,
     * so a token and a loaded practice are assumed. The practice id is narrowed to int for the
     * URL.
     */
    final void subscribePractice() {
        String url = Url.v2subscribePractice(Account.getToken(), getUuid(), (int) practice.getId());
        getClient().get(this, url, new BaseJsonHttpResponseHandler<SubscribePracticeResponse>() {
            protected SubscribePracticeResponse parseResponse(String rawJson, boolean isFailure) {
                return parseSubscribeResponse(rawJson, isFailure);
            }

            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  SubscribePracticeResponse response) {
                onSubscribeSuccess(statusCode, headers, rawJsonResponse, response);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  SubscribePracticeResponse errorResponse) {
                onSubscribeFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            protected SubscribePracticeResponse parseSubscribeResponse(String rawJson, boolean isFailure) {
                return new Gson().fromJson(rawJson, SubscribePracticeResponse.class);
            }

            public void onSubscribeSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                           SubscribePracticeResponse response) {
                // On success the library dialog is shown, and a LibraryChangeEvent for the library
                // practices page is posted on the bus for any screens listening for it.
                if (response.isSuccess()) {
                    showGoLibraryDialog();
                    getBus().post(new LibraryChangeEvent(HomeActivity.Page.LIBRARY_PRACTICES));
                } else {
                    toast(response.getStatusMessage());
                }
            }

            public void onSubscribeFailure(int statusCode, Header[] headers, Throwable throwable,
                                           String rawJsonData, SubscribePracticeResponse response) {
                // A transport failure only shows the throwable's message. Nothing is retried.
                toast(throwable.getMessage());
            }
        });
    }

    void onShareFacebookClick() {
        // Passing true lets the session open a login UI. The callback returns early until the
        // session reports open, and only then builds the share dialog.
        Session.openActiveSession(this, true, new Session.StatusCallback() {
            public void call(Session session, SessionState state, Exception exception) {
                if (session == null || !session.isOpened()) {
                    return;
                }
                // The share dialog uses the practice image as its picture, its info as the caption
                // and the app link as the target.
                FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(PracticeDetailsAlternateActivity.this)
                        .setPicture(practice.getImage())
                        .setName(practice.getName())
                        .setCaption(practice.getInfo())
                        .setDescription(practice.getDescription())
                        .setLink(getString(R.string.app_link))
                        .build();
                shareDialog.present();
            }
        });
    }

    void onShareTwitterClick() {
        // The tweet text is the practice name followed by the app link.
        String twitterText = String.format("%s %s  via @example_org"
                , practice.getName(), getString(R.string.app_link));
        tweet(twitterText);
    }

    void onShareEmailClick() {
        // The email body is the description, a blank line, then the app link. The practice name is
        // used as the subject.
        String emailContent = String.format("%s\n\n%s"
                , practice.getDescription(), getString(R.string.app_link));
        shareEmail(practice.getName(), emailContent);
    }

    /**
     * The path to a subscription starts here. A guest sees the login dialog, and a logged-in user
     * reaches the add-to-library dialog unless a privilege is required and missing.
     */
    void onFreeClick() {
        if (!Account.isLogin()) {
            showLoginDialog();
            return;
        }
        Profile profile = getProfile();
        // permission 1 requires a verified privilege before subscribing
        boolean needPrivilege = practice.getPermission() == 1;
        // For example, permission 1 with privilege status false leads to the verify dialog, while
        // any other permission value goes straight to the add-to-library dialog.
        if (needPrivilege) {
            if (profile.getPrivilegeStatus()) {
                showAddToLibraryDialog();
            } else {
                showPrivilegeDialog();
            }
        } else {
            showAddToLibraryDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1234 and RESULT_OK reloads the practice, so a completed login
        // refetches the details with the token.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            loadPractice();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_details_alternate);
        // The fields are bound first and the click handlers injected next, and both must come
        // after setContentView.
        bindViews();
        ButterKnife.inject(this);
        // Uses an empty title until populateViews sets the practice name.
        setupActionBar("");
        Typeface fontLight = App.typefaceHelvethaica;
        subjectName.setTypeface(fontLight);
        levelText.setTypeface(fontLight);
        descriptionText.setTypeface(fontLight);
        descriptionHeader.setTypeface(fontLight);
        infoHeader.setTypeface(fontLight);
        practiceName.setTypeface(fontLight);
        subjectName.setTypeface(fontLight);
        updateText.setTypeface(fontLight);
        createText.setTypeface(fontLight);
        infoText.setTypeface(fontLight);
        accessText.setTypeface(fontLight);
        freeButton.setTypeface(fontLight);

        // Calls sendPage with the name "practice/detail".
        sendPage("practice/detail");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each request runs only while its result is missing, so coming back from login, sharing
        // or activation does not refetch data that already loaded.
        if (practice == null) {
            loadPractice();
        }
        if (relatedResponse == null) {
            loadRelated();
        }
    }
}

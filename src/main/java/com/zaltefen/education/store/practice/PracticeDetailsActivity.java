/*
 * Shows the details page of one practice, fetched by id from the server, in one of three modes
 * chosen by the caller. MARKET is a store view with a free, login or go-to-library button and rows
 * of related courses and practices. LIBRARY and RESULT show stats, a first result and a start or
 * review button. onCreate reads the intent extras, initViews inflates the mode's stub and fills
 * defaults, and bindHeader shows any name and image passed in. onResume then calls loadPractice,
 * whose success stores practice and runs bindPractice, showResult in RESULT mode and updateButton,
 * in that order, since each reads the practice field.
 */
package com.zaltefen.education.store.practice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zaltefen.model.Certify;
import com.zaltefen.model.Practice;
import com.zaltefen.model.Profile;
import com.zaltefen.response.LibraryResponse;
import com.zaltefen.response.PracticeDetailsResponse;
import com.zaltefen.response.RelatedPracticeResponse;
import com.zaltefen.response.SubscribePracticeResponse;
import com.zaltefen.view.ExpandableTextView;
import com.zaltefen.view.PracticeResultView;
import com.zaltefen.view.PracticeStatsView;
import com.zaltefen.view.StoreRowView;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.squareup.otto.Subscribe;

import org.apache.http.Header;

/**
 * Extends the Facebook base activity for its session, permission, sharing, loading and analytics
 * helpers, and is itself the click listener for the cover image and the three share icons, all
 * dispatched in onClick.
 */
public class PracticeDetailsActivity extends BaseFacebookActivity implements View.OnClickListener {

    /**
     * Shown only in LIBRARY or RESULT mode when the practice has a first finished certificate; its
     * share bitmap is what the result-card share publishes.
     */
    PracticeResultView resultView;
    private TextView nameText;
    /**
     * Set by loadRelated on success. onResume treats null here as "not yet loaded" and fetches
     * again, in MARKET mode only.
     */
    RelatedPracticeResponse relatedResponse;
    /**
     * Holds the last LibraryResponse posted on the bus, stored by onLibraryResponse.
     */
    private LibraryResponse libraryResponse;
    private ImageView coverImage;
    private TextView subjectNameText;
    private TextView levelText;
    private ExpandableTextView descriptionText;
    private TextView infoHeaderText;
    private TextView infoText;
    private TextView createText;
    private TextView updateText;
    private TextView accessText;
    private Button freeButton;
    private TextView descriptionHeaderText;
    /**
     * Parsed from the EXTRA_CERTIFY JSON extra in RESULT mode and again when a first finished
     * certificate exists; Gson returns null when the extra is absent.
     */
    private Certify resultCertify;
    /**
     * Hidden in MARKET mode by initViews.
     */
    private LinearLayout panel;
    private TextView totalQuestionText;
    private TextView totalTimeText;
    private TextView getStartText;
    private ImageView startButton;
    /**
     * Only the stub for the current mode is inflated: MARKET uses marketStub, while LIBRARY and
     * RESULT both use libraryStub.
     */
    private ViewStub marketStub;
    private ViewStub libraryStub;
    private ImageView shareFacebook;
    private ImageView shareTwitter;
    private ImageView shareEmail;

    /**
     * Seeded from intent extras so the header can show before the load finishes, then overwritten
     * by bindPractice from the loaded practice.
     */
    private String practiceName;
    private String practiceImage;

    /**
     * Read from EXTRA_PRACTICE_ID with a default of 0 when absent; used in every request URL and
     * when starting the practicing screens.
     */
    int practiceId;
    /**
     * Null until loadPractice succeeds; it is assigned only in that request's onSuccess when the
     * response reports success.
     */
    Practice practice;

    /**
     * Travels through the intent as a Serializable extra; it selects which stub initViews inflates
     * and which buttons bindPractice and updateButton wire.
     */
    public static enum Mode {
        MARKET,
        LIBRARY,
        RESULT
    }

    /**
     * Holds only until onCreate overwrites it from EXTRA_MODE.
     */
    Mode mode = Mode.MARKET;

    /**
     * Passes only id and mode, so the name and cover stay empty until loadPractice returns.
     */
    public static void start(Context context, int practiceId, Mode mode) {
        Intent intent = new Intent(context, PracticeDetailsActivity.class);
        intent.putExtra("EXTRA_PRACTICE_ID", practiceId);
        intent.putExtra("EXTRA_MODE", mode);
        context.startActivity(intent);
    }

    /**
     * Always opens in LIBRARY mode and carries the certificate as Gson JSON under EXTRA_CERTIFY,
     * which is parsed back into a Certify on this screen.
     */
    public static void startWithCertify(Context context, int practiceId, Certify certify) {
        Intent intent = new Intent(context, PracticeDetailsActivity.class);
        intent.putExtra("EXTRA_PRACTICE_ID", practiceId);
        intent.putExtra("EXTRA_MODE", Mode.LIBRARY);
        intent.putExtra("EXTRA_CERTIFY", new Gson().toJson(certify));
        context.startActivity(intent);
    }

    /**
     * Also passes name and image so bindHeader can show them in onCreate, before the network load
     * finishes.
     */
    public static void startWithInfo(Context context, int practiceId, String practiceName, String practiceImage, Mode mode) {
        Intent intent = new Intent(context, PracticeDetailsActivity.class);
        intent.putExtra("EXTRA_PRACTICE_ID", practiceId);
        intent.putExtra("EXTRA_PRACTICE_NAME", practiceName);
        intent.putExtra("EXTRA_PRACTICE_IMAGE", practiceImage);
        intent.putExtra("EXTRA_PRACTICE_ID", practiceId);
        intent.putExtra("EXTRA_MODE", mode);
        context.startActivity(intent);
    }

    /**
     * Fills the result panel from one certificate with percentage, right and wrong counts and time
     * used, and wires its share button to shareToFacebook. loadPractice calls it in RESULT mode
     * with the latest finished certificate.
     */
    final void showResult(Certify certify) {


        TextView resultHeader = (TextView) findViewById(R.id.text_practice_result_header);
        TextView percentText = (TextView) findViewById(R.id.text_result_percent);
        TextView scoreText = (TextView) findViewById(R.id.text_result_right);
        TextView wrongText = (TextView) findViewById(R.id.text_result_wrong);
        TextView timeUsedText = (TextView) findViewById(R.id.text_result_time);

        Typeface typeface = fontHelvethaicamonx();
        percentText.setTypeface(typeface);
        scoreText.setTypeface(typeface);
        wrongText.setTypeface(typeface);
        timeUsedText.setTypeface(typeface);

        // getScore is formatted with %.0f below, so it is a floating type and the division keeps
        // its fraction: score 7 over full marks 10 gives 70. A full-marks value of zero gives
        // Infinity or NaN rather than an exception.
        float average = (certify.getScore() / certify.getFullMarks()) * 100;
        // Precision zero rounds to a whole percent, so 66.67 is shown as "67%".
        percentText.setText(String.format("%.00f", average) + "%");
        scoreText.setText(String.format("ถูก %.0f ข้อ", certify.getScore()));
        wrongText.setText(String.format("ผิด %.0f ข้อ", certify.getWrong()));
        // The time is formatted by PracticingActivity.formatTime, the same formatter the footer
        // uses for the time limit.
        timeUsedText.setText(String.format("ใช้เวลา %s", PracticingActivity.formatTime(certify.getTimeuse())));


        // The header takes the shared App typeface rather than the one applied to the numbers
        // above.
        resultHeader.setTypeface(App.typefaceHelvethaica);

        ImageButton shareButton = (ImageButton) findViewById(R.id.image_button_result_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFacebook();
            }
        });
    }

    /**
     * Looks up every view, inflates the stub for the current mode and sets placeholder text. It
     * must run after setContentView and after mode is read from the intent, because the branch
     * below depends on mode.
     */
    private void initViews() {

        coverImage = (ImageView) findViewById(R.id.image_cover);
        nameText = (TextView) findViewById(R.id.text_practice_name);
        subjectNameText = (TextView) findViewById(R.id.text_subject_name);
        levelText = (TextView) findViewById(R.id.text_level);

        descriptionText = (ExpandableTextView) findViewById(R.id.text_practice_description);

        infoHeaderText = (TextView) findViewById(R.id.text_practice_info_header);
        infoText = (TextView) findViewById(R.id.practice_info);

        createText = (TextView) findViewById(R.id.practice_create);
        updateText = (TextView) findViewById(R.id.practice_update);
        accessText = (TextView) findViewById(R.id.practice_access);

        descriptionHeaderText = (TextView) findViewById(R.id.text_practice_description_header);
        panel = (LinearLayout) findViewById(R.id.panal);
        freeButton = (Button) findViewById(R.id.button_free);
        resultView = (PracticeResultView) findViewById(R.id.practice_result_view);

        totalQuestionText = (TextView) findViewById(R.id.footer_total_question);
        totalTimeText = (TextView) findViewById(R.id.footer_total_time);

        getStartText = (TextView) findViewById(R.id.footer_getstart);
        startButton = (ImageView) findViewById(R.id.footer_start_button);

        shareFacebook = (ImageView) findViewById(R.id.share_facebook);
        shareTwitter = (ImageView) findViewById(R.id.share_twitter);
        shareEmail = (ImageView) findViewById(R.id.share_email);


        // MARKET: the cover image becomes a start-practice shortcut handled in onClick, and the
        // panel is hidden.
        if (mode == Mode.MARKET) {

            marketStub = (ViewStub) findViewById(R.id.stubMarket);
            marketStub.inflate();
            coverImage.setOnClickListener(this);
            panel.setVisibility(View.GONE);
        } else if (mode == Mode.LIBRARY) {
            libraryStub = (ViewStub) findViewById(R.id.stubLibrary);
            libraryStub.inflate();
        } else if (mode == Mode.RESULT) {

            // RESULT reuses the library layout but hides the free button and turns the start
            // button into a link to the solution view.
            libraryStub = (ViewStub) findViewById(R.id.stubLibrary);
            libraryStub.inflate();

            // Null when the intent carries no EXTRA_CERTIFY.
            resultCertify = new Gson().fromJson(getIntent().getStringExtra("EXTRA_CERTIFY"), Certify.class);
            freeButton.setVisibility(View.GONE);
            // practice is assigned only when loadPractice succeeds, and this listener reads it at
            // click time, not when the listener is set; a tap before that does nothing.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (practice == null) {
                        return;
                    }
                    // getLatestFinishCertify is dereferenced directly, so a loaded practice in
                    // this mode must have a latest finished certificate.
                    PracticingActivity.startSolution(PracticeDetailsActivity.this,
                                                     practiceId,
                                                     practice.getLatestFinishCertify().getId(),
                                                     practice.getName());
                }
            });

            // This is the same review label bindPractice sets when a first finished certificate
            // exists.
            getStartText.setText("ดูเฉลยและทบทวน");
        }

        // One typeface from the base class is applied to all body views; showResult gives its
        // header a separate one.
        Typeface typeface = fontHelvethaicamonx();
        freeButton.setTypeface(typeface);
        descriptionText.setTypeface(typeface);

        nameText.setTypeface(typeface);
        subjectNameText.setTypeface(typeface);

        infoText.setTypeface(typeface);

        createText.setTypeface(typeface);
        updateText.setTypeface(typeface);
        accessText.setTypeface(typeface);

        totalQuestionText.setTypeface(typeface);
        totalTimeText.setTypeface(typeface);
        getStartText.setTypeface(typeface);

        levelText.setTypeface(typeface);



        infoHeaderText.setTypeface(typeface);
        descriptionHeaderText.setTypeface(typeface);

        // Default.
        createText.setText(String.format(getString(R.string.course_create), ""));
        // These placeholders hold until bindPractice runs: empty dates and access, zero questions
        // and a formatted zero time, so the footer shows finished text before the load completes.
        updateText.setText(String.format(getString(R.string.course_update), ""));
        accessText.setText(String.format(getString(R.string.course_access), ""));
        totalQuestionText.setText(String.format(getString(R.string.practice_total_question), 0));
        totalTimeText.setText(String.format(getString(R.string.practice_total_time), PracticingActivity.formatTime(0L)));
    }

    /**
     * Shows the cached name and image. onCreate calls it with the intent extras, which may both be
     * null, and bindPractice calls it again after copying them from the loaded practice.
     */
    private void bindHeader() {
        setupActionBar(practiceName);

        getImageLoader().displayImage(practiceImage,
                                      coverImage,
                                      App.loadingOptions);

        if (this.practiceImage != null) {
            getImageLoader().displayImage(practiceImage,
                                          coverImage,
                                          App.loadingOptions);
        }

        // A null name, as when the intent has no EXTRA_PRACTICE_NAME, leaves the text view
        // unchanged.
        if (practiceName != null) {
            this.nameText.setText(this.practiceName);
        }
    }

    /**
     * Copies the loaded practice into the views and, in LIBRARY and RESULT mode, into the stats,
     * the result card and the start button. It runs only after loadPractice has set practice. Any
     * exception thrown by a step ends binding there and is caught with no further action, so later
     * views keep their defaults.
     */
    final void bindPractice() {
        try {
            // This local copy shadows the field. The anonymous listeners below read the field
            // instead, so they see whatever a later reload stores there.
            Practice practice = this.practice;
            this.practiceName = practice.getName();
            this.practiceImage = practice.getImage();

            // bindHeader reads the two fields just assigned, so it must come after them.
            bindHeader();

            setupActionBar(practice.getName());
            nameText.setText(practice.getName());
            subjectNameText.setText(practice.getSubject().getName());
            levelText.setText(practice.getLevelDisplay());
            descriptionText.setText(practice.getDescription());

            // The info text is HTML markup, rendered as styled text.
            infoText.setText(Html.fromHtml(practice.getInfo()));

            createText.setText(String.format(getString(R.string.course_create), practice.getTimestamp()));
            updateText.setText(String.format(getString(R.string.course_update), practice.getTimeUpdated()));
            accessText.setText(String.format(getString(R.string.course_access), practice.getAcess()));

            // Stats, the result card and the start action are bound only for owned practices.
            // MARKET keeps the cover shortcut from initViews and the free button from
            // updateButton.
            if (mode == Mode.LIBRARY || mode == Mode.RESULT) {
                bindStats();

                // A first finished certificate means the practice has been completed: show the
                // result card and switch the start button to review.
                if (this.practice.getFirstFinishCertify() != null) {
                    resultView.bind(practice.getFirstFinishCertify(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Loading is cleared in onComplete, after the publish
                                            // returns.
                                            setLoading(true);
                                            // publishOpenGraph is called only from
                                            // prepareApiShare's onPrepared callback, with the
                                            // result card's bitmap and a text joined from two
                                            // string resources.
                                            prepareApiShare(new BaseFacebookActivity.PrepareApiShareListener() {
                                                @Override
                                                public void onPrepared() {
                                                    publishOpenGraph(resultView.getShareBitmap(),
                                                                     String.format("%s %s", getString(R.string.app_share), getString(R.string.app_link)),
                                                                     new BaseFacebookActivity.OpenGraphListener() {
                                                                         @Override
                                                                         public void onComplete(Response response) {
                                                                             setLoading(false);
                                                                             toast(getString(R.string.share_complete));
                                                                             // The analytics event reads the practice id from the
                                                                             // field when the publish completes.
                                                                             sendEvent(R.string.analytic_cate_share,
                                                                                       R.string.analytic_action_practice,
                                                                                       R.string.analytic_labal_result,
                                                                                       PracticeDetailsActivity.this.practice.getId());
                                                                         }
                                                                     });
                                                }
                                            });


                                        }
                                    });
                    resultView.setVisibility(View.VISIBLE);

                    getStartText.setText("ดูเฉลยและทบทวน");
                    // The extra is parsed again here, as in RESULT mode, so a LIBRARY screen
                    // opened with startWithCertify also holds the certificate.
                    resultCertify = new Gson().fromJson(getIntent().getStringExtra("EXTRA_CERTIFY"), Certify.class);
                    freeButton.setVisibility(View.GONE);
                    // This replaces any RESULT-mode listener set in initViews. practice is set by
                    // then, because bindPractice runs only after a successful load.
                    startButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PracticingActivity.startSolution(PracticeDetailsActivity.this,
                                                             practiceId,
                                                             PracticeDetailsActivity.this.practice.getLatestFinishCertify().getId(),
                                                             PracticeDetailsActivity.this.practice.getName());
                        }
                    });
                } else {

                    // With no finished certificate, the start button branches on type. Type 0
                    // starts a timed practice when getScore, also shown as the total-question
                    // count in bindStats, is positive, and otherwise toasts. Type 1 opens the PDF.
                    // Any other type does nothing.
                    startButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Practice current = PracticeDetailsActivity.this.practice;
                            switch (current.getType()) {
                                case 0:
                                    if (current.getScore() > 0) {
                                        PracticingActivity.startPractice(PracticeDetailsActivity.this,
                                                                         practiceId,
                                                                         current.getTimeLimit(),
                                                                         current.getName());
                                    } else {
                                        toast("No question set");
                                    }
                                    break;
                                case 1:
                                    PDFViewActivity.start(activity, current.getPdf(), current.getName());
                                    break;
                            }
                        }
                    });

                }
            }
            // The share icons are wired in every mode, and onClick tells them apart by view
            // identity.
            shareFacebook.setOnClickListener(this);
            shareTwitter.setOnClickListener(this);
            shareEmail.setOnClickListener(this);

        } catch (Exception exp) {

        }
    }

    /**
     * Fills two store rows from relatedResponse, which must be set first; loadRelated calls this
     * only after storing a successful response. The lists are turned back into JSON because
     * StoreRowView.bind takes JSON strings.
     */
    final void showRelated() {
        RelatedPracticeResponse related = this.relatedResponse;
        Gson gson = new Gson();

        String courseJson = gson.toJson(related.getCourses());
        String practiceJson = gson.toJson(related.getPractices());

        StoreRowView courseRow = (StoreRowView) this.findViewById(R.id.storeRow1);
        StoreRowView practiceRow = (StoreRowView) this.findViewById(R.id.storeRow2);

        courseRow.bind(this,
                       StoreRowView.ContentType.COURSE,
                       R.drawable.icon_course,
                       getString(R.string.relate_course),
                       courseJson,
                       StoreRowView.SeeAllMode.NONE);

        practiceRow.bind(this,
                         StoreRowView.ContentType.PRACTICE,
                         R.drawable.icon_prac,
                         this.getString(R.string.relate_practice),
                         practiceJson,
                         StoreRowView.SeeAllMode.NONE);

        // Both related rows use the same header colour.
        courseRow.setHeaderColor(getResources().getColor(R.color.AISLisghtGreen));
        practiceRow.setHeaderColor(getResources().getColor(R.color.AISLisghtGreen));

    }

    /**
     * PDF practices hide the stats view and both footer counts, while other types hand the
     * practice to the stats view. The footer texts are set in both cases, so hidden views still
     * hold current values.
     */
    private void bindStats() {
        PracticeStatsView statsView = (PracticeStatsView) this.findViewById(R.id.practice_stat);

        if (practice.isPDF()) {
            statsView.setVisibility(View.GONE);
            totalQuestionText.setVisibility(View.GONE);
            totalTimeText.setVisibility(View.GONE);
        } else {
            statsView.setPractice(practice);
            statsView.setVisibility(View.VISIBLE);
        }

        totalQuestionText.setText(String.format(getString(R.string.practice_total_question), practice.getScore()));
        totalTimeText.setText(String.format(getString(R.string.practice_total_time), PracticingActivity.formatTime(practice.getTimeLimit())));
    }

    /**
     * Shares the result panel filled by showResult. The session is opened on demand, because
     * onPause closes any open session.
     */
    final void shareToFacebook() {
        // The callback may fire on every session state change. It acts once, when the session
        // opens, and publish permission is requested first if it is missing.
        Session.StatusCallback statusCallback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {

                if (session != null && session.isOpened()) {
                    // Removing itself means later state changes of the same session do not publish
                    // again.
                    session.removeCallback(this);
                    if (hasPublishPermission()) {
                        publishToFacebook();
                    } else {
                        askPublishPermission(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                publishToFacebook();
                            }
                        });
                    }
                }
            }
        };

        // Passing true lets the SDK show its login UI when no session is cached, and the callback
        // then runs as the session state changes.
        Session.openActiveSession(this,
                                  true,
                                  statusCallback);
    }

    /**
     * Captures resultLinearLayout as a bitmap and publishes it with the app link as text. The
     * drawing cache is enabled first so getDrawingCache can build the bitmap; the true argument
     * asks for the high-quality cache.
     */
    final void publishToFacebook() {
        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.resultLinearLayout);
        linearLayout.setDrawingCacheEnabled(true);

        publishOpenGraph(linearLayout.getDrawingCache(true),
                         getString(R.string.app_link),
                         new OpenGraphListener() {
                             @Override
                             public void onComplete(Response response) {
                                 // The toast on completion is the only feedback this share path
                                 // gives.
                                 toast(getString(R.string.share_complete));
                             }
                         });
    }

    /**
     * Fetches the practice detail. The account token goes into the URL only when logged in. It is
     * called from onResume while practice is null, after a successful login result, and when the
     * user chooses to stay after subscribing.
     */
    final void loadPractice() {
        String url = null;

        if (Account.isLogin()) {
            url = Url.practiceDetail(practiceId, Account.getToken());
        } else {
            url = Url.practiceDetail(practiceId);
        }

        // Both callbacks below clear the loading state.
        setLoading(true);

        getClient().get(this,
                        url,
                        new BaseJsonHttpResponseHandler<PracticeDetailsResponse>() {
                            @Override
                            protected PracticeDetailsResponse parseResponse(String rawJsonData, boolean isFailure) {
                                // The same Gson parse runs for success and failure bodies.
                                return new Gson().fromJson(rawJsonData, PracticeDetailsResponse.class);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PracticeDetailsResponse response) {
                                setLoading(false);

                                // A response that is not marked successful leaves practice and the
                                // views unchanged, with no message.
                                if (response.isSuccess()) {
                                    practice = response.getPractice();
                                    // Order matters: practice must be set before bindPractice,
                                    // showResult and updateButton, which all read it.
                                    bindPractice();

                                    if (mode == Mode.RESULT) {
                                        showResult(response.getPractice().getLatestFinishCertify());
                                    }
                                    updateButton();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PracticeDetailsResponse errorResponse) {
                                // Network failures surface only as a toast of the exception
                                // message; practice stays null, so the next onResume retries.
                                toast(throwable.getMessage());
                                setLoading(false);
                            }
                        });
    }

    /**
     * Fetches related courses and practices. It is called only from onResume in MARKET mode while
     * relatedResponse is null. Failures are ignored, leaving the field null, so the next onResume
     * tries again.
     */
    private void loadRelated() {
        String url = Url.practiceRelated(String.valueOf(practiceId));
        Log.e("TAGTAG", url);
        getClient().get(this,
                        url,
                        new BaseJsonHttpResponseHandler<RelatedPracticeResponse>() {
                            @Override
                            protected RelatedPracticeResponse parseResponse(String rawJsonData, boolean isFailure) {
                                return new Gson().fromJson(rawJsonData, RelatedPracticeResponse.class);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RelatedPracticeResponse response) {
                                if (response.isSuccess()) {
                                    relatedResponse = response;
                                    showRelated();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RelatedPracticeResponse errorResponse) {

                            }
                        });
    }

    /**
     * Opens or reuses a Facebook session and shows the native share dialog whenever the callback
     * sees it open.
     */
    private void connectFacebook() {
        Session.StatusCallback statusCallback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (session != null && session.isOpened()) {
                    showFacebookDialog();
                }
            }
        };

        Session.openActiveSession(this,
                                  true,
                                  statusCallback);
    }

    /**
     * Builds a link share from the loaded practice's image, name, info and description. Any
     * exception, including one from a null practice, is caught, and then no dialog appears.
     */
    final void showFacebookDialog() {
        try {
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
                    .setPicture(practice.getImage())
                    .setName(practice.getName())
                    .setCaption(practice.getInfo())
                    .setDescription(practice.getDescription())
                    .setLink("")
                    .build();

            shareDialog.present();
        } catch (Exception exp) {

        }
    }

    /**
     * Shown after a successful subscribe. The positive choice closes this screen and opens the
     * library practices page. The negative choice stays and reloads, so updateButton then reflects
     * the new subscription.
     */
    final void showGoLibraryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.alert_go_to_library))
                .setPositiveButton(getString(R.string.alert_button_go_library), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        HomeActivity.start(PracticeDetailsActivity.this, HomeActivity.Page.LIBRARY_PRACTICES);
                    }
                })
                .setNegativeButton(getString(R.string.alert_stay_page), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadPractice();
                    }
                });

        builder.create().show();
    }

    /**
     * Has only a positive button, so dismissing the dialog subscribes nothing.
     */
    final void showConfirmOrderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.alert_confirm_order))
                .setPositiveButton(getString(R.string.alert_add_to_library), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        subscribe();
                    }
                });

        builder.create().show();
    }

    /**
     * The login button starts LoginActivity for a result. onActivityResult reloads only for
     * request code 1234 with RESULT_OK.
     */
    final void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.alert_needlogin))
                .setPositiveButton(getString(R.string.alert_button_login), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity.startForResult(PracticeDetailsActivity.this, false, null);
                    }
                })
                .setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.create().show();
    }

    /**
     * Shown when the practice is privilege content and the profile lacks privilege status. Verify
     * opens the phone-number activation screen, and cancel does nothing.
     */
    final void showPrivilegeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.alert_privilege_content))
                .setPositiveButton(getString(R.string.alert_button_verify), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AisActivationPhoneNumberActivity.launch(PracticeDetailsActivity.this);
                    }
                })
                .setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.create().show();
    }

    /**
     * Adds the practice to the user's library, with the URL built from the account token, getUuid
     * and practiceId. Success shows the go-to-library dialog and posts a LibraryChangeEvent on the
     * bus for the library practices page; an unsuccessful response toasts its status message.
     */
    final void subscribe() {
        String url = Url.v2subscribePractice(Account.getToken(), getUuid(), practiceId);

        getClient().get(this,
                        url,
                        new BaseJsonHttpResponseHandler<SubscribePracticeResponse>() {
                            @Override
                            protected SubscribePracticeResponse parseResponse(String rawJsonData, boolean isFailure) {
                                return new Gson().fromJson(rawJsonData, SubscribePracticeResponse.class);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SubscribePracticeResponse response) {
                                if (response.isSuccess()) {
                                    showGoLibraryDialog();
                                    getBus().post(new LibraryChangeEvent(HomeActivity.Page.LIBRARY_PRACTICES));
                                } else {
                                    toast(response.getStatusMessage());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SubscribePracticeResponse errorResponse) {
                                toast(throwable.getMessage());
                            }
                        });
    }

    /**
     * Wires freeButton from the subscription state, which has three values: null, true and false.
     * In RESULT mode nothing happens here, because initViews already hid the button.
     */
    public void updateButton() {
        if (mode == Mode.MARKET) {

            // isSubscribed returns a Boolean, and null means the user is not logged in. Testing
            // for null first keeps the later comparisons from unboxing null.
            if (practice.isSubscribed() == null) {
                // Login.
                freeButton.setVisibility(View.VISIBLE);
                freeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoginDialog();
                    }
                });
            } else if (practice.isSubscribed() == true) {
                // View From Library.
                freeButton.setText(getString(R.string.go_library));
                freeButton.setVisibility(View.VISIBLE);
                freeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        HomeActivity.start(PracticeDetailsActivity.this, HomeActivity.Page.LIBRARY_PRACTICES);
                    }
                });
            } else if (practice.isSubscribed() == false) {
                // Add to library.
                freeButton.setText("Free");
                freeButton.setVisibility(View.VISIBLE);
                freeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Privilege content requires privilege status on the profile before the
                        // confirm dialog appears; other content goes straight to confirm.
                        Profile profile = getProfile();

                        boolean privilegeContent = practice.isPrivilegeContent();

                        if (privilegeContent) {
                            if (profile.getPrivilegeStatus()) {
                                showConfirmOrderDialog();
                            } else {
                                showPrivilegeDialog();
                            }
                        } else {
                            showConfirmOrderDialog();
                        }
                    }
                });
            }
        } else if (mode == Mode.LIBRARY) {
            // LIBRARY hides the button here, matching what initViews does for RESULT.
            freeButton.setVisibility(View.GONE);
        }
    }

    /**
     * After a successful return for request code 1234, the practice is reloaded. updateButton runs
     * at once with the practice already held, before the reload finishes, and loadPractice's
     * success runs it again with fresh data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                loadPractice();
                updateButton();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The cover image has a listener only in MARKET mode. It starts the practice with the
        // loaded time limit, so a tap before practice is set does nothing.
        if (v == coverImage && practice != null) {
            PracticingActivity.startPractice(PracticeDetailsActivity.this,
                                             practiceId,
                                             practice.getTimeLimit(),
                                             practice.getName());
        } else if (v == shareFacebook) {
            // The share icons get this listener only in bindPractice, after practice is set, so
            // practice is non-null on these branches.
            connectFacebook();
            sendEvent(R.string.analytic_cate_share, R.string.analytic_action_practice, R.string.analytic_labal_facebook, practice.getId());
        } else if (v == shareTwitter) {
            // The tweet text is the practice name, then the app link, then a fixed handle.
            tweet(String.format("%s %s  via @example_edu", practice.getName(), getString(R.string.app_link)));
            sendEvent(R.string.analytic_cate_share, R.string.analytic_action_practice, R.string.analytic_labal_twitter, practice.getId());
        } else if (v == shareEmail) {
            // The email body is the description, then a blank line, then the app link; the subject
            // is the practice name.
            String shareText = String.format("%s\n\n%s", practice.getDescription(), getString(R.string.app_link));
            shareEmail(practice.getName(), shareText);
            sendEvent(R.string.analytic_cate_share, R.string.analytic_action_practice, R.string.analytic_labal_email, practice.getId());
        }
    }

    /**
     * Extras must be read before initViews, which branches on mode, and before bindHeader, which
     * shows the passed name and image. The practice itself is loaded later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_details);

        practiceId = getIntent().getIntExtra("EXTRA_PRACTICE_ID", 0);
        this.practiceName = getIntent().getStringExtra("EXTRA_PRACTICE_NAME");
        this.practiceImage = getIntent().getStringExtra("EXTRA_PRACTICE_IMAGE");
        mode = (Mode) getIntent().getSerializableExtra("EXTRA_MODE");

        sendPage("practice/detail");

        initViews();

        // Bus registration here is paired with unregister in onDestroy, so bus events reach this
        // screen only while it exists.
        getBus().register(this);

        bindHeader();
    }

    @Override
    protected void onDestroy() {
        getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Bus subscriber that stores each LibraryResponse posted while the screen is registered.
     */
    @Subscribe
    public void onLibraryResponse(LibraryResponse libraryResponse) {
        this.libraryResponse = libraryResponse;
    }

    /**
     * Any open Facebook session is closed whenever the screen pauses, so each share opens a new
     * one.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Session session = Session.getActiveSession();
        if (session != null &&
            session.isOpened()) {
            session.close();
        }
    }

    /**
     * Reloads only while practice is null, so coming back after a successful load does not fetch
     * again. Related content is requested on each resume in MARKET mode until one request
     * succeeds.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (this.practice == null) {
            loadPractice();
        }

        if (this.relatedResponse == null &&
                this.mode == Mode.MARKET) {
            loadRelated();
        }
    }

}

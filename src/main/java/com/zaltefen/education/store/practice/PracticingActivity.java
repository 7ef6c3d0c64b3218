/*
 * Runs a timed multiple-choice practice session, or shows an earlier attempt with its choices
 * marked, on one screen. onCreate reads the intent extras, binds the views and creates an empty
 * question list that it shares with the drawer adapter. onResume then fetches the questions, fills
 * that list, shows the first question and, in PRACTICE mode, starts the timer. Next, previous,
 * drawer taps and choice taps all move questionIndex or store an answer, then redraw through
 * displayQuestion. Submitting sends every answer in one request and, on success, replaces this
 * screen with the result details.
 */
package com.zaltefen.education.store.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltefen.adapter.ChoiceStateAdapter;
import com.zaltefen.adapter.QuestionListAdapter;
import com.zaltefen.adapter.QuestionListListener;
import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Account;
import com.zaltefen.model.PracticeChoice;
import com.zaltefen.model.PracticeQuestion;
import com.zaltefen.model.PracticeSubmitResponse;
import com.zaltefen.response.PracticeQuestionResponse;
import com.zaltefen.view.PracticeChoiceSelectorView;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * Acts as the click listener for its own buttons, the choice listener for the selector view and
 * the choice adapter, and the listener for question taps in the drawer list.
 */
public class PracticingActivity extends BaseActivity
        implements View.OnClickListener, ChoiceStateAdapter.ChoiceListener,
        QuestionListListener, PracticeChoiceSelectorView.ChoiceListener {
    //--------------------------------------------------------------------------------------------------------------//
    //
    // Constants / Enum
    //
    //--------------------------------------------------------------------------------------------------------------//
    private static final String EXTRA_PRACTICE_ID = "EXTRA_PRACTICE_ID";
    /**
     * Time limit in milliseconds, handed straight to CountDownTimer; a missing extra reads as 0,
     * which means no timer.
     */
    private static final String EXTRA_TIME = "EXTRA_TIME";
    private static final String EXTRA_MODE = "EXTRA_MODE";
    private static final String EXTRA_NAME = "EXTRA_NAME";
    /**
     * Only startSolution puts this extra; when it is present, the question request URL includes
     * it.
     */
    private static final String EXTRA_CERTIFY_ID = "EXTRA_CERTIFY_ID";

    /**
     * PRACTICE lets the user answer against a timer and submit; SOLUTION hides the timer and
     * submit button and marks the earlier attempt.
     */
    public enum PracticeMode {
        PRACTICE, SOLUTION
    }

    //--------------------------------------------------------------------------------------------------------------//
    //
    // Views and resources
    //
    //--------------------------------------------------------------------------------------------------------------//
    private ChoiceStateAdapter choiceStateAdapter;
    TextView timeText;
    private Button solutionButton;
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    private ImageView toggleImage;
    private PracticeChoiceSelectorView choiceSelector;
    private ImageView nextImage, previousImage;
    private TextView pointerText, pointsText, titleText;
    /**
     * Created only in PRACTICE mode with a nonzero limit, after the questions load; onDestroy
     * cancels it if it exists.
     */
    private CountDownTimer timer;
    /**
     * Hidden whenever no countdown runs, in SOLUTION mode or when the limit is 0.
     */
    LinearLayout timeFrame;
    //--------------------------------------------------------------------------------------------------------------//
    //
    // Variables
    //
    //--------------------------------------------------------------------------------------------------------------//
    PracticeMode mode; // solution / practice
    /**
     * Last successful question response; it stays null until a load succeeds, which makes onResume
     * try again and makes submitPractice refuse to send.
     */
    PracticeQuestionResponse response;
    /**
     * The same list instance is given to QuestionListAdapter, so it is filled in place and the
     * adapter notified rather than replaced.
     */
    ArrayList<PracticeQuestion> questions;
    /**
     * questionIndex is the 0-based position on screen; practiceId falls back to 1 when the extra
     * is missing.
     */
    int practiceId, questionIndex, timeLimit;
    /**
     * A null certifyId selects the question URL without a certificate id.
     */
    private String practiceName, certifyId = null;
    QuestionListAdapter questionListAdapter;
    /**
     * Handle of the latest question load, checked in onResume so a load still running is not
     * started again.
     */
    private RequestHandle questionsRequest;

    //--------------------------------------------------------------------------------------------------------------//
    //
    // Static methods
    //
    //--------------------------------------------------------------------------------------------------------------//
    public static String formatTime(long millis) {
        String output = "";
        try {
            // Splits milliseconds into zero-padded hours, minutes and seconds; e.g. 3725000 ms is
            // 3725 s, so hours are 1, minutes (3725 % 3600) / 60 = 2, seconds 5, giving
            // "01:02:05". Hours do not wrap at 24.
            long seconds = millis / 1000;
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            seconds = seconds % 60;

            // Any exception here leaves the result as the empty string.
            output = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } catch (Exception ignored) {
        }

        return output;
    }

    /**
     * Reads from the response's own list, whose items were added to questions in the same order,
     * so the index matches both lists.
     */
    private void showQuestionAt(int questionIndex) {
        displayQuestion(response.getQuestions().get(questionIndex));
    }

    //--------------------------------------------------------------------------------------------------------------//
    //
    // Activity starting
    //
    //--------------------------------------------------------------------------------------------------------------//
    public static void startPractice(Context context, int practiceId, int timeLimit, String title) {
        // No certificate id is put, so readIntentExtras leaves certifyId null and the plain
        // question URL is used.
        Intent intent = new Intent(context, PracticingActivity.class);
        intent.putExtra(EXTRA_PRACTICE_ID, practiceId);
        intent.putExtra(EXTRA_TIME, timeLimit);
        intent.putExtra(EXTRA_MODE, PracticeMode.PRACTICE);
        intent.putExtra(EXTRA_NAME, title);

        context.startActivity(intent);
    }

    public static void startSolution(Context context, int practiceId, String certifyId, String title) {
        // No time extra is put, so timeLimit reads as 0 in this mode.
        Intent intent = new Intent(context, PracticingActivity.class);
        intent.putExtra(EXTRA_PRACTICE_ID, practiceId);
        intent.putExtra(EXTRA_CERTIFY_ID, certifyId);
        intent.putExtra(EXTRA_MODE, PracticeMode.SOLUTION);
        intent.putExtra(EXTRA_NAME, title);

        context.startActivity(intent);
    }

    //--------------------------------------------------------------------------------------------------------------//
    //
    // Initializing
    //
    //--------------------------------------------------------------------------------------------------------------//
    private void displayQuestion(PracticeQuestion question) {
        // Replaces the container with a fresh fragment for the question, then refreshes the
        // counter, choice selector and arrows. Callers must set questionIndex first, because the
        // counter and arrows read it.
        QuestionFragment fragment = QuestionFragment.newInstance(QuestionFragment.QuestionFragmentMode.PRACTICE, question);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                .replace(R.id.container, fragment)
                .commit();
        updatePointerText();
        if (mode == PracticeMode.PRACTICE) {
            choiceStateAdapter = new ChoiceStateAdapter(this, question.getChoices(),
                    ChoiceStateAdapter.ChoiceMode.PRACTICE, this);
        } else {
            choiceStateAdapter = new ChoiceStateAdapter(this, question.getChoices(),
                    ChoiceStateAdapter.ChoiceMode.SOLUTION, this);
        }
        choiceSelector.load(question, mode == PracticeMode.PRACTICE);
        updateNavigationArrows();
    }

    private void readIntentExtras() {
        // The start methods put the enum as a Serializable; if neither was used the extra is
        // absent and mode is null.
        mode = (PracticeMode) getIntent().getSerializableExtra(EXTRA_MODE);
        practiceName = getIntent().getStringExtra(EXTRA_NAME);
        practiceId = getIntent().getIntExtra(EXTRA_PRACTICE_ID, 1);
        certifyId = getIntent().getStringExtra(EXTRA_CERTIFY_ID);
        timeLimit = getIntent().getIntExtra(EXTRA_TIME, 0);
    }

    /**
     * Counts down timeLimit milliseconds, ticking once a second and writing the remaining time
     * through formatTime. A limit of 0, or SOLUTION mode, hides the time frame instead. It is
     * called only after the questions load, so the clock starts when the first question appears.
     */
    final void setupTimer() {
        if (mode == PracticeMode.PRACTICE) {
            if (timeLimit == 0) {
                timeFrame.setVisibility(View.GONE);
            } else {
                timer = new CountDownTimer(timeLimit, 1000) {
                    @Override
                    public void onFinish() {
                        // Only the text changes when time runs out.
                        timeText.setText(getString(R.string.practice_timeout));
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        timeText.setText(formatTime(millisUntilFinished));
                    }
                };
                timer.start();
            }
        } else {
            timeFrame.setVisibility(View.GONE);
        }
    }

    //--------------------------------------------------------------------------------------------------------------//
    //
    // Network
    //
    //--------------------------------------------------------------------------------------------------------------//
    private void loadQuestions() {
        // Shows the loading state and adds certifyId to the URL only when one was passed. The
        // request handle is kept so onResume can tell whether a load is still running.
        setLoading(true);
        String url;
        if (certifyId == null) {
            url = Url.v2practiceQuestion(String.valueOf(practiceId), Account.getToken());
        } else {
            url = Url.v2practiceQuestion(String.valueOf(practiceId), Account.getToken(), certifyId);
        }
        questionsRequest = getClient().get(this, url, new BaseJsonHttpResponseHandler() {
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) {
                // Both success and failure bodies are parsed as PracticeQuestionResponse.
                return new Gson().fromJson(rawJsonData, PracticeQuestionResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                PracticeQuestionResponse questionResponse = (PracticeQuestionResponse) response;
                // A false server flag shows the status message and leaves response null, so the
                // next resume loads again.
                if (questionResponse.isSuccess()) {
                    PracticingActivity.this.response = questionResponse;
                    // Fills the list shared with the drawer adapter, which is then told to redraw.
                    PracticingActivity.this.questions.addAll(questionResponse.getQuestions());
                    questionListAdapter.notifyDataSetChanged();
                    if (mode == PracticeMode.SOLUTION) {
                        // In SOLUTION mode, choice states are set before showQuestionAt, so the
                        // first question is drawn with its marks.
                        markSolutionChoices();
                        updatePointsText();
                    }
                    showQuestionAt(0);
                    updatePointsText();
                    if (mode == PracticeMode.PRACTICE) {
                        // The countdown starts only once there are questions to answer.
                        setupTimer();
                    }
                } else {
                    toast(questionResponse.getStatusMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                toast(throwable.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the loading state is cleared
                // either way.
                setLoading(false);
            }
        });
    }

    /**
     * For each question, the choice matching the first previous answer is set WRONG, then the
     * choice matching the first correct answer is set RIGHT. When both name the same choice, the
     * later RIGHT wins. Only the first entry of each answer list is used, and any exception
     * silently ends the marking.
     */
    final void markSolutionChoices() {
        try {
            for (PracticeQuestion question : questions) {
                for (PracticeChoice choice : question.getChoices()) {
                    if (question.getPreviousAnswers() != null && question.getPreviousAnswers().size() > 0) {
                        if (choice.getId().equals(question.getPreviousAnswers().get(0).getChoiceId())) {
                            choice.setChoiceState(PracticeChoice.ChoiceState.WRONG);
                        }
                    }
                    if (question.getCorrectAnswers() != null && question.getCorrectAnswers().size() > 0) {
                        if (choice.getId().equals(question.getCorrectAnswers().get(0).getChoiceId())) {
                            choice.setChoiceState(PracticeChoice.ChoiceState.RIGHT);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void updatePointerText() {
        // Shows a 1-based position; e.g. index 2 of 10 questions gives "3/10".
        pointerText.setText(String.format("%d/%d", questionIndex + 1, questions.size()));
    }

    /**
     * In PRACTICE mode it shows how many questions are still unanswered. In SOLUTION mode it
     * counts the questions whose first previous answer has the same choice id as the first correct
     * answer.
     */
    final void updatePointsText() {
        String text;
        if (mode == PracticeMode.PRACTICE) {
            int answerCount = 0;
            for (PracticeQuestion question : questions) {
                if (question.hasAnswered()) {
                    answerCount++;
                }
            }
            // Turns the answered count into the remainder; e.g. 7 of 10 answered leaves 3.
            answerCount = questions.size() - answerCount;
            if (answerCount == 0) {
                text = "เสร็จ"; // Done!
            } else {
                text = String.format("เหลือ %d ข้อ", answerCount); // %d items left
            }
            pointsText.setText(text);
        } else {
            int correctCount = 0;
            for (PracticeQuestion question : questions) {
                if (question.getCorrectAnswers().size() > 0 && question.getPreviousAnswers().size() > 0) {
                    if (question.getCorrectAnswers().get(0).getChoiceId()
                            .equals(question.getPreviousAnswers().get(0).getChoiceId())) {
                        correctCount++;
                    }
                }
            }
            pointsText.setText(String.format("%d คะแนน", correctCount)); // %d score
        }
    }

    /**
     * Returns false at the first unanswered question; an empty list gives true.
     */
    private boolean allQuestionsAnswered() {
        for (PracticeQuestion question : questions) {
            if (!question.hasAnswered()) {
                return false;
            }
        }
        return true;
    }

    private void submitPractice() {
        // The URL carries the practice id, getUuid(), the token and the answer string, plus the id
        // from getInitCertifies when the response has one.
        if (response != null) {
            String url = (response.getInitCertifies() == null) ?
                    Url.v2submitPractice(practiceId, getUuid(), Account.getToken(), buildAnswers()) :
                    Url.v2submitPractice(practiceId, getUuid(), Account.getToken(), buildAnswers(), response.getInitCertifies().getId());
            getClient().get(this, url, new BaseJsonHttpResponseHandler() {
                @Override
                protected Object parseResponse(String rawJsonData, boolean isFailure) {
                    return new Gson().fromJson(rawJsonData, PracticeSubmitResponse.class);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    PracticeSubmitResponse submitResponse = (PracticeSubmitResponse) response;
                    if (submitResponse.isSuccess()) {
                        finish();
                        // finish is called before the details screen starts, so going back from
                        // the details skips this screen.
                        PracticeDetailsActivity.startWithCertify(PracticingActivity.this, practiceId, submitResponse.getCertify());
                    } else {
                        toast(submitResponse.getStatusMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                    toast(throwable.getMessage());
                }
            });
        } else {
            // Without a loaded response, nothing is sent and only an error message is shown.
            toast(getString(R.string.execption));
        }

    }

    private String buildAnswers() {
        String output = "";
        for (PracticeQuestion question : questions) {
            // Builds "questionId:choiceId," pairs, taking each chosen choice by its stored answer
            // index. Every question must therefore hold a valid index.
            output += String.format("%s:%s,", question.getId(), question.getChoices().get(question.getAnswer()).getId());
        }
        // Drops the trailing comma; e.g. two questions give "12:40,13:52".
        return output.substring(0, output.length() - 1);
    }

    public void nextQuestion() {
        // Stays on the last question rather than moving past it.
        if (questionIndex < questions.size() - 1) {
            questionIndex++;
            showQuestionAt(questionIndex);
        }
    }

    //--------------------------------------------------------------------------------------------------------------//
    //
    // Interaction implementation
    //
    //--------------------------------------------------------------------------------------------------------------//
    @Override
    public void onChoiceSelected(int choiceIndex, PracticeChoice choice) {
        // The choice is recorded against the question at questionIndex.
        recordAnswer(choiceIndex, choice);
    }

    /**
     * Jumps straight to the tapped question: the drawer closes, questionIndex is found with
     * indexOf in the shared list, and the question is redrawn.
     */
    @Override
    public void onQuestionClick(PracticeQuestion question) {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        }
        questionIndex = questions.indexOf(question);
        displayQuestion(question);
    }

    public void previousQuestion() {
        // Stays on the first question rather than moving before it.
        if (questionIndex > 0) {
            questionIndex--;
            showQuestionAt(questionIndex);
        }
    }

    /**
     * Stores the choice index on the current question, refreshes the drawer and the remaining
     * count, and enables submission once all questions are answered. Nothing here disables the
     * button again.
     */
    public void recordAnswer(int index, PracticeChoice choice) {
        questions.get(questionIndex).setAnswer(index);
        questionListAdapter.notifyDataSetChanged();
        updatePointsText();

        // Enable button
        if (allQuestionsAnswered()) {
            solutionButton.setEnabled(true);
        }
    }

    //--------------------------------------------------------------------------------------------------------------//
    //
    // Miscellaneous
    //
    //--------------------------------------------------------------------------------------------------------------//
    public void updateNavigationArrows() {
        // Hides previous on the first question and next on the last; with a single question, both
        // are hidden.
        if (questionIndex == 0) {
            previousImage.setVisibility(View.GONE);
        } else {
            previousImage.setVisibility(View.VISIBLE);
        }

        if (questionIndex == questions.size() - 1) {
            nextImage.setVisibility(View.GONE);
        } else {
            nextImage.setVisibility(View.VISIBLE);
        }
    }

    //--------------------------------------------------------------------------------------------------------------//
    //
    // Events
    //
    //--------------------------------------------------------------------------------------------------------------//
    @Override
    public void onClick(View v) {
        // The drawer opens and closes from the END edge.
        if (v == toggleImage) {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        } else if (v == nextImage) {
            nextQuestion();
        } else if (v == previousImage) {
            previousQuestion();
        } else if (v == solutionButton) {
            submitPractice();
        }
    }

    //--------------------------------------------------------------------------------------------------------------//
    //
    // Activity life cycle
    //
    //--------------------------------------------------------------------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practicing);
        // Extras are read before the views are set up, because mode and practiceName are used
        // below; the questions are loaded in onResume, not here.
        readIntentExtras();
        setupToolbar();

        // Initialize views
        pointerText = (TextView) findViewById(R.id.text_pointer);
        pointsText = (TextView) findViewById(R.id.text_points);
        titleText = (TextView) findViewById(R.id.text_title);
        timeText = (TextView) findViewById(R.id.text_time);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer1);
        recyclerView = (RecyclerView) findViewById(R.id.recycler1);
        toggleImage = (ImageView) findViewById(R.id.image_toggle);
        timeFrame = (LinearLayout) findViewById(R.id.time_frame);
        choiceSelector = (PracticeChoiceSelectorView) findViewById(R.id.choice_selector);
        choiceSelector.setChoiceListener(this);
        nextImage = (ImageView) findViewById(R.id.image_next);
        previousImage = (ImageView) findViewById(R.id.image_previous);
        solutionButton = (Button) findViewById(R.id.button_solution);
        solutionButton.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        previousImage.setOnClickListener(this);
        toggleImage.setOnClickListener(this);
        Typeface typeface = fontHelvethaicamonx();
        solutionButton.setTypeface(typeface);
        pointsText.setTypeface(typeface);
        pointerText.setTypeface(typeface);
        timeText.setTypeface(typeface);
        titleText.setTypeface(typeface, Typeface.BOLD);
        titleText.setText(practiceName);

        // Initialize recycler view
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Created before the adapter so that both share the one list the load later fills.
        questions = new ArrayList<>();
        questionListAdapter = new QuestionListAdapter(this, questions,
                mode, this);
        recyclerView.setAdapter(questionListAdapter);

        // SOLUTION mode has no submit button and no countdown.
        if (mode == PracticeMode.SOLUTION) {
            solutionButton.setVisibility(View.GONE);
            timeFrame.setVisibility(View.GONE);
        }

        sendPage("practice/detail/practicing");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_practicing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_info) {
            PracticeInfoActivity.start(this, null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null when no countdown was started.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only until a successful response is stored, so a failed load is retried on the
        // next resume; a load still running is not started a second time.
        if (response == null && (questionsRequest == null || questionsRequest.isFinished())) {
            loadQuestions();
        }
    }
}

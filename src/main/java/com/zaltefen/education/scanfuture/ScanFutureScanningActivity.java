/*
 * Runs the quiz. It parses the question list from the JSON passed at start and shows the questions
 * one at a time as fragments. Each answer is added to a text of questionId:choiceId pairs. After
 * the last question the pairs are sent in a GET request, and SubmitResponseHandler turns the reply
 * into the result screen. Fragments get the current question through getQuestion, which reads
 * questionIndex, so the index is raised before each fragment is added. The index and the answer
 * text are saved in the instance state and restored when the activity is recreated.
 */
package com.zaltefen.education.scanfuture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltefen.config.Singleton;
import com.zaltefen.education.R;
import com.zaltefen.global.DisplayUtil;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Account;
import com.zaltefen.model.ScanFutureQuestion;
import com.zaltefen.response.ScanFutureResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ScanFutureScanningActivity extends BaseActivity
        implements ScanFutureQuestionFragment.ScanFutureQuestionFragmentListener {

    private static String wholeResponseExtra = "com.zaltefen.education.scanfuture.EXTRA_WHOLE_RESPONSE";

    private ArrayList<ScanFutureQuestion> questions;
    /**
     * -1 means no question has been shown yet; the first showNextQuestion moves it to 0.
     */
    private int questionIndex = -1;
    /**
     * Pairs in answer order, each followed by a comma while questions remain, e.g. 10:2,11:1,
     */
    private String answers = "";

    public static void start(Context context, String wholeResponse) {
        Intent intent = new Intent(context, ScanFutureScanningActivity.class);
        intent.putExtra(wholeResponseExtra, wholeResponse);
        context.startActivity(intent);
    }

    private void loadQuestions() {
        // Only the response's question list is kept.
        questions = new Gson().fromJson(getIntent().getStringExtra(wholeResponseExtra), ScanFutureResponse.class).getQuestionList();
    }

    private void showNextQuestion() {
        // The index is raised before the transaction, so the new fragment reads the right question
        // when it attaches.
        questionIndex++;

        // Session 4 questions use the two-column grid; every other session uses the single-column
        // list.
        if(questions.get(questionIndex).getSession() == 4) {
            getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left).
                    replace(R.id.container, new ScanFutureQuestionTwoColumnFragment()).
                    commit();
        }
        else {
            getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left).
                    replace(R.id.container, new ScanFutureQuestionFragment()).
                    commit();
        }
    }

    private void submitAnswers() {
        if(isOnline(true)) {
            // The loading flag stops a second tap from sending another request while one is
            // running; SubmitResponseHandler clears it when the request finishes.
            if(!isLoading()) {
                setLoading(true);

                String url;

                // Logged-in users are identified by their token and others by the device uuid;
                // both URLs carry the same answer text.
                if(isLogin()) {
                    url = Url.submitScanFutureWithToken(Account.getToken(), answers);
                }
                else {
                    url = Url.submitScanFutureWithUuid(getUuid(), answers);
                }

                logd(url);
                // The request is asynchronous, so this method returns at once.
                getClient().get(this, url, new SubmitResponseHandler(this));
            }
        }
    }

    @Override
    public ScanFutureQuestion getQuestion() {
        // Throws if called before the first showNextQuestion, while the index is still -1.
        return questions.get(questionIndex);
    }

    @Override
    public void onChoiceSelected(long questionId, long choiceId) {
        // questionIndex is increase in #showNextQuestion()
        if(questionIndex < questions.size()-1) { // not last
            // e/g 1:2,2:1,...,n-2:1,n-1:1,
            answers += String.format("%d:%d", questionId, choiceId);
            // The trailing comma is the point the last-answer step cuts back to.
            answers += ",";
            showNextQuestion();
        }
        else if(questionIndex == questions.size()-1){ // last
            // e/g 1:2,2:1,...,n-2:1,n-1:1, + n:1 (at the end); a choice tapped again after a submit
            // that did not go through replaces the last answer instead of adding it twice
            answers = answers.substring(0, answers.lastIndexOf(',') + 1) + String.format("%d:%d", questionId, choiceId);
            // Trace with questions 10, 11 and 12: after choices 2 and 1 the text is 10:2,11:1, and
            // choosing 3 gives 10:2,11:1,12:3. A second tap on 4 cuts back to the last comma and
            // gives 10:2,11:1,12:4. With a single question there is no comma, so the whole text
            // becomes that one pair.
            submitAnswers();
        }
        else { // over last
            submitAnswers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Questions, index and answers come before super.onCreate, which reattaches a restored
        // question fragment that reads getQuestion().
        loadQuestions();
        if (savedInstanceState != null) {
            questionIndex = savedInstanceState.getInt("questionIndex");
            answers = savedInstanceState.getString("answers");
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_future_main);
        setupActionBar();

        // The response must contain at least one question, or get(0) throws. A restored activity
        // keeps the question it showed.
        if (savedInstanceState == null)
            showNextQuestion();
        sendPage("quiz/question");

        // store 50dp in pixels
        Singleton.getInstance().iconSize = new DisplayUtil(this).dpToPx(50);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("questionIndex", questionIndex);
        outState.putString("answers", answers);
    }
}

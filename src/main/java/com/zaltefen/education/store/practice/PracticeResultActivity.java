/*
 * Result screen for one practice. onCreate reads the practice id and a JSON-encoded Certify from
 * the intent. onResume requests the practice details from the server while details is still null.
 * On success with a success flag the response is kept in details; otherwise the server's status
 * message or the error message is shown as a toast. A failed load is retried on the next resume,
 * and a successful load is not requested again.
 */
package com.zaltefen.education.store.practice;

import android.content.Intent;
import android.os.Bundle;

import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Certify;
import com.zaltefen.response.PracticeDetailsResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public class PracticeResultActivity extends BaseActivity {

    private int practiceId;
    private Certify certify;

    PracticeDetailsResponse details;

    private void loadDetails() {
        String url = Url.practiceDetail(practiceId);
        getClient().get(this, url, new BaseJsonHttpResponseHandler() {

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseDetails(rawJsonData, isFailure);
            }

            protected PracticeDetailsResponse parseDetails(String rawJsonData, boolean isFailure) {
                Gson gson = new Gson();
                return gson.fromJson(rawJsonData, PracticeDetailsResponse.class);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, PracticeDetailsResponse response) {
                // An HTTP success can still carry a failure flag. In that case details stays null
                // and the server's message is shown.
                if(response.isSuccess()) {
                    details = response;
                } else {
                    toast(response.getStatusMessage());
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PracticeDetailsResponse errorResponse) {
                toast(throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                // The cast holds because parseDetails, the only parser here, returns a
                // PracticeDetailsResponse.
                handleSuccess(statusCode, headers, rawJsonResponse, (PracticeDetailsResponse) response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, (PracticeDetailsResponse) errorResponse);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_result);

        Intent intent = getIntent();
        // -1 when the extra is missing. That value still goes into the details URL.
        this.practiceId = intent.getIntExtra("EXTRA_PRACTICE_ID", -1);

        Gson gson = new Gson();
        String json = intent.getStringExtra("EXTRA_CERTIFY");
        // A missing extra gives a null json string, which Gson turns into a null certify.
        this.certify = gson.fromJson(json, Certify.class);

        sendPage("practice/detail/result");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // details is still null on the first resume and after a failed or unsuccessful load, so
        // each of these cases triggers a new request.
        if(details == null) {
            loadDetails();
        }
    }
}

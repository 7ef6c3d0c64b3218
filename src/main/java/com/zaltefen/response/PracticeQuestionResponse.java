/*
 * Maps a practice-question reply whose nested result holds a certify list and a question list. The
 * getters read those lists straight from result, and getInitCertifies searches the certify list.
 */
package com.zaltefen.response;

import com.zaltefen.model.Certify;
import com.zaltefen.model.PracticeQuestion;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PracticeQuestionResponse extends BaseResponse {

    private Result result;

    public ArrayList<Certify> getCertifies() {
        return this.result.certifies;
    }

    /**
     * Returns the first certify whose status is 0, or null when none matches or the list is empty.
     * The break stops the scan at the first match, so later entries with status 0 never replace
     * it.
     */
    public Certify getInitCertifies() {
        Certify cur = null;

        for (Certify certify : this.result.certifies) {
            if (certify.getStatus() == 0) {
                cur = certify;
                break;
            }
        }

        return cur;
    }

    public ArrayList<PracticeQuestion> getQuestions() {
        return this.result.questions;
    }

    class Result {

        @SerializedName(value = "certify")
        ArrayList<Certify> certifies;

        @SerializedName(value = "question_list")
        ArrayList<PracticeQuestion> questions;

        private Result() {
            super();
        }
    }
}

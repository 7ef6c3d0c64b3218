/*
 * Shows one institute's sections. The institute id comes from the fragment arguments in onCreate,
 * and loadData fetches the detail JSON, parses it with Gson and hands the section list and
 * institute to a SectionAdapter on the inherited recycler view. The parsed response is kept so
 * saveState can write it out as JSON and restoreState can rebuild the adapter without a network
 * call. A successful parse sets the inherited loaded flag, and a failure only shows the server's
 * status message as a toast when there is one.
 */
package com.zaltefen.education.store.institute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltefen.config.Config;
import com.zaltefen.education.store.BaseStoreFragment;
import com.zaltefen.education.store.section.SectionAdapter;
import com.zaltefen.global.Url;
import com.zaltefen.model.Institute;
import com.zaltefen.model.Section;
import com.zaltefen.response.InstituteDetailsResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

public class InstituteDetailFragment extends BaseStoreFragment {
    long instituteId;

    InstituteDetailsResponse response;

    private void showDetails(final ArrayList<Section> sections, final Institute institute) {
        // A new adapter replaces any previous one, so a reload or restore rebuilds the list rather
        // than appending to it.
        recyclerView.setAdapter(new SectionAdapter(activity, sections, institute, Config.Page.INSTITUTEDETAIL));
    }

    @Override
    protected void loadData() {
        String link = Url.instituteDetail(instituteId);
        getClient().get(getActivity(), link, new BaseJsonHttpResponseHandler<InstituteDetailsResponse>() {
            @Override
            protected InstituteDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Used for both success and failure bodies, so onFailure can also receive a parsed
                // response carrying a status message.
                return new Gson().fromJson(rawJsonData, InstituteDetailsResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, InstituteDetailsResponse response) {
                // A null parse leaves loaded false and the list unchanged.
                if (response == null) {
                    return;
                }

                InstituteDetailFragment.this.response = response;
                showDetails(response.getSectionList(), response.getInstitute());
                loaded = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, InstituteDetailsResponse response) {
                if (response == null || response.getStatusMessage() == null) {
                    return;
                }

                InstituteDetailFragment.this.toast(response.getStatusMessage());
            }
        });
    }

    @Override
    protected void restoreState(Bundle savedInstanceState, Gson gson) {
        // Reads the key that saveState writes; the saved JSON is parsed back into a response and
        // shown at once.
        response = gson.fromJson(savedInstanceState.getString("STATE_STORE_FEATURE_RESPONSE"), InstituteDetailsResponse.class);
        showDetails(response.getSectionList(), response.getInstitute());
    }

    @Override
    protected void saveState(Bundle outState, Gson gson) {
        outState.putString("STATE_STORE_FEATURE_RESPONSE", gson.toJson(response));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be set here before loadData uses it; a missing EXTRA_INSTITUTE key yields 0
        // from getLong.
        instituteId = getArguments().getLong("EXTRA_INSTITUTE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The analytics event is sent each time the view is created, then the base class builds
        // the layout.
        sendAnalytic("institute.detail");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}

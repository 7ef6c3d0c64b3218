/*
 * Fetches the featured store content from Url.FEATURE and shows its sections and highlights in the
 * inherited recycler view through a SectionAdapter. A successful reply is both shown and kept in
 * the response field, which saveState writes to the bundle as JSON and restoreState parses back
 * and shows again without a network call. Each view creation sends a "feature" analytic, and each
 * resume records the featured page in Config.startPage.
 */
package com.zaltefen.education.store.featured;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltefen.config.Config;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.store.BaseStoreFragment;
import com.zaltefen.education.store.section.SectionAdapter;
import com.zaltefen.global.Url;
import com.zaltefen.model.Highlight;
import com.zaltefen.model.Section;
import com.zaltefen.response.StoreFeaturedResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

public class FeaturedFragment extends BaseStoreFragment {

    private StoreFeaturedResponse response;
    private void showSections(final ArrayList<Section> sections, final ArrayList<Highlight> highlights) {
                // Each call builds a fresh adapter tagged with the featured page, replacing
                // whatever list was shown before.
                recyclerView.setAdapter(new SectionAdapter(activity, sections, highlights, Config.Page.FEATURED));
            }

    @Override
    protected void loadData() {
        getClient().get(getActivity(), Url.FEATURE, new BaseJsonHttpResponseHandler<StoreFeaturedResponse>() {
            @Override
            protected StoreFeaturedResponse parseResponse(String responseBody, boolean isFailure) {
                // The body is parsed on both the success and the failure path, so onFailure may
                // receive a parsed response when the error body is JSON.
                return new Gson().fromJson(responseBody, StoreFeaturedResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, StoreFeaturedResponse response) {
                // A reply whose own success flag is false is treated as an error: nothing is
                // stored, loaded is left as it was, and its status message is toasted.
                if(response.isSuccess()){
                    // Kept for saveState.
                    FeaturedFragment.this.response = response;
                    showSections(response.getSectionList(), response.getHighlights());
                    loaded = true;
                } else {
                    toast(response.getStatusMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, StoreFeaturedResponse response) {
                // A toast appears only when a response was parsed and carries a status message;
                // any other failure passes silently.
                if(response != null) {
                    if (response.getStatusMessage() != null) {
                        toast(response.getStatusMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void restoreState(Bundle savedInstanceState, Gson gson) {
        // When the key is absent the string is null and Gson returns null, so nothing is shown;
        // the same happens for the text "null" that saveState writes before any load has
        // succeeded.
        this.response = gson.fromJson(
                savedInstanceState.getString("STATE_STORE_FEATURE_RESPONSE"),
                StoreFeaturedResponse.class);

        if(response != null) {
            showSections(response.getSectionList(), response.getHighlights());
        }

    }

    @Override
    protected void saveState(Bundle savedInstanceState, Gson gson) {
        // The field is null until a successful load, in which case Gson writes the text "null".
        savedInstanceState.putString("STATE_STORE_FEATURE_RESPONSE", gson.toJson(this.response));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Sent each time the view is created, not only once per fragment instance.
        sendAnalytic("feature");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Page", "FEATURED");
        Config.startPage = HomeActivity.Page.FEATURED;
    }
}

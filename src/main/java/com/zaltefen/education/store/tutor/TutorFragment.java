package com.zaltefen.education.store.tutor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseFragment;
import com.zaltefen.model.Tutor;
import com.zaltefen.response.TutorResponse;
import com.zaltefen.view.HeaderGridView;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

public class TutorFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    View headerView;
    ImageView coverImage;
    TextView headerText;

    HeaderGridView gridView;

    final void showTutors(final ArrayList<Tutor> tutors) {
        // The response can arrive after the fragment has left its activity. Returning early avoids
        // calling runOnUiThread on a null activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list leaves the grid empty and the header at its placeholder count of 0.
                if (tutors != null) {
                    // Checked again inside the runnable, because the fragment can detach between
                    // posting and running it, and getString needs it attached. The adapter is
                    // still set in that case.
                    if (isAdded()) {
                        headerText.setText(String.format(getString(R.string.total_tutor), tutors.size()));
                    }
                    gridView.setAdapter(new TutorGridAdapter(getActivity(), tutors));
                }
            }
        });
    }

    protected void loadTutors() {
        String url = Url.TUTOR;
        getClient().get(getBaseActivity(), url, new BaseJsonHttpResponseHandler<TutorResponse>() {
            @Override
            protected TutorResponse parseResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new Gson();
                return gson.fromJson(rawJsonData, TutorResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, TutorResponse response) {
                // A response without the server's success flag, like any failure below, changes
                // nothing on screen, so the count stays at 0.
                if (response.isSuccess()) {
                    showTutors(response.getTutorList());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, TutorResponse errorResponse) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutor, container, false);

        // Inflated against the container for layout params, but not attached, because the grid
        // takes it as a header.
        headerView = inflater.inflate(R.layout.item_tutor_page_header, container, false);
        coverImage = (ImageView) headerView.findViewById(R.id.imageCover);
        headerText = (TextView) headerView.findViewById(R.id.headerText);
        gridView = (HeaderGridView) view.findViewById(R.id.gridview);

        headerText.setTypeface(App.typefaceHelvethaica);

        // In Android, setting even a null click listener marks the header clickable, so taps on it
        // stay with the header.
        headerView.setOnClickListener(null);
        // Height is screenDensity times 0.21875, truncated to int. For example, a value of 1080
        // gives 236.25, which becomes 236.
        coverImage.getLayoutParams().height = (int) (Config.screenDensity * 0.21875f);

        gridView.addHeaderView(headerView);
        headerText.setText(String.format(getString(R.string.total_tutor), 0));

        sendAnalytic("tutor");
        loadTutors();

        // A boolean resource decides whether the cover is shown at all.
        if (getResources().getBoolean(R.bool.display_tutor_cover)) {
            coverImage.setVisibility(View.VISIBLE);
        } else {
            coverImage.setVisibility(View.GONE);
        }

        coverImage.setOnClickListener(null);
        coverImage.setOnFocusChangeListener(null);

        // The fragment, not TutorGridAdapter, is registered as the click handler for the grid.
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("TutorGridAdapter", "onClick");
        // The header view carries no tag, so only tutor cells, tagged by TutorGridAdapter, open
        // details.
        if (view.getTag() != null) {
            TutorGridAdapter.ViewHolder vh = (TutorGridAdapter.ViewHolder) view.getTag();
            TutorDetailsActivity.start(getActivity(), vh.tutor.getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Page", "TUTOR");
        // Stores this page as the start page each time the fragment resumes.
        Config.startPage = HomeActivity.Page.TUTOR;
    }
}

/*
 * Lists all institutes in a grid under a header that holds a fixed cover image and a count line.
 * onActivityCreated starts the request, the handler parses the JSON with Gson and, when the
 * success flag is set, showInstitutes fills in the count and binds a new InstituteAdapter on the
 * UI thread. Tapping a row reads the Institute from the InstituteAdapter holder on the view's tag
 * and opens InstituteDetailsActivity with its name and id. Failures are ignored, which leaves the
 * grid empty.
 */
package com.zaltefen.education.store.institute;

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
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseFragment;
import com.zaltefen.model.Institute;
import com.zaltefen.response.InstituteResponse;
import com.zaltefen.view.HeaderGridView;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

public class InstituteFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    View header;
    ImageView coverImage;
    TextView headerText;
    HeaderGridView gridView;

    final void showInstitutes(final ArrayList<Institute> institutes) {
        // A response can arrive after the fragment has left its activity, and both getString and
        // the adapter need an attached activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // Views may only be changed on the UI thread; a null list changes nothing.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (institutes != null) {
                    // The total_institute format string is filled with the list size, so a list of
                    // 12 institutes puts 12 into the text.
                    headerText.setText(String.format(getString(R.string.total_institute), institutes.size()));
                    InstituteAdapter instituteAdapter = new InstituteAdapter(getActivity(), institutes);
                    gridView.setAdapter(instituteAdapter);
                }
            }
        });
    }

    protected void loadInstitutes() {
        String link = Url.INSTITUTE;
        getClient().get(getBaseActivity(), link, new BaseJsonHttpResponseHandler<InstituteResponse>() {
            @Override
            protected InstituteResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new Gson().fromJson(rawJsonData, InstituteResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, InstituteResponse response) {
                // Only a response whose success flag is set is shown.
                if (response.isSuccess()) {
                    showInstitutes(response.getInstituteList());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, InstituteResponse response) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts here, after onCreateView has assigned gridView and headerText, which
        // showInstitutes writes to.
        loadInstitutes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutor, container, false);
        // Inflated against the container to get layout params but not attached to it; it joins the
        // grid through addHeaderView.
        header = inflater.inflate(R.layout.item_tutor_page_header, container, false);
        coverImage = (ImageView) header.findViewById(R.id.imageCover);
        headerText = (TextView) header.findViewById(R.id.headerText);
        coverImage.setImageResource(R.drawable.cover_institute_list);
        gridView = (HeaderGridView) rootView.findViewById(R.id.gridview);
        headerText.setTypeface(App.typefaceHelvethaica);
        header.setOnClickListener(null);

        // With a screenDensity value of 1280, the cover is (int)(1280 * 0.21875) = 280 pixels
        // tall.
        coverImage.getLayoutParams().height = (int) (Config.screenDensity * 0.21875F);

        gridView.addHeaderView(header);
        // Placeholder text that stays hidden until a list arrives.
        headerText.setText(String.format(getString(R.string.total_institute), 0));
        headerText.setVisibility(View.GONE);
        gridView.setOnItemClickListener(this);
        return rootView;
    }

    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
        Log.e("InstituteAdapter", "onClick");
        // The holder's institute was set by InstituteAdapter.getView for that row, so it matches
        // the tapped item; a view without a tag does nothing.
        if (view.getTag() != null) {
            InstituteAdapter.ViewHolder holder = (InstituteAdapter.ViewHolder) view.getTag();
            InstituteDetailsActivity.launch(getActivity(), holder.institute.getName(), holder.institute.getId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start, so returning to the screen logs the event again.
        sendAnalytic("institute");
    }

}

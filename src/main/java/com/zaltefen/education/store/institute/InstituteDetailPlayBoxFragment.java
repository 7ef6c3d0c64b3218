/*
 * Shows one institute as a cover image above a four-column grid of its courses, with the cover
 * held in a header view attached to a HeaderGridView. loadData fetches the institute's course
 * list, keeps the parsed response for saveState, fills the grid and then sets the cover; a failure
 * only toasts the server's status message if one is present. Tapping a course cell reads the
 * Course stored in the cell's tag holder and opens its details in market mode. onCreateView has to
 * run before any load result is used, because setCourses and setCover write to the views it
 * assigns.
 */
package com.zaltefen.education.store.institute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zaltefen.adapter.MediaGridAdapter;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.store.BaseStoreFragment;
import com.zaltefen.education.store.course.CourseDetailsActivity;
import com.zaltefen.global.Url;
import com.zaltefen.model.Course;
import com.zaltefen.response.InstituteDetailsPlayBoxResponse;
import com.zaltefen.view.HeaderGridView;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

public class InstituteDetailPlayBoxFragment extends BaseStoreFragment implements AdapterView.OnItemClickListener{
    long instituteId;

    InstituteDetailsPlayBoxResponse response;
    private HeaderGridView gridView;
    private ImageView coverImage;
    private View header;

    private void setCover(String url) {
        // A null url hides the cover; in both cases its height is then set from the screen
        // density.
        if (url == null) {
            coverImage.setVisibility(View.GONE);
        } else {
            getImageLoader().displayImage(url, coverImage);
        }

        // The height scales Config.screenDensity by a fixed factor: for a value of 1080 this gives
        // (int)(1080 * 0.2916666) = 314 pixels, since the cast truncates 314.9999.
        coverImage.getLayoutParams().height = (int) (Config.screenDensity * 0.2916666F);
    }

    private void setCourses(ArrayList<Course> courses) {
        // Each call installs a new MediaGridAdapter in course mode, replacing any earlier list.
        gridView.setAdapter(new MediaGridAdapter(activity, courses, MediaGridAdapter.GridContentType.COURSE, null));
    }

    @Override
    protected void loadData() {
        String link = Url.instituteDetailPlayBox(instituteId);
        getClient().get(getActivity(), link, new BaseJsonHttpResponseHandler<InstituteDetailsPlayBoxResponse>() {
            @Override
            protected InstituteDetailsPlayBoxResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new Gson().fromJson(rawJsonData, InstituteDetailsPlayBoxResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, InstituteDetailsPlayBoxResponse response) {
                if (response == null) {
                    return;
                }

                InstituteDetailPlayBoxFragment.this.response = response;
                setCourses(response.getCourses());
                // The response must carry an institute, because its cover is read without a null
                // check.
                setCover(response.getInstitute().getCover());
                loaded = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, InstituteDetailsPlayBoxResponse response) {
                if (response == null || response.getStatusMessage() == null) {
                    return;
                }

                InstituteDetailPlayBoxFragment.this.toast(response.getStatusMessage());
            }
        });
    }

    @Override
    protected void restoreState(Bundle savedInstanceState, Gson gson) {
        response = gson.fromJson(savedInstanceState.getString("STATE_STORE_FEATURE_RESPONSE"), InstituteDetailsPlayBoxResponse.class);
        // The JSON saved under the key that saveState writes is parsed back, and the grid is
        // rebuilt without a network request.
        setCourses(response.getCourses());
    }

    @Override
    protected void saveState(Bundle outState, Gson gson) {
        outState.putString("STATE_STORE_FEATURE_RESPONSE", gson.toJson(response));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instituteId = getArguments().getLong("EXTRA_INSTITUTE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sendAnalytic("institute.detail");
        View rootView = inflater.inflate(R.layout.fragment_tutor, container, false);
        // Inflated with no parent; it joins the grid only through addHeaderView below.
        header = inflater.inflate(R.layout.view_lesson_header, null);

        gridView = (HeaderGridView) rootView.findViewById(R.id.gridview);
        coverImage = (ImageView) header.findViewById(R.id.imageCover);
        
        gridView.addHeaderView(header);
        // onItemClick takes the course from each cell's tag and does not use position, so the
        // header row needs no position handling.
        gridView.setOnItemClickListener(this);
        gridView.setClipToPadding(false);
        gridView.setNumColumns(4);
        
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only a view that carries a MediaGridAdapter holder tag opens a course, and the holder's
        // course field decides which one.
        if(view.getTag()!=null){
            MediaGridAdapter.ViewHolder holder = (MediaGridAdapter.ViewHolder) view.getTag();
            Course course = holder.course;
            CourseDetailsActivity.startWithMode(activity, course.getId(), course.getName(), course.getImage(), CourseDetailsActivity.Mode.MARKET);
        }
    }
}

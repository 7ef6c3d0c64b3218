/*
 * Home tab page that fetches the subject list and shows it in a grid under a fixed cover header.
 * onResume requests Url.SUBJECT through SubjectListResponseHandler while subjects is still null.
 * showSubjects posts a SubjectGridUpdater to the UI thread to fill the grid. A tapped cell opens
 * either the playbox or the standard details screen, chosen by the is_playbox boolean resource.
 */
package com.zaltefen.education.store.subject;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zaltefen.adapter.MediaGridAdapter;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseFragment;
import com.zaltefen.model.Subject;
import com.zaltefen.view.HeaderGridView;

import java.util.ArrayList;

public class SubjectFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    HeaderGridView gridView;
    View headerView;
    SubjectGridAdapter adapter;
    ArrayList<Subject> subjects;
    ProgressBar progressBar;
    ImageView coverImage;

    /**
     * Skipped when the fragment is detached, because getActivity would be null and there would be
     * no grid to update.
     */
    final void showSubjects(final ArrayList<Subject> subjectList) {

        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new SubjectGridUpdater(this, subjectList));
        }
    }

    protected void loadSubjects() {
        String servicePath = Url.SUBJECT;
        getClient().get(getBaseActivity(), servicePath, new SubjectListResponseHandler(this));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutor, container, false);
        // Inflated against container without attaching, so it gets layout params for the height
        // change below.
        headerView = inflater.inflate(R.layout.item_subject_page_header, container, false);
        coverImage = (ImageView) headerView.findViewById(R.id.imageCover);
        coverImage.setImageResource(R.drawable.cover_subject_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);


        // The height is Config.screenDensity times 0.21875, truncated to int.
        coverImage.getLayoutParams().height = (int) ((float) Config.screenDensity * 0.21875);
        gridView = (HeaderGridView) view.findViewById(R.id.gridview);
        headerView.setOnClickListener(null);
        gridView.addHeaderView(headerView);
        // A new grid of a page whose subjects are already stored gets the adapter that holds them.
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only grid cells carry a SubjectGridViewHolder tag. The header has none, so
        // header taps are skipped.
        if(view.getTag()!=null){
            SubjectGridViewHolder viewHolder = (SubjectGridViewHolder) view.getTag();

            // Both branches pass the same id, name, cover and COURSE type; only the target
            // activity differs.
            if(getResources().getBoolean(R.bool.is_playbox)) {
                SubjectDetailsPlayboxActivity.start(getActivity(),viewHolder.subject.getId(),viewHolder.subject.getName(),viewHolder.subject.getCoverImage(), MediaGridAdapter.GridContentType.COURSE);
            }else {
                SubjectDetailsActivity.start(getActivity(),viewHolder.subject.getId(),viewHolder.subject.getName(),viewHolder.subject.getCoverImage(), MediaGridAdapter.GridContentType.COURSE);
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // While subjects stays null, each resume sends the request again.
        if (subjects == null) {
            loadSubjects();
        }
        Log.d("Page", "SUBJECT");
        // Records this page as Config.startPage on every resume.
        Config.startPage = HomeActivity.Page.SUBJECT;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics are sent on each start, separately from the load in onResume.
        sendAnalytic("subject");
    }


}

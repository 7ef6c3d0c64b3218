/*
 * Builds a screen whose only visible content is a cover image placed as the header row of a grid,
 * with a progress bar looked up but left untouched. The cover's height is scaled from
 * Config.screenDensity, and the grid gets an empty adapter and an item-click listener that does
 * nothing. Starting the fragment sends a "campaign" analytic, and every resume records the subject
 * page in Config.startPage.
 */
package com.zaltefen.education.store.featured;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.global.baseclass.BaseFragment;
import com.zaltefen.view.HeaderGridView;

/**
 * Holds a grid with the cover image as its header row. Its adapter is empty (a header grid shows its
 * header only once it has an adapter), and item clicks are ignored.
 */
public class CampaignFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    ImageView coverImage;
    HeaderGridView gridView;
    View headerView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_campaign, container, false);

        headerView = inflater.inflate(R.layout.item_subject_page_header, container, false);
        coverImage = (ImageView)headerView.findViewById(R.id.imageCover);
        coverImage.setImageResource(R.drawable.cover_subject_list);

        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);

        ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
        // The height is Config.screenDensity times 0.21875, truncated to an int; for a value of
        // 1600 that gives 350 px. The params object is edited in place before the header is added,
        // so the new height applies at the first layout.
        coverParams.height = (int)((float) Config.screenDensity * 0.21875);

        gridView = (HeaderGridView) v.findViewById(R.id.gridview);
        headerView.setOnClickListener(null);
        gridView.addHeaderView(headerView);
        gridView.setAdapter(new android.widget.ArrayAdapter<Object>(getActivity(), 0));
        gridView.setOnItemClickListener(this);

        return v;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


   @Override
   public void onStart(){
       super.onStart();
       // Sent on every start, so returning to this fragment from another screen reports it again.
       sendAnalytic("campaign");
   }

    @Override
    public void onResume() {
        super.onResume();
        // The page recorded here is the subject page, the same value on every resume.
        Config.startPage = HomeActivity.Page.SUBJECT;
    }


}

/*
 * A fragment base that shows content in a vertical RecyclerView list, with a progress bar from the
 * same layout, and loads that content once. onResume calls the subclass's loadData while loaded is
 * false. The flag is saved under "STATE_LOAD" and restored only when a saved bundle exists.
 * Subclass state is written and read through a new Gson on each call.
 */
package com.zaltefen.education.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseFragment;
import com.google.gson.Gson;

public abstract class BaseStoreFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    /**
     * Given to subclasses from the layout; the code here never changes its visibility.
     */
    protected ProgressBar progressBar;
    /**
     * Nothing here sets it to true. While it is false, each onResume calls loadData again.
     */
    public boolean loaded;

    /**
     * Loads the content; called from {@link #onResume()} while nothing is loaded yet.
     */
    protected abstract void loadData();

    protected abstract void saveState(Bundle outState, Gson gson);
    protected abstract void restoreState(Bundle inState, Gson gson);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerContainer);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity(),
                LinearLayoutManager.VERTICAL, false));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!loaded) {
            loadData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATE_LOAD", loaded);
        saveState(outState, new Gson());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restoring the flag before restoreState lets a subclass see whether content was already
        // loaded.
        if (savedInstanceState != null) {
            loaded = savedInstanceState.getBoolean("STATE_LOAD");
            restoreState(savedInstanceState, new Gson());
        }
    }
}

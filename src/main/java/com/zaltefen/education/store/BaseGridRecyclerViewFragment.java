/*
 * A fragment base that shows content in a RecyclerView grid and loads that content once.
 * onCreateView builds the grid, with its column count taken from an integer resource. onResume
 * calls the subclass's loadData while loaded is false. onSaveInstanceState and onViewStateRestored
 * carry that flag under "STATE_LOAD" along with subclass state written through a new Gson. Any
 * adapter put on the grid must be a LessonAdapter, because the span lookup casts to it.
 */
package com.zaltefen.education.store;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltefen.education.R;
import com.zaltefen.education.store.lesson.LessonAdapter;
import com.zaltefen.global.baseclass.BaseFragment;
import com.google.gson.Gson;

public abstract class BaseGridRecyclerViewFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    /**
     * Nothing here sets it to true. While it is false, each onResume calls loadData again, and its
     * value survives recreation through the saved bundle.
     */
    public boolean loaded;

    /**
     * Loads the content; called from {@link #onResume()} while nothing is loaded yet.
     */
    protected abstract void loadData();

    /**
     * Called right after the loaded flag is written, with a new Gson on each call, so a subclass
     * can serialize its content into the same bundle.
     */
    protected abstract void saveState(Bundle outState, Gson gson);
    /**
     * Called only when a saved bundle exists, and after loaded has already been read back from it.
     */
    protected abstract void restoreState(Bundle inState, Gson gson);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_store, container, false);
        rootView.setBackgroundResource(R.color.lesson_bg_list);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerContainer);
        final GridLayoutManager manager = new GridLayoutManager(getBaseActivity(),
                getBaseActivity().getResources().getInteger(R.integer.lesson_grid_column));
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        // header rows take the full width of the grid
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // With 3 columns, a header position returns 3 and fills the whole row, while every
                // other item takes one cell.
                if (((LessonAdapter) recyclerView.getAdapter())
                        .isHeaderPosition(i)) {
                    return manager.getSpanCount();
                }
                return 1;
            }
        });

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
        // On a first creation the bundle is null, and loaded keeps whatever value the field
        // already holds.
        if (savedInstanceState != null) {
            loaded = savedInstanceState.getBoolean("STATE_LOAD");
            restoreState(savedInstanceState, new Gson());
        }
    }
}

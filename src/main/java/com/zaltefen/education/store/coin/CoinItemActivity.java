/*
 * Shows a screen with a vertical RecyclerView. onCreate inflates the shared recycler layout, gives
 * the list a linear layout manager, sets up the action bar and reports the page name "coin".
 */
package com.zaltefen.education.store.coin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;

public class CoinItemActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private void setupRecyclerView() {

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size lets RecyclerView skip re-measuring itself when items change, which holds
        // only while the list's size does not depend on its contents.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Opens this screen from any context with an explicit intent carrying no extras.
     */
    public static void launch(Context context){

        Intent intent = new Intent(context, CoinItemActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        setupRecyclerView();
        setupActionBar();

        sendPage("coin");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}

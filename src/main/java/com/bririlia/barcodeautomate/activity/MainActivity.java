/*
 * Lists the chains ChainStore holds and routes every change through the store before telling the
 * adapter. The add button stores a new chain and opens EditChainActivity on it, and an accepted
 * edit comes back in onActivityResult and goes to updateChain. A swipe removes a row through the
 * store's undo stack, and the snackbar's undo action restores it. The options menu opens the
 * settings or starts the ad-removal purchase. The purchase listener registered in onCreate
 * invalidates the menu, so onPrepareOptionsMenu runs again and can hide the remove-ads item.
 */
package com.bririlia.barcodeautomate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.activity.base.BaseActivity;
import com.bririlia.barcodeautomate.activity.config.EditChainActivity;
import com.bririlia.barcodeautomate.adapter.ChainAdapter;
import com.bririlia.barcodeautomate.billing.Purchase;
import com.bririlia.barcodeautomate.chain.Chain;
import com.bririlia.barcodeautomate.services.ChainStore;
import com.bririlia.barcodeautomate.services.PurchaseManager;

/**
 * The launcher: the stored chains, each with start, edit and loop; a swipe deletes one, with undo.
 */
public class MainActivity extends BaseActivity {
    /**
     * Request code for the chain editor; onActivityResult reads an edited chain only when the
     * result carries this code.
     */
    public static final int REQUEST_EDIT_CHAIN = 111;

    private ChainAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A purchase restored at start-up changes what the menu offers.
        PurchaseManager.getInstance().addListener(new PurchaseManager.PurchaseUpdateListener() {
            @Override
            public void onPurchase(Purchase purchase) {
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * BaseActivity.onContentChanged calls this, so it runs inside setContentView in onCreate. The
     * adapter field is therefore set before any swipe, add or result can use it.
     */
    @Override
    public void setupViews() {
        RecyclerView chainList = findViewById(R.id.chain_list);
        chainList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChainAdapter(this, ChainStore.getInstance().getChains());
        chainList.setAdapter(adapter);
        // Drag flags are 0 and onMove returns false, so rows can only be swiped, never moved.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                deleteChain(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(chainList);
        findViewById(R.id.add_chain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChain();
            }
        });
    }

    /**
     * The undo stack saves the store on both the delete and its undo.
     */
    private void deleteChain(int position) {
        // The removal goes through the undo stack rather than straight to the list, so the
        // snackbar's undo can bring the chain back.
        ChainStore.getInstance().getUndoStack().removeIndices(new int[]{position});
        adapter.notifyItemRemoved(position);
        Snackbar.make(findViewById(R.id.chain_list), R.string.chain_deleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChainStore.getInstance().getUndoStack().undo();
                        // The whole list is redrawn, which also brings back the row the swipe
                        // removed.
                        adapter.notifyDataSetChanged();
                    }
                })
                .show();
    }

    private void addChain() {
        // The chain is stored before the editor opens, so leaving the editor without saving still
        // keeps it with its default name.
        Chain chain = new Chain(getString(R.string.new_chain_name), "");
        ChainStore.getInstance().addChain(chain);
        // The count is read after the add, so with four chains now stored the new row is reported
        // at position 3.
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
        Intent intent = new Intent(this, EditChainActivity.class);
        // The extra is parceled, so the editor works on its own copy. The stored chain changes
        // only through updateChain when a result comes back.
        intent.putExtra("INTENT_EXTRA_CHAIN", chain);
        startActivityForResult(intent, REQUEST_EDIT_CHAIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an accepted edit reaches the store; a cancelled editor leaves the stored chain as
        // it was.
        if (requestCode == REQUEST_EDIT_CHAIN && resultCode == Activity.RESULT_OK) {
            ChainStore.getInstance().updateChain(intent.getParcelableExtra("INTENT_EXTRA_CHAIN"));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, so the remove-ads item is shown only while
        // areAdsEnabled returns true.
        menu.findItem(R.id.action_remove_ads).setVisible(PurchaseManager.getInstance().areAdsEnabled());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_remove_ads) {
            PurchaseManager.getInstance().buyAds(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Edits a parceled copy of one chain and hands it back only through the save item; back without
 * saving returns no result. Adding an action takes two round trips. ActionChooserActivity returns
 * a template under REQUEST_CHOOSE_ACTION, and the template's create is given this activity and the
 * chain. A later result under REQUEST_CREATE_ACTION appends the returned action. Edited actions
 * return under REQUEST_EDIT_ACTION, and the settings screen's copy returns under
 * REQUEST_CHAIN_SETTINGS.
 */
package com.bririlia.barcodeautomate.activity.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.activity.base.BaseActivity;
import com.bririlia.barcodeautomate.adapter.ActionAdapter;
import com.bririlia.barcodeautomate.binding.ChainModel;
import com.bririlia.barcodeautomate.chain.Chain;
import com.bririlia.barcodeautomate.databinding.ActivityChainBinding;

/**
 * Edits the chain of INTENT_EXTRA_CHAIN: its name and summary, its actions and, through the chain
 * settings, its location flag and shared data. Save returns it as INTENT_EXTRA_CHAIN.
 */
public class EditChainActivity extends BaseActivity {
    private static final int REQUEST_CHOOSE_ACTION = 100;
    /**
     * Public request codes, handled in onActivityResult like the two private ones.
     */
    public static final int REQUEST_CREATE_ACTION = 150;
    public static final int REQUEST_EDIT_ACTION = 200;
    private static final int REQUEST_CHAIN_SETTINGS = 300;

    private Chain chain;
    private ActivityChainBinding binding;
    private ActionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chain = getIntent().getParcelableExtra("INTENT_EXTRA_CHAIN");
        View root = getLayoutInflater().inflate(R.layout.activity_chain, null);
        binding = ActivityChainBinding.bind(root, null);
        binding.setModel(new ChainModel(chain));
        setContentView(root);
    }

    @Override
    public void setupViews() {
        setSupportActionBar(binding.toolbar);
        // The adapter gets the chain's own action list and the chain, so each list change in
        // onActivityResult needs only a notify call.
        adapter = new ActionAdapter(this, chain.getActions(), chain);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        binding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser's pick arrives under REQUEST_CHOOSE_ACTION.
                startActivityForResult(new Intent(EditChainActivity.this, ActionChooserActivity.class), REQUEST_CHOOSE_ACTION);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Save is the only place that sets RESULT_OK. Leaving any other way finishes with no
            // result set, so MainActivity keeps its stored chain.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("INTENT_EXTRA_CHAIN", chain);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_chain_settings) {
            Intent intent = new Intent(this, ChainSettingsActivity.class);
            // Sends the chain as edited so far, but only its flag and shared data are read back
            // from the result.
            intent.putExtra("INTENT_EXTRA_CHAIN", chain);
            startActivityForResult(intent, REQUEST_CHAIN_SETTINGS);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results are ignored, so an editor or the chooser left with back changes
        // nothing here.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CHOOSE_ACTION:
                ((Action) intent.getParcelableExtra("INTENT_EXTRA_CHOOSED_ACTION")).create(this, chain);
                break;
            case REQUEST_CREATE_ACTION:
                chain.getActions().add(intent.getParcelableExtra("INTENT_EXTRA_ACTION"));
                adapter.notifyDataSetChanged();
                break;
            case REQUEST_EDIT_ACTION:
                // Actions are equal by uuid, so the edited copy takes the place of the original.
                Action edited = intent.getParcelableExtra("INTENT_EXTRA_ACTION");
                chain.getActions().set(chain.getActions().indexOf(edited), edited);
                adapter.notifyDataSetChanged();
                break;
            case REQUEST_CHAIN_SETTINGS:
                Chain settings = intent.getParcelableExtra("INTENT_EXTRA_CHAIN");
                // Only the flag and shared data are taken from the returned copy; its name and
                // actions are ignored.
                chain.setUseLocation(settings.useLocation());
                // Clearing first makes the map equal to the returned one instead of a merge of old
                // and new entries.
                chain.getSharedData().clear();
                chain.getSharedData().putAll(settings.getSharedData());
                break;
        }
    }
}

/*
 * Shows each chain as a card with its name, its summary and three buttons. Start runs the chain
 * through executeChain, loop calls executeChain with true as a second argument, and edit opens
 * EditChainActivity with the chain as an extra under INTENT_EXTRA_CHAIN. The edit screen is
 * started for a result with MainActivity.REQUEST_EDIT_CHAIN, so the activity passed to the
 * constructor gets the outcome.
 */
package com.bririlia.barcodeautomate.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.activity.MainActivity;
import com.bririlia.barcodeautomate.activity.config.EditChainActivity;
import com.bririlia.barcodeautomate.chain.Chain;

import java.util.List;

public class ChainAdapter extends RecyclerView.Adapter<ChainAdapter.ChainViewHolder> {

    public ChainAdapter(Activity a, List<Chain> chains) {
        this.chains = chains;
        activity = a;
    }

    @Override
    public ChainViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.card_chain, viewGroup, false);

        return new ChainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChainViewHolder holder, final int i) {
        // The text uses the bind-time index, which is right because binding always happens for the
        // holder's current position.
        holder.title.setText(chains.get(i).getName());
        holder.summary.setText(chains.get(i).getSummary());

        // The click handlers read getAdapterPosition when tapped instead of capturing i. If
        // inserts or removals shift this card without rebinding it, a tap still acts on the chain
        // the card now shows.
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chains.get(holder.getAdapterPosition()).executeChain(activity);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, EditChainActivity.class);
                // The request code comes back to the activity's onActivityResult.
                intent.putExtra("INTENT_EXTRA_CHAIN", chains.get(holder.getAdapterPosition()));
                activity.startActivityForResult(intent, MainActivity.REQUEST_EDIT_CHAIN);
            }
        });

        holder.loopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the start button except for the extra true argument, which selects the
                // looping run.
                chains.get(holder.getAdapterPosition()).executeChain(activity, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chains.size();
    }

    private List<Chain> chains;
    private Activity activity;

    public static class ChainViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView summary;
        public Button startButton;
        public Button editButton;
        public Button loopButton;

        public ChainViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_card);
            summary = itemView.findViewById(R.id.summary);
            startButton = itemView.findViewById(R.id.button_start);
            editButton = itemView.findViewById(R.id.button_edit);
            loopButton = itemView.findViewById(R.id.button_loop);
        }
    }
}

/*
 * Feeds a RecyclerView with one card per action of a chain. Each card shows the action's name, a
 * summary the action builds from a string resource picked by its concrete class, and an icon
 * picked the same way. Tapping a card passes the activity and chain given to the constructor to
 * that action's edit method, so the list, activity and chain are held for the adapter's whole
 * lifetime.
 */
package com.bririlia.barcodeautomate.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.BarcodeAction;
import com.bririlia.barcodeautomate.action.HttpAction;
import com.bririlia.barcodeautomate.action.RawSocketAction;
import com.bririlia.barcodeautomate.action.WebAction;
import com.bririlia.barcodeautomate.action.WebSocketAction;
import com.bririlia.barcodeautomate.chain.Chain;

import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ActionViewHolder> {

    /**
     * The list is stored by reference, so changes made to it elsewhere appear here once the
     * adapter is notified.
     */
    public ActionAdapter(Activity a, List<Action> actions, Chain c) {
        this.actions = actions;
        activity = a;
        chain = c;
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing attachToRoot as false lets the RecyclerView attach the card itself while the
        // parent's layout params still apply.
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.card_action, viewGroup, false);


        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ActionViewHolder viewHolder, final int i) {
        final Action a = actions.get(i);
        viewHolder.title.setText(actions.get(i).getName());
        // The instanceof chain picks the summary template and the icon. Each branch passes a
        // different string resource to compileSummary, so the summary text comes from the action
        // working on that template.
        if (a instanceof BarcodeAction){
            viewHolder.summary.setText(actions.get(i).compileSummary(activity.getString(R.string.barcode_action_summary)));
            viewHolder.icon.setImageResource(R.drawable.ic_camera_alt_black_24dp);
        } else if (a instanceof HttpAction){
            viewHolder.summary.setText(actions.get(i).compileSummary(activity.getString(R.string.http_action_summary)));
            viewHolder.icon.setImageResource(R.drawable.ic_http_black_24dp);
        } else if (a instanceof WebAction){
            viewHolder.summary.setText(actions.get(i).compileSummary(activity.getString(R.string.web_action_summary)));
            viewHolder.icon.setImageResource(R.drawable.ic_language_black_24dp);
        } else if (a instanceof WebSocketAction){
            viewHolder.summary.setText(actions.get(i).compileSummary(activity.getString(R.string.web_socket_summary)));
            viewHolder.icon.setImageResource(R.drawable.ic_websocketslogo);
        } else if (a instanceof RawSocketAction){
        viewHolder.summary.setText(actions.get(i).compileSummary(activity.getString(R.string.raw_socket_summary)));
        viewHolder.icon.setImageResource(R.drawable.ic_compare_arrows_black_24dp);
    }
        // The listener captures the action object rather than the position, so a tap edits the
        // action most recently bound to this holder. Rebinding the holder replaces the listener.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                a.edit(activity, chain);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read straight from the shared list, so it follows any change to that list.
        return actions.size();
    }


    /**
     * Looks up the three child views once per inflated card, so rebinding a recycled card skips
     * the findViewById calls.
     */
    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView summary;
        public  ImageView icon;

        public ActionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_card);
            summary = itemView.findViewById(R.id.summary);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    private List<Action> actions;
    private Activity activity;
    private Chain chain;
}

/*
 * Backs a list where the user picks an action type. Each row shows a descriptive name, summary and
 * icon chosen by the action's concrete class. A tap puts the chosen action in a result intent
 * under INTENT_EXTRA_CHOOSED_ACTION, sets RESULT_OK and finishes the host. Barcode, HTTP and web
 * actions are returned at once. Websocket and raw socket actions are returned only when
 * PurchaseManager reports the matching feature as enabled; otherwise the tap starts a purchase,
 * and any failure is shown as a message on the host.
 */
package com.bririlia.barcodeautomate.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.BarcodeAction;
import com.bririlia.barcodeautomate.action.HttpAction;
import com.bririlia.barcodeautomate.action.RawSocketAction;
import com.bririlia.barcodeautomate.action.WebAction;
import com.bririlia.barcodeautomate.action.WebSocketAction;
import com.bririlia.barcodeautomate.activity.base.BaseActivity;
import com.bririlia.barcodeautomate.helper.ConfigHelper;
import com.bririlia.barcodeautomate.services.PurchaseManager;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.List;

public class ActionChooserAdapter extends BaseAdapter {

    /**
     * The host supplies the strings, receives the result, is finished once a choice is made, and
     * is passed to the purchase flow and to error messages.
     */
    private BaseActivity host;
    private List<Action> actions;

    public ActionChooserAdapter (BaseActivity host, List<Action> actions) {
        this.host = host;
        this.actions = actions;
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int i) {
        return actions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Because the position doubles as the id, ids stay valid only while the list order is
        // unchanged.
        return i; //no id
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ActionChooserAdapter.ActionChooserViewHolder holder;

        // A row is inflated only when the ListView offers no recycled view. The holder is stored
        // in the view's tag, so a recycled row skips the findViewById lookups.
        if(convertView==null)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_action, parent, false);
            holder= new ActionChooserAdapter.ActionChooserViewHolder(v);
            v.setTag(holder);
        }
        else
        {
            holder=(ActionChooserAdapter.ActionChooserViewHolder)convertView.getTag();
        }

        // Binding runs on both paths, so a recycled row gets the text, icon and listener of its
        // new position.
        bindView(holder, i);

        return holder.view;
    }

    public void bindView(ActionChooserViewHolder holder, final int pos) {
        final Action action = (Action)getItem(pos);
        // The three ungated types share this listener. It puts the action in the result intent,
        // sets RESULT_OK and finishes the host, so the caller reads the choice in its
        // onActivityResult.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_EXTRA_CHOOSED_ACTION", action);
                host.setResult(Activity.RESULT_OK, intent);
                host.finish();
            }
        };
        if (action instanceof BarcodeAction) {
            holder.title.setText(host.getString(R.string.barcode_action_descriptive_name));
            holder.summary.setText(host.getString(R.string.barcode_action_descriptive_summary));
            holder.icon.setImageResource(R.drawable.ic_camera_alt_black_24dp);
            holder.view.setOnClickListener(listener);
        } else if (action instanceof HttpAction) {
            holder.title.setText(host.getString(R.string.http_action_descriptive_name));
            holder.summary.setText(host.getString(R.string.http_action_descriptive_summary));
            holder.icon.setImageResource(R.drawable.ic_http_black_24dp);
            holder.view.setOnClickListener(listener);
        } else if (action instanceof WebAction) {
            holder.title.setText(host.getString(R.string.web_action_descriptive_name));
            holder.summary.setText(host.getString(R.string.web_action_descriptive_summary));
            holder.icon.setImageResource(R.drawable.ic_language_black_24dp);
            holder.view.setOnClickListener(listener);
        } else if (action instanceof WebSocketAction) {
            holder.title.setText(host.getString(R.string.websocket_action_descriptive_name));
            holder.summary.setText(host.getString(R.string.websocket_action_descriptive_summary));
            holder.icon.setImageResource(R.drawable.ic_websocketslogo);
            // The websocket row gets its own listener because the choice is gated. The purchase
            // state is checked at tap time, not at bind time, so a purchase completed while the
            // list is open counts on the next tap.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PurchaseManager.getInstance().isWebsocketEnabled()){
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_EXTRA_CHOOSED_ACTION", action);
                        host.setResult(Activity.RESULT_OK, intent);
                        host.finish();
                    } else {
                        try {
                            // When the feature is not enabled, this branch neither sets a result
                            // nor finishes the host, so the list stays open.
                            PurchaseManager.getInstance().buyWebsocket(host);
                        } catch (GooglePlayServicesNotAvailableException e) {
                            ConfigHelper.createMessage(host, host.getString(R.string.google_play_services_not_available)).show();
                        } catch (IOException | GooglePlayServicesRepairableException e) {
                            ConfigHelper.createMessage(host, host.getString(R.string.IO_error)).show();
                        }
                    }
                }
            });
        } else if (action instanceof RawSocketAction) {
            // Here the resource ids go straight to setText, which resolves them just as
            // host.getString does in the other branches.
            holder.title.setText(R.string.raw_socket_action_descriptive_name);
            holder.summary.setText(R.string.raw_socket_action_descriptive_summary);
            holder.icon.setImageResource(R.drawable.ic_compare_arrows_black_24dp);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Works like the websocket branch but checks isSocketEnabled and starts
                    // buySocket, with the same error messages.
                    if (PurchaseManager.getInstance().isSocketEnabled()){
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_EXTRA_CHOOSED_ACTION", action);
                        host.setResult(Activity.RESULT_OK, intent);
                        host.finish();
                    } else {
                        try {
                            PurchaseManager.getInstance().buySocket(host);
                        } catch (GooglePlayServicesNotAvailableException e) {
                            ConfigHelper.createMessage(host, host.getString(R.string.google_play_services_not_available)).show();
                        } catch (IOException | GooglePlayServicesRepairableException e) {
                            ConfigHelper.createMessage(host, host.getString(R.string.IO_error)).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * A plain holder, not a RecyclerView one, so it keeps the row view itself for getView to
     * return.
     */
    public static class ActionChooserViewHolder {
        public TextView title;
        public TextView summary;
        public  ImageView icon;
        public View view;

        public ActionChooserViewHolder(View itemView) {
            title = itemView.findViewById(R.id.title_card);
            summary = itemView.findViewById(R.id.summary);
            icon = itemView.findViewById(R.id.icon);

            view = itemView;
        }
    }

}

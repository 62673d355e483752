/*
 * Lists the entries of a string-to-string map as key/value rows. Each row has a clear control that
 * removes its key from the map and refreshes the list. The map is held by reference, so removals
 * here change the caller's map, and the row count follows it directly.
 */
package com.bririlia.barcodeautomate.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlia.barcodeautomate.R;

import java.util.Map;

public class ParameterAdapter extends BaseAdapter {

    private Activity activity;
    private Map<String, String> parameters;

    public ParameterAdapter(Activity activity, Map<String, String> parameters) {
        this.activity = activity;
        this.parameters = parameters;
    }



    @Override
    public int getCount() {
        return parameters.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions follow the map's iteration order. The entry set is copied to an array on each
        // call, so position 1 is the second entry that iteration yields, and the order is only as
        // stable as the map type keeps it.
        return parameters.entrySet().toArray()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ParameterViewHolder holder;

        // A row is inflated only when no recycled view is offered. The holder rides on the view's
        // tag so a reused row skips the lookups.
        if(convertView==null)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_parameter, parent, false);
            holder= new ParameterViewHolder(v);
            v.setTag(holder);
        }
        else
        {
            holder=(ParameterViewHolder)convertView.getTag();
        }

        bindView(holder, i);

        return holder.view;
    }

    public void bindView(ParameterViewHolder holder, int position) {
        // The unchecked cast holds because getItem only returns entries of this String-to-String
        // map.
        final Map.Entry<String, String> entry = (Map.Entry<String, String>)getItem(position);
        holder.key.setText(entry.getKey());
        holder.value.setText(entry.getValue());

        holder.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is removed by key and the adapter is then notified, so the ListView
                // re-reads getCount and getItem and the remaining rows move up one position.
                parameters.remove(entry.getKey());
                notifyDataSetChanged();
            }
        });
    }

    public static class ParameterViewHolder {
        public TextView key;
        public TextView value;
        public  ImageView clear;
        public View view;

        public ParameterViewHolder(View itemView) {
            key = itemView.findViewById(R.id.key);
            value = itemView.findViewById(R.id.value);
            clear = itemView.findViewById(R.id.clear);

            view = itemView;
        }
    }
}

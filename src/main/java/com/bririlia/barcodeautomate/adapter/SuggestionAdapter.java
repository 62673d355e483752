/*
 * Offers a fixed list of suggestions for an autocomplete field. Suggestions show only while the
 * constraint has a '$' at the index derived from a CountSource. Filtering copies either all source
 * strings or none into a new list, and publishing swaps that list in as the one getCount and
 * getItem read. setCountSource must be called before any filtering, because performFiltering reads
 * it without a null check.
 */
package com.bririlia.barcodeautomate.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter {

    private List<String> source;
    private List<String> shown = new ArrayList<>();
    private SuggestionFilter filter;
    private CountSource countSource;

    public interface CountSource {
        public int size();
    }

        /**
         * Overridden so items come from the filtered list, not from the full array handed to the
         * superclass.
         */
        public Object getItem(int position) {
            return itemAt(position);
        }

        public SuggestionAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            // Arrays.asList gives a fixed-size view backed by the array, which is enough because
            // the source is only read.
            source = Arrays.asList(objects);
        }

        public void setCountSource(CountSource countSource) {
            this.countSource = countSource;
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        public String itemAt(int position) {
            return shown.get(position);
        }

        public Filter getFilter() {
            if (filter == null) {
                filter = new SuggestionFilter();
            }
            return filter;
        }


        public class SuggestionFilter extends Filter {
            public int lastIndex;
            public int count;

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A picked suggestion "name" becomes "$name" in the field, so the trigger
                // character stays in front of the chosen text.
                return "$" + resultValue.toString();
            }


            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A new list is filled here, off the UI thread; publishResults makes it the shown one.
                List<String> found = new ArrayList<>();
                int size = countSource.size();
                // Example: a size of 4 gives lastIndex 3. The constraint "abc$" then matches and
                // every source string is suggested, while "ab$c" yields nothing. Both values stay
                // readable on the filter after each run.
                lastIndex = size - 1;
                count = size;
                // Suggest everything only when the character before the cursor is '$'
                if (size > 0 && constraint != null && constraint.charAt(lastIndex) == '$') {
                    // Retrieve results
                    for (int i = 0; i < source.size(); i++) {
                        found.add(source.get(i));
                    }
                }
                filterResults.values = found;
                filterResults.count = found.size();
                return filterResults;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty result replaces the list and calls notifyDataSetInvalidated, so the
                // dropdown treats the data as gone rather than just changed.
                if (results != null && results.count > 0) {
                    shown = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    shown = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }
        }
    }

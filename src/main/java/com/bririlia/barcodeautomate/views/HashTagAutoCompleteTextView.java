/*
 * An autocomplete field set up for $key insertion. A threshold of one lets the popup open after a
 * single typed character, and SuggestionAdapter decides which keys match. replaceText swaps only
 * the character before the cursor and leaves the text after it alone.
 */
package com.bririlia.barcodeautomate.views;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

import com.bririlia.barcodeautomate.adapter.SuggestionAdapter;

/**
 * A text field that offers the given keys right after a '$' is typed; the chosen key goes in
 * place of that '$' and the rest of the text stays.
 */
public class HashTagAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public HashTagAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    public void setSuggestions(String[] keys) {
        SuggestionAdapter adapter = new SuggestionAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, keys);
        // The filter looks at the character just before the cursor.
        adapter.setCountSource(new SuggestionAdapter.CountSource() {
            @Override
            public int size() {
                // Reports the cursor position. With the '$' just typed at index 17, this gives 18.
                return getSelectionStart();
            }
        });
        setAdapter(adapter);
    }

    @Override
    protected void replaceText(CharSequence text) {
        int cursor = getSelectionStart();
        // With the cursor at 18, replace(17, 18, text) swaps the character at index 17, the '$',
        // for the completion text. The text after the cursor stays in place.
        getText().replace(cursor - 1, cursor, text);
    }
}

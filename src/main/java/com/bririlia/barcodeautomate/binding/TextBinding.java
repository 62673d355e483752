/*
 * Two-way link between a string and an EditText, with a pluggable validator: bind attaches one
 * text watcher per field that forwards accepted edits into the binding and shows the error message
 * on rejected ones, and setText notifies observers and listeners only for a new, accepted value.
 * The binding also remembers the last field it was bound to so models can set errors on it.
 */
package com.bririlia.barcodeautomate.binding;

import android.databinding.BaseObservable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.widget.EditText;

import com.bririlia.barcodeautomate.R;

import java.util.LinkedList;
import java.util.List;

public class TextBinding extends BaseObservable {
    /**
     * May be null when built from a null value; getText then returns an empty string.
     */
    private String text;
    private EditText editText;
    private Validator validator;
    /**
     * Null until setPattern or setValidator supplies a message.
     */
    private String error;
    private List<Listener> listeners;

    public TextBinding(String text) {
        super();
        this.text = text;
        // Default: accepts any text without a line break, since '.' does not match line
        // terminators.
        validator = new Validator() {
            @Override
            public boolean validate(String text) {
                return text.matches(".*");
            }
        };
        listeners = new LinkedList<>();
    }

    public static void bind(final EditText editText, final TextBinding binding) {
        // The tag holds the binding currently attached to the field and its text watcher
        Pair<?, ?> oldPair;
        if ((oldPair = (Pair<?, ?>) editText.getTag(R.id.watcher)) == null || oldPair.first != binding) {
            if (oldPair != null)
                editText.removeTextChangedListener((TextWatcher) oldPair.second);
            TextWatcher textChangeListener = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before,
                                          int count) {
                    // A rejected edit stays visible in the field but the binding keeps its last
                    // accepted text.
                    if (binding.isAcceptable(sequence.toString()))
                        binding.setText(sequence.toString());
                    else
                        editText.setError(binding.getError());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            editText.setTag(R.id.watcher, new Pair<>(binding, textChangeListener));
            editText.addTextChangedListener(textChangeListener);
            binding.setEditText(editText);
        }
        String text = binding.getText();
        // Writing only on a difference keeps the watcher's own setText call from looping; a null
        // stored text clears the field.
        if (!editText.getText().toString().equals(text))
            editText.setText(text);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    private void notifyListeners(Object object) {
        for (Listener listener : listeners) {
            listener.onChange(object);
        }
    }

    public String getText() {
        return (text != null) ? text : "";
    }

    public void setText(String text) {
        // text must be non-null; the validator runs again here because callers other than the
        // watcher may set text.
        if (!text.equals(this.text) && isAcceptable(text)) {
            this.text = text;
            notifyChange();
            notifyListeners(text);
        }
    }

    /**
     * String.matches needs the whole text to fit the pattern, not just part of it.
     */
    public void setPattern(final String pattern, String errorMessage) {
        this.validator = new Validator() {

            @Override
            public boolean validate(String text) {
                return text.matches(pattern);
            }
        };
        this.error = errorMessage;
    }

    public void setValidator(Validator validator, String errorMessage) {
        this.validator = validator;
        this.error = errorMessage;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public String getError() {
        return error;
    }

    /**
     * Checks the stored text. That catches an initial value that never passed the validator, and
     * no text at all.
     */
    public boolean isValid() {
        return text != null && validator.validate(text);
    }

    private boolean isAcceptable(String text) {
        return validator.validate(text);
    }

    public interface Validator {
        boolean validate(String text);
    }
}

/*
 * Binds the barcode editor to a BarcodeModel and lets the user pick accepted formats in a
 * multi-choice dialog. bind keeps the model typed as BarcodeModel so setupViews and the dialog can
 * reach desiredCodeTypes and describeCodeTypes. The label is rewritten from describeCodeTypes
 * after each choice.
 */
package com.bririlia.barcodeautomate.activity.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.binding.ActionModel;
import com.bririlia.barcodeautomate.binding.BarcodeModel;
import com.bririlia.barcodeautomate.databinding.ActivityBarcodeActionBinding;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

public class EditBarcodeActionActivity extends EditActionActivity {
    private ActivityBarcodeActionBinding binding;
    private BarcodeModel model;

    @Override
    protected int getLayout() {
        return R.layout.activity_barcode_action;
    }

    @Override
    protected ActionModel bind(View root) {
        binding = ActivityBarcodeActionBinding.bind(root, null);
        // The error text for a name another action of the chain already uses is resolved here and
        // passed to the model.
        model = new BarcodeModel(action, chain, getString(R.string.error_name_used));
        binding.setModel(model);
        return model;
    }

    @Override
    public void setupViews() {
        suggest(binding.formatsInput);
        binding.desiredCodeType.setText(model.describeCodeTypes());
        binding.desiredCodeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseCodeTypes();
            }
        });
    }

    /**
     * A multi-choice list of zxing's formats; none chosen means all.
     */
    private void chooseCodeTypes() {
        // One item per BarcodeFormat in declaration order, so an item's index equals that format's
        // ordinal.
        BarcodeFormat[] formats = BarcodeFormat.values();
        String[] names = new String[formats.length];
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < formats.length; i++) {
            names[i] = formats[i].name();
            // Formats already in the model are matched by enum name and come up pre-ticked.
            if (model.desiredCodeTypes.contains(names[i]))
                selected.add(i);
        }
        new MaterialDialog.Builder(this)
                .title(R.string.label_accepted_formats)
                .items((CharSequence[]) names)
                .itemsCallbackMultiChoice(selected.toArray(new Integer[0]), new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        List<String> codeTypes = new ArrayList<>();
                        // The list is built from the ticked names in list order, so EAN_13 and
                        // QR_CODE come back in that order whichever was ticked first.
                        for (CharSequence type : text) {
                            codeTypes.add(type.toString());
                        }
                        model.setDesiredCodeTypes(codeTypes);
                        binding.desiredCodeType.setText(model.describeCodeTypes());
                        // This callback runs when OK is pressed. The model and label change only
                        // then.
                        return true;
                    }
                })
                .positiveText(android.R.string.ok)
                .show();
    }
}

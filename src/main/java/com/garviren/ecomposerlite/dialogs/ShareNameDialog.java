/*
 * Lets the user edit a song name and then hands it to the host activity. newInstance packs the
 * text size, the starting name and the maximum length under the keys "a", "b" and "c", which
 * onCreateView reads back. OK either shows a toast or calls onSongNameChanged and then dismisses
 * the dialog.
 */
package com.garviren.ecomposerlite.dialogs;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garviren.ecomposerlite.MA;
import com.garviren.ecomposerlite.R;
import com.garviren.ecomposerlite.util.NameInputFilter;
import com.garviren.ecomposerlite.util.Utils;

/**
 * Dialog for editing a song name. OK only passes the name on when it is not empty; Cancel just
 * calls dismiss().
 */
public class ShareNameDialog extends BaseAlertDialog {
    /**
     * Creo el objeto
     *
     * @param textSize     Tamaño de texto para el boton
     * @param songNameText Nombre de la cancion a mostrar
     * @param maxNameSize  Tamaño maximo del nombre de la cancion
     */
    public static ShareNameDialog newInstance(float textSize, String songNameText, int maxNameSize) {
        ShareNameDialog frag = new ShareNameDialog();
        Bundle args = new Bundle();
        args.putFloat("a", textSize);
        args.putString("b", songNameText);
        args.putInt("c", maxNameSize);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        assert getArguments() != null;
        final float textSize = getArguments().getFloat("a");
        String songNameText = getArguments().getString("b");
        int nameMax = getArguments().getInt("c");
        View fragView = inflater.inflate(R.layout.frag_share_name, container, false);
        // The filters run in array order: NameInputFilter acts on the input first, then
        // LengthFilter cuts the result to nameMax characters.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new NameInputFilter();
        filters[1] = new InputFilter.LengthFilter(nameMax);
        TextView tvName = fragView.findViewById(R.id.title_dialog_share);
        tvName.setTextSize(textSize * 1.15f);
        tvName.setTypeface(typeface);
        final EditText etName = fragView.findViewById(R.id.dialog_save_name);
        etName.setFilters(filters);
        etName.setBackgroundResource(R.drawable.edit_text_bg);
        // Selecting all the text on focus means typing replaces the old name instead of adding to
        // it.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText) v).selectAll();
                }
            }
        });
        // The text is set after setFilters, so the starting name also passes through both filters,
        // and a name longer than nameMax is cut on display.
        etName.setText(songNameText);
        etName.setTextSize(textSize * 1.15f);
        etName.setTypeface(typeface);
        Button btnSaveCancel = fragView.findViewById(R.id.btn_share_cancel);
        btnSaveCancel.setTextSize(textSize);
        btnSaveCancel.setTypeface(typeface);
        btnSaveCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button btnSaveOk = fragView.findViewById(R.id.btn_share_ok);
        btnSaveOk.setTextSize(textSize);
        btnSaveOk.setTypeface(typeface);
        btnSaveOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; a name of just spaces, such as " ", is not
                // empty and is passed on.
                if (etName.getText().toString().isEmpty()) {
                    // The toast text is 20% larger than the base size, so 16 gives 19.2, and the
                    // dialog stays open so the user can correct the name.
                    Utils.showToast(getActivity().getApplicationContext(),
                            getActivity().getLayoutInflater(), textSize * 1.20f,
                            getResources().getString(R.string.alert_name_empty));
                } else {
                    ((MA) getActivity()).onSongNameChanged(etName.getText().toString());
                    dismiss();
                }
            }
        });
        return fragView;
    }
}

/*
 * Shows the save-type choice, sized from a single float argument. newInstance stores the text size
 * in the arguments Bundle, and onCreateView reads it back to size and style the title, body text
 * and both buttons.
 */
package com.garviren.ecomposerlite.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garviren.ecomposerlite.MA;
import com.garviren.ecomposerlite.R;

/**
 * Dialog with two save choices. Each button passes its own code to onSaveDialogResult, then calls
 * dismiss(). The receiver tells the choices apart only by these codes, so 555 and 777 must stay
 * distinct.
 */
public class SaveTypeDialog extends BaseAlertDialog {

    /**
     * Creo el objeto
     *
     * @param textSize Tamaño de texto para el boton
     */
    public static SaveTypeDialog newInstance(float textSize) {
        SaveTypeDialog frag = new SaveTypeDialog();
        Bundle args = new Bundle();
        // The key "a" must match the one read in onCreateView, otherwise getFloat returns 0 and
        // every text size becomes zero.
        args.putFloat("a", textSize);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        assert getArguments() != null;
        float textSize = getArguments().getFloat("a");
        View fragView = inflater.inflate(R.layout.frag_save_type, container, false);
        TextView tvTitle = fragView.findViewById(R.id.title_alert_choose_type);
        // The title is drawn 15% larger than the rest, so a size of 16 gives 18.4.
        tvTitle.setTextSize(textSize * 1.15f);
        tvTitle.setTypeface(typeface);
        TextView tvText = fragView.findViewById(R.id.text_alert_choose_type);
        tvText.setTextSize(textSize);
        tvText.setTypeface(typeface);
        Button btnSaveSong = fragView.findViewById(R.id.btn_save_midifile);
        btnSaveSong.setTextSize(textSize);
        btnSaveSong.setTypeface(typeface);
        btnSaveSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MA) getActivity()).onSaveDialogResult(555);
                // Dismissal comes after the callback, so the host activity receives the choice
                // while the dialog is still attached.
                dismiss();
            }
        });
        Button btnSavePreset = fragView.findViewById(R.id.btn_save_preset);
        btnSavePreset.setTextSize(textSize);
        btnSavePreset.setTypeface(typeface);
        btnSavePreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MA) getActivity()).onSaveDialogResult(777);
                dismiss();
            }
        });
        return fragView;
    }
}

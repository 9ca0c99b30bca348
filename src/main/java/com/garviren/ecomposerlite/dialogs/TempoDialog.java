/*
 * Shows a tempo picker and passes the chosen value to the host activity. newInstance stores the
 * tempo, text size and layout height in the arguments. onCreateView seeds selectedTempo from them,
 * attaches a Channel to the PRA picker and registers this dialog as its listener. Picker changes
 * arrive through onValueChanged and update selectedTempo, which the set button sends through
 * setTempo; cancel discards it.
 */
package com.garviren.ecomposerlite.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garviren.ecomposerlite.MA;
import com.garviren.ecomposerlite.R;
import com.garviren.ecomposerlite.callback.ValueListener;
import com.garviren.ecomposerlite.gh.PRA;
import com.garviren.ecomposerlite.model.Channel;

public class TempoDialog extends BaseAlertDialog implements ValueListener {

    /**
     * Holds the starting tempo from the arguments and is then overwritten by every picker change,
     * so it always carries the last value shown.
     */
    private int selectedTempo;

    /**
     * Creo el objeto
     *
     * @param textSize     Tamaño de texto para el boton
     * @param tempo        Tempo a mostrar
     * @param layoutHeight Alto del layout contendor del picker
     */
    public static TempoDialog newInstance(int tempo, float textSize, float layoutHeight) {
        TempoDialog frag = new TempoDialog();
        Bundle args = new Bundle();
        args.putInt("b", tempo);
        args.putFloat("c", textSize);
        args.putFloat("d", layoutHeight);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        assert getArguments() != null;
        // Reading this before the Channel is built lets the picker open at the tempo that was
        // passed in.
        selectedTempo = getArguments().getInt("b");
        final float textSize = getArguments().getFloat("c");
        // The float is truncated to whole pixels, so 240.7 becomes 240.
        final int layoutHeight = (int) getArguments().getFloat("d");
        View fragView = inflater.inflate(R.layout.frag_tempo, container, false);
        String text = getResources().getString(R.string.label_config_tempo_alert);
        // The label passed to the Channel is the tempo label, and the second label is that text
        // followed by a space and the value-reference string.
        Channel chTempo = new Channel(0, 15,
                300, selectedTempo,
                text, text + " " + getResources().getString(R.string.picker_value_number_text_ref));
        PRA tempoPicker = fragView.findViewById(R.id.picker_tempo);
        tempoPicker.attach(chTempo);
        // Registering this dialog means onValueChanged runs for every picker change, which is the
        // only way selectedTempo changes after setup.
        tempoPicker.setNumberPickerListener(this);
        LinearLayout vuMeterTempoLayout = fragView.findViewById(R.id.vumeter_tempo_layout);
        vuMeterTempoLayout.getLayoutParams().height = layoutHeight;
        vuMeterTempoLayout.requestLayout();
        Button tempoSetBtn = fragView.findViewById(R.id.btn_tempo_input);
        tempoSetBtn.setTextSize(textSize);
        tempoSetBtn.setTypeface(typeface);
        tempoSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MA) getActivity()).setTempo(selectedTempo);
                dismiss();
            }
        });
        Button tempoCancelBtn = fragView.findViewById(R.id.btn_cancel);
        tempoCancelBtn.setTextSize(textSize);
        tempoCancelBtn.setTypeface(typeface);
        tempoCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses, so picker changes are dropped and setTempo is never
                // called.
                dismiss();
            }
        });
        return fragView;
    }

    @Override
    public void onValueChanged(int idx, int value) {
        // The idx argument is ignored, since this dialog has only one picker.
        selectedTempo = value;
    }

    @Override
    public void onItemSelected(int idx) {
    }

    /**
     * After the superclass call, the window is resized to wrap its content in width and fill the
     * height. If getDialog() or its window is null, nothing is resized.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

}

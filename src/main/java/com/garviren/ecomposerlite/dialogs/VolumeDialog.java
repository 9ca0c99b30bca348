/*
 * Shows a volume picker for one instrument type and passes the result to the host activity.
 * newInstance stores the type, starting volume, text size and layout height under the keys "a" to
 * "d". onCreateView picks a label by type, attaches a Channel to the PRA picker and listens for
 * changes. onValueChanged keeps the volume field current, and the set button sends the type and
 * volume through onVolumeChanged; cancel discards the change.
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

public class VolumeDialog extends BaseAlertDialog implements ValueListener {

    /**
     * Read once from the arguments and sent back unchanged, so the receiver knows which volume was
     * edited.
     */
    private int instrumentType;
    /**
     * Starts at the passed-in value and is then replaced by each picker change.
     */
    private int volume;

    /**
     * Creo el objeto
     *
     * @param instrType    Tipo de instrumento que se cambiara el volumen
     * @param volume       Valor de volumen a mostrar
     * @param textSize     Tamaño de texto para el boton
     * @param layoutHeight Alto del layout contendor del picker
     */
    public static VolumeDialog newInstance(int instrType, int volume,
                                           float textSize, float layoutHeight) {
        VolumeDialog frag = new VolumeDialog();
        Bundle args = new Bundle();
        args.putInt("a", instrType);
        args.putInt("b", volume);
        args.putFloat("c", textSize);
        args.putFloat("d", layoutHeight);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Looks up the instrument name and inserts it into the label_volumen_input format string, so
     * that resource must take one string argument.
     */
    private String formatLabel(int labelRes) {
        String instrName = getResources().getString(labelRes);
        return String.format(getResources().getString(R.string.label_volumen_input), instrName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        assert getArguments() != null;
        instrumentType = getArguments().getInt("a");
        volume = getArguments().getInt("b");
        final float textSize = getArguments().getFloat("c");
        final int layoutHeight = (int) getArguments().getFloat("d");

        String text = "";
        // Only types 0, 1 and 2 get a label; any other type keeps the empty string, so the picker
        // labels carry only the reference text.
        switch (instrumentType) {
            case 0:
                text = formatLabel(R.string.label_song_all);
                break;
            case 1:
                text = formatLabel(R.string.label_melodia);
                break;
            case 2:
                text = formatLabel(R.string.label_drums);
        }
        View fragView = inflater.inflate(R.layout.frag_volumen, container, false);
        // The picker starts at the volume passed in, and its second label is the chosen text plus
        // a space and the value-reference string.
        Channel chVolumen = new Channel(0, 0, 100, volume,
                text, text + " " + getResources().getString(R.string.picker_value_number_text_ref));
        PRA numberPicker = fragView.findViewById(R.id.picker_volumen);
        numberPicker.attach(chVolumen);
        numberPicker.setNumberPickerListener(this);
        LinearLayout vuMeterTempoLayout = fragView.findViewById(R.id.vumeter_volumen_layout);
        // The float height is truncated to whole pixels before it is applied, and requestLayout
        // makes the new height take effect.
        vuMeterTempoLayout.getLayoutParams().height = layoutHeight;
        vuMeterTempoLayout.requestLayout();
        Button volumenSetBtn = fragView.findViewById(R.id.btn_volumen_input);
        volumenSetBtn.setTextSize(textSize);
        volumenSetBtn.setTypeface(typeface);
        volumenSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MA) getActivity()).onVolumeChanged(instrumentType, volume);
                dismiss();
            }
        });
        Button volumenCancelBtn = fragView.findViewById(R.id.btn_cancel);
        volumenCancelBtn.setTextSize(textSize);
        volumenCancelBtn.setTypeface(typeface);
        volumenCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves onVolumeChanged uncalled, so picker changes made in this dialog
                // are lost.
                dismiss();
            }
        });
        return fragView;
    }

    @Override
    public void onItemSelected(int idx) {
    }

    @Override
    public void onValueChanged(int idx, int value) {
        // The picker index is ignored because there is only one picker; the field now holds this
        // value for the set button.
        volume = value;
    }

    /**
     * After the superclass call, the window wraps its content in width and fills the height. If
     * getDialog() or its window is null, nothing is resized.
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

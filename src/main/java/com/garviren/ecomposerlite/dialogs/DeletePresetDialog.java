package com.garviren.ecomposerlite.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garviren.ecomposerlite.LA;
import com.garviren.ecomposerlite.R;

/**
 * Confirmation dialog for deleting one preset. The host activity must be an LA, because confirming
 * passes it the preset name and index.
 */
public class DeletePresetDialog extends com.garviren.ecomposerlite.dialogs.BaseAlertDialog {


    /**
     * Indice del patron que se debe eliminar
     */
    private int presetIndex;

    /**
     * Nombre del preset que se va a eliminar
     */
    private String presetName;

    /**
     * The framework recreates fragments through this empty public constructor, so all parameters
     * travel in the arguments bundle instead.
     */
    public DeletePresetDialog() {

    }

    /**
     * Metodo que crea una nueva instancia de la clase de manera estatica
     *
     * @param index Nuevo preset index
     * @param name  Nuevo preset name
     * @param size  Text input size
     */
    public static DeletePresetDialog newInstance(int index, String name, float size) {
        DeletePresetDialog dialog = new DeletePresetDialog();

        // Supply parameters as an argument
        Bundle args = new Bundle();
        // The keys "a", "b" and "c" must match the reads in onCreateView.
        args.putInt("a", index);
        args.putString("b", name);
        args.putFloat("c", size);

        dialog.setArguments(args);

        return dialog;
    }


    /**
     * Crear la vista y elementos del dialogo
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Obtener el tamano correspondiente al texto
        assert getArguments() != null;
        // The arguments are read again on each view creation, so the values also apply after the
        // fragment is recreated.
        presetIndex = getArguments().getInt("a");
        presetName = getArguments().getString("b");
        float textSize = getArguments().getFloat("c");

        // Inflar la vista fragmento de este dialogo
        View view = inflater.inflate(R.layout.frag_preset_delete, container, false);

        TextView t = view.findViewById(R.id.label_title_delete_preset);
        // The title is 15% larger than the body text. A size of 14 gives 16.1.
        t.setTextSize(textSize * 1.15f);
        t.setTypeface(typeface);

        // The body text is built from dialog_delete_text with the preset name, so that string
        // needs one format specifier for the name.
        t = view.findViewById(R.id.label_text_delete_preset);
        t.setTextSize(textSize);
        t.setTypeface(typeface);
        // Completar el texto informativo con el nombre del preset
        t.setText(String.format(getResources().getString(R.string.dialog_delete_text), presetName));

        // Boton para finalizar y eliminar el preset
        Button b = view.findViewById(R.id.btn_delete_preset);
        b.setTextSize(textSize);
        b.setTypeface(typeface);
        // The host is notified before dismiss(), while getActivity() still returns the activity.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Obtenemos la actividad sobre la que se produce esta accion
                LA activity = (LA) getActivity();

                // Enviamos los datos del preset eliminado
                activity.onPresetDeleted(presetName, presetIndex);

                // Cerrar el dialogo
                dismiss();
            }
        });

        // Boton para cancelar y no borrar el preset
        b = view.findViewById(R.id.btn_cancel_preset);
        b.setTextSize(textSize);
        b.setTypeface(typeface);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cerrar el cuadro de dialogo
                dismiss();
            }
        });

        return view;
    }

}

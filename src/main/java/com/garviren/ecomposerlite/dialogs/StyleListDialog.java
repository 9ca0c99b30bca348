/*
 * Shows the composition style names from one string array as a single-choice list and highlights
 * the style whose index was given to newInstance. A tap sends the tapped position to the hosting
 * CA activity and closes the dialog. The index and the base text size arrive in the fragment
 * arguments and are copied into fields before the adapter is attached, because the adapter's
 * getView reads them for every row.
 */
package com.garviren.ecomposerlite.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garviren.ecomposerlite.CA;
import com.garviren.ecomposerlite.R;

public class StyleListDialog extends com.garviren.ecomposerlite.dialogs.BaseAlertDialog {

    /**
     * Index of the row drawn with the accent color and the highlighted background; it is set only
     * in onCreateView.
     */
    private int selectedIndex;
    private float textScale;

    // Adaptador para la lista de patrones de estilo de composicion
    class StyleItemAdapter extends ArrayAdapter<String> {
        final String[] items;
        StyleItemAdapter(Context context, String[] objects) {
            super(context, R.layout.lista_estilos_row, objects);
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a missing row is inflated; recycled rows are restyled below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                assert inflater != null;
                convertView = inflater.inflate(R.layout.lista_estilos_row, parent, false);
            }
            String singleItem = items[position];
            if (singleItem != null) {
                TextView text = convertView.findViewById(R.id.text1);
                text.setText(singleItem);

                text.setPadding(10, 0, 0, 0);
                text.setTypeface(typeface);
                text.setTextSize(textScale * 1.15f);

                // Setting the background and the color in both branches stops a recycled
                // highlighted row from carrying its highlight to another position.
                if(position == selectedIndex) {
                    convertView.setBackgroundResource(R.drawable.bg_estilo_row_on);
                    text.setTextColor(accentColor);
                } else {
                    convertView.setBackgroundResource(R.drawable.bg_estilo_row_off);
                    text.setTextColor(textColor);
                }
            }
            return convertView;
        }
    }

    public StyleListDialog() {
        // Constructor
    }

    /**
     * order becomes the initially selected index, e.g. 3 highlights the fourth style and scrolls
     * to it.
     */
    public static StyleListDialog newInstance(int order, float textSize) {
        StyleListDialog dialog = new StyleListDialog();

        // Supply parameters as an argument
        Bundle args = new Bundle();
        args.putInt("a", order);
        args.putFloat("b", textSize);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        assert getArguments() != null;
        selectedIndex = getArguments().getInt("a");
        textScale = getArguments().getFloat("b");

        // Inflate the layout to use as dialog or embedded fragment
        View view = inflater.inflate(R.layout.lista_estilos, container, false);

        ListView lv = view.findViewById(R.id.listview);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setAdapter(new StyleItemAdapter(getActivity().getApplicationContext(), getResources().getStringArray(R.array.estilos)));
        // This only scrolls the list; the visible highlight comes from the adapter.
        lv.setSelection(selectedIndex);
        lv.setSelector(android.R.color.darker_gray);

        // Because of the cast to CA, this calls the activity's one-argument setStyle, not
        // DialogFragment's two-argument setStyle, so the host must be a CA.
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Cambiar estilo seleccionado
                ((CA) getActivity()).setStyle(i);
                dismiss();
            }
        };
        lv.setOnItemClickListener(listener);

        return view;
    }
}

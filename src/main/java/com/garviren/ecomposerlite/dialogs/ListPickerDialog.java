/*
 * Shows a single-choice list of names taken from string-array resources, chosen by list type: drum
 * kits, drum breaks, or the style array of one group. The type, base text size, current selection
 * and group index arrive in the fragment arguments. onCreateView stores the size and the selection
 * in fields that the inner adapter reads while drawing rows, so the current item gets the accent
 * color. Tapping a row passes its position to the matching setter on the hosting MA activity and
 * closes the dialog.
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

import com.garviren.ecomposerlite.MA;
import com.garviren.ecomposerlite.R;

public class ListPickerDialog extends com.garviren.ecomposerlite.dialogs.BaseAlertDialog {

    /**
     * Read by the adapter for every row, so it must be set in onCreateView before the adapter is
     * attached.
     */
    private float textScale;
    /**
     * Position drawn with the highlighted background; rows are matched by position, not by text.
     */
    private int selectedIndex;

    // Adaptador para la lista textView
    class TextItemAdapter extends ArrayAdapter<String> {
        final String[] items;
        TextItemAdapter(Context context, String[] objects) {
            super(context, R.layout.lista_estilos_row, objects);
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView recycles rows, and a new row is inflated only when no old one is
            // offered.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                assert inflater != null;
                convertView = inflater.inflate(R.layout.lista_estilos_row, parent, false);
            }
            String singleItem = items[position];
            if (singleItem != null) {
                TextView text = convertView.findViewById(R.id.text1);
                text.setText(singleItem);

                text.setTypeface(typeface);
                text.setPadding(10, 0, 0, 0);
                // Row text is 15% above the base size, e.g. 20 becomes 23.
                text.setTextSize(textScale * 1.15f);

                // Both branches set the background and the color, so a recycled row that was
                // highlighted is reset when it shows another position.
                if(position == selectedIndex) {
                    // Estilo seleccionado, cambiamos el color de fondo
                    convertView.setBackgroundResource(R.drawable.bg_estilo_row_on);
                    text.setTextColor(accentColor);
                } else {
                    // Estilo no seleccionado, definimos el estilo por defecto
                    convertView.setBackgroundResource(R.drawable.bg_estilo_row_off);
                    text.setTextColor(textColor);
                }
            }
            return convertView;
        }
    }

    public ListPickerDialog() {

    }

    /**
     * Metodo que crea una nueva instancia de la clase de manera estatica
     * @param listType Tipo de lista
     * @param size Tamano de texto
     * @param sel Indice seleccionado
     * @param gr Indice del grupo
     */
    public static ListPickerDialog newInstance(int listType, float size, int sel, int gr) {
        ListPickerDialog dialog = new ListPickerDialog();

        // Supply parameters as an argument
        Bundle args = new Bundle();
        args.putInt("a", listType);
        args.putFloat("b", size);
        // Here c holds the selected index and d the group index, the reverse of
        // SelectionListDialog, which puts the group in c.
        args.putInt("c", sel);
        args.putInt("d", gr);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        assert getArguments() != null;
        int listType = getArguments().getInt("a");
        textScale = getArguments().getFloat("b");
        selectedIndex = getArguments().getInt("c");

        // Inflar la vista de frag_lista
        View view = inflater.inflate(R.layout.frag_lista, container, false);

        ListView lv = view.findViewById(R.id.listview);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        AdapterView.OnItemClickListener itemClickListener;

        // A list type other than 20, 21 or 22 leaves the list without an adapter or a click
        // listener, so it shows empty.
        switch (listType) {
            case 20:
                // Estilos de batería disponibles
                lv.setAdapter(new TextItemAdapter(getActivity().getApplicationContext(), getResources().getStringArray(R.array.drum_kits)));
                // setSelection scrolls the current item into view; the highlight itself comes from
                // the adapter.
                lv.setSelection(selectedIndex);
                lv.setSelector(android.R.color.darker_gray);

                itemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        ((MA) getActivity()).setDrumKit(i);
                        dismiss();
                    }
                };
                lv.setOnItemClickListener(itemClickListener);
                break;

            case 22:
                // Breaks disponibles
                lv.setAdapter(new TextItemAdapter(getActivity().getApplicationContext(), getResources().getStringArray(R.array.drum_breaks)));

                lv.setSelection(selectedIndex);
                lv.setSelector(android.R.color.darker_gray);

                itemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        ((MA) getActivity()).setBreakIndex(i);
                        dismiss();
                    }
                };
                lv.setOnItemClickListener(itemClickListener);
                break;

            case 21:
                // Lista correspondiente al grupo indicado
                int gr = getArguments().getInt("d");
                lv.setAdapter(new TextItemAdapter(getActivity().getApplicationContext(), getResources().getStringArray(MA.styleArrays[gr])));

                lv.setSelection(selectedIndex);
                lv.setSelector(android.R.color.darker_gray);

                itemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        ((MA) getActivity()).setStyleIndex(i);
                        dismiss();
                    }
                };
                lv.setOnItemClickListener(itemClickListener);
                break;
        }

        return view;
    }
}

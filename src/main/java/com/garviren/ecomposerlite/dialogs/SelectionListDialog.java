/*
 * Shows one of two single-choice lists, chosen by list type: type 4 lists program groups, and type
 * 5 lists the instruments of the group whose index was passed in. The type, text size, group index
 * and selected index arrive in the fragment arguments and are copied into fields in onCreateView,
 * where the inner adapter reads them while drawing rows. The adapter knows which type it serves,
 * so it compares each position with the group index for type 4 and with the selected index for
 * type 5. A tap stores the new index, passes it to the hosting MA activity and closes the dialog.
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

public class SelectionListDialog extends com.garviren.ecomposerlite.dialogs.BaseAlertDialog {

    /**
     * groupIndex both highlights the current program row and chooses which instrument array to
     * list; selectedIndex highlights the current instrument.
     */
    private int groupIndex, selectedIndex;
    private float textScale;
    /**
     * Holds the inflated root, whose layout depends on the list type.
     */
    private View rootView;

    // Adaptador para la lista textView
    class SelectionItemAdapter extends ArrayAdapter<String> {
        final int listKind;
        final String[] items;

        /**
         * The list type is kept per adapter so that getView knows which stored index marks the
         * current row.
         */
        SelectionItemAdapter(Context context, String[] objects, int listType) {
            super(context, R.layout.lista_estilos_row, objects);
            items = objects;
            listKind = listType;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and only a missing one is inflated.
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
                text.setTextSize(textScale * 1.15f);

                int col;
                // Each branch of both cases sets the background and the color, so a recycled
                // highlighted row is reset; other list kinds leave the row's previous colors.
                switch (listKind) {
                    case 4:
                        // Lista de programas
                        if(position != groupIndex) {
                            convertView.setBackgroundResource(R.drawable.bg_estilo_row_off);
                            col = textColor;
                        } else {
                            convertView.setBackgroundResource(R.drawable.bg_estilo_row_on);
                            col = accentColor;
                        }
                        text.setTextColor(col);
                        break;

                    case 5:
                        // Instrumentos permanentes
                        if(position != selectedIndex) {
                            convertView.setBackgroundResource(R.drawable.bg_estilo_row_off);
                            col = textColor;
                        } else {
                            convertView.setBackgroundResource(R.drawable.bg_estilo_row_on);
                            col = accentColor;
                        }
                        text.setTextColor(col);
                        break;
                }
            }
            return convertView;
        }
    }


    public SelectionListDialog() {
        // Constructor
    }

    public static SelectionListDialog newInstance(int listType, float textSize, int gr, int sel) {
        SelectionListDialog dialog = new SelectionListDialog();

        // Supply parameters as an argument
        Bundle args = new Bundle();
        args.putInt("a", listType);
        args.putFloat("b", textSize);
        // Key c holds the group and key d the selection, the reverse of ListPickerDialog.
        args.putInt("c", gr);
        args.putInt("d", sel);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        assert getArguments() != null;
        final int listType = getArguments().getInt("a");
        textScale = getArguments().getFloat("b");
        groupIndex = getArguments().getInt("c");
        selectedIndex = getArguments().getInt("d");
        AdapterView.OnItemClickListener listener;
        ListView lv;

        // Type 4 uses its own group layout and type 5 the shared list layout; for any other type
        // no layout is inflated and rootView keeps its earlier value.
        switch (listType) {
            case 4:
                // Inflate the layout to use as dialog or embedded fragment
                rootView = inflater.inflate(R.layout.frag_lista_grupos, container, false);

                lv = rootView.findViewById(R.id.listview);
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                lv.setAdapter(new SelectionItemAdapter(getActivity().getApplicationContext(),
                        getResources().getStringArray(R.array.programs), listType));
                lv.setSelection(groupIndex);
                lv.setSelector(android.R.color.darker_gray);

                listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        // Updating the field before the call keeps it in step with the value the
                        // activity receives.
                        groupIndex = i;
                        ((MA) getActivity()).setProgramGroup(groupIndex);
                        dismiss();
                    }
                };
                lv.setOnItemClickListener(listener);
                break;

            case 5:
                // Inflate the layout to use as dialog or embedded fragment
                rootView = inflater.inflate(R.layout.frag_lista, container, false);

                lv = rootView.findViewById(R.id.listview);
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // groupIndex must be a valid index into MA.instrumentArrays, e.g. group 2 lists
                // the strings of the third array there.
                lv.setAdapter(new SelectionItemAdapter(getActivity().getApplicationContext(),
                        getResources().getStringArray(MA.instrumentArrays[groupIndex]), listType));
                // Scrolls to the current instrument; the highlight comes from the adapter
                // comparing positions with selectedIndex.
                lv.setSelection(selectedIndex);
                lv.setSelector(android.R.color.darker_gray);

                listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        selectedIndex = i;
                        ((MA) getActivity()).setInstrumentIndex(selectedIndex);
                        dismiss();
                    }
                };
                lv.setOnItemClickListener(listener);
                break;
        }
        return rootView;
    }
}

/*
 * Asks whether to open the website. The cancel button only closes the dialog, while the go button
 * asks the hosting MA activity to open the site and then closes it. The single text size is stored
 * in the fragment arguments by newInstance and read back in onCreateView.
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

public class GoWebDialog extends com.garviren.ecomposerlite.dialogs.BaseAlertDialog {

    public GoWebDialog() {
        // Constructor
    }

    public static GoWebDialog newInstance(float s) {
        GoWebDialog dialog = new GoWebDialog();

        // Supply parameters as an argument
        Bundle args = new Bundle();
        args.putFloat("a", s);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        assert getArguments() != null;
        final float textSize = getArguments().getFloat("a");

        // Inflate the layout to use as dialog or embedded fragment
        View view = inflater.inflate(R.layout.frag_go_web, container, false);

        TextView tv = view.findViewById(R.id.title_alert_go_web);
        tv.setTypeface(typeface);
        // The title is 25% larger than the body, e.g. 16 becomes 20.
        tv.setTextSize(textSize * 1.25f);

        tv = view.findViewById(R.id.text_alert_go_web);
        tv.setTypeface(typeface);
        tv.setTextSize(textSize);

        Button b = view.findViewById(R.id.btn_cancel_go_web);
        b.setTypeface(typeface);
        b.setTextSize(textSize);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        b = view.findViewById(R.id.btn_go_web);
        b.setTypeface(typeface);
        b.setTextSize(textSize);
        // The cast requires the host to be an MA, and openWebsite runs before dismiss, so the
        // fragment is still attached to its activity while the call is made.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MA) getActivity()).openWebsite();
                dismiss();
            }
        });

        return view;
    }
}

/*
 * Asks the user to rate the app with three buttons. Rate now calls rateApp(true) on the hosting MA
 * activity, never calls rateApp(false), and later only closes the dialog, so choosing later
 * reports nothing to the host. The base text size comes from the fragment arguments, and the title
 * and all buttons are drawn 15% larger than the body text.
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

public class RateDialog extends com.garviren.ecomposerlite.dialogs.BaseAlertDialog {

    public RateDialog() {
        // Constructor
    }

    public static RateDialog newInstance(float s) {
        RateDialog dialog = new RateDialog();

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
        View view = inflater.inflate(R.layout.frag_rate_it, container, false);

        TextView tv = view.findViewById(R.id.rate_it_title);
        tv.setTextSize(textSize * 1.15f);
        tv.setTypeface(typeface);

        tv = view.findViewById(R.id.rate_it_text);
        tv.setTextSize(textSize);
        tv.setTypeface(typeface);

        Button b = view.findViewById(R.id.btn_rate_now);
        // Buttons use the same 15% increase as the title, e.g. a base of 14 gives 16.1.
        b.setTextSize(textSize * 1.15f);
        b.setTypeface(typeface);
        // The host must be an MA for the cast to succeed, and rateApp runs before dismiss while
        // the fragment is still attached.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MA) getActivity()).rateApp(true);

                dismiss();
            }
        });

        b = view.findViewById(R.id.btn_rate_later);
        b.setTextSize(textSize * 1.15f);
        b.setTypeface(typeface);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        b = view.findViewById(R.id.btn_rate_never);
        b.setTextSize(textSize * 1.15f);
        b.setTypeface(typeface);
        // Both outcomes go through the same rateApp method and differ only in the boolean passed.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MA) getActivity()).rateApp(false);

                dismiss();
            }
        });

        return view;
    }
}

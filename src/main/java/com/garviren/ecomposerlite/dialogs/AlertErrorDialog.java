/*
 * Shows an error alert whose title and body are chosen by an integer error code given to
 * newInstance. All text is scaled from one base size and drawn in the typeface that
 * BaseAlertDialog loads in onCreate. newInstance stores the code and the size in the fragment
 * arguments, and onCreateView reads them back under the same keys. The OK button only closes the
 * dialog. The report button passes a derived code to the hosting MA activity and then closes it,
 * so the host must be an MA for the cast to succeed.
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

public class AlertErrorDialog extends com.garviren.ecomposerlite.dialogs.BaseAlertDialog {

    public AlertErrorDialog() {
        // Constructor
    }

    /**
     * Arguments go into a Bundle rather than fields because the framework re-creates fragments
     * through the empty constructor and restores only their arguments.
     */
    public static AlertErrorDialog newInstance(int errorType, float textSize) {
        AlertErrorDialog dialog = new AlertErrorDialog();

        // Suministrar parametros como argumento
        Bundle args = new Bundle();
        args.putInt("a", errorType);
        args.putFloat("b", textSize);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        assert getArguments() != null;
        final int errorCode = getArguments().getInt("a");
        float textScale = getArguments().getFloat("b");

        // Inflate the layout to use as dialog or embedded fragment
        View view = inflater.inflate(R.layout.frag_alert_error, container, false);

        // Cambiar la fuente y tamano de texto
        TextView title = view.findViewById(R.id.alert_title);
        // The title is 15% larger than the body, e.g. a base size of 16 gives 18.4.
        title.setTextSize(textScale * 1.15f);
        title.setTypeface(typeface);

        TextView t = view.findViewById(R.id.alert_body);
        t.setTextSize(textScale);
        t.setTypeface(typeface);

        // Cambiar titulo y cuerpo del mensaje de error
        switch (errorCode) {
            // Codes not listed below leave the title and body with whatever text the layout
            // defines.
            case 11:
                title.setText(getResources().getString(R.string.alert_bad_permiso_title));
                t.setText(getResources().getString(R.string.alert_bad_permiso_body));
                break;

            // Codes 6 and 8 share one title and body.
            case 6:
            case 8:
                title.setText(getResources().getString(R.string.alert_bad_sdcard_title));
                t.setText(getResources().getString(R.string.alert_bad_sdcard_body));
                break;

            case 7:
                title.setText(getResources().getString(R.string.alert_bad_io_title));
                t.setText(getResources().getString(R.string.alert_bad_io_body));
                break;

            case 9:
                title.setText(getResources().getString(R.string.alert_bad_file_title));
                t.setText(getResources().getString(R.string.alert_bad_file_body));
                break;

            case 10:
                title.setText(getResources().getString(R.string.alert_bad_io_def_title));
                t.setText(getResources().getString(R.string.alert_bad_io_def_body));
                break;

            case 12:
                title.setText(getResources().getString(R.string.alert_internal_error_title));
                t.setText(getResources().getString(R.string.alert_internal_error_body));
                break;
        }

        // Personalizar el boton Aceptar
        Button ok = view.findViewById(R.id.alert_ok);
        ok.setTypeface(typeface);
        ok.setTextSize(textScale);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cerrar cuadro de dialogo
                dismiss();
            }
        });

        // Personalizar reportar bug
        Button report = view.findViewById(R.id.alert_report);
        report.setTypeface(typeface);
        report.setTextSize(textScale);
        // The reported code is the shown error plus 10, e.g. error 7 is reported as 17.
        final int reportCode = errorCode + 10;
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MA) getActivity()).sendErrorEmail(reportCode);
                // Dismissing after sendErrorEmail closes the alert only once the report has been
                // requested.
                dismiss();
            }
        });

        return view;
    }
}

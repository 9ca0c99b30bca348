package com.garviren.ecomposerlite.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Window;

import com.garviren.ecomposerlite.R;

/**
 * Common base for the app's dialogs. It loads the shared font and the two row colours once, and
 * subclasses apply them to their own views and list rows.
 */
public class BaseAlertDialog extends DialogFragment {
    Typeface typeface;

    /**
     * Colores para aplicar a los textos dentro de las listas de cada tipo
     */
    int accentColor, textColor;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Indicamos que se debe utilizar un estilo propio
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertFragment);

    // If no activity is attached at this point, typeface stays null and both colours stay 0, which
    // is fully transparent.
    FragmentActivity activity = getActivity();

    // Verificar que la actividad no sea nula para evitar errores
    if (activity != null) {
        // Cargar la fuente personalizada utilizando la compatibilidad con ResourcesCompat
        typeface = ResourcesCompat.getFont(activity, R.font.main_text);

        // Obtener los colores desde los recursos
        accentColor = ContextCompat.getColor(activity, R.color.color_primario_claro);
        textColor = ContextCompat.getColor(activity, R.color.color_texto);
    }
}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();

        if (window != null) {
                // The title feature must be requested before any content view is set. The
                // fragment's view is attached only after onCreateDialog returns, so this is the
                // point to do it.
                window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }
}

/*
 * Callback contract reporting an id's new integer value or an id's selection.
 */
package com.garviren.ecomposerlite.callback;

public interface ValueListener {

    void onValueChanged(int id, int value);

    void onItemSelected(int id);

}

/*
 * Opens the app's dialogs from one place, each with a fixed or caller-given fragment tag. The
 * constructor stores a FragmentManager and three sizing values that are later passed into the
 * dialogs' newInstance factories. Most show methods take the same path: prepareTransaction removes
 * any fragment already under the tag, the transaction goes on the back stack, and the dialog's
 * show(transaction, tag) adds it and commits. showError builds its own transaction instead, also
 * clearing the share-name dialog.
 */
package com.garviren.ecomposerlite.dialogs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class DialogNavigator {
    private final FragmentManager fragmentManager;
    /**
     * Passed to every dialog created here, which scale their text from it.
     */
    private final float textSize;
    /**
     * Only showShareName uses this, as the longest allowed song name.
     */
    private final int maxNameLength;
    /**
     * Only showTempo and showVolume pass this on, as the height of the picker's container.
     */
    private final float layoutHeight;

    public DialogNavigator(FragmentManager fragmentManager,
                           float textSize, int maxNameLength, float layoutHeight) {
        this.fragmentManager = fragmentManager;
        this.textSize = textSize;
        this.maxNameLength = maxNameLength;
        this.layoutHeight = layoutHeight;
    }

    /**
     * Starts a transaction. Any fragment already under this tag is removed
     * before the new dialog is shown with the same tag.
     */
    private FragmentTransaction prepareTransaction(String tag) {
        FragmentTransaction prev = fragmentManager.beginTransaction();
        Fragment previous = fragmentManager.findFragmentByTag(tag);
        if (previous != null) {
            prev.remove(previous);
        }
        return prev;
    }

    public void showSaveChooser() {
        FragmentTransaction prev = prepareTransaction("save-chooser");
        // This is added before show() commits the transaction, so popping the back stack undoes
        // the whole transaction, including the removal of any earlier dialog under this tag.
        prev.addToBackStack(null);
        SaveTypeDialog dialogFragment = SaveTypeDialog.newInstance(textSize);
        dialogFragment.show(prev, "save-chooser");
    }

    /**
     * Both the previous error dialog and the share-name dialog are removed, so an error
     * can appear in place of that share-name dialog. Unlike the other show methods, this
     * transaction is not added to the back stack.
     */
    public void showError(int errorCode) {
        FragmentTransaction prev = fragmentManager.beginTransaction();
        Fragment previous = fragmentManager.findFragmentByTag("error");
        if (previous != null) {
            prev.remove(previous);
        }
        // The same transaction removes both fragments, so the error and the share-name removal
        // take effect in a single commit.
        previous = fragmentManager.findFragmentByTag("share-song-name");
        if (previous != null) {
            prev.remove(previous);
        }
        AlertErrorDialog dialogFragment = AlertErrorDialog.newInstance(errorCode, textSize);
        dialogFragment.show(prev, "error");
    }

    public void showWebsite() {
        FragmentTransaction prev = prepareTransaction("go-web");
        prev.addToBackStack(null);
        GoWebDialog dialogFragment = GoWebDialog.newInstance(textSize);
        dialogFragment.show(prev, "go-web");
    }

    public void showTempo(int tempo) {
        FragmentTransaction prev = prepareTransaction("tempo-value");
        prev.addToBackStack(null);
        TempoDialog dialogFragment = TempoDialog.newInstance(tempo,
                textSize, layoutHeight);
        dialogFragment.show(prev, "tempo-value");
    }

    public void showVolume(String tag, int instrumentType, int volume) {
        // The caller chooses the tag, so volume dialogs opened with different tags are kept apart,
        // while reusing a tag replaces the earlier dialog.
        FragmentTransaction prev = prepareTransaction(tag);
        prev.addToBackStack(null);
        VolumeDialog dialogFragment = VolumeDialog.newInstance(instrumentType, volume,
                textSize, layoutHeight);
        dialogFragment.show(prev, tag);
    }

    public void showDrums(int listType, int selected, int group) {
        FragmentTransaction prev = prepareTransaction("drums");
        prev.addToBackStack(null);
        // The selected and group values are passed in this order, which differs from
        // showInstrumentGroup, so each call must match its own factory's parameter order.
        ListPickerDialog dialogFragment = ListPickerDialog.newInstance(listType,
                textSize, selected, group);
        dialogFragment.show(prev, "drums");
    }

    public void showInstrumentGroup(int listType, int group, int selected) {
        FragmentTransaction prev = prepareTransaction("instr-group");
        prev.addToBackStack(null);
        // Here group comes before selected, unlike the ListPickerDialog call in showDrums.
        SelectionListDialog dialogFragment = SelectionListDialog.newInstance(listType,
                textSize, group, selected);
        dialogFragment.show(prev, "instr-group");
    }

    public void showShareName(String name) {
        FragmentTransaction prev = prepareTransaction("share-song-name");
        prev.addToBackStack(null);
        // The name length limit is passed on so the dialog can cap what the user types.
        ShareNameDialog dialogFragment = ShareNameDialog.newInstance(textSize, name, maxNameLength);
        dialogFragment.show(prev, "share-song-name");
    }

    public void showRateIt() {
        FragmentTransaction prev = prepareTransaction("rate-it");
        prev.addToBackStack(null);
        RateDialog dialogFragment = RateDialog.newInstance(textSize);
        dialogFragment.show(prev, "rate-it");
    }
}

/*
 * Lets the rating dialog hand a tapped-button code to its host.
 */
package ru.calvofen.zombiesdeadphotoeditor;

public interface OnSelect {
    void onDialogRatingSelected(int buttonIndex);
}

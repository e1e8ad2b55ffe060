/*
 * Callback for a dialog button click, given the clicked view and an integer id.
 */
package com.cyvinor.negativeeffect.interfaces;

import android.view.View;

public interface DialogClickListener {
    void onDialogButtonClick(View view, int id);
}

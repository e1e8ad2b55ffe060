package com.cyvinor.negativeeffect.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cyvinor.negativeeffect.R;
import com.cyvinor.negativeeffect.interfaces.DialogClickListener;

/**
 * Asks whether to leave without saving. Both buttons report to the listener with the purpose it
 * was made with.
 */
public class DialogExit extends Dialog implements View.OnClickListener {

    private final DialogClickListener listener;
    private final int purpose;

    public DialogExit(Context context, DialogClickListener listener, int purpose) {
        super(context);
        this.listener = listener;
        this.purpose = purpose;
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onDialogButtonClick(v, purpose);
    }
}

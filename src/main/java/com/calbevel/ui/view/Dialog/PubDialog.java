/*
 * Shows a full-screen menu that slides in from the bottom with three choices and a close control.
 * Each choice sends one of the TYPE constants to the listener and then cancels the dialog, while
 * close only cancels. The dialog object itself is the click listener for all four views and
 * dispatches on the view id. The handlers are attached inside show(), after the layout has been
 * installed.
 */
package com.calbevel.ui.view.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calbevel.R;

public class PubDialog implements View.OnClickListener {

    /**
     * These are the values passed to onPub: 1 for the diary view, 2 for the show view and 3 for
     * the circle view.
     */
    public static final int TYPE_DIARY = 1;
    public static final int TYPE_SHOW = 2;
    public static final int TYPE_CIRCLE = 3;
    private Context context;
    private OnPubClickListener onPubClickListener;
    private AlertDialog ad;

    public PubDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context, R.style.alertDialog_style).create();
    }

    public void show() {
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_pub);
        // MATCH_PARENT by MATCH_PARENT makes the window fill the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        // Handlers are attached on every show(), because the window content is replaced each time.
        window.findViewById(R.id.dialog_pub_cicle).setOnClickListener(this);
        window.findViewById(R.id.dialog_pub_diary).setOnClickListener(this);
        window.findViewById(R.id.dialog_pub_show).setOnClickListener(this);
        window.findViewById(R.id.dialog_pub_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_pub_close:
                ad.cancel();
                break;
            case R.id.dialog_pub_show:
                // The listener is called before the dialog is cancelled and must already be set.
                onPubClickListener.onPub(TYPE_SHOW);
                ad.cancel();
                break;
            case R.id.dialog_pub_diary:
                onPubClickListener.onPub(TYPE_DIARY);
                ad.cancel();
                break;
            case R.id.dialog_pub_cicle:
                onPubClickListener.onPub(TYPE_CIRCLE);
                ad.cancel();
                break;
        }
    }

    public AlertDialog getDialog() {
        return ad;
    }

    public void setOnPubClickListener(OnPubClickListener onPubClickListener) {
        this.onPubClickListener = onPubClickListener;
    }

    /**
     * Receives one of the TYPE constants.
     */
    public interface OnPubClickListener {
        void onPub(int type);
    }
}

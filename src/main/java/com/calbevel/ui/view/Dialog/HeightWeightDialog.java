/*
 * Shows a bottom-anchored wheel for picking a number in the range given to the constructor, with a
 * label attached through the adapter, and reports the pick to a listener as a string. Unlike the
 * gender picker, the numeric adapter is built once in the constructor and reused on every show().
 * Only the window content, the wheel view and the button handlers are rebuilt each time. The
 * listener must be set before the user confirms.
 */
package com.calbevel.ui.view.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calbevel.R;
import com.calbevel.ui.view.wheelview.adapter.NumericWheelAdapter;
import com.calbevel.ui.view.wheelview.widget.WheelView;

public class HeightWeightDialog {

    private Context context;
    AlertDialog ad;
    private NumericWheelAdapter numAdapter;
    private WheelView numView;
    private EnterClickListener enterClickListener;

    /**
     * min, max and lable go straight to NumericWheelAdapter and its setLabel. No range checking
     * happens here.
     */
    public HeightWeightDialog(Context context, int min, int max, String lable) {
        this.context = context;
        initView(lable, min, max);
    }

    private void initView(String lable, int min, int max) {
        ad = new AlertDialog.Builder(context, R.style.alertDialog_style).create();
        numAdapter = new NumericWheelAdapter(context, min, max);
        numAdapter.setLabel(lable);
    }

    /**
     * The dialog is shown before its window content is replaced, because AlertDialog installs its
     * own layout on first show.
     */
    public void show() {
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_height_weight_pick);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        numView = (WheelView) window.findViewById(R.id.num);
        numView.setViewAdapter(numAdapter);
        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" turns whatever getItemText returns for the current index into a
                // String. The listener is called before the dialog closes.
                enterClickListener.onEnterClick(numAdapter.getItemText(numView.getCurrentItem()) + "");
                ad.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without notifying the listener.
                ad.cancel();
            }
        });
    }

    public void setOnEnterClickListener(EnterClickListener listener) {
        this.enterClickListener = listener;
    }

    public AlertDialog getDialog() {
        return ad;
    }

    //    监听返回的数值
    public interface EnterClickListener {
        void onEnterClick(String value);
    }

}

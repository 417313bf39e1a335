/*
 * Shows a picker anchored to the bottom of the screen that lets the user choose one string from
 * the list given to the constructor, using a wheel, and hands the chosen text to a listener. The
 * constructor only creates the empty AlertDialog. The layout, wheel adapter and button handlers
 * are wired inside show(), after the dialog is on screen. The listener must be set before the user
 * confirms, because the confirm handler calls it without a check.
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
import com.calbevel.ui.view.wheelview.adapter.ArrayWheelAdapter;
import com.calbevel.ui.view.wheelview.widget.WheelView;

import java.util.ArrayList;

public class GenderDialog {

    private Context context;
    AlertDialog ad;
    private EnterClickListener enterClickListener;
    private WheelView gender;
    private ArrayList<String> genderList;
    private ArrayWheelAdapter arrayGedner;

    /**
     * The list reference is stored, not read here, so changes made to it before show() still reach
     * the wheel.
     */
    public GenderDialog(Context context, ArrayList<String> genderList) {
        this.context = context;
        this.genderList = genderList;
        initView();
    }

    private void initView() {
        ad = new AlertDialog.Builder(context, R.style.alertDialog_style).create();
    }

    public void show() {
        // AlertDialog builds its own content when first shown, so the custom layout is installed
        // only after show(). Every findViewById below depends on that order.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_gender_pick);
        // Full width, with the height fitting the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        // A fresh adapter is built on each show(), so repeated calls rebuild the wheel from the
        // current contents of genderList.
        arrayGedner = new ArrayWheelAdapter(context, genderList);
        gender = (WheelView) window.findViewById(R.id.gender);
        gender.setViewAdapter(arrayGedner);
        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text the adapter displays at the wheel's current index and passes it
                // to the listener as a String.
                String sex = arrayGedner.getItemText(gender.getCurrentItem()).toString();
                enterClickListener.onEnterClick(sex);
                ad.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });
    }

    public void setOnEnterClickListener(EnterClickListener listener) {
        this.enterClickListener = listener;
    }

    /**
     * Returns the same dialog created in the constructor. It exists before show() but has no
     * custom content until show() runs.
     */
    public AlertDialog getDialog() {
        return ad;
    }

    //    监听返回的性别
    public interface EnterClickListener {
        /**
         * Receives the text of the item selected when confirm is pressed.
         */
        void onEnterClick(String gender);
    }
}

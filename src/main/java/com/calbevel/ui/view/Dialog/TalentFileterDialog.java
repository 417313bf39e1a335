/*
 * Lets the user filter by one of their talents on a wheel whose first entry is "全部". It reports
 * the selected position and talent id, or -1 and "-1" when that first entry is chosen. The
 * constructor builds the label list from the talent titles, offset by one so wheel index i matches
 * mytalent index i - 1. show() reuses the gender picker layout and its wheel id. The adapter and
 * the wheel are created only in show(), so getText works only after show() has run.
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
import com.calbevel.bean.returnbean.UserDiaryBean;
import com.calbevel.ui.view.wheelview.adapter.ArrayWheelAdapter;
import com.calbevel.ui.view.wheelview.widget.WheelView;

import java.util.ArrayList;

public class TalentFileterDialog {

    private Context context;
    private ArrayList<UserDiaryBean.UserTalent> mytalent;
    private AlertDialog ad;
    private EnterClickListener enterClickListener;
    private WheelView talent;
    private ArrayList<String> talentList;
    private ArrayWheelAdapter arrayTalentAdapter;

    public TalentFileterDialog(Context context, ArrayList<UserDiaryBean.UserTalent> mytalent) {
        this.context = context;
        this.mytalent = mytalent;
        // For talents titled A and B, the list becomes ["全部", "A", "B"].
        talentList = new ArrayList<>();
        talentList.add("全部");
        for (UserDiaryBean.UserTalent userTalent : mytalent) {
            talentList.add(userTalent.title);
        }
        initView();
    }

    private void initView() {
        ad = new AlertDialog.Builder(context, R.style.alertDialog_style).create();
    }

    public AlertDialog getDialog() {
        return ad;
    }

    public void show() {
        ad.show();
        Window window = ad.getWindow();
        // The gender picker layout is reused, so its wheel is found under R.id.gender.
        window.setContentView(R.layout.dialog_gender_pick);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        arrayTalentAdapter = new ArrayWheelAdapter(context, talentList);
        talent = (WheelView) window.findViewById(R.id.gender);
        talent.setViewAdapter(arrayTalentAdapter);
        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracting 1 undoes the leading "全部" entry. Index 0 gives -1 (all), and index 2
                // gives position 1, which is mytalent.get(1).
                int position = talent.getCurrentItem() - 1;
//                全部
                if (position == -1) {
                    // The string "-1" is the tid sent for the "全部" choice.
                    enterClickListener.onEnterClick(-1, "-1");
                    ad.cancel();
                } else {
                    enterClickListener.onEnterClick(position, mytalent.get(position).id);
                    ad.cancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });
    }

    /**
     * This returns the label at the wheel's current index. Both the adapter and the wheel are null
     * until show() has run.
     */
    public String getText() {
        return arrayTalentAdapter.getItemText(talent.getCurrentItem()).toString();
    }

    public void setOnEnterClickListener(EnterClickListener listener) {
        this.enterClickListener = listener;
    }

    //    监听返回的tid

    public interface EnterClickListener {
        /**
         * position is the index into the talent list, or -1 together with tid "-1" for "全部".
         */
        void onEnterClick(int position, String tid);
    }

}

/*
 * Shows a full-screen grid of ShowBean items. Tapping an item sends its type, topictype and
 * position to a listener and closes the dialog. The arrow view closes it without a callback. The
 * grid adapter is created once in the constructor and attached to the grid on each show().
 * setDatas hands the same list to both this class and the adapter, so a tapped position is looked
 * up in the list the adapter was given.
 */
package com.calbevel.ui.view.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calbevel.R;
import com.calbevel.bean.returnbean.ShowGetListBean;
import com.calbevel.ui.adapter.ShowSearchGridAdapter;

import java.util.ArrayList;

public class ShowSearchDialog implements View.OnClickListener {
    private Context context;
    private AlertDialog ad;
    private GridView gridView;
    private ArrayList<ShowGetListBean.ShowBean> datas;
    private ShowSearchGridAdapter showSearchGridAdapter;
    private OnFinishListener onFinishListener;

    public ShowSearchDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context, R.style.alertDialog_style).create();
        // The list starts empty until setDatas is called.
        datas = new ArrayList<>();
        showSearchGridAdapter = new ShowSearchGridAdapter(context);
    }

    /**
     * The same list reference is stored here and passed to the adapter, so the click lookup and
     * the grid use one list.
     */
    public void setDatas(ArrayList<ShowGetListBean.ShowBean> datas) {
        this.datas = datas;
        showSearchGridAdapter.setDatas(datas);
    }

    /**
     * The dialog is shown before its content is replaced, because AlertDialog installs its own
     * layout on first show.
     */
    public void show() {
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_show_search);
        // MATCH_PARENT by MATCH_PARENT makes the window fill the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AntiAnimBottom);
        window.setGravity(Gravity.BOTTOM);
        window.findViewById(R.id.frg_show_arrow).setOnClickListener(this);
        gridView = (GridView) window.findViewById(R.id.gridView);
        gridView.setAdapter(showSearchGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into datas. The listener must already be
                // set.
                onFinishListener.onFinish(datas.get(position).type, datas.get(position).topictype, position);
                ad.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frg_show_arrow:
                ad.cancel();
                break;
        }
    }

    public AlertDialog getDialog() {
        return ad;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish(String type, String typeItem, int index);
    }
}

/*
 * Builds a bottom-anchored Dialog with an optional title, a list of text items and a cancel
 * button. builder() inflates the layout and creates the dialog, so it must run before setTitle,
 * setCancelable, setCanceledOnTouchOutside and create, which all use the views or dialog it sets.
 * addSheetItem only records items; create() turns them into divider lines and TextViews and can be
 * run again to rebuild them. Tapping an item calls its listener and then dismisses the dialog.
 */
package com.calbevel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作菜单
 * new ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..)...create(), then show().
 * Items are numbered from 1 in OnSheetItemClickListener.onClick; getText/changeSheetItemsText
 * take the 0-based index of the item.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    /**
     * Read by create(): when a title is shown, a divider goes above the first item too.
     */
    private boolean showTitle = false;
    private List<SheetItem> sheetItemList;
    /**
     * Holds the TextViews made by the last create() in item order, so index i here is item i in
     * sheetItemList.
     */
    private List<TextView> itemViews = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // The view is inflated with no parent, since setContentView below gives it the dialog as
        // its parent.
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        lLayout_content = (LinearLayout) view.findViewById(R.id.view_sheet_content);
        txt_title = (TextView) view.findViewById(R.id.view_sheet_title);
        txt_cancel = (TextView) view.findViewById(R.id.view_sheet_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.view_ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        showTitle = true;
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        // The list is made on the first item, so it is null until then; create() treats that as an
        // empty menu.
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<>();
        }
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 生成菜单项，之后才可show()
     */
    public ActionSheetDialog create() {
        // Clearing first makes create() repeatable without duplicating views or leaving itemViews
        // out of step with the layout.
        lLayout_content.removeAllViews();
        itemViews.clear();
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return this;
        }
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 1; i <= sheetItemList.size(); i++) {
            // Copied to a final local so each anonymous listener keeps its own 1-based number,
            // e.g. 2 for the second item added.
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);
            if (i > 1 || showTitle) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#e5e5e5"));
                // The divider is half a dp high and at least 1 px: density 3 gives 1.5, truncated
                // to 1, and density 1 gives 0, which is raised to 1.
                lLayout_content.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (density * 0.5f))));
            }
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            // Any color other than Red, including null, gets the second color.
            textView.setTextColor(Color.parseColor(sheetItem.color == SheetItemColor.Red ? "#FD4A2E" : "#037BFF"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheetItem.itemClickListener.onClick(index);
                    dialog.dismiss();
                }
            });
            // Each item is 45 dp tall, rounded to the nearest pixel: density 2.75 gives 123.75 +
            // 0.5 = 124.25, which truncates to 124.
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f)));
            itemViews.add(textView);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * 修改第index项(从0开始)的文字
     */
    public void changeSheetItemsText(int index, String text) {
        // The stored item changes first, so a later create() keeps the new text; the visible view
        // changes only if create() has already built it.
        sheetItemList.get(index).name = text;
        if (index < itemViews.size()) {
            itemViews.get(index).setText(text);
        }
    }

    /**
     * 第index项(从0开始)当前的文字
     */
    public String getText(int index) {
        // Reads the stored item, so the result reflects changeSheetItemsText even before create().
        return sheetItemList.get(index).name;
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        Blue, Red
    }
}

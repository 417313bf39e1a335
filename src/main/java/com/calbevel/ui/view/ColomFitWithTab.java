/*
 * Shows a list of talents as selectable text tabs wrapped into rows of a table, with two rows
 * visible until the expand bar reveals the rest. addView builds tabs and rows from a list and a
 * pixel width. Each tab's click handler moves a single selection through the shared prePosition
 * index and reports it to the listener. setSelect, setUnSelect and the click handlers index into
 * the list that addView builds, so addView has to run first, and the listener must be set before
 * any tab is clicked.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.R;
import com.calbevel.bean.returnbean.UserDiaryBean;
import com.calbevel.utils.DensityUtil;

import java.util.ArrayList;

public class ColomFitWithTab extends RelativeLayout {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<TextView> textViews;
    private ArrayList<LinearLayout> linears;
    private OnItemClickListener onItemClickListener;
    /**
     * Index of the last clicked or externally selected tab, -1 when none; each addView resets it.
     */
    private int prePosition = -1;
    private int preWidth;
    private Boolean isExpend = false;
    @BindView(R.id.tab_layout)
    TableLayout tabLayout;
    @BindView(R.id.linear_expend)
    LinearLayout linear_expend;
    @BindView(R.id.tv_expend)
    TextView tvExpend;
    @BindView(R.id.iv_expend)
    ImageView ivExpend;

    public ColomFitWithTab(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ColomFitWithTab(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    private void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.layout_colom_tab, this, true);
        ButterKnife.bind(this, rootView);
    }

    //add一个view tab
    public void addView(ArrayList<UserDiaryBean.UserTalent> myTalents, int width) {
        // Rebuilds all rows from scratch and drops the earlier TextViews and rows, so tab indexes
        // always refer to the latest list, none of them selected.
        tabLayout.removeAllViews();
        textViews = new ArrayList<>();
        prePosition = -1;
        preWidth = width;
        linears = new ArrayList<>();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setMinimumHeight(DensityUtil.dp2px(context, 25));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DensityUtil.dp2px(context, 9), 0);
        linears.add(linearLayout);
        for (int i = 0; i < myTalents.size(); i++) {
            final UserDiaryBean.UserTalent userTalent = myTalents.get(i);
            TextView tv = new TextView(context);
            final int index = i;
            tv.setTextColor(getResources().getColorStateList(R.color.diaryindex_talent_selector));
            tv.setBackgroundResource(R.drawable.diaryindex_talent_selector);
            tv.setTextSize(12);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(DensityUtil.dp2px(context, 4), DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 4), DensityUtil.dp2px(context, 1));
            tv.setLayoutParams(layoutParams);
            tv.setText(userTalent.title);
            tv.setSelected(false);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on a different tab clears the old one, if any, selects this one and
                    // reports its id and title with true.
                    if (prePosition != index) {
                        if (prePosition != -1)
                            textViews.get(prePosition).setSelected(false);
                        textViews.get(index).setSelected(true);
                        onItemClickListener.onItemClickListener(index, userTalent.talentId, userTalent.title, true);
                    } else {
                        // A click on the same tab toggles it: turning it off reports id "-1" with
                        // a fixed label and false, turning it on again reports the talent as
                        // selected.
                        if (textViews.get(prePosition).isSelected()) {
                            textViews.get(prePosition).setSelected(false);
                            onItemClickListener.onItemClickListener(index, "-1", "全部", false);
                        } else {
                            textViews.get(index).setSelected(true);
                            onItemClickListener.onItemClickListener(index, userTalent.talentId, userTalent.title, true);
                        }
                    }
                    prePosition = index;
                }
            });
            textViews.add(tv);
            // Space left after this tab, charged at title length times 12dp plus a fixed 19dp. At
            // a scale where dp2px returns its argument, width 100 and a 4-character title leave
            // 100-48-19=33, so the tab joins the current row and the budget drops to 33; a
            // following 2-character title gives 33-24-19=-10 and starts a new row.
            int remaining = width - userTalent.title.length() * DensityUtil.dp2px(context, 12) - DensityUtil.dp2px(context, 19);
            if (remaining > 0) {
                linearLayout.addView(tv);
            } else {
                // A tab that does not fit opens a new row even if it alone is wider than the full
                // width, so no tab is dropped.
                linearLayout = new LinearLayout(context);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setMinimumHeight(DensityUtil.dp2px(context, 25));
                linearLayout.addView(tv);
                linears.add(linearLayout);
                // The budget restarts from the full width, and the line after the branch charges
                // this tab, giving 100-24-19=57 in the example above.
                width = preWidth;
            }
            width = width - userTalent.title.length() * DensityUtil.dp2px(context, 12) - DensityUtil.dp2px(context, 19);
        }

        //最多2行 超过显示展开
        for (int i = 0; i < linears.size(); i++) {
            tabLayout.addView(linears.get(i));
            // Rows after the first two start hidden, and the expand bar shows only when there are
            // more than two rows.
            if (i > 1) {
                linears.get(i).setVisibility(GONE);
            }
        }

        linear_expend.setVisibility(linears.size() > 2 ? VISIBLE : GONE);
    }

    /**
     * Only rows from the third on change, and the bar's label and arrow switch to match.
     */
    public void setAllVisible(Boolean isVisible) {
        for (int i = 0; i < linears.size(); i++) {
            if (i > 1) {
                linears.get(i).setVisibility(isVisible ? VISIBLE : GONE);
            }
        }
        tvExpend.setText(isVisible ? "收起" : "更多");
        ivExpend.setImageResource(isVisible ? R.drawable.arrow_stretch : R.drawable.arrow_expend);
    }

    public int getPrePostion() {
        return prePosition;
    }

    /**
     * Selects a tab and records it as prePosition without clearing the earlier tab or notifying
     * the listener.
     */
    public void setSelect(int index) {
        textViews.get(index).setSelected(true);
        prePosition = index;
    }

    /**
     * prePosition is left as is, so a later click on this tab takes the re-select path.
     */
    public void setUnSelect(int index) {
        textViews.get(index).setSelected(false);
    }

    @OnClick({R.id.linear_expend})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_expend:
                isExpend = !isExpend;
                setAllVisible(isExpend);
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, String id, String title, Boolean clear);
    }
}

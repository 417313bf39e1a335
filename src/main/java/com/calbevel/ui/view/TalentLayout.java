/*
 * A view that shows talent entries fetched from the server, with an optional "不限" entry that means
 * no filter. initData fetches the entries for a layout type and installs an adapter whose name
 * taps move the single selection, turn off "不限", and report the choice. A tap on "不限" clears the
 * remembered selection and reports empty ids. preListPos and preGridPos carry the current
 * selection between these handlers. The listener is called without a null check, so
 * setOnFetchDataListener must be called before any tap.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.R;
import com.calbevel.bean.returnbean.TalentListBean;
import com.calbevel.presenter.callback.MyTalentCallBack;
import com.calbevel.ui.adapter.TalentListAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class TalentLayout extends LinearLayout {
    TalentListAdapter talentListAdapter;
    @BindView(R.id.talent_list)
    ListViewForScrollView talent_list;
    @BindView(R.id.tv_nolimit)
    TextView tv_nolimit;
    /**
     * -1 means nothing is selected; both positions are set together in the name-tap handler and
     * are never reset to -1.
     */
    int preListPos = -1;
    int preGridPos = -1;
    private Context context;
    private OnFetchDataListener onFetchDataListener;
    private int type=1;//1:显示“不限”并默认选中

    public TalentLayout(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public TalentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TalentLayout);
        // Only this constructor reads the attribute (default 1); the one-argument constructor
        // keeps the field's value of 1.
        type = typedArray.getInt(0,1);
        typedArray.recycle();
        initLayout();
    }

    /**
     * Runs after type is known, because type decides whether "不限" is shown and preselected.
     */
    protected void initLayout() {
        View v = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_talent, this, true);
        ButterKnife.bind(this, v);
        if(type==1){
            tv_nolimit.setVisibility(VISIBLE);
            tv_nolimit.setSelected(true);
        }else {
            tv_nolimit.setVisibility(GONE);
        }

    }

    @OnClick({R.id.tv_nolimit})
    protected void onTalentLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.tv_nolimit:
                // The positions are set only inside the adapter's tap callback, so when they are
                // not -1 the adapter exists.
                if(preListPos!=-1&&preGridPos!=-1){
                    talentListAdapter.setUnSelect(preListPos,preGridPos);
                    // Only the grid in the affected list row is refreshed, not the whole list.
                    talentListAdapter.setGridViewNotify(preListPos);
                }
                tv_nolimit.setSelected(true);
                // "不限" is reported with empty strings for the id and both times.
                onFetchDataListener.onFetchData("", "不限", "", "");
                break;
        }
    }

    /**
     * Errors are ignored, so the list stays as it was. Each successful reply replaces the adapter,
     * while the remembered positions are kept.
     */
    public void initData(int layoutType) {
        MyTalentCallBack.getHttp(layoutType).execute(new MyTalentCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(TalentListBean response, int id) {
                if (response != null) {
                    if (response.code == 0) {
                        talentListAdapter = new TalentListAdapter(context, response.data.talent);
                        talentListAdapter.setOnTalentNameClick(new TalentListAdapter.OnTalentNameClick() {
                            @Override
                            public void onTalentNameClick(int listPosition, int gridPosition, String subTopicId, String title, String startTime, String studyTime) {
                                // The previous cell is deselected before the new one is selected,
                                // so at most one stays selected: tapping (1,2) after (0,3) clears
                                // (0,3) first.
                                if (preGridPos != -1 && preListPos != -1) {
                                    talentListAdapter.setUnSelect(preListPos, preGridPos);
                                }
                                talentListAdapter.setSelect(listPosition, gridPosition);
                                talentListAdapter.setGridViewNotify(listPosition);
                                preListPos = listPosition;
                                preGridPos = gridPosition;
                                // "不限" is turned off only when it is shown (type 1).
                                if(tv_nolimit.isSelected()&&type==1){
                                    tv_nolimit.setSelected(false);
                                }
                                onFetchDataListener.onFetchData(subTopicId, title, startTime, studyTime);
                            }
                        });
                        talent_list.setAdapter(talentListAdapter);
                    }
                }
            }
        });
    }

    /**
     * Cancels the request tagged "MyTalentCallBack"; the list already shown is left as it is.
     */
    public void clearData() {
        OkHttpUtils.getInstance().cancelTag("MyTalentCallBack");
    }

    public void setOnFetchDataListener(OnFetchDataListener onFetchDataListener) {
        this.onFetchDataListener = onFetchDataListener;
    }

    public interface OnFetchDataListener {
        void onFetchData(String subTopicId, String title, String startTime, String studyTime);
    }
}

/*
 * Lets the user pick a topic and hands it back to the calling activity as a result. startForResult
 * launches it. While the search box is empty it shows TalentLayout's suggestions; once text is
 * typed, setViewIsShow swaps in a keyword-search list. A choice can come from a search row, from
 * the last TalentLayout selection via the enter button, or from the add-new row, which reuses a
 * matching search result's id or creates the topic on the server first. Every successful path
 * writes title and subId into the shared intent field and calls setResult with
 * Constance.TalentActivity before finishing.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.R;
import com.calbevel.bean.returnbean.TalentCreateBean;
import com.calbevel.bean.returnbean.TalentSearchBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.TalentCreateCallBack;
import com.calbevel.presenter.callback.TalentSearchCallBack;
import com.calbevel.ui.adapter.TalentSearchListAdapter;
import com.calbevel.ui.view.ClearEditText;
import com.calbevel.ui.view.ListViewForScrollView;
import com.calbevel.ui.view.TalentLayout;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class TalentActivity extends BaseActivity {


    @BindView(R.id.act_talent_return)
    ImageView actTalentReturn;
    @BindView(R.id.tv_editext)
    ClearEditText tvEditext;
    @BindView(R.id.talentLayout)
    TalentLayout talentLayout;

    @BindView(R.id.tv_addnew)
    TextView tvAddnew;
    @BindView(R.id.rl_addnew)
    RelativeLayout rlAddnew;
    @BindView(R.id.talent_list)
    ListViewForScrollView talentList;
    /**
     * One result intent is reused by every return path; it is created in initView, so it is null
     * before that runs.
     */
    private Intent intent;
    @BindView(R.id.act_talent_enter)
    ImageView actTalentEnter;
    @BindView(R.id.act_talent_tooBar)
    Toolbar actTalentTooBar;
    private TalentSearchListAdapter talentSearchListAdapter;//话题搜索列表adapter
    /**
     * Holds the latest successful search response; it starts as an empty bean so the add-new click
     * has something to query before any search returns.
     */
    private TalentSearchBean talentSearchBean;
    private ArrayList<TalentSearchBean.Data> datas;
    private Boolean isAdd;//是否可以添加，true为可以，false为不可以
    /**
     * Holds either the typed text or the title TalentLayout last reported, whichever changed last;
     * the enter and add-new buttons both read it.
     */
    private String myTitle = "";//自定义话题
    private String mySubId = "";//自定义话题id
    /**
     * The start and study times come only from TalentLayout and are returned only by the enter
     * button.
     */
    private String myStartTime = "";
    private String myStudyTime = "";


    /**
     * @param activity 调用的活动
     * @param isAdd    传入的话题 在推荐话题搜出还没有的时候 是否能添加话题  true可以，false不可以
     * @param what     话题请求的标识号
     */
    public static void startForResult(Activity activity, Boolean isAdd, int what) {
        Intent intent = new Intent();
        intent.putExtra("isAdd", isAdd);
        intent.setClass(activity, TalentActivity.class);
        // The caller gets the result under request code what, with result code
        // Constance.TalentActivity.
        activity.startActivityForResult(intent, what);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initView();
    }

    protected void initView() {
        intent = new Intent();
        // A missing extra defaults to true, so adding new topics is allowed unless the caller
        // passes false.
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        talentSearchBean = new TalentSearchBean();
        talentSearchListAdapter = new TalentSearchListAdapter(this);
        talentList.setAdapter(talentSearchListAdapter);


        talentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the tapped row's title and id; position indexes the adapter's current
                // list, which the latest successful search replaced.
                intent.putExtra("title", talentSearchListAdapter.getItem(position).title);
                intent.putExtra("subId", talentSearchListAdapter.getItem(position).id);
                setResult(Constance.TalentActivity, intent);
                finish();
            }
        });

        talentLayout.setOnFetchDataListener(new TalentLayout.OnFetchDataListener() {
            @Override
            public void onFetchData(String topicId, String title, String startTime, String studyTime) {
                // Only records the TalentLayout selection; nothing is returned until the enter
                // button is pressed.
                myTitle = title;
                mySubId = topicId;
                myStartTime = startTime;
                myStudyTime = studyTime;
            }
        });
        talentLayout.initData(0);

        tvEditext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Views are toggled on every edit, including when the box is cleared. A search is
                // sent only for non-empty text, so clearing leaves the old results in the adapter
                // while the list is hidden.
                setViewIsShow(s);

                if (StringUtil.isNotEmpty(s.toString())) {
                    doTalentSearchHttpRequest(s.toString());
                }
            }
        });

    }

    /**
     * Sends the keyword search. Each reply with code 0 and non-null data replaces the whole list;
     * errors and other replies are ignored, so the previous results stay shown.
     */
    private void doTalentSearchHttpRequest(String keyword) {


        TalentSearchCallBack.getHttp(keyword).execute(new TalentSearchCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(TalentSearchBean response, int id) {
                if (response != null && response.code == 0 && response.data != null) {
                    talentSearchBean = response;
                    datas = response.data;
                    talentSearchListAdapter.resetList(datas);
                }
            }
        });
    }

    /**
     * Creates a topic with the typed title. On code 0 it returns that title with the server's data
     * as subId. Otherwise, including on a network error, it shows a toast and the screen stays
     * open.
     */
    private void doTalentCreateHttpRequest(final String title) {
        TalentCreateCallBack.getHttp(title).execute(new TalentCreateCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(TalentActivity.this, "添加失败");
            }

            @Override
            public void onResponse(TalentCreateBean response, int id) {
                if (response != null && response.code == 0) {
                    intent.putExtra("title", title);
                    intent.putExtra("subId", response.data);
                    setResult(Constance.TalentActivity, intent);
                    finish();
                } else {
                    ToolUtil.toast(TalentActivity.this, "添加失败");
                }
            }
        });
    }

    /**
     * Switches views by text length: empty shows TalentLayout and clears myTitle, one character
     * shows the search list, and two or more also shows the add-new row when isAdd is true. For
     * example, with isAdd true, typing "a" shows only the list and "ab" adds the row.
     */
    private void setViewIsShow(Editable s) {
        if (s.length() >= 1) {
            myTitle = s.toString();
            talentLayout.setVisibility(View.GONE);
            talentList.setVisibility(View.VISIBLE);
            if (s.length() >= 2 && isAdd) {
                rlAddnew.setVisibility(View.VISIBLE);
            } else {
                rlAddnew.setVisibility(View.GONE);
            }

            tvAddnew.setText("添加新标签：" + s.toString());
        } else {
            myTitle = "";
            rlAddnew.setVisibility(View.GONE);
            talentList.setVisibility(View.GONE);
            talentLayout.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({R.id.act_talent_return, R.id.act_talent_enter, R.id.rl_addnew})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_talent_return:
                finish();
                break;
            // Returns whatever the four my* fields hold, even if they are still empty strings.
            case R.id.act_talent_enter:
                intent.putExtra("title", myTitle);
                intent.putExtra("subId", mySubId);
                intent.putExtra("startTime", myStartTime);
                intent.putExtra("studyTime", myStudyTime);
                setResult(Constance.TalentActivity, intent);
                finish();
                break;
            case R.id.rl_addnew:
                // An empty title does nothing. A title found in the latest search results reuses
                // its id without a request; an unmatched title is created on the server first.
                if (StringUtil.isNotEmpty(myTitle)) {
                    if (talentSearchBean.getData(myTitle) == null) {
                        doTalentCreateHttpRequest(myTitle);
                    } else {
                        intent.putExtra("title", myTitle);
                        intent.putExtra("subId", talentSearchBean.getData(myTitle).id);
                        setResult(Constance.TalentActivity, intent);
                        finish();
                    }
                }
                break;
        }
    }
}

/*
 * Filter screen where the user picks gender and an age range and, when opened with talentAndTime
 * true, a topic and a study time, then returns the picks to the caller. initView reads the
 * caller's sex and age bounds, turns sex into a display label and fills the rows, then builds one
 * dialog per choice whose listener writes into the string fields. Confirming packs those fields
 * into the result Intent. The topic row toggles an inline TalentLayout panel instead of opening
 * another screen, and that layout's data is cleared in onDestroy.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.Dialog.AgeRangeDialog;
import com.calbevel.ui.view.Dialog.GenderDialog;
import com.calbevel.ui.view.Dialog.LearnTimeDialog;
import com.calbevel.ui.view.TalentLayout;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

public class FilterActivity extends BaseActivity {
    @BindView(R.id.act_filter_enter)
    ImageView      act_filter_enter;
    @BindView(R.id.rl_talent)
    RelativeLayout rl_talent;
    @BindView(R.id.rl_time)
    RelativeLayout rl_time;
    @BindView(R.id.rl_age)
    RelativeLayout rl_age;
    @BindView(R.id.rl_sex)
    RelativeLayout rl_sex;
    @BindView(R.id.tv_sex)
    TextView       tv_sex;
    @BindView(R.id.tv_time)
    TextView       tv_time;
    @BindView(R.id.tv_talent)
    TextView       tv_talent;
    @BindView(R.id.tv_age)
    TextView       tv_age;
    @BindView(R.id.talentLayout)
    TalentLayout   talentLayout;
    @BindView(R.id.arrow_1)
    ImageView      arrow_1;
    @BindView(R.id.view_talent_open)
    View           view_talent_open;
    @BindView(R.id.view_talent_close)
    View           view_talent_close;

    private GenderDialog genderDialog;
    private LearnTimeDialog learnTimeDialog;
    private AgeRangeDialog ageRangeDialog;
    /**
     * Read once from the launching Intent; when false, this code never makes the topic and
     * study-time rows visible, and the TalentLayout gets no listener or data.
     */
    private Boolean talentAndTime;
    //选择的内容
    private String sex       = "";
    /**
     * The age dialog leaves max and min either both set or both ""; they are returned unchanged on
     * confirm.
     */
    private String max       = "";
    private String min       = "";
    private String subTopicId = "";
    private String learnTime = "";

    /**
     * Open state of the inline topic panel; it starts false in initView and flips on each tap of
     * the topic row.
     */
    private Boolean isTalentShow;

    /**
     * sex is the request value ("1", "2" or anything else); min and max are shown only when both
     * are non-empty.
     */
    public static void startForResult(
            Activity activity, String sex, String min, String max, Boolean talentAndTime,
            int requestCode
                                     )
    {

        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("talentAndTime", talentAndTime);
        intent.setClass(activity, FilterActivity.class);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);

    }

    @Override
    void preData()
    {
        initView();
    }

    protected void initView()
    {
        isTalentShow = false;
        Intent intent = getIntent();

        // Callers pass the request value ("1" or "2"); this screen works with "男"/"女".
        sex = intent.getStringExtra("sex");
        sex = "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "";
        min = intent.getStringExtra("min");
        max = intent.getStringExtra("max");
        // A missing extra reads as false.
        talentAndTime = intent.getBooleanExtra("talentAndTime", false);

        if (talentAndTime) {
            rl_talent.setVisibility(View.VISIBLE);
            rl_time.setVisibility(View.VISIBLE);
            // A topic picked in the panel sets subTopicId and the row label; the listener's start
            // and study times are not used here.
            talentLayout.setOnFetchDataListener(new TalentLayout.OnFetchDataListener()
            {
                @Override
                public void onFetchData(
                        String topicId, String title, String startTime, String studyTime
                                       )
                {
                    subTopicId = topicId;
                    tv_talent.setText(title);
                }
            });
            talentLayout.initData(1);
        }

        // An empty sex shows "不限" while the field stays "", so confirming without touching gender
        // returns "".
        tv_sex.setText(StringUtil.isNotEmpty(sex) ? sex : "不限");

        if (StringUtil.isNotEmpty(min) && StringUtil.isNotEmpty(max)) {
            tv_age.setText(min + " - " + max + "岁");
        } else {
            tv_age.setText("不限");
        }

        // Choosing "不限" stores "不限" in sex; the diary list turns any value other than "男" or "女"
        // into "".
        ArrayList<String> genderList = new ArrayList<String>();
        genderList.add("男");
        genderList.add("女");
        genderList.add("不限");
        genderDialog = new GenderDialog(this, genderList);
        genderDialog.setOnEnterClickListener(new GenderDialog.EnterClickListener()
        {
            @Override
            public void onEnterClick(String gender)
            {
                sex = gender;
                tv_sex.setText(sex);
            }
        });

        learnTimeDialog = new LearnTimeDialog(this, 9, 11, 29);
        learnTimeDialog.setOnEnterClickListener(new LearnTimeDialog.EnterClickListener()
        {
            @Override
            public void onEnterClick(String title, String time)
            {
                tv_time.setText(title);
                learnTime = time;
            }
        });

        ageRangeDialog = new AgeRangeDialog(this, 15);
        ageRangeDialog.setOnEnterClickListener(new AgeRangeDialog.EnterClickListener()
        {
            @Override
            public void onEnterClick(String ageRange, String maxAge, String minAge)
            {
                tv_age.setText(ageRange);
                // Any range other than "不限" stores the dialog's bounds; "不限" clears both to "" so
                // the result carries empty ages.
                if (!ageRange.equals("不限")) {
                    max = maxAge;
                    min = minAge;
                } else {
                    min =max="";
                }
            }
        });

    }

    @OnClick({R.id.rl_talent, R.id.act_filter_return, R.id.act_filter_enter, R.id.rl_time,
            R.id.rl_age, R.id.rl_sex})
    protected void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.act_filter_return://返回
                finish();
                break;
            // Result code Constance.FilterActivity is what the diary list checks, together with
            // non-null data, before it applies the filter.
            case R.id.act_filter_enter://确定
                Intent intent = new Intent();
                //将数据通过Intent返回给上一个Activity
                intent.putExtra("gender", sex);
                intent.putExtra("maxAge", max);
                intent.putExtra("minAge", min);
                intent.putExtra("subTopicId", subTopicId);
                intent.putExtra("learnTime", learnTime);

                setResult(Constance.FilterActivity, intent);
                finish();
                break;
            case R.id.rl_sex://性别选择
                // Each dialog opens only when it is not already showing, so repeated taps don't
                // stack it.
                if(!genderDialog.getDialog().isShowing()) {
                    genderDialog.show();
                }
                break;
            case R.id.rl_age://年龄选择
                if(!ageRangeDialog.getDialog().isShowing()) {
                    ageRangeDialog.show();
                }
                break;
            case R.id.rl_time://学习时间
                if(!learnTimeDialog.getDialog().isShowing()) {
                    learnTimeDialog.show();
                }
                break;
            case R.id.rl_talent://任务
                // One tap opens the panel, points the arrow down and swaps the open and close
                // divider views; the next tap reverses all four.
                isTalentShow = !isTalentShow;
                talentLayout.setVisibility(isTalentShow ? View.VISIBLE : View.GONE);
                Picasso.with(this).load(isTalentShow ? R.drawable.arrow_down : R.drawable.right_arrow).into(arrow_1);
                view_talent_close.setVisibility(isTalentShow ? View.GONE : View.VISIBLE);
                view_talent_open.setVisibility(isTalentShow ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases TalentLayout's data after the activity's own teardown.
        talentLayout.clearData();
    }
}

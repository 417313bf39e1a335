/*
 * Filter screen where the topic is picked on a separate TalentActivity rather than in an inline
 * panel. initView turns the caller's sex request value into a label, shows the age bounds, and
 * builds gender, study-time and age dialogs whose listeners write into the string fields.
 * Confirming returns those fields under result code Constance.FilterActivity with the same extra
 * keys as FilterActivity, and the topic arrives through onActivityResult into subTopicId.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.R;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.Dialog.AgeRangeDialog;
import com.calbevel.ui.view.Dialog.GenderDialog;
import com.calbevel.ui.view.Dialog.LearnTimeDialog;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

public class FilterActivity2 extends BaseActivity
{
    @BindView(R.id.tv_talent)
    TextView tvTalent;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_time)
    TextView tvTime;
    private GenderDialog genderDialog;
    private LearnTimeDialog learnTimeDialog;
    private AgeRangeDialog ageRangeDialog;
    //选择的内容
    private String sex       = "";
    private String max       = "";
    private String min       = "";
    /**
     * Set only from TalentActivity's result; stays "" when no topic is picked.
     */
    private String subTopicId = "";
    private String learnTime = "";

    /**
     * Takes the same extras as FilterActivity.startForResult, so either screen can be launched
     * with the same arguments.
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
        intent.setClass(activity, FilterActivity2.class);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_2);
        ButterKnife.bind(this);
    }

    @Override
    void preData()
    {
        initView();

    }

    private void initView()
    {
        // The caller passes the request value ("1" or "2"); this screen works with "男"/"女".
        sex = getIntent().getStringExtra("sex");
        sex = "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "";
        min = getIntent().getStringExtra("min");
        max = getIntent().getStringExtra("max");

        // An empty sex is labelled "不限" while the field stays "", so an untouched gender returns
        // "".
        tvSex.setText(StringUtil.isNotEmpty(sex) ? sex : "不限");

        // Example: min "18" and max "25" show "18 - 25岁"; if either is empty the row reads "不限".
        if (StringUtil.isNotEmpty(min) && StringUtil.isNotEmpty(max)) {
            tvAge.setText(min + " - " + max + "岁");
        } else {
            tvAge.setText("不限");
        }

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
                tvSex.setText(sex);
            }
        });

        learnTimeDialog = new LearnTimeDialog(this, 9, 11, 0);
        learnTimeDialog.setOnEnterClickListener(new LearnTimeDialog.EnterClickListener()
        {
            @Override
            public void onEnterClick(String title, String time)
            {
                tvTime.setText(title);
                learnTime = time;
            }
        });

        ageRangeDialog = new AgeRangeDialog(this, 15);
        ageRangeDialog.setOnEnterClickListener(new AgeRangeDialog.EnterClickListener()
        {
            @Override
            public void onEnterClick(String ageRange, String maxAge, String minAge)
            {
                tvAge.setText(ageRange);
                // Choosing "不限" clears both bounds, so the result carries empty ages.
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
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.rl_talent://任务
                // Opens the topic picker under request code Constance.FilterActivity; its choice
                // arrives in onActivityResult.
                TalentActivity.startForResult(this, false, Constance.FilterActivity);
                break;
            case R.id.act_filter_return://返回
                finish();
                break;
            case R.id.act_filter_enter://确定
                Intent intent = new Intent();
                //将数据通过Intent返回给上一个Activity
                intent.putExtra("gender", sex);
                intent.putExtra("maxAge", max);
                intent.putExtra("minAge", min);
                intent.putExtra("subTopicId", subTopicId);
                intent.putExtra("learnTime", learnTime);

                // The diary list turns gender back into "1", "2" or "" and keeps the ages only
                // when both are non-empty.
                setResult(Constance.FilterActivity, intent);
                finish();
                break;
            case R.id.rl_sex://性别选择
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a TalentActivity result with code Constance.TalentActivity is read; "subId" becomes
        // the returned topic and "title" the row label.
        if (requestCode == Constance.FilterActivity && resultCode == Constance.TalentActivity) {
            subTopicId = data.getStringExtra("subId");
            tvTalent.setText(data.getStringExtra("title"));
        }
    }
}

/*
 * Screen that edits either the nickname or the personal signature, chosen by the "type" extra, and
 * returns the new text to the caller. preData reads "type" and "name", fills the matching field
 * and hides the other one. The commit button validates that field, copies its text into a
 * ChangeUserInfoBean and posts it. On success, the launching intent gets a "name" extra and is
 * returned as the result.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.R;
import com.calbevel.bean.requestbean.ChangeUserInfoBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.ChangeUserInfoCallBack;
import com.calbevel.ui.view.ClearEditText;
import com.calbevel.utils.ToolUtil;

import okhttp3.Call;

public class ChangeNameSignActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_nickname)
    ClearEditText etNickname;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.et_content)
    ClearEditText etContent;
    @BindView(R.id.ll_nickname)
    LinearLayout llNickname;
    /**
     * Holds the launching intent, which is reused as the result intent, so any extras passed in
     * are returned as well.
     */
    private Intent intent;
    private String type;
    private String name;
    private ChangeUserInfoBean changeUserInfoBean;

    @OnClick({R.id.act_change_return, R.id.toolbar_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_change_return:
                finish();
                break;
            case R.id.toolbar_commit:
                // Any type other than "nickname" is treated as the signature. A nickname needs at
                // least two characters and a signature at least one; a failed check breaks out of
                // the switch before any request is sent.
                if (type.equals("nickname")){
                    if (etNickname.getText().length()<2){
                        ToolUtil.toast(this,"昵称不能少于2个汉字");
                        break;
                    }
                    // Only the field for the current type is set on the bean; the other field is
                    // left untouched.
                    changeUserInfoBean.nickName = etNickname.getText().toString();
                }else {
                    if (etContent.getText().length()==0){
                        ToolUtil.toast(this,"请输入介绍内容");
                        break;
                    }
                    changeUserInfoBean.content = etContent.getText().toString();
                }
                doCommitInfo(changeUserInfoBean);
                break;
        }
    }

    public static void startForResult(Activity context,Intent intent,int requestCode){
        intent.setClass(context,ChangeNameSignActivity.class);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name_sign);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        changeUserInfoBean  = new ChangeUserInfoBean();
        intent = getIntent();
        type =intent.getStringExtra("type");
        name = intent.getStringExtra("name");
        // type must be present, because it is dereferenced here, again on commit and again on
        // success.
        if(type.equals("nickname")){
            tvTitle.setText("昵称");
            etNickname.setText(name);
            llContent.setVisibility(View.GONE);
        }else {
            tvTitle.setText("个性签名");
            etContent.setText(name);
            llNickname.setVisibility(View.GONE);
        }
    }

    private void doCommitInfo(ChangeUserInfoBean changeUserInfoBean){

        ChangeUserInfoCallBack.postHttp(changeUserInfoBean).execute(new ChangeUserInfoCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(ChangeNameSignActivity.this,"操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if (response!=null){
                    // Success needs both code 0 and a true data flag. Any other reply, a null one
                    // included, shows the same failure toast and keeps the screen open.
                    if (response.code==0 && response.data){
                        if (type.equals("nickname")){
                            intent.putExtra("name",etNickname.getText().toString() );
                        }else {
                            intent.putExtra("name",etContent.getText().toString() );
                        }
                        // The text is read back from the field when the reply arrives, and the
                        // result code is Constance.ChangeNameSignActivity, which the caller must
                        // match.
                        setResult(Constance.ChangeNameSignActivity,intent);
                        finish();
                    }else {
                        ToolUtil.toast(ChangeNameSignActivity.this,"操作失败");
                    }
                }else {
                    ToolUtil.toast(ChangeNameSignActivity.this,"操作失败");
                }
            }
        });
    }
}

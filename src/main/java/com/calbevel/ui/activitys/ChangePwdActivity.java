/*
 * Resets the account password for a phone number handed in through the intent, in two network
 * steps. dealSms asks the server for a verification code and, on success, starts TimeThread.
 * TimeThread counts down once a second on a background thread and posts each remaining second to
 * handler, so the button label updates on the main thread. isSendSms and time are shared between
 * the click handlers and that thread, and they block repeated code requests until the countdown
 * ends. doCommitPwd checks the code and new password, posts them with the phone number, and
 * finishes with a result once the server confirms.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.calbevel.R;
import com.calbevel.bean.requestbean.CheckNumHttpBean;
import com.calbevel.bean.requestbean.RegistHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.ObjectBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.CheckNumCallBack;
import com.calbevel.presenter.callback.RegistCallBack;
import com.calbevel.ui.view.ClearEditText;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import okhttp3.Call;

/**
 * Screen that resets the password for the number passed in the "phone" extra; on success it
 * finishes with result code Constance.ChangePwdActivity (127) and no data.
 */
public class ChangePwdActivity extends BaseActivity {

    /**
     * Raw number from the "phone" extra; when it is empty or missing, dealSms sends no code
     * request.
     */
    private String phone;
    /**
     * Seconds left in the resend countdown; TimeThread decrements it and sets it back to 60 when
     * the countdown ends.
     */
    private int time;
    /**
     * True from a successful code request until the countdown finishes, so dealSms ignores taps in
     * between.
     */
    private Boolean isSendSms;
    private CheckNumHttpBean checkNumHttpBean;
    private RegistHttpBean registHttpBean;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.act_change_pwd_sms)
    ClearEditText actChangePwdSms;
    @BindView(R.id.act_new_pwd)
    ClearEditText actNewPwd;
    @BindView(R.id.act_change_pwd_getsms)
    TextView actChangePwdGetSms;

    /**
     * Receives countdown ticks posted from TimeThread; only what == 1 is handled, arg1 carries the
     * seconds left, and an arg1 of 0 switches the label back to the resend text.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 0) {
                        actChangePwdGetSms.setText("重发验证码");
                    } else {
                        actChangePwdGetSms.setText(msg.arg1 + "s");
                    }
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    @OnClick({R.id.act_change_pwd_return, R.id.act_change_pwd_getsms, R.id.tv_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_change_pwd_return:
                finish();
                break;
            case R.id.act_change_pwd_getsms: // 获取短信
                dealSms();
                break;
            case R.id.tv_finish: // 提交重置密码
                doCommitPwd(registHttpBean);
                break;
        }
    }

    /**
     * The caller supplies the intent so it can carry the "phone" extra; setClass points it at this
     * screen whatever component it held before.
     */
    public static void startForResult(Activity from, Intent intent, int requestCode) {
        intent.setClass(from, ChangePwdActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    void preData() {
        phone = getIntent().getStringExtra("phone");
        // Masks the middle digits, keeping the first three and everything from index 7, so
        // 13812345678 shows as 138****5678; the number must have at least seven characters.
        if (StringUtil.isNotEmpty(phone)) {
            tvPhone.setText(new StringBuffer().append("已绑定手机号：").append(phone.substring(0, 3))
                    .append("****")
                    .append(phone.substring(7, phone.length())));
        }
        time = 60;
        isSendSms = false;
        checkNumHttpBean = new CheckNumHttpBean();
        registHttpBean = new RegistHttpBean();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.bind(this);
    }

    private void dealSms() {
        if (!ToolUtil.isNetworkConnected(this)) {
            ToolUtil.toast(this, "请检查网络状态！");
            return;
        }
        // An empty phone number or a countdown in progress drops the tap without any message.
        if (isSendSms || !StringUtil.isNotEmpty(phone)) {
            return;
        }
        checkNumHttpBean.account = phone;
        checkNumHttpBean.type = Constance.CHECKNUM_FORGET;
        CheckNumCallBack.getHttp(checkNumHttpBean).execute(new CheckNumCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(ChangePwdActivity.this, "发送验证码失败");
            }

            @Override
            public void onResponse(BaseBean baseBean, int id) {
                // The countdown starts only when the code is zero and the data flag is true;
                // anything else is treated as a failed send.
                if (baseBean.getCode() == 0 && baseBean.getData()) {
                    isSendSms = true;
                    new Thread(new TimeThread()).start();
                } else {
                    ToolUtil.toast(ChangePwdActivity.this, "发送验证码失败");
                }
            }
        });


    }

    private void doCommitPwd(final RegistHttpBean registHttpBean) {
        if (!ToolUtil.isNetworkConnected(this)) {
            ToolUtil.toast(this, "请检查网络状态！");
            return;
        }
        final String code = String.valueOf(actChangePwdSms.getText());
        // The code must be exactly six characters, so a five- or seven-character entry is rejected
        // before any request.
        if (!StringUtil.isNotEmpty(code) || code.length() != 6) {
            ToolUtil.toast(this, "请输入正确验证码");
            return;
        }
        String pwd = String.valueOf(actNewPwd.getText());
        // Accepts lengths 6 through 16 inclusive, so 16 passes and 17 is rejected.
        if (!StringUtil.isNotEmpty(pwd) || pwd.length() < 6 || pwd.length() > 16) {
            ToolUtil.toast(this, "请输入6-16位密码");
            return;
        }
        // The same bean instance is refilled on every submit, so each new account, code and
        // password overwrites the earlier ones.
        registHttpBean.setAccount(phone);
        registHttpBean.setCode(code);
        registHttpBean.setPwd(pwd);
        RegistCallBack.postHttp(registHttpBean, 1).execute(new RegistCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(ChangePwdActivity.this, "操作失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // The response is parsed twice: ObjectBean supplies the status code, then BaseBean
                // supplies the boolean data flag that confirms the reset; a non-zero code ends
                // here with no message.
                ObjectBean objectBean = new Gson().fromJson(response, ObjectBean.class);
                if (objectBean.code == 0) {
                    BaseBean backBean = new Gson().fromJson(response, BaseBean.class);
                    if (backBean.getData()) {
                        setResult(Constance.ChangePwdActivity);
                        finish();
                    } else {
                        ToolUtil.toast(ChangePwdActivity.this, "操作失败");
                    }
                }
            }
        });


    }

    class TimeThread implements Runnable {
        @Override
        public void run() {
            // The pre-decrement means that, starting from 60, the first message carries 59 and the
            // last carries 0, giving 60 ticks about a second apart.
            while (--time >= 0) {
                try {
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = time;
                    handler.sendMessage(message);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Restoring the counter and clearing the flag after the loop lets dealSms send the
            // next request.
            time = 60;
            isSendSms = false;
        }
    }


}

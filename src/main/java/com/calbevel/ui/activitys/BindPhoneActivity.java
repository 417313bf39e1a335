/*
 * Screen where the user enters a phone number and an SMS code to bind that number, returning the
 * bound number to the caller. Typing exactly 11 characters enables the send-code button. dealSms
 * asks the server to send a code and, on success, starts TimeThread, which counts down once per
 * second and posts each remaining second to handler for display on the button. doBindPhone sends
 * the number and code, and on code 0 puts the returned tel into the result intent and finishes.
 * The time and isSendSms fields are shared between the UI thread and the countdown thread.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.calbevel.R;
import com.calbevel.bean.requestbean.BindPhoneHttpBean;
import com.calbevel.bean.requestbean.CheckNumHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.LoginBean;
import com.calbevel.bean.returnbean.ObjectBean;
import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.BindPhoneCallBack;
import com.calbevel.presenter.callback.CheckNumCallBack;
import com.calbevel.ui.view.ClearEditText;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import okhttp3.Call;

public class BindPhoneActivity extends BaseActivity{

    @BindView(R.id.act_bind_phone)
    ClearEditText actBindPhone;
    @BindView(R.id.act_bind_phone_sms)
    ClearEditText actBindPhoneSms;
    @BindView(R.id.act_bind_phone_getsms)
    TextView actBindPhoneGetsms;
    private BindPhoneHttpBean bindPhoneHttpBean;
    private CheckNumHttpBean checkNumHttpBean;
    /**
     * Seconds left in the countdown; it is set to 60 in preData and set back to 60 when TimeThread
     * ends.
     */
    private int time ;
    /**
     * True from a successful send until the countdown ends; while it is true, dealSms does nothing
     * and reaching 11 characters does not re-enable the button.
     */
    private Boolean isSendSms = false;

    @OnClick({R.id.act_bind_phone_return, R.id.act_bind_phone_getsms, R.id.tv_bind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_bind_phone_return:
                finish();
                break;
            case R.id.act_bind_phone_getsms:
                dealSms();
                break;
            case R.id.tv_bind:
                doBindPhone();
                break;
        }
    }

    /**
     * Sets the target class on the caller's intent, so any extras already on it reach this
     * activity; the result comes back with result code Constance.BindPhoneActivity.
     */
    public static void startForResult(Activity context,Intent intent,int requestCode){
        intent.setClass(context,BindPhoneActivity.class);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        // The send-code button starts unclickable and stays so until the number field holds 11
        // characters.
        time = 60;
        isSendSms = false;
        bindPhoneHttpBean = new BindPhoneHttpBean();
        checkNumHttpBean = new CheckNumHttpBean();
        actBindPhoneGetsms.setClickable(false);
        actBindPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here, and ToolUtil.isMobileNum validates the format
                // later. At 11 characters during a countdown the button is left as it is, but any
                // other length disables it and turns its text gray, even mid-countdown.
                if (s.length() == 11) {
                    if (!isSendSms){
                        actBindPhoneGetsms.setClickable(true);
                        actBindPhoneGetsms.setTextColor(Color.parseColor("#fc4c7e"));
                    }
                } else {
                    actBindPhoneGetsms.setClickable(false);
                    actBindPhoneGetsms.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void dealSms() {
        if (!ToolUtil.isNetworkConnected(this)) {
            ToolUtil.toast(this,"请检查网络状态！");

        } else {
            // A tap during the countdown is ignored.
            if (!isSendSms){
                String phone = String.valueOf(actBindPhone.getText());
                if (ToolUtil.isMobileNum(phone)) {
                    checkNumHttpBean.account= phone;
                    checkNumHttpBean.type = Constance.CHECKNUM_BIND;
                    CheckNumCallBack.getHttp(checkNumHttpBean).execute(new CheckNumCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToolUtil.toast(BindPhoneActivity.this,"发送验证码失败");
                        }

                        @Override
                        public void onResponse(BaseBean response, int id) {
                            // Both a zero code and a true data flag are required; only then does
                            // the countdown start, which blocks further sends for 60 seconds.
                            if (response.getCode()==0 && response.getData()){
                                isSendSms = true;
                                new Thread(new TimeThread()).start();
                            }else {
                                ToolUtil.toast(BindPhoneActivity.this,"发送验证码失败");
                            }
                        }
                    });
                } else {
                    ToolUtil.toast(this,"请输入正确手机号");
                }
            }
        }
    }

    private void doBindPhone() {
        if (!ToolUtil.isNetworkConnected(this)) {
            ToolUtil.toast(this,"请检查网络状态！");

        } else {
            String phone = String.valueOf(actBindPhone.getText());
            if (ToolUtil.isMobileNum(phone)) {
                String code = String.valueOf(actBindPhoneSms.getText());
                // The code must be exactly six characters; for example, "12345" is rejected with a
                // toast before any request is sent.
                if (StringUtil.isNotEmpty(code)&&code.length()==6){
                    bindPhoneHttpBean.account = phone;
                    bindPhoneHttpBean.code = code;
                    BindPhoneCallBack.getHttp(bindPhoneHttpBean).execute(new BindPhoneCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToolUtil.toast(BindPhoneActivity.this,"请求失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (response != null) {
                                Gson gson = new Gson();
                                ObjectBean objectBean = gson.fromJson(response, ObjectBean.class);
                                // The reply is parsed twice: first as ObjectBean to read code,
                                // then, on code 0, as LoginBean to reach the user's tel. Codes 2
                                // and 5 get their own messages, and any other non-zero code falls
                                // through to the last toast.
                                if (objectBean.code == 0) {
                                    LoginBean loginBean = gson.fromJson(response, LoginBean.class);
                                    UserBean userBean = loginBean.data;

                                    Intent intent = new Intent();
                                    intent.putExtra("phone",userBean.tel);
                                    // The result code is Constance.BindPhoneActivity rather than
                                    // RESULT_OK, so the caller must match that constant.
                                    setResult(Constance.BindPhoneActivity,intent);
                                    finish();
                                } else if (objectBean.code == 2) {
                                    ToolUtil.toast(BindPhoneActivity.this,"验证码不存在");
                                } else if (objectBean.code == 5){
                                    ToolUtil.toast(BindPhoneActivity.this,"手机号已存在");
                                }else{
                                    ToolUtil.toast(BindPhoneActivity.this,"验证码非法");
                                }
                            } else {
                                ToolUtil.toast(BindPhoneActivity.this,"请求失败");
                            }
                        }
                    });
                }else {
                    ToolUtil.toast(this,"请输入正确验证码");
                }
            } else {
                ToolUtil.toast(this,"请输入正确手机号");
            }
        }
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler was created during construction, so this runs on the UI thread and can
            // update the button text. An arg1 of 0 shows the resend label; any other value shows
            // the seconds left, so arg1 59 shows "59s".
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 0) {
                        actBindPhoneGetsms.setText("重发验证码");
                    } else {
                        actBindPhoneGetsms.setText(msg.arg1+"s");
                    }
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    class TimeThread implements Runnable {
        @Override
        public void run() {
            // The pre-decrement makes the first message carry 59 and the last carry 0, so 60
            // messages go out about one second apart; the loop exits when time reaches -1.
            while (--time>=0) {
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
            // Clearing isSendSms lets the next tap on the button request a new code.
            time = 60;
            isSendSms = false;
        }
    }
}

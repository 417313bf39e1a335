/*
 * A phone-number form that either registers a new account or resets a password, depending on the
 * type attribute (0 or 1). Typing 11 characters into the phone field enables the send-code button.
 * A tap on it checks the account, requests an SMS code, and then runs a background countdown whose
 * ticks reach the UI through the Handler. A tap on submit validates the fields, stores them in
 * registHttpBean, runs the same account check, and then posts the registration or reset. time and
 * isSendSms are shared between the UI thread and the countdown thread, and a successful submit
 * calls onRegistFinished without a null check, so setOnFinishedListener must be called first.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.calbevel.R;
import com.calbevel.bean.requestbean.CheckNumHttpBean;
import com.calbevel.bean.requestbean.RegistHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.CreatUserBean;
import com.calbevel.bean.returnbean.ObjectBean;
import com.calbevel.presenter.callback.CheckNicknameAccountCallBack;
import com.calbevel.presenter.callback.CheckNumCallBack;
import com.calbevel.presenter.callback.RegistCallBack;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class RegistLayout extends LinearLayout {
    @BindView(R.id.frg_reg_phone)
    ClearEditText frg_reg_phone;
    @BindView(R.id.frg_reg_sms)
    ClearEditText frg_reg_sms;
    @BindView(R.id.frg_reg_pwd)
    ClearEditText frg_reg_pwd;
    @BindView(R.id.frg_reg_repwd)
    ClearEditText frg_reg_repwd;
    @BindView(R.id.frg_reg_getsms)
    TextView frg_reg_getsms;
    @BindView(R.id.frg_login_reg)
    TextView frg_login_reg;
    /**
     * Kept for the network checks and toasts that the click handlers and HTTP callbacks run later.
     */
    private Context context;
    /**
     * Filled by dealRegist only after every field passes validation, then posted by
     * doCheckAccount; the same instance is reused on each attempt.
     */
    private RegistHttpBean registHttpBean;
    /**
     * Filled by dealSms with the phone and a server type string before the send-code request reads
     * it.
     */
    private CheckNumHttpBean checkNumHttpBean;
    private int time;//重新发送验证码间隔时间
    private Boolean isSendSms;//是否在计时中，防止重复调发送验证码的接口
    private int type;//0:用户注册  1：找回密码
    /**
     * Invoked directly on success; stays null until setOnFinishedListener is called.
     */
    private OnRegistFinished onRegistFinished;
    public RegistLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public RegistLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the attribute (index 0 of the RegistLayout styleable,
        // default 0); the other two constructors leave type at 0, which means registration.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RegistLayout);
        type = typedArray.getInt(0, 0);
        typedArray.recycle();
        initLayout(context);
    }

    public RegistLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * The views must be bound before initView runs, because initView touches the bound fields
     * straight away.
     */
    private void initLayout(Context context) {
        this.context = context;
        View v = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_regist, this, true);
        ButterKnife.bind(this, v);
        initView();
    }

    private void initView() {
        time = 60;
        isSendSms = false;
        // The label is set once, so type must already hold its final value, which is why the
        // two-argument constructor reads it before calling initLayout.
        frg_login_reg.setText(type == 0 ? "立即注册" : "确定");
        checkNumHttpBean = new CheckNumHttpBean();
        registHttpBean = new RegistHttpBean();
        // The button stays disabled until the phone text reaches exactly 11 characters.
        frg_reg_getsms.setClickable(false);
        frg_reg_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here, so any 11 characters enable the button; dealSms
                // checks the format. During a send or countdown, reaching 11 characters leaves the
                // button alone, but any other length still disables it.
                if (s.length() == 11) {
                    if (!isSendSms) {
                        frg_reg_getsms.setClickable(true);
                        frg_reg_getsms.setTextColor(Color.parseColor("#fc4c7e"));
                    }
                } else {
                    frg_reg_getsms.setClickable(false);
                    frg_reg_getsms.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Both views reach this method through the debounced listeners set up in
     * RegistLayout_ViewBinding.
     */
    @OnClick({R.id.frg_reg_getsms, R.id.frg_login_reg})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.frg_reg_getsms://发送验证码
                dealSms();
                break;
            case R.id.frg_login_reg://注册
                dealRegist();
                break;
        }
    }

    /**
     * Each check shows its own toast and stops, in this order: network, phone format, code,
     * passwords. Only when all of them pass is anything sent.
     */
    private void dealRegist() {
        if (!ToolUtil.isNetworkConnected(context)) {
            ToolUtil.toast(context, "请检查网络状态！");
        } else {
            String phone = String.valueOf(frg_reg_phone.getText());
            if (!ToolUtil.isMobileNum(phone)) {
                ToolUtil.toast(context, "请输入正确手机号");
                return;
            }
            String code = String.valueOf(frg_reg_sms.getText());
            // The code must be exactly 6 characters: "12345" and "1234567" are both rejected
            // before any request is made.
            if (!StringUtil.isNotEmpty(code) || code.length() != 6) {
                ToolUtil.toast(context, "请输入正确验证码");
                return;
            }
            String pwd = String.valueOf(frg_reg_pwd.getText());
            String rePwd = String.valueOf(frg_reg_repwd.getText());
            // When isPasswrod rejects the pair, the two branches below separate the cases:
            // passwords that differ get the mismatch toast, and matching ones that still fail get
            // the 6-16 length toast.
            if (ToolUtil.isPasswrod(pwd, rePwd)) {
                registHttpBean.setAccount(phone);
                registHttpBean.setCode(code);
                registHttpBean.setPwd(pwd);
                // Submission does not post directly; it first passes through the account check
                // with flag true.
                doCheckAccount(phone,true);
            } else if (!pwd.equals(rePwd)) {
                ToolUtil.toast(context, "两次密码不一致，请重新输入！");
            } else {
                ToolUtil.toast(context, "请输入6-16位密码");
            }
        }
    }

    /**
     * Taps while a send is on its way or a countdown runs are ignored, so the send-code request
     * cannot be repeated. A send that fails clears the flag again.
     */
    private void dealSms() {
        if (!ToolUtil.isNetworkConnected(context)) {
            ToolUtil.toast(context, "请检查网络状态！");
        } else {
            if (!isSendSms) {
                String phone = String.valueOf(frg_reg_phone.getText());
                if (ToolUtil.isMobileNum(phone)) {
                    checkNumHttpBean.account = phone;
                    // The server gets "1" for registration (type 0) and "2" for a reset (any other
                    // type).
                    checkNumHttpBean.type = type == 0 ? "1" : "2";
                    isSendSms = true;
                    doCheckAccount(phone,false);
                } else {
                    ToolUtil.toast(context, "请输入正确手机号");
                }
            }
        }
    }

    /**
     * flag true submits registration or reset; flag false requests an SMS code. Both go ahead only
     * when the check returns code 0 with data false for registration (type 0), or data true for a
     * reset (type 1). Anything else shows the "phone exists" toast.
     */
    private void doCheckAccount(String phone, final boolean flag) {
        // Both the send-code and the submit paths start with this account check; flag decides
        // which second request follows.
        CheckNicknameAccountCallBack.getHttp("user/checkaccount", phone).execute(new CheckNicknameAccountCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(context, "操作失败，请重新请求");
                // Only the send-code path owns isSendSms, so only that path clears it on failure.
                if (!flag) isSendSms = false;
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if (response.getCode() == 0 && response.getData() == (type == 1)) {
                    if(flag){
                        // The reply is taken as a raw string because its data shape depends on the
                        // code and type, and it is parsed below.
                        RegistCallBack.postHttp(registHttpBean, type).execute(new RegistCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToolUtil.toast(context, type == 0 ? "注册失败" : "找回密码失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // The reply is parsed once to read the code; a successful
                                // registration is parsed again as CreatUserBean to get the typed
                                // user data.
                                ObjectBean objectBean = new Gson().fromJson(response, ObjectBean.class);
                                // The same code means different things in the two flows: for
                                // example, 2 is "phone already registered" here but "code does not
                                // exist" for a reset.
                                if (type == 0) {
                                    if (objectBean.code == 1) {
                                        ToolUtil.toast(context, "验证码为空");
                                    }
                                    if (objectBean.code == 2) {
                                        ToolUtil.toast(context, "手机号已注册");
                                    }
                                    if (objectBean.code == 3) {
                                        ToolUtil.toast(context, "验证码不存在");
                                    }
                                    if (objectBean.code == 4) {
                                        ToolUtil.toast(context, "验证码已过期");
                                    }
                                    if (objectBean.code == 0) {
                                        if (objectBean.data != null) {
                                            CreatUserBean creatUserBean = new Gson().fromJson(response, CreatUserBean.class);
                                            onRegistFinished.onFinished(true, creatUserBean.data);
                                        }
                                    }
                                } else {
                                    BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                                    if (baseBean.getCode() == 1) {
                                        ToolUtil.toast(context, "验证码为空");
                                    }
                                    if (baseBean.getCode() == 2) {
                                        ToolUtil.toast(context, "验证码不存在");
                                    }
                                    if (baseBean.getCode() == 3) {
                                        ToolUtil.toast(context, "验证码已过期");
                                    }
                                    if (baseBean.getCode() == 4) {
                                        ToolUtil.toast(context, "验证码错误");
                                    }
                                    if (baseBean.getCode() == 0) {
                                        if (baseBean.getData() != null) {
                                            // A successful reset is reported with isSuccess false
                                            // and no data; only registration passes true.
                                            onRegistFinished.onFinished(false, null);
                                        }
                                    }
                                }
                            }
                        });
                    }else {
                        // Uses the account and type string that dealSms stored in checkNumHttpBean
                        // before the check started.
                        CheckNumCallBack.getHttp(checkNumHttpBean).execute(new CheckNumCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToolUtil.toast(context, "发送验证码失败");
                                isSendSms = false;
                            }

                            @Override
                            public void onResponse(BaseBean baseBean, int id) {
                                // The countdown starts only after the server confirms the send.
                                // isSendSms, set at the tap, stays set while it runs.
                                if (baseBean.getCode() == 0 && baseBean.getData()) {
                                    isSendSms = true;
                                    new Thread(new TimeThread()).start();
                                } else {
                                    ToolUtil.toast(context, "发送验证码失败");
                                    isSendSms = false;
                                }
                            }
                        });
                    }
                }else {
                    ToolUtil.toast(context,"手机号已存在");
                    if (!flag) isSendSms = false;
                }
            }
        });
    }


    public void cancelHttpRequest() {
        OkHttpUtils.getInstance().cancelTag("RegistCallBack");
        OkHttpUtils.getInstance().cancelTag("CheckNumCallBack");
    }

    public void setOnFinishedListener(OnRegistFinished onRegistFinished) {
        this.onRegistFinished = onRegistFinished;
    }

    public interface OnRegistFinished {
        void onFinished(Boolean isSuccess, CreatUserBean.Data data);
    }

    /**
     * Created on the thread that builds the view, so messages posted from TimeThread run there and
     * may update the button text.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // arg1 counts down to 0: values 59 through 1 show as "59s" ... "1s", and 0
                    // shows the resend label.
                    if (msg.arg1 == 0) {
                        frg_reg_getsms.setText("重发验证码");
                    } else {
                        frg_reg_getsms.setText(msg.arg1 + "s");
                    }
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * The counter is decremented before the test. From 60 it posts 59, 58 ... 0, which is 60
     * messages one second apart, and then exits when --time gives -1.
     */
    class TimeThread implements Runnable {
        @Override
        public void run() {
            while ((--time) >= 0) {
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
            // Resetting to 60 lets the next countdown start in full, and clearing isSendSms lets
            // dealSms send again. The button itself becomes clickable only on the next phone text
            // change that leaves 11 characters.
            time = 60;
            isSendSms = false;
        }
    }
}

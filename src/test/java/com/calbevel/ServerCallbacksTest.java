/*
 * Registers an account with an SMS code, logs in and checks tokens, then checks that a wrong code
 * and a wrong password are refused. Every request goes through the app's callback classes against
 * the in-process server reached through AppTestSupport.server(). Each helper fills a request bean
 * and starts the call with the callback class's static builder. The builder's call gets an
 * anonymous subclass whose two methods store either the exception or the reply in one
 * AtomicReference. await then polls with runUntil until that reference is set, turns a stored
 * exception into an AssertionError and casts the reply to the expected type.
 */
package com.calbevel;

import static com.calbevel.AppTestSupport.runUntil;
import static com.calbevel.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calbevel.bean.requestbean.CheckNumHttpBean;
import com.calbevel.bean.requestbean.LoginHttpBean;
import com.calbevel.bean.requestbean.RegistHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.CreatUserBean;
import com.calbevel.bean.returnbean.LoginBean;
import com.calbevel.bean.returnbean.ObjectBean;
import com.calbevel.presenter.callback.CheckNumCallBack;
import com.calbevel.presenter.callback.CheckToken;
import com.calbevel.presenter.callback.LoginCallBack;
import com.calbevel.presenter.callback.RegistCallBack;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

/**
 * The account calls through the app's own callback classes, called as RegistLayout, LoginFragment
 * and SplashActivity call them, against the in-process replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallbacksTest {

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void registerWithSmsCodeThenLoginThenCheckToken() {
        String phone = "13000000001";
        BaseBean sent = sendCode(phone);
        assertEquals(0, sent.getCode());
        assertTrue(sent.getData());

        // RegistLayout reads the reply as ObjectBean for its code, then as CreatUserBean.
        String reply = register(phone, "secret1", server().lastSmsCode(phone, "1"));
        assertEquals(0, new Gson().fromJson(reply, ObjectBean.class).code);
        CreatUserBean created = new Gson().fromJson(reply, CreatUserBean.class);
        // A fresh registration must report isFirstLogin, and its token must already pass
        // checkToken before any login.
        assertTrue(created.data.isFirstLogin);
        assertTrue(checkToken(created.data.token).data);

        LoginBean login = login(phone, "secret1");
        assertEquals(0, login.code);
        // The login reply echoes the phone number back as tel.
        assertEquals(phone, login.data.tel);
        assertTrue(checkToken(login.data.token).data);
        // SplashActivity logs out on any answer but data true.
        assertFalse(checkToken(login.data.token + "x").data);
    }

    @Test
    public void wrongSmsCodeAndWrongPasswordAreRefused() {
        String phone = "13000000002";
        sendCode(phone);
        String code = server().lastSmsCode(phone, "1");
        // Picks a code sure to differ from the real one: if the sent code is "000000" the wrong
        // one is "111111", otherwise it is "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        // code 3: RegistLayout shows "验证码不存在"; no account is made.
        assertEquals(3, new Gson().fromJson(register(phone, "secret1", wrong), ObjectBean.class).code);
        // The refused registration must have made no account, so a login with the same password
        // fails.
        assertNotEquals(0, login(phone, "secret1").code);

        // The right code is still accepted after a wrong one was tried, so the refused attempt did
        // not use it up.
        assertEquals(0, new Gson().fromJson(register(phone, "secret1", code), ObjectBean.class).code);
        // Anything but code 0 is "登录失败" in LoginFragment.
        assertNotEquals(0, login(phone, "secret2").code);
        assertEquals(0, login(phone, "secret1").code);
    }

    private static BaseBean sendCode(String phone) {
        CheckNumHttpBean bean = new CheckNumHttpBean();
        bean.account = phone;
        bean.type = "1";
        // Holds either the Exception from onError or the reply from onResponse, so await can tell
        // the two apart by type.
        final AtomicReference<Object> got = new AtomicReference<>();
        // execute takes the anonymous subclass as the callback; its two methods are the only way
        // the result leaves the request.
        CheckNumCallBack.getHttp(bean).execute(new CheckNumCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                got.set(e);
            }

            @Override
            public void onResponse(BaseBean baseBean, int i) {
                got.set(baseBean);
            }
        });
        return await(got, BaseBean.class);
    }

    private static String register(String phone, String pwd, String code) {
        RegistHttpBean bean = new RegistHttpBean();
        bean.setAccount(phone);
        bean.setPwd(pwd);
        bean.setCode(code);
        final AtomicReference<Object> got = new AtomicReference<>();
        RegistCallBack.postHttp(bean, 0).execute(new RegistCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                got.set(e);
            }

            @Override
            public void onResponse(String response, int i) {
                // The raw reply string is kept because the test parses it twice, as ObjectBean for
                // the code and as CreatUserBean for the data.
                got.set(response);
            }
        });
        return await(got, String.class);
    }

    private static LoginBean login(String phone, String pwd) {
        LoginHttpBean bean = new LoginHttpBean();
        bean.type = "1";
        bean.account = phone;
        bean.pwd = pwd;
        final AtomicReference<Object> got = new AtomicReference<>();
        LoginCallBack.postHttp(bean).execute(new LoginCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                got.set(e);
            }

            @Override
            public void onResponse(LoginBean response, int id) {
                got.set(response);
            }
        });
        return await(got, LoginBean.class);
    }

    private static BaseBean checkToken(String token) {
        final AtomicReference<Object> got = new AtomicReference<>();
        CheckToken.getHttp(token).execute(new CheckToken() {
            @Override
            public void onError(Call call, Exception e, int id) {
                got.set(e);
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                got.set(response);
            }
        });
        return await(got, BaseBean.class);
    }

    /** Waits for the callback; an onError fails the test. */
    private static <T> T await(AtomicReference<Object> got, Class<T> type) {
        // Blocks until either callback method has stored something in the reference.
        runUntil(() -> got.get() != null);
        if (got.get() instanceof Exception) {
            // The request's exception becomes the cause, so the failure shows why the call failed.
            throw new AssertionError("request failed", (Exception) got.get());
        }
        // type.cast throws ClassCastException if the callback stored a reply of another type.
        return type.cast(got.get());
    }
}

/*
 * Collects a new user's nickname, then birthday, gender, area and an optional head photo, and
 * submits them as a profile. The nickname panel comes first: the next button checks the name with
 * the server, and on success startAnimation swaps in the panel for the other details. The dialogs
 * built in initData write each choice into the shared userInfoBean, which holds defaults until
 * then. Finish either posts the bean at once or first fetches upload credentials, uploads the
 * photo on a worker thread and then posts the bean. initData, reached through preData, has to run
 * before any click handler, since those handlers use the dialogs and the bean it creates.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.alioss.PutObjectSamples;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.UploadStstokenBean;
import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.CheckNicknameAccountCallBack;
import com.calbevel.presenter.callback.ComitInfoCallBack;
import com.calbevel.presenter.callback.UploadStstokenCallBack;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.ui.view.ClearEditText;
import com.calbevel.ui.view.Dialog.AreaDialog;
import com.calbevel.ui.view.Dialog.DateDialog;
import com.calbevel.ui.view.Dialog.GenderDialog;
import com.calbevel.ui.view.Dialog.ProgressDialog;
import com.calbevel.utils.BitmapUtils;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

/**
 * 输入个人信息界面
 */
public class RegisterSelfInfoActivity extends BaseActivity {


    /**
     * Starts as a placeholder image; clicking it opens the photo source sheet, and
     * onActivityResult later shows the cropped photo here.
     */
    @BindView(R.id.iv_head_pic)
    CircleImageView ivHeadPic;


    /**
     * 调用照相机拍照 /拍出的照片
     */
    private Uri imageUri;
    /**
     * The decoded crop result. While it is null, finish posts the profile without any upload step.
     */
    private Bitmap photo;

    /**
     * Offers camera capture or gallery pick. Both return through onActivityResult, which then
     * starts a crop.
     */
    private ActionSheetDialog sheetDialog;


    /**
     * Shown when finish is pressed. Each branch that ends the upload and commit chain cancels it.
     */
    private ProgressDialog progressDialog;

    @BindView(R.id.act_info_area)
    TextView act_info_area;
    @BindView(R.id.act_info_gender)
    TextView act_info_gender;
    @BindView(R.id.act_info_date)
    TextView act_info_date;
    @BindView(R.id.act_infor_nickname)
    ClearEditText act_infor_nickname;
    @BindView(R.id.linear_otherinfo)
    LinearLayout linear_otherinfo;

    @BindView(R.id.linear_nickname)
    LinearLayout linear_nickname;


    /**
     * Created once in initData. Their confirm listeners are the only place the area, birthday and
     * gender choices reach userInfoBean.
     */
    AreaDialog areaDialog;
    DateDialog dateDialog;
    GenderDialog genderDialog;

    /**
     * Today's date. The month is kept 1-based because Calendar.MONTH counts from 0, so January
     * gives 0 + 1 = 1. These fields only seed the default birthday.
     */
    private int curYear;
    private int curMonth;
    private int curDate;

    /**
     * Shared state for the whole screen. It is filled from the intent extras, the dialogs, the
     * nickname and the uploaded head picture key, and commitUserInfo posts and stores it.
     */
    private UserBean userInfoBean;

    /**
     * initData reads these extras back into userInfoBean. The caller gets the result code
     * Constance.SelfActivity when the user presses back, or when RecomandUserActivity returns.
     */
    public static void startForResult(Activity mActivity, int requestCode, Boolean isFirstLogin, String tokenTime, String token, String endTime) {
        Intent intent = new Intent();
        intent.putExtra("isFirstLogin", isFirstLogin);
        intent.putExtra("tokenTime", tokenTime);
        intent.putExtra("token", token);
        intent.putExtra("endTime", endTime);
        intent.setClass(mActivity, RegisterSelfInfoActivity.class);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes no extras, so initData gets false for isFirstLogin and null for each token field from
     * the getBooleanExtra and getStringExtra defaults.
     */
    public static void start(Activity mActivity) {
        Intent intent = new Intent();
        intent.setClass(mActivity, RegisterSelfInfoActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        // Binding has to come before any use of the bound views, including those in initData.
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initData();
    }

    private void initData() {
        Picasso.with(this).load(R.drawable.regist_default).into(ivHeadPic);
        progressDialog = new ProgressDialog(this, R.style.progressDialog);
        // The camera writes to this fixed file. The same Uri is also the crop output, so a crop
        // replaces the captured or picked image in that file.
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        sheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                BitmapUtils.openCameraImage(RegisterSelfInfoActivity.this, imageUri);
                            }
                        }).addSheetItem("从手机相册选择",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                BitmapUtils.openLocalImage(RegisterSelfInfoActivity.this);
                            }
                        }).create();

        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDate = c.get(Calendar.DATE);

        userInfoBean = new UserBean();
        // The parts are not zero-padded, so a single-digit month or day stays one digit. The field
        // and the label start with the same text, and the date dialog overwrites both.
        userInfoBean.birthday = curYear + "-" + curMonth + "-" + curDate;
        act_info_date.setText(new StringBuffer().append(curYear).append("-").append(curMonth).append("-").append(curDate));
        // Default area codes and sex are sent if the area or gender dialog is never confirmed. The
        // area and gender labels are not filled in here.
        userInfoBean.province = "110100";
        userInfoBean.city = "110114";
        userInfoBean.sex = "male";

        // Without extras, for example after start(), the token fields become null.
        if (getIntent() != null) {
            Intent mIntent = getIntent();
            userInfoBean.isFirstLogin = mIntent.getBooleanExtra("isFirstLogin", false);
            userInfoBean.tokenTime = mIntent.getStringExtra("tokenTime");
            userInfoBean.token = mIntent.getStringExtra("token");
            userInfoBean.endTime = mIntent.getStringExtra("endTime");
        }

        dateDialog = new DateDialog(this);
        dateDialog.setOnEnterClickListener(new DateDialog.EnterClickListener() {
            @Override
            public void onEnterClick(String date) {
                userInfoBean.birthday = date;
                act_info_date.setText(date);
            }
        });

        ArrayList<String> genderList = new ArrayList();
        genderList.add("男");
        genderList.add("女");
        genderDialog = new GenderDialog(this, genderList);
        genderDialog.setOnEnterClickListener(new GenderDialog.EnterClickListener() {
            @Override
            public void onEnterClick(String gender) {
                act_info_gender.setText(gender);
                // Only the exact trimmed male label maps to "male"; every other choice is stored
                // as "female".
                if (gender.trim().equals("男"))
                    userInfoBean.sex = "male";
                else
                    userInfoBean.sex = "female";

            }
        });

        areaDialog = new AreaDialog(this);
        areaDialog.setOnEnterClickListener(new AreaDialog.EnterClickListener() {
            // The dialog returns a display string for the label and separate province and city
            // values for the request.
            @Override
            public void onEnterClick(String proAndCity, String province, String city) {
                act_info_area.setText(proAndCity);
                userInfoBean.province = province;
                userInfoBean.city = city;
            }
        });


    }

    @OnClick({R.id.iv_head_pic, R.id.act_info_next, R.id.relative_date, R.id.relative_gender, R.id.relative_area, R.id.act_info_finish})
    void onClick(View view) {
        switch (view.getId()) {/**选择头像*/
            case R.id.iv_head_pic:
                sheetDialog.show();
                break;
            case R.id.act_info_next:
                // The length check counts Java chars, not Chinese characters in particular. "ab"
                // (length 2) passes and "a" fails. The nickname is stored before the server
                // confirms it is free.
                String nickname = String.valueOf(act_infor_nickname.getText());

                if (StringUtil.isNotEmpty(nickname) && nickname.length() >= 2) {
                    userInfoBean.nickName = nickname;
                    doCheckAccount(nickname);
                } else {
                    ToolUtil.toast(RegisterSelfInfoActivity.this, "昵称不能少于2个汉字");
                }
                break;
            case R.id.relative_date:
                // The isShowing guards keep repeated taps from showing the same dialog twice.
                if (!dateDialog.isShowing()) {

                    dateDialog.show();
                }
                break;
            case R.id.relative_gender:
                if (!genderDialog.getDialog().isShowing()) {
                    genderDialog.show();

                }
                break;
            case R.id.relative_area:
                if (!areaDialog.getDialog().isShowing()) {

                    areaDialog.show();
                }
                break;
            case R.id.act_info_finish:
                progressDialog.show();
                // This starts a chain: the upload-credential request, then the OSS upload of
                // photo, then commitUserInfo. The progress dialog stays up until one of those
                // steps cancels it. Without a photo the info is committed at once.
                if (photo == null) commitUserInfo();
                else doStstokenHttpRequest("1", Constance.HEADPIC, photo);
                break;
        }
    }

    /**
     * 提交用户信息
     */
    private void commitUserInfo() {
        // With no network no callback will ever fire, so this branch has to cancel the progress
        // dialog itself.
        if (!ToolUtil.isNetworkConnected(RegisterSelfInfoActivity.this)) {
            progressDialog.cancel();
            ToolUtil.toast(RegisterSelfInfoActivity.this, "请检查网络状态!");
        } else {
            ComitInfoCallBack.postHttp(userInfoBean).execute(new ComitInfoCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    progressDialog.cancel();
                    ToolUtil.toast(RegisterSelfInfoActivity.this, "操作失败");
                }

                @Override
                public void onResponse(BaseBean response, int id) {
                    // A null response or a false data flag both count as failure.
                    if (response != null && response.getData()) {
                        progressDialog.cancel();
                        // The bean and token are stored locally before the next screen opens. The
                        // constant passed along is the same one onActivityResult compares with
                        // requestCode.
                        SPUtil.getInstance().setUserBean(userInfoBean);
                        SPUtil.getInstance().setToken(userInfoBean.token);
                        RecomandUserActivity.start(RegisterSelfInfoActivity.this, userInfoBean.birthday, Constance.SelfActivity);
                    } else {
                        progressDialog.cancel();
                        ToolUtil.toast(RegisterSelfInfoActivity.this, "操作失败");
                    }
                }
            });
        }
    }

    /**
     * 检查昵称是否存在
     */
    private void doCheckAccount(String nickname){
        // This check runs without the progress dialog, so a failure only shows a toast.
        CheckNicknameAccountCallBack.getHttp("user/checkname", nickname).execute(new CheckNicknameAccountCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(RegisterSelfInfoActivity.this, "操作失败，请重新请求");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // Only code 0 together with a true data flag counts as an available name. That
                // switches the visible panel and sends nothing else.
                if (response.getCode() == 0 && response.getData()) {
                    RegisterSelfInfoActivity.this.startAnimation();
                } else {
                    ToolUtil.toast(RegisterSelfInfoActivity.this, "昵称已存在");
                }
            }
        });

    }


    /**
     * Called from finish with file type "1" and Constance.HEADPIC. The bitmap is final so the
     * anonymous callback can pass it on.
     */
    private void doStstokenHttpRequest(String fileType, int imageNub, final Bitmap bitmap) {
        UploadStstokenCallBack.getHttp(fileType, imageNub).execute(new UploadStstokenCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
                ToolUtil.toast(RegisterSelfInfoActivity.this, "操作失败");
            }

            @Override
            public void onResponse(UploadStstokenBean response, int id) {
                if (response != null && response.getCode() == 0) {
                    UploadStstokenBean.UploadStstoken ststoken = response.getData();
                    // Note the argument order: the secret comes before the id here, while
                    // doCommitImageToOss builds the provider with the id first.
                    doCommitImageToOss(ststoken.getFileName(), ststoken.getCredentials().getAccessKeySecret(), ststoken.getCredentials().getAccessKeyId(), ststoken.getCredentials().getSecurityToken(), bitmap);
                } else {
                    progressDialog.cancel();
                    ToolUtil.toast(RegisterSelfInfoActivity.this, "操作失败");
                }
            }
        });

    }


    /**
     * A new OSS client is built for each upload. It uses the temporary STS credentials with 15 s
     * timeouts, up to 5 concurrent requests and 2 retries.
     */
    private void doCommitImageToOss(String fileName, String accessKeySecret, String accessKeyId, String stsToken, Bitmap bitmap) {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, stsToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        String endpoint = com.calbevel.constance.Constance.endpoint;
        OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        // The object key is the server-given file name plus "_0.jpg", so "abc" becomes
        // "abc_0.jpg". doUploadImage later stores this key as headPic.
        doUploadImage(oss, bitmap, fileName + "_0.jpg");

    }

    private void doUploadImage(final OSS oss, final Bitmap bitmap, final String imageName) {
        // The upload runs on a worker thread. headPic is set on that thread only after the put call
        // has returned, and commitUserInfo then runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uploads to the "calbevel" bucket, with the bitmap converted to bytes by
                // ToolUtil.
                PutObjectSamples put = new PutObjectSamples(oss, "calbevel", imageName, ToolUtil.getBitmapByte(bitmap));
                put.putObjectFromByteArray(imageName);
                userInfoBean.headPic = imageName;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        commitUserInfo();
                    }
                });
            }
        }).start();
    }


    /**
     * Fades the nickname panel out over 300 ms, then hides it, shows the details panel and fades
     * that in over 300 ms, about 600 ms in all.
     */
    private void startAnimation() {
        final AlphaAnimation alp_out = new AlphaAnimation(1.0f, 0.0f);
        alp_out.setDuration(300);

        final AlphaAnimation alp_in = new AlphaAnimation(0, 1.0f);
        alp_in.setDuration(300);

        alp_out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linear_nickname.setVisibility(View.GONE);
                linear_otherinfo.setVisibility(View.VISIBLE);
                linear_otherinfo.startAnimation(alp_in);
                //变成个人信息
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        linear_nickname.startAnimation(alp_out);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key event of a back press is handled, not auto-repeats. It returns the
        // same result code as the path taken after RecomandUserActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(Constance.SelfActivity);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check finishes the screen but does not return, so the switch below still runs for
        // the same request code.
        if (requestCode == Constance.SelfActivity && resultCode == Constance.RecoUserActivity) {
            setResult(Constance.SelfActivity);
            finish();
        }
        switch (requestCode) {
            case BitmapUtils.REQUEST_LOCAL_IMAGE://相册选取图片解码
                // The gallery result carries the picked Uri. The crop writes its output to
                // imageUri.
                if (data != null) {
                    BitmapUtils.startCrop(data.getData(), imageUri, this);
                }
                break;
            case BitmapUtils.REQUEST_CAMERA_IMAGE://拍照取头像
                // No null check on data here: the camera result is read from imageUri, not from
                // the returned intent.
                BitmapUtils.startCrop(imageUri, imageUri, this);
                break;
            case BitmapUtils.REQUEST_CROP_IMAGE:
                if (data != null) {
                    // The crop result is decoded from the Uri in the returned intent. From then
                    // on, finish takes the upload path.
                    photo = BitmapUtils.decodeUriAsBitmap(data.getData(), this);
                    ivHeadPic.setImageBitmap(photo);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged "ComitInfoCallBack", so their callbacks do not run
        // against a destroyed activity.
        OkHttpUtils.getInstance().cancelTag("ComitInfoCallBack");

    }

}

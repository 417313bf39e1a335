/*
 * Shows the cached user profile and lets the user edit it one field at a time, sending each change
 * to the server. preData reads the stored UserBean, fills the text views and builds one dialog per
 * editable field. Each dialog's confirm callback updates the view and userBean, then passes a
 * ChangeUserInfoBean holding only that field to doCommitInfo, which writes userBean back to SPUtil
 * on success. Nickname and signature are edited in ChangeNameSignActivity and come back through
 * onActivityResult. A new head picture goes through camera or gallery, then crop, then an
 * upload-token request, then an OSS upload on a worker thread, and finally doCommitInfo with the
 * uploaded file name.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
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
import com.calbevel.bean.ProviceJsonList;
import com.calbevel.bean.requestbean.ChangeUserInfoBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.UploadStstokenBean;
import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.ChangeUserInfoCallBack;
import com.calbevel.presenter.callback.UploadStstokenCallBack;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.ui.view.Dialog.AreaDialog;
import com.calbevel.ui.view.Dialog.DateDialog;
import com.calbevel.ui.view.Dialog.GenderDialog;
import com.calbevel.ui.view.Dialog.HeightWeightDialog;
import com.calbevel.ui.view.Dialog.ProgressDialog;
import com.calbevel.utils.BitmapUtils;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

/**
 * @desc  个人信息
 */
public class SelfInfoActivity extends BaseActivity {
    @BindView(R.id.iv_head_pic)
    CircleImageView ivHeadPic;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_sign)
    TextView tvSign;


    /**
     * Profile shared by every edit path. Edits are applied here before the request is sent. SPUtil
     * stores it after the server confirms, or right away after a nickname or signature edit.
     */
    private UserBean userBean;
    /**
     * A fresh instance is created before each commit, so the request carries only the field being
     * changed. The upload thread also reassigns it.
     */
    private ChangeUserInfoBean changeUserInfoBean;
    private GenderDialog genderDialog;
    private DateDialog dateDialog;
    private HeightWeightDialog heightDialog;
    private HeightWeightDialog weightDialog;
    private AreaDialog areaDialog;
    /**
     * Reused for both ChangeNameSignActivity launches; each launch overwrites the type and name
     * extras.
     */
    private Intent intent;
    private ActionSheetDialog sheetDialog;
    /**
     * One fixed file, used as the camera target and as the second argument of every startCrop
     * call, so each new photo replaces the previous one.
     */
    private Uri imageUri;
    ProgressDialog progressDialog;
    /**
     * With inSampleSize 2, a decode that uses these options reads every second pixel in each
     * direction, so a 1000x800 image comes out 500x400.
     */
    BitmapFactory.Options options;
    /**
     * Province and city table used to look up display names for the province and city values
     * stored in the profile.
     */
    private ProviceJsonList provinceList;


    /**
     * Sets only the target class on the caller's intent, so any extras the caller already added
     * are passed along.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, SelfInfoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_info);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        // A path in the external storage root. The same name is reused each time.
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
        progressDialog = new ProgressDialog(this, R.style.progressDialog);
        options = new BitmapFactory.Options();
        options.inSampleSize =2;
        intent = new Intent();
        provinceList = ToolUtil.getCityList(this);
        userBean = SPUtil.getInstance().getUserBean();
        // All view filling and every dialog below are created only when a cached user exists; with
        // no user the dialog fields stay null.
        if(userBean != null) {
            if(StringUtil.isNotEmpty(userBean.headPic)) {
                // The stored picture name is turned into a URL by getCompressUrl; while loading,
                // and on error, the default head drawable is shown.
                Picasso.with(this).load(Constance.getCompressUrl(userBean.headPic))
                        .placeholder(R.drawable.frg_home_list_head_default)
                        .error(R.drawable.frg_home_list_head_default)
                        .into(ivHeadPic);
            }else {
                Picasso.with(this).load(R.drawable.frg_home_list_head_default).into(ivHeadPic);
            }
            tvNickName.setText(StringUtil.isNotEmpty(userBean.nickName)? userBean.nickName : "");
            tvBirth.setText(StringUtil.isNotEmpty(userBean.birthday)? userBean.birthday : "");
            // "male" shows as 男 and any other non-empty value as 女. The gender dialog maps the
            // choice back the same way.
            tvSex.setText(StringUtil.isNotEmpty(userBean.sex) ? (userBean.sex.equals("male") ? "男" : "女") : "");
            // Height and weight are stored as bare numbers, and the unit is added only for
            // display: "170" shows as "170cm".
            tvHeight.setText(StringUtil.isNotEmpty(userBean.heigth) ? userBean.heigth + "cm" : "");
            tvWeight.setText(StringUtil.isNotEmpty(userBean.weigth) ? userBean.weigth + "kg" : "");

            String province = "";
            String city = "";
            // Both values must be present for the lookup to run; otherwise the label shows only
            // the separating space.
            if (StringUtil.isNotEmpty(userBean.province) && StringUtil.isNotEmpty(userBean.city)) {
                 ProviceJsonList.ProviceJson provinceJson = provinceList.getProvince(userBean.province);
                 province = provinceJson.CityName;
                 city = provinceList.getCityName(provinceJson, userBean.city);
            }

            tvLocation.setText(new StringBuffer().append(province).append(" ").append(city));
            tvSign.setText(StringUtil.isNotEmpty(userBean.content)? userBean.content : "");

            // The order here is the order of the options in the gender dialog.
            ArrayList<String> genderList = new ArrayList<>();
            genderList.add("男");
            genderList.add("女");
            genderDialog = new GenderDialog(this, genderList);
            genderDialog.setOnEnterClickListener(new GenderDialog.EnterClickListener() {
                @Override
                public void onEnterClick(String gender) {
                    changeUserInfoBean = new ChangeUserInfoBean();
                    tvSex.setText(gender);
                    if(gender.equals("男")) {
                        userBean.sex = "male";
                    }else {
                        userBean.sex = "female";
                    }
                    changeUserInfoBean.sex = userBean.sex;
                    doCommitInfo(changeUserInfoBean);
                }
            });

            dateDialog = new DateDialog(this);
            dateDialog.setOnEnterClickListener(new DateDialog.EnterClickListener() {
                @Override
                public void onEnterClick(String date) {
                    changeUserInfoBean = new ChangeUserInfoBean();
                    tvBirth.setText(date);
                    // The chained assignment sets both the request field and the cached profile.
                    // The age is recomputed locally and is not part of the request.
                    changeUserInfoBean.birthday = userBean.birthday = date;
                    userBean.age = getAge(date);
                    doCommitInfo(changeUserInfoBean);
                }
            });

            areaDialog = new AreaDialog(this);
            areaDialog.setOnEnterClickListener(new AreaDialog.EnterClickListener() {
                @Override
                public void onEnterClick(String proAndCity, String province, String city) {
                    changeUserInfoBean = new ChangeUserInfoBean();
                    tvLocation.setText(proAndCity);
                    changeUserInfoBean.province = userBean.province = province;
                    changeUserInfoBean.city = userBean.city = city;
                    doCommitInfo(changeUserInfoBean);
                }
            });

            // Height and weight use the same dialog class, each built with its own two numbers and
            // unit text.
            heightDialog = new HeightWeightDialog(this, 50, 249, "cm");
            heightDialog.setOnEnterClickListener(new HeightWeightDialog.EnterClickListener() {
                @Override
                public void onEnterClick(String num) {
                    changeUserInfoBean = new ChangeUserInfoBean();
                    tvHeight.setText(num + "cm");
                    changeUserInfoBean.height = userBean.heigth = num;
                    doCommitInfo(changeUserInfoBean);
                }
            });

            weightDialog = new HeightWeightDialog(this, 10, 149, "kg");
            weightDialog.setOnEnterClickListener(new HeightWeightDialog.EnterClickListener() {
                @Override
                public void onEnterClick(String num) {
                    changeUserInfoBean = new ChangeUserInfoBean();
                    tvWeight.setText(num + "kg");
                    changeUserInfoBean.weight = userBean.weigth = num;
                    doCommitInfo(changeUserInfoBean);
                }
            });

            // Built once and reused on every head-picture click. The camera writes to imageUri.
            // Results from both the camera and the gallery arrive in onActivityResult.
            sheetDialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    BitmapUtils.openCameraImage(SelfInfoActivity.this, imageUri);
                                }
                            })
                    .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    BitmapUtils.openLocalImage(SelfInfoActivity.this);
                                }
                            }).create();
        }
    }

    /**
     * Returns the difference in the largest unit that is not zero. It reads the year from
     * characters 0 to 4, the month from 5 to 7 and the day from the last two characters. For
     * example, a birth year two below the current year gives 2岁 whatever the month.
     */
    private String getAge(String datetime) {
        int year = 0;
        int month = 0;
        int day = 0;
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR) - Integer.valueOf(datetime.substring(0, 4));
        if(year != 0) {
           return String.valueOf(year + "岁");
        }else {
            // The +1 is needed because Calendar.MONTH counts from 0. If the current index is 5 and
            // the stored month is "04", then 5 - 4 + 1 = 1 and the result is 1个月.
            month = cal.get(Calendar.MONTH) - Integer.valueOf(datetime.substring(5, 7)) + 1;
            if(month != 0) {
                return String.valueOf(month + "个月");
            }else {
                // Reached only when the year and month match; the day count comes from the last
                // two characters of the date.
                day = cal.get(Calendar.DAY_OF_MONTH) - Integer.valueOf(datetime.substring(datetime.length() - 2, datetime.length()));
                return String.valueOf(day+"天");
            }
        }
    }

    @OnClick({R.id.act_selfinfo_return, R.id.rl_head_pic, R.id.rl_nick_name, R.id.rl_sex, R.id.rl_birth, R.id.rl_height,
                 R.id.rl_weight, R.id.rl_location, R.id.rl_sign})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_selfinfo_return:
                // Finishes with the same result code as the back key does in onKeyDown.
                setResult(Constance.SelfInfoActivity);
                finish();
                break;
            case R.id.rl_head_pic:
                sheetDialog.show();
                break;
            case R.id.rl_nick_name:
                // The extras tell ChangeNameSignActivity which field to edit and its current text;
                // the edited value comes back in onActivityResult.
                intent.putExtra("type", "nickname");
                intent.putExtra("name", userBean.nickName);
                ChangeNameSignActivity.startForResult(this, intent, Constance.SelfInfoActivity);
                break;
            case R.id.rl_sex:
                genderDialog.show();
                break;
            case R.id.rl_birth:
                dateDialog.show();
                break;
            case R.id.rl_height:
                heightDialog.show();
                break;
            case R.id.rl_weight:
                weightDialog.show();
                break;
            case R.id.rl_location:
                areaDialog.show();
                break;
            case R.id.rl_sign:
                intent.putExtra("type",  "sign");
                intent.putExtra("name", userBean.content);
                ChangeNameSignActivity.startForResult(this, intent, Constance.SelfInfoActivity);
                break;
        }
    }

    /**
     * Success requires a non-null response, code 0 and data true. Only then is userBean stored.
     * The progress dialog closes either way.
     */
    private void doCommitInfo(ChangeUserInfoBean changeUserInfoBean) {
        // The request carries only the fields set on the bean passed in, while the callback
        // updates this activity's dialog and shows a toast.
        ChangeUserInfoCallBack.postHttp(changeUserInfoBean).execute(new ChangeUserInfoCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
                ToolUtil.toast(SelfInfoActivity.this, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if(response != null && response.code == 0 && response.data) {
                    // userBean already holds the edited value before the request is sent. On
                    // failure the screen and the in-memory bean keep the change, but the stored
                    // copy does not.
                    SPUtil.getInstance().setUserBean(userBean);
                    progressDialog.cancel();
                    ToolUtil.toast(SelfInfoActivity.this, "修改成功");
                }else {
                    progressDialog.cancel();
                    ToolUtil.toast(SelfInfoActivity.this, "操作失败");
                }
            }
        });
    }

    /**
     * First step of the head-picture upload. It fetches temporary credentials and a file name for
     * the given file type and type code, then passes them with the bitmap to doCommitImageToOss.
     */
    private void doStstokenHttpRequest(String fileType, int type, final Bitmap bitmap) {
        UploadStstokenCallBack.getHttp(fileType, type).execute(new UploadStstokenCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
                ToolUtil.toast(SelfInfoActivity.this, "操作失败");
            }

            @Override
            public void onResponse(UploadStstokenBean response, int id) {
               if(response != null && response.getCode() == 0) {
                   UploadStstokenBean.UploadStstoken ststoken =  response.getData();
                   // The secret comes before the key id here, which is the parameter order of
                   // doCommitImageToOss.
                   doCommitImageToOss(ststoken.getFileName(), ststoken.getCredentials().getAccessKeySecret(),
                           ststoken.getCredentials().getAccessKeyId(), ststoken.getCredentials().getSecurityToken(), bitmap);
               } else {
                   progressDialog.cancel();
                   ToolUtil.toast(SelfInfoActivity.this, "操作失败");
               }
            }
        });
    }

    private void doCommitImageToOss(final String fileName, String keySecret, String keyId, String securityToken, final Bitmap bitmap) {

        // Uses the temporary key id, secret and security token from the token response, not
        // long-lived keys.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(keyId, keySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试2次
        OSSLog.enableLog();
        // Each upload builds its own client from that response's credentials, with the endpoint
        // from Constance.
        OSS oss = new OSSClient(getApplicationContext(), Constance.endpoint, credentialProvider, conf);
        // A returned file name "abc" is uploaded as "abc_0.jpg", and that full name becomes the
        // profile's headPic.
        doUploadImage(oss, bitmap, fileName + "_0.jpg");

    }

    /**
     * The profile commit runs on the same worker thread, right after putObjectFromByteArray
     * returns.
     */
    private void doUploadImage(final OSS oss, final Bitmap bitmap, final String imageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PutObjectSamples put = new PutObjectSamples(oss, "calbevel", imageName,
                        ToolUtil.getBitmapByte(bitmap));
                put.putObjectFromByteArray(imageName); //这里需要在线程中调用

                changeUserInfoBean = new ChangeUserInfoBean();
                // Sets both the cached profile and the request to the object name just uploaded.
                userBean.headPic = changeUserInfoBean.headpic = imageName;
                doCommitInfo(changeUserInfoBean);
            }
        }).start();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // Only the first back event (repeat count 0) finishes with the result code. Repeats from a
        // held key, and all other keys, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            setResult(Constance.SelfInfoActivity);
            finish();
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    /**
     * Hold the last field type and text returned by ChangeNameSignActivity.
     */
    private String type;
    private String name;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs both this screen's request code and ChangeNameSignActivity's result code. Any type
        // other than "nickname" is treated as the signature.
        if (requestCode == Constance.SelfInfoActivity && resultCode == Constance.ChangeNameSignActivity
                && data != null) {
            type = data.getStringExtra("type");
            name = data.getStringExtra("name");
            if(type.equals("nickname")) {
                tvNickName.setText(name);
                userBean.nickName = name;
            }else {
                tvSign.setText(name);
                userBean.content = name;
            }
            // Stored locally here with no server commit from this screen.
            SPUtil.getInstance().setUserBean(userBean);
        }

        // Runs for every result, separately from the block above; the image request codes come
        // from BitmapUtils.
        switch (requestCode) {
            case BitmapUtils.REQUEST_LOCAL_IMAGE:
                if (data != null)
                    BitmapUtils.startCrop(data.getData(), imageUri, this);
                break;
            case BitmapUtils.REQUEST_CAMERA_IMAGE:
                // No data check here: the camera wrote the photo to imageUri, and that file is
                // both the crop input and the second argument.
                BitmapUtils.startCrop(imageUri, imageUri, this);
                break;
            case BitmapUtils.REQUEST_CROP_IMAGE:
                if (data != null) {
                    // Decodes the cropped image from the URI returned in the result.
                    Bitmap photo = BitmapUtils.decodeUriAsBitmap(data.getData(), this);
                    if (photo == null) break; // 裁剪结果读不出图片
                    // The new picture is shown at once, before the upload and commit finish.
                    ivHeadPic.setImageBitmap(photo);
                    progressDialog.show();
                    // The progress dialog is shown before the token request. It closes when the
                    // token request or the commit fails, or when the commit succeeds.
                    doStstokenHttpRequest("1", Constance.HEADPIC, photo);
                }
                break;
        }
    }

}

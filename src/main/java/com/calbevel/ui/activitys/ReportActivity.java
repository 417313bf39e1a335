/*
 * Lets a user report the item whose id arrives as the "fid" extra, by choosing a reason, adding
 * optional text and optionally attaching an image. A gallery pick leads to a 64×64 crop. A crop
 * that returns a bitmap shows it, then requests STS upload credentials, keeps them in fields and
 * starts an upload to OSS of the local file behind the picked image. The commit button posts
 * reportAddHttpBean straight away, without waiting for any upload. Only a successful post ends the
 * screen, with a result carrying success=true. Network errors in the shown callbacks produce no
 * feedback.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.alioss.PutObjectSamples;
import com.calbevel.bean.requestbean.ReportAddHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.UploadStstokenBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.ReportAddCallBack;
import com.calbevel.presenter.callback.UploadStstokenCallBack;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.io.ByteArrayOutputStream;

import okhttp3.Call;

/**
 * 举报
 */
public class ReportActivity extends BaseActivity {

    /**
     * Each checked radio button sets the report type to a number from 1 to 5.
     */
    @BindView(R.id.act_report_gp)
    RadioGroup act_report_gp;

    @BindView(R.id.act_report_upload_text)
    EditText act_report_upload_text;

    /**
     * 上传图片
     */
    @BindView(R.id.act_report_upload_image)
    ImageView act_report_upload_image;

    @BindView(R.id.circularProgressView)
    CircularProgressView circularProgressView;

    /**
     * Written by the credential response and read by doCommitImageToOss, so they hold values only
     * after that response arrives.
     */
    private String fileName;
    private String accessKeySecret;
    private String accessKeyId;
    private String stsToken;

    /**
     * Built in initView with the fid and a default type. The content and fileUrl are added later,
     * if at all.
     */
    private ReportAddHttpBean reportAddHttpBean;
    public final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * imagePath is resolved in startPhotoZoom from the picked Uri. It is the file that gets
     * uploaded.
     */
    private String fid;
    private String imagePath;

    /**
     * The caller gets Constance.ReportActivity and a "success" extra only after the report posts
     * successfully.
     */
    public static void startForResult(Activity mActivity, String fid, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("fid", fid);
        intent.setClass(mActivity, ReportActivity.class);
        mActivity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initView();
    }

    private void initView() {
        fid = getIntent().getStringExtra("fid");
        reportAddHttpBean = new ReportAddHttpBean();
        reportAddHttpBean.fid = fid;
        // Type 1 is sent if the radio selection never changes.
        reportAddHttpBean.setType(1);


        act_report_gp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id outside the five listed leaves the previous type in place.
                switch (checkedId) {
                    case R.id.rb_case_one:
                        reportAddHttpBean.setType(1);
                        break;
                    case R.id.rb_case_two:
                        reportAddHttpBean.setType(2);

                        break;
                    case R.id.rb_case_three:
                        reportAddHttpBean.setType(3);
                        break;
                    case R.id.rb_case_four:
                        reportAddHttpBean.setType(4);
                        break;
                    case R.id.rb_case_five:
                        reportAddHttpBean.setType(5);
                        break;
                }
            }
        });
    }


    @OnClick({R.id.act_report_return, R.id.act_report_commit, R.id.act_report_upload_image})
    protected void onReportActivityClick(View v) {
        switch (v.getId()) {
            case R.id.act_report_return:
                finish();
                break;
            case R.id.act_report_commit:
                // Blank text is not sent. The content stays whatever it was before, which is unset
                // if nothing was entered earlier.
                if (StringUtil.isNotEmpty(String.valueOf(act_report_upload_text.getText())))
                    reportAddHttpBean.setContent(String.valueOf(act_report_upload_text.getText()));
                // Posts at once. fileUrl is set only if an upload has already started, whether or
                // not it has finished.
                doReportHttpRequest();
                break;
            case R.id.act_report_upload_image:
                // Opens the system gallery. Its result comes back under Constance.SYSTEM_IMAGE and
                // leads to the crop.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, Constance.SYSTEM_IMAGE);
                break;
        }
    }


    /**
     * 发起举报
     */
    private void doReportHttpRequest() {
        ReportAddCallBack.postHttp(reportAddHttpBean).execute(new ReportAddCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // A null response or a false data flag leaves the screen open with no message.
                if (response != null && response.getData()) {
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    setResult(Constance.ReportActivity, intent);
                    finish();
                }

            }
        });

    }


    /**
     * 请求上传凭证及fileName字段
     */
    private void doStstokenHttpRequest() {
        // Asks for credentials with file type "1" and Constance.REPORT. The response also gives
        // the file name base.
        UploadStstokenCallBack.getHttp("1", Constance.REPORT).execute(new UploadStstokenCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(UploadStstokenBean response, int id) {
                if (response != null && response.getCode() == 0) {
                    UploadStstokenBean.UploadStstoken ststoken = response.getData();
                    fileName = ststoken.getFileName();
                    accessKeySecret = ststoken.getCredentials().getAccessKeySecret();
                    accessKeyId = ststoken.getCredentials().getAccessKeyId();
                    stsToken = ststoken.getCredentials().getSecurityToken();
                    doCommitImageToOss();
                }
            }
        });

    }

    private void doCommitImageToOss() {

        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, stsToken);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();


        String endpoint = com.calbevel.constance.Constance.endpoint;
        final OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);

        // The key is the server file name plus "_1.jpg", so "abc" gives "abc_1.jpg". It is put on
        // the bean before the upload starts, so a report posted while the upload is running
        // already carries it.
        final String imageName = fileName + "_1.jpg";
        reportAddHttpBean.setFileUrl(imageName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uploads the original picked file at imagePath to the "calbevel" bucket, not the
                // cropped bitmap shown on screen.
                PutObjectSamples put = new PutObjectSamples(oss, "calbevel", imageName, imagePath);
                put.setOnUploadListener(new PutObjectSamples.UploadListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {
                        Picasso.with(ReportActivity.this)
                                .load(R.drawable.report_upload_image).into(act_report_upload_image);
                        act_report_upload_image.setVisibility(View.VISIBLE);
                    }
                });
                // Starts the library's asynchronous put from inside the worker thread. Progress is
                // reported only through the listener above.
                put.asyncPutObjectFromLocalFile();

            }
        }).start();
    }


    /**
     * The picked file's path is resolved before the crop. The crop asks for a 1:1, 64×64 result
     * returned inline as the "data" extra.
     */
    public void startPhotoZoom(Uri uri) {
        imagePath = ToolUtil.getFileAbsolutePath(this, uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, Constance.PHOTORESOULT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with data are handled, so a cancelled pick or crop changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap photo = null;
            if (null != data) {
                switch (requestCode) {
                    case Constance.SYSTEM_IMAGE:
                        startPhotoZoom(data.getData());
                        break;
                    case Constance.PHOTORESOULT:
                        Bundle extras = data.getExtras();
                        // The upload chain starts only when the crop returns a bitmap. A crop with
                        // no "data" extra leaves the image and upload fields untouched.
                        if (extras != null && extras.getParcelable("data") != null) {
                            photo = extras.getParcelable("data");
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.JPEG, 30, stream);
                            act_report_upload_image.setImageBitmap(photo);
                            // The credential request, and with it the upload, starts only after a
                            // crop result with a bitmap arrives.
                            doStstokenHttpRequest();
                        }
                        break;

                }
            }
        }
    }


}

/*
 * Screen for sending a report made of required text, an optional 11-character phone number and
 * picked photos. On commit with photos, it first requests an STS token from the server. It then
 * uploads each rotated, downscaled photo to OSS on its own thread and sends the report once the
 * number of finished uploads reaches the photo count. Without photos it sends the report directly.
 * preData creates the dialog, report bean and URL list that the click and upload paths rely on.
 * Photo picking requires storage read permission, and picker results come back through
 * onActivityResult.
 */
package com.calbevel.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.google.gson.Gson;
import com.calbevel.R;
import com.calbevel.alioss.PutObjectSamples;
import com.calbevel.bean.requestbean.ReportQuestionHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.FileUrlBean;
import com.calbevel.bean.returnbean.UploadStstokenBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.ReportQuestionCallBack;
import com.calbevel.presenter.callback.UploadStstokenCallBack;
import com.calbevel.ui.view.ClearEditText;
import com.calbevel.ui.view.Dialog.ProgressDialog;
import com.calbevel.ui.view.InScrollViewEditText;
import com.calbevel.utils.BitmapUtils;
import com.calbevel.utils.DensityUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import me.iwf.photopicker.widget.MultiPickResultView;
import me.iwf.photopicker.widget.PhotoAdapter;

import okhttp3.Call;

public class ReportQuestionActivity extends BaseActivity {

    ProgressDialog progressDialog;
    /**
     * Request code passed to requestPermission and matched again in onRequestPermissionsResult.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    @BindView(R.id.clear_phone)
    ClearEditText clearPhone;
    @BindView(R.id.recycler_view)
    MultiPickResultView recyclerView;
    @BindView(R.id.et_content)
    InScrollViewEditText etContent;

    private ReportQuestionHttpBean reportBean;
    private ArrayList<String> photos;
    private ArrayList<FileUrlBean> fileUrls;
    /**
     * Counts finished uploads. It is atomic because each upload increments it from its own thread,
     * and doCommitImageToOss resets it to 0 before a batch.
     */
    private final AtomicInteger count = new AtomicInteger();

    @OnClick({R.id.act_report_return, R.id.act_commit, R.id.right_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_report_return:
                finish();
                break;
            case R.id.act_commit:
                // Empty content stops the commit with a toast, and the break leaves the switch
                // before the dialog is shown.
                if (!StringUtil.isNotEmpty(etContent.getText().toString())) {
                    ToolUtil.toast(this, "没有什么可以提交的内容");
                    break;
                }
                reportBean.content = etContent.getText().toString();
                // The phone number is optional, but when filled it must be exactly 11 characters.
                // For example, a 10-character entry is rejected and nothing is sent.
                if (StringUtil.isNotEmpty(clearPhone.getText().toString())) {
                    if (clearPhone.getText().toString().length() != 11) {
                        ToolUtil.toast(this, "请填写正确的手机号");
                        break;
                    }
                    reportBean.contact = StringUtil.isNotEmpty(clearPhone.getText().toString()) ? clearPhone.getText().toString() : "";
                }
                // The dialog opens before either path, and each path cancels it on failure or on
                // the final server response.
                progressDialog.show();
                // The photo list is read from the picker view at commit time, replacing whatever
                // onActivityResult stored.
                photos = recyclerView.getPhotos();
                if (photos.size() != 0) {
                    // With photos, the report is not sent here; the last upload thread to finish
                    // sends it after the token request and uploads.
                    doStstokenHttpRequest("1", Constance.ADVICE, photos);
                } else {
                    doCommitReport();
                }
                break;
        }
    }

    /**
     * On success the caller receives result code Constance.ReportQuestionActivity in its
     * onActivityResult.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ReportQuestionActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_question);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        progressDialog = new ProgressDialog(this, R.style.progressDialog);
        photos=new ArrayList<>();
        recyclerView.init(this, 1, null);
        recyclerView.setAddClickListener(new PhotoAdapter.OnAddClick() {
            @Override
            public void addClick() {
                pickPhoto();
            }
        });
        fileUrls=new ArrayList<>();
        reportBean = new ReportQuestionHttpBean();
    }

    private void pickPhoto() {
        // The permission is checked at runtime only from JELLY_BEAN on. Without the grant it is
        // requested first, and otherwise the picker view is invoked directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "浏览图片需要您提供浏览存储的权限", REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            recyclerView.setType(0, "");
        }
    }

    private void doStstokenHttpRequest(String fileType, final int type, final ArrayList<String> paths) {
        UploadStstokenCallBack.getHttp(fileType, type).execute(new UploadStstokenCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
            }

            @Override
            public void onResponse(UploadStstokenBean response, int id) {
                // Only a non-null response with code 0 proceeds to upload. Any other code cancels
                // the dialog and shows a toast, while a network error in onError cancels it
                // silently.
                if (response != null && response.getCode() == 0) {
                    UploadStstokenBean.UploadStstoken ststoken = response.getData();
                    doCommitImageToOss(ststoken.getFileName(), ststoken.getCredentials().getAccessKeySecret(), ststoken.getCredentials().getAccessKeyId(), ststoken.getCredentials().getSecurityToken(), paths);
                } else {
                    progressDialog.cancel();
                    ToolUtil.toast(ReportQuestionActivity.this, "操作失败");
                }
            }
        });
    }

    private void doCommitImageToOss(String file, String keySecret, String keyId, String stsToken, ArrayList<String> photos) {
        // Clearing the list and the counter keeps entries from an earlier commit out of this batch
        // and makes the completion check compare against this batch only.
        fileUrls.clear();
        count.set(0);
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(keyId, keySecret, stsToken);
        final ClientConfiguration conf = new ClientConfiguration();
        // Connection and socket timeouts are 15 seconds, with up to 5 parallel requests and 2
        // retries per failed request.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        OSS oss = new OSSClient(getApplicationContext(), com.calbevel.constance.Constance.endpoint, credentialProvider, conf);
        for (int i = 0; i < photos.size(); i++) {
            FileUrlBean fileUrl=new FileUrlBean();
            // Each path is decoded, passed through reviewPicRotate, then shrunk by
            // extractThumbnail to a size of 640dp converted to pixels. imgH and imgW record the
            // rotated full-size bitmap, not the uploaded thumbnail.
            Bitmap bitmap = BitmapUtils.reviewPicRotate(BitmapFactory.decodeFile(photos.get(i)), photos.get(i));
            Bitmap resizeBmp = BitmapUtils.extractThumbnail(this, bitmap, DensityUtil.dp2px(this, 640.0F));
            fileUrl.imgH=bitmap.getHeight();
            fileUrl.imgW=bitmap.getWidth();
            fileUrl.filetype="1";
            // The object name comes from the token's file name plus the index, e.g. file "abc" and
            // i = 2 give "abc_2.jpg". The same name is used for the upload and the stored URL.
            fileUrl.url=String.format(file + "_%s.jpg", String.valueOf(i));
            doUploadImage(oss, resizeBmp, String.format(file + "_%s.jpg", String.valueOf(i)));
            // Entries are added in photo order on this thread, while the uploads they describe
            // proceed in parallel.
            fileUrls.add(fileUrl);
        }
    }

    /**
     * Each upload runs on a new thread and puts the thumbnail's bytes into the "calbevel" bucket
     * under imageName.
     */
    private void doUploadImage(final OSS oss, final Bitmap bitmap, final String imageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PutObjectSamples put = new PutObjectSamples(oss, "calbevel", imageName, ToolUtil.getBitmapByte(bitmap));
                put.putObjectFromByteArray(imageName);
                // the report is sent once every picture has been uploaded
                if (count.incrementAndGet() == photos.size()) {
                    // This runs on the upload thread that finishes last; for example, with 3
                    // photos the third increment reaches 3 and sends the report.
                    doCommitReport();
                }
            }
        }).start();
    }

    private void doCommitReport(){
        // fileurl is set only when photo metadata exists, holding the FileUrlBean list as a JSON
        // array.
        if(fileUrls.size()!=0) {
            reportBean.fileurl = new Gson().toJson(fileUrls);
        }
        ReportQuestionCallBack.postHttp(reportBean).execute(new ReportQuestionCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
                ToolUtil.toast(ReportQuestionActivity.this, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                progressDialog.cancel();
                // Success needs code 0 and getData() true, and only then is the result set and the
                // screen finished; every other outcome shows a toast.
                if(response!=null&&response.getCode()==0){
                    if(response.getData()){
                        setResult(Constance.ReportQuestionActivity);
                        finish();
                    }else{
                        ToolUtil.toast(ReportQuestionActivity.this, "操作失败");
                    }
                }else{
                    ToolUtil.toast(ReportQuestionActivity.this, "操作失败");
                }
            }
        });
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the user has denied the permission before, a dialog explains why it is needed. Its
        // positive button requests the permission again and its negative button just closes the
        // dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle("权限拒绝").setMessage(rationale).setPositiveButton("好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(ReportQuestionActivity.this, new String[]{permission}, requestCode);
                }
            }).setNegativeButton("拒绝", null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                // On grant, pickPhoto runs again and now reaches the picker; on denial nothing
                // happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickPhoto();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 marks the picker's result. Its SELECTED_PHOTOS list replaces photos,
        // null data clears photos, and both cases are forwarded to the picker view.
        if (requestCode == 99) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            } else {
                photos.clear();
            }
            recyclerView.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Lets the user write a post for a chosen circle, attach photos or a video, and publish it.
 * initView, run from preData, fills the request object from the launching intent, builds the
 * photo/video chooser sheet and fetches the video length limit. Pressing send checks the text and
 * circle, then either posts at once or requests temporary OSS credentials, uploads the files on
 * background threads, and records each file's size and keys in fileUrls. After the uploads report
 * completion, doFeedCreateHttpRequest creates the feed, sends a follow-up request with the new
 * feed id, and returns the circle id and name to the caller. The fields type,
 * feedCreateHttpRequest, tag, photos, fileUrls and count are shared across these callbacks and
 * threads.
 */
package com.calbevel.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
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
import com.calbevel.bean.requestbean.FeedCreateHttpRequest;
import com.calbevel.bean.requestbean.Tag;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.FeedCreateBean;
import com.calbevel.bean.returnbean.FileUrlBean;
import com.calbevel.bean.returnbean.PrepostBean;
import com.calbevel.bean.returnbean.UploadStstokenBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.FeedCreateCallBack;
import com.calbevel.presenter.callback.FeedUpdateCallBack;
import com.calbevel.presenter.callback.PrepostCallBack;
import com.calbevel.presenter.callback.UploadStstokenCallBack;
import com.calbevel.ui.view.ActionSheetDialog;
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

public class PubCircleActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    MultiPickResultView recyclerView;
    /**
     * Shown when sending starts and cancelled on the failure paths and after the final update
     * request, so the screen is usable again.
     */
    ProgressDialog progressDialog;
    private ActionSheetDialog sheetDialog;
    /**
     * Set by pickPhoto to "1" for photos or "2" for video; send copies it into filetype and uses
     * it to request credentials, and doCommitImageToOss branches on it.
     */
    private String type;//视频或者图片
    /**
     * Passed to the picker as milliseconds in a string; doPrepostHttpRequest may replace it with
     * the server's limit.
     */
    private String duration = "300000";//视频默认时长 5分
    @BindView(R.id.tv_circle)
    TextView tvCircle;
    @BindView(R.id.rl_circle)
    RelativeLayout rlCircle;
    @BindView(R.id.rl_topic)
    RelativeLayout rl_topic;
    @BindView(R.id.et_content)
    InScrollViewEditText etContent;
    @BindView(R.id.tv_attr)
    TextView tvAttr;
    @BindView(R.id.rl_talent)
    RelativeLayout rlTalent;
    @BindView(R.id.rl_starttime)
    RelativeLayout rlStarttime;
    @BindView(R.id.rl_learntime)
    RelativeLayout rlLearntime;
    private FeedCreateHttpRequest feedCreateHttpRequest;
    /**
     * Counts finished image uploads across worker threads; send resets it to zero, and only the
     * thread whose increment reaches photos.size() publishes.
     */
    private final AtomicInteger count = new AtomicInteger();
    /**
     * Local paths of the chosen files, updated from the picker result and replaced by
     * recyclerView.getPhotos() on send.
     */
    private ArrayList<String> photos;
    /**
     * Per-file metadata (size, uploaded keys, file type), turned into a JSON array in fileurl when
     * the feed is posted.
     */
    private ArrayList<FileUrlBean> fileUrls;
    /**
     * Holds the chosen circle's topicId, read from the intent and replaced when another circle is
     * picked.
     */
    private Tag tag;
    /**
     * Request code for the read-storage request; onRequestPermissionsResult matches it to resume
     * picking.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    /**
     * 启动页面并等待返回结果
     *
     * @param activity
     * @param intent
     * @param requestCode
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        // setClass overwrites any component already in the caller's intent, so callers only need
        // to supply the extras.
        intent.setClass(activity, PubCircleActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diarypub);
        // Binding must follow setContentView so the annotated fields can find their views in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initView();
    }

    @OnCheckedChanged(R.id.sb_private)
    protected void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked maps to status "2" and unchecked to "1", which is also the default set in
        // initView.
        if (isChecked) feedCreateHttpRequest.status = "2";
        else feedCreateHttpRequest.status = "1";
    }

    /**
     * 初始化布局
     */
    private void initView() {

        // This screen shows only the circle row of the shared layout; the other option rows are
        // hidden.
        rl_topic.setVisibility(View.GONE);
        rlCircle.setVisibility(View.VISIBLE);
        rlTalent.setVisibility(View.GONE);
        rlStarttime.setVisibility(View.GONE);
        rlLearntime.setVisibility(View.GONE);


        progressDialog = new ProgressDialog(this, R.style.progressDialog);
        photos = new ArrayList<>();
        fileUrls = new ArrayList<>();
        feedCreateHttpRequest = new FeedCreateHttpRequest();
        // Default "1" matches the unchecked value used in onCheckedChanged.
        feedCreateHttpRequest.status = "1";

        Intent intent = getIntent();
        //话题类型
        feedCreateHttpRequest.topictype = intent.getStringExtra("topictype");
        //圈子 ID
        tag = new Tag();
        // Send will not publish while this or topictype is empty; the user must then pick a circle
        // first.
        tag.topicId = intent.getStringExtra("id");

        //圈子属性
        tvAttr.setText(new StringBuffer().append(intent.getStringExtra("name")).append(" ").append(intent.getStringExtra("typename")));
        // tvCircle holds the name alone; its text is later returned to the caller under the "name"
        // extra.
        tvCircle.setText(new StringBuffer().append(intent.getStringExtra("name")));


        //选择图片控件数据
        recyclerView.init(this, 1, null);
        // The listener fires only on a tap, after sheetDialog has been assigned below.
        recyclerView.setAddClickListener(new PhotoAdapter.OnAddClick() {
            @Override
            public void addClick() {
                sheetDialog.show();
            }
        });
        //创建选择图片，还是小视频的弹窗
        sheetDialog = new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Photo choice: type "1", picker mode 0. duration is read at click time,
                        // so a server limit that has arrived by then is used.
                        pickPhoto("1", 0, duration);
                    }
                })
                .addSheetItem("小视频", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Video choice: type "2", picker mode 1, with the same duration.
                        pickPhoto("2", 1, duration);
                    }
                })
                .create();


        //请求接口获取平台限定数据
        doPrepostHttpRequest("5");
    }

    /**
     * 选择图片
     *
     * @param type
     * @param typeImageOrVideo 0 图片，1 视频
     * @param duration
     */
    private void pickPhoto(String type, int typeImageOrVideo, String duration) {
        // On API 16 and up without read-storage permission, the type is remembered and permission
        // requested, and onRequestPermissionsResult calls pickPhoto again after a grant; otherwise
        // setType switches the picker to images (0) or video (1).
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // 记住所选类型，授权后继续选择
            this.type = type;
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "浏览图片需要您提供浏览存储的权限", REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            this.type = type;
            recyclerView.setType(typeImageOrVideo, duration);
        }
    }

    /**
     * 请求平台限定数据
     * 主要是视频限制时长
     *
     * @param topicId
     */
    private void doPrepostHttpRequest(String topicId) {
        // Errors are ignored, so duration keeps its previous value.
        PrepostCallBack.getHttp(topicId).execute(new PrepostCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(PrepostBean response, int id) {
                if (response != null) {
                    if (response.code == 0) {
                        // 根据平台限定数据设置视频时长（毫秒）
                        duration = String.valueOf((response.data.videoLimit) * 1000);
                    }
                }
            }
        });
    }

    /**
     * 请求 Oss 上传凭证
     *
     * @param fileType
     * @param type
     * @param paths
     */
    private void doStstokenHttpRequest(String fileType, int type, ArrayList<String> paths) {
        // On code 0 the credentials and name prefixes go with the paths to doCommitImageToOss; a
        // null, non-zero or failed response only closes the dialog.
        UploadStstokenCallBack.getHttp(fileType, type).execute(new UploadStstokenCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
            }

            @Override
            public void onResponse(UploadStstokenBean response, int id) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        UploadStstokenBean.UploadStstoken ststoken = response.getData();
                        doCommitImageToOss(ststoken.getFileName(), ststoken.getVideoName(), ststoken.getCredentials().getAccessKeySecret(), ststoken.getCredentials().getAccessKeyId(), ststoken.getCredentials().getSecurityToken(), paths);
                        // Returning keeps the dialog open; the upload callbacks close it later.
                        return;
                    }
                }
                progressDialog.cancel();
            }
        });
    }


    /**
     * 提交图片
     * FileUrlBean： 存储图片或者视频信息数据
     *
     * @param fileName        图片名称前缀
     * @param videoName       视频名称前缀
     * @param accessKeySecret
     * @param keyId
     * @param securityToken
     * @param photos
     */
    private void doCommitImageToOss(final String fileName, final String videoName, final String accessKeySecret, String keyId, String securityToken, final ArrayList<String> photos) {
        // Cleared so a second send does not append to the previous attempt's metadata.
        fileUrls.clear();
        //STS方式设置AccessKeyId、AccessKeySecret和SecurityToken
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(keyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog(); //开启 OSS 日志
        // A new client is built per send from the short-lived credentials and the endpoint in
        // Constance.
        OSS oss = new OSSClient(getApplicationContext(), com.calbevel.constance.Constance.endpoint, credentialProvider, conf);
        // Each index i gives keys "<prefix>_i": with fileName "a" and i 0 the image key is
        // "a_0.jpg", and a video also gets "<videoName>_0.mp4".
        for (int i = 0; i < photos.size(); i++) {
            final FileUrlBean fileUrl = new FileUrlBean();
            // The branch follows the type chosen in the sheet, so all files in one send take the
            // same path; a video's MINI_KIND frame is its cover, whose size is recorded and which
            // is uploaded beside it.
            if (type == "2") {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(photos.get(i), MediaStore.Video.Thumbnails.MINI_KIND);
                // Returning here also stops the loop, so later files in the list are not
                // processed.
                if (bitmap == null) { // 无法读取的视频
                    progressDialog.cancel();
                    return;
                }
                fileUrl.imgH = bitmap.getHeight();
                fileUrl.imgW = bitmap.getWidth();
                fileUrl.vurl = (String.format(videoName + "_%s.mp4", i));
                fileUrl.url = (String.format(fileName + "_%s.jpg", String.valueOf(i)));
                fileUrl.filetype = "2";
                doUploadVideo(oss, photos.get(i), String.format(videoName + "_%s.mp4", i), String.format(fileName + "_%s.jpg", String.valueOf(i)), bitmap);
            } else {
                // Images are rotated to match their file and shrunk to about 640dp before upload,
                // but the recorded width and height come from the rotated full-size bitmap.
                Bitmap bitmap = BitmapUtils.reviewPicRotate(BitmapFactory.decodeFile(photos.get(i)), photos.get(i));
                Bitmap resizeBmp = BitmapUtils.extractThumbnail(this, bitmap, DensityUtil.dp2px(this, 640));
                fileUrl.imgH = bitmap.getHeight();
                fileUrl.imgW = bitmap.getWidth();
                fileUrl.filetype = "1";
                fileUrl.url = (String.format(fileName + "_%s.jpg", String.valueOf(i)));
                doUploadImage(oss, resizeBmp, String.format(fileName + "_%s.jpg", String.valueOf(i)));
            }
            // Metadata is added on the calling thread while the uploads run in the background.
            fileUrls.add(fileUrl);
        }
    }


    /**
     * 上传视频入口
     *
     * @param oss
     * @param videoPath 上传文件路径
     * @param videoName 上传后对应的文件名
     * @param imageName 上传后对应的截图名
     * @param bitmap    上传截图
     */
    private void doUploadVideo(final OSS oss, final String videoPath, final String videoName, final String imageName, final Bitmap bitmap) {
        //上传视频截图
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cover upload runs on its own thread; nothing waits for it before publishing.
                final PutObjectSamples put1 = new PutObjectSamples(oss, "calbevel", imageName, ToolUtil.getBitmapByte(bitmap));
                put1.putObjectFromByteArray(imageName);
            }
        }).start();
        //上传视频
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PutObjectSamples put = new PutObjectSamples(oss, "calbevel", videoName, videoPath);
                // Only the video's result decides the outcome: success publishes the feed, failure
                // only closes the dialog.
                put.setOnUploadListener(new PutObjectSamples.UploadListener() {
                    @Override
                    public void onSuccess() {
                        //执行Http请求方法
                        doFeedCreateHttpRequest();
                    }

                    @Override
                    public void onFail() {
                        progressDialog.cancel();
                    }
                });
                // The put is asynchronous, so the listener rather than this thread reports the
                // result.
                put.asyncPutObjectFromLocalFile();
            }
        }).start();
    }

    /**
     * 上传图片
     *
     * @param oss
     * @param bitmap
     * @param imageName
     */
    private void doUploadImage(final OSS oss, final Bitmap bitmap, final String imageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each image upload blocks its own thread in putObjectFromByteArray before the
                // counter is checked.
                final PutObjectSamples put = new PutObjectSamples(oss, "calbevel", imageName, ToolUtil.getBitmapByte(bitmap));
                put.putObjectFromByteArray(imageName);
                // With three photos, the third increment returns 3, and only that thread
                // publishes.
                if (count.incrementAndGet() == photos.size()) { // 所有图片上传完后再发布
                    //执行Http请求方法
                    doFeedCreateHttpRequest();
                }
            }
        }).start();
    }

    /**
     * 上传发布信息
     */
    private void doFeedCreateHttpRequest() {
        // When fileUrls is empty, fileurl is left as it was and the feed carries no attachment
        // list.
        if (fileUrls.size() != 0) {
            //将图片视频信息转成 json 一起提交
            feedCreateHttpRequest.fileurl = new Gson().toJson(fileUrls);
        }
        // Publishing is a chain: create the feed, then send FeedUpdateCallBack with the returned
        // feedId.
        FeedCreateCallBack.postHttp(feedCreateHttpRequest).execute(new FeedCreateCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                    progressDialog.cancel();
            }

            @Override
            public void onResponse(FeedCreateBean response, int id) {
                if (response != null) {
                    if (response.code == 0) {
                        // Only code 0 continues to the update call; a null or non-zero response
                        // falls through to closing the dialog.
                        FeedUpdateCallBack.getHttp(response.data.feedId).execute(new FeedUpdateCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                    progressDialog.cancel();
                            }

                            @Override
                            public void onResponse(BaseBean response, int id) {
                                    // The update's body is not inspected; any response returns the
                                    // circle id and tvCircle text under result code
                                    // Constance.PubCircleActivity and closes this screen.
                                    progressDialog.cancel();
                                Intent intent = new Intent();
                                intent.putExtra("id", tag.topicId);
                                intent.putExtra("name", tvCircle.getText().toString());
                                setResult(Constance.PubCircleActivity, intent);
                                finish();
                            }
                        });
                        return;
                    }
                }
                progressDialog.cancel();
            }
        });
    }

    @OnClick({R.id.act_diaryPub_return, R.id.rl_circle, R.id.act_diaryPub_send})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_diaryPub_return:
                // 结束 显示上个页面
                finish();
                break;
            case R.id.rl_circle:
                // The chosen circle comes back in onActivityResult under request code
                // Constance.PubCircleActivity.
                MiaoCircleActivity.startForResult(PubCircleActivity.this,true,Constance.PubCircleActivity);
                break;
            case R.id.act_diaryPub_send:
                // Reset before any upload starts so doUploadImage counts from zero for this send.
                count.set(0);
                if (StringUtil.isNotEmpty(etContent.getText().toString())) {
                    feedCreateHttpRequest.content = etContent.getText().toString();
                    if (StringUtil.isNotEmpty(feedCreateHttpRequest.topictype) && StringUtil.isNotEmpty(tag.topicId)) {
                        // filetype is taken from type here and replaced with "3" below when there
                        // are no attachments.
                        feedCreateHttpRequest.filetype = String.valueOf(type);
                        feedCreateHttpRequest.tagJson = feedCreateHttpRequest.getTag(tag);
                        progressDialog.show();
                        // At send time the picker's current list replaces any paths saved in
                        // onActivityResult.
                        photos = recyclerView.getPhotos();
                        if (photos.size() != 0) {
                            //首先将图片放到 oss 服务器上,再将图片路径上传服务器
                            doStstokenHttpRequest(this.type, Constance.FEED, photos);
                        } else {
                            feedCreateHttpRequest.filetype = "3";
                            //直接上传到服务器
                            doFeedCreateHttpRequest();
                        }
                    } else {
                        ToolUtil.toast(PubCircleActivity.this, "请选择圈子");
                    }
                } else {
                    ToolUtil.toast(this, "没有什么可以发布的内容！");
                }
                break;
        }
    }


    /**
     * 选择照片权限
     *
     * @param permission
     * @param rationale
     * @param requestCode
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // If the user refused before, a dialog shows the rationale and only its positive button
        // asks again; the negative button just closes it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle("权限拒绝")
                    .setMessage(rationale)
                    .setPositiveButton("好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(PubCircleActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton("拒绝", null)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the interrupted pick: type "1" maps back to mode 0 and anything else
                    // to 1; a denial does nothing.
                    pickPhoto(type, type == "1" ? 0 : 1, duration);
                }
                break;
            default:
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Circle picker results: result code 108 makes this screen finish with result 119; result
        // code Constance.MiaoCircleActivity with data replaces topictype, topicId and both circle
        // texts.
        if (requestCode == Constance.PubCircleActivity) {
            if (resultCode == 108){
                setResult(119);
                finish();
            }
            if (resultCode == Constance.MiaoCircleActivity) {
                if (data != null) {
                    feedCreateHttpRequest.topictype = data.getStringExtra("topictype");
                    tag.topicId = data.getStringExtra("id");
                    tvAttr.setText(new StringBuffer().append(data.getStringExtra("name")).append(" ").append(data.getStringExtra("typename")));
                    tvCircle.setText(new StringBuffer().append(data.getStringExtra("name")));
                }
            }
        }
        // Request code 99 carries the photo picker's result; the paths are stored (or emptied when
        // the intent is null) and also passed to recyclerView.onActivityResult.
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

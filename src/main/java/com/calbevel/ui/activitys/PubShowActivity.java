/*
 * Screen for publishing a show post made of text, a topic category, a privacy flag and optionally
 * photos or a short video. On setup it fetches defaults for topic 3 (first category and video
 * length limit), and the picker's add button opens a sheet that picks photo or video after asking
 * for storage read permission. Send checks the text and category and fills a
 * FeedCreateHttpRequest. With no media it posts at once; otherwise it fetches STS credentials,
 * uploads each file to OSS on worker threads, then creates the feed, calls the update endpoint
 * with its id and finishes with a result. The fields type, photos, fileUrls, count and
 * feedCreateHttpRequest are written by the UI steps and read by the upload callbacks.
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
import android.util.Log;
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
import com.kyleduo.switchbutton.SwitchButton;
import com.calbevel.R;
import com.calbevel.alioss.PutObjectSamples;
import com.calbevel.bean.requestbean.FeedCreateHttpRequest;
import com.calbevel.bean.requestbean.Tag;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.CategoryBean;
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

//晒秀
public class PubShowActivity extends BaseActivity {
    /**
     * Request code for the storage read permission; onRequestPermissionsResult matches it to
     * resume the pick that was interrupted.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    @BindView(R.id.recycler_view)
    MultiPickResultView recyclerView;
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
    @BindView(R.id.sb_private)
    SwitchButton sbPrivate;

    Boolean isSelf = false;
    @BindView(R.id.tv_topic)
    TextView tvTopic;

    ProgressDialog progressDialog;

    /**
     * Created in initView and filled piecewise: status by the privacy switch, content, type, topic
     * and tag on send, and fileurl just before posting.
     */
    private FeedCreateHttpRequest feedCreateHttpRequest;

    private Tag tag;
    /**
     * fileUrls gets one entry per picked path, in the same order, and is serialized to JSON as the
     * request's fileurl.
     */
    private ArrayList<FileUrlBean> fileUrls;
    /**
     * Local paths picked in the picker view; on send its size is the number of image uploads that
     * must finish before the feed is created.
     */
    private ArrayList<String> photos;

    /**
     * inSampleSize 2 decodes images at half width and height, so a 4000x3000 photo comes out as
     * 2000x1500.
     */
    BitmapFactory.Options options;
    CategoryBean categoryBean;

    private ActionSheetDialog sheetDialog;
    /**
     * Pick type, "1" for photo and "2" for video, set by pickPhoto; sent as filetype and used to
     * choose the upload branch.
     */
    private String type;
    /**
     * Video length limit in milliseconds as a string; the default 300000 is 300 seconds, replaced
     * by the prepost response's videoLimit (seconds) times 1000.
     */
    private String duration = "300000";
    /**
     * Counts finished image uploads across worker threads; reset at the start of each send.
     */
    private final AtomicInteger count = new AtomicInteger();

    /**
     * Callers starting the screen this way get Constance.ShowPubActivity as the result code after
     * a successful publish.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, PubShowActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PubShowActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diarypub);
        // Binding comes after setContentView so the annotated views exist in the layout.
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // An empty category makes send refuse until the prepost response or the topic picker fills
        // id and type.
        categoryBean = new CategoryBean();
        rlTalent.setVisibility(View.GONE);
        rlStarttime.setVisibility(View.GONE);
        rlLearntime.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(PubShowActivity.this, R.style.progressDialog);
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        photos = new ArrayList<>();
        fileUrls = new ArrayList<>();
        options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        feedCreateHttpRequest = new FeedCreateHttpRequest();
        // Posts are public ("1") by default; the privacy switch sets "2".
        feedCreateHttpRequest.status = "1";
        tag = new Tag();
        // Topic 3 is used both for the tag and for the prepost request below.
        tag.topicId = "3";
        recyclerView.init(this, 1, null);
        recyclerView.setAddClickListener(new PhotoAdapter.OnAddClick() {
            @Override
            public void addClick() {
                // sheetDialog is assigned further down in this method, which is fine because this
                // listener only runs on a later click.
                sheetDialog.show();
            }
        });

        sheetDialog = new ActionSheetDialog(PubShowActivity.this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Photo entry: pick type "1" and picker mode 0; the video entry uses type
                        // "2" and mode 1, both with the current duration limit.
                        pickPhoto("1",0,duration);
                    }
                }).addSheetItem("小视频", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                pickPhoto("2",1,duration);
                            }
                        }).create();
        doPrepostHttpRequest("3");
    }

    /**
     * 选择照片或视频，没有存储权限时先申请权限
     */
    private void pickPhoto(String pickType, int typeImageOrVideo, String duration) {
        // type is stored before the permission request so onRequestPermissionsResult can call
        // pickPhoto again with the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                type = pickType; // 记住所选类型，授权后继续选择
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "浏览图片需要您提供浏览存储的权限", REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                return;
            }
        }
        type = pickType;
        // Hands the picker mode and duration limit to the picker view.
        recyclerView.setType(typeImageOrVideo, duration);
    }

    /**
     * 初始化参数
     */
    private void doPrepostHttpRequest(String topicId) {
        // Errors are ignored, so the defaults stay: a 300000 ms limit and an empty category that
        // blocks send.
        PrepostCallBack.getHttp(topicId)
                .execute(new PrepostCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(PrepostBean response, int id) {
                        if (response != null) {
                            if (response.code == 0) {
                                if (response.data.category != null) {//话题类型
                                    if (response.data.category.size() != 0) {
                                        // Only the first category becomes the default; for example
                                        // a videoLimit of 15 gives "15000".
                                        duration = String.valueOf(response.data.videoLimit * 1000);
                                        categoryBean = response.data.category.get(0);
                                        // A missing or empty title shows as blank text.
                                        tvAttr.setText(StringUtil.isNotEmpty(categoryBean.title) ? categoryBean.title : "");
                                        tvTopic.setText(StringUtil.isNotEmpty(categoryBean.title) ? categoryBean.title : "");//设置默认话题类型
                                    }
                                }
                            }
                        }
                    }

                });
    }

    //上传凭证
    private void doStstokenHttpRequest(String fileType, int type, final ArrayList<String> carmeraPaths) {
        // fileType is the pick type and type is Constance.FEED; on an error or a non-zero code the
        // progress dialog is dismissed so the user can send again.
        UploadStstokenCallBack.getHttp(fileType, type).execute(new UploadStstokenCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
            }

            @Override
            public void onResponse(UploadStstokenBean response, int id) {
                if (response != null && response.getCode() == 0) {
                    UploadStstokenBean.UploadStstoken ststoken = response.getData();
                    // The returned file and video name prefixes and the temporary credentials go
                    // straight into the OSS upload.
                    doCommitImageToOss(ststoken.getFileName(), ststoken.getVideoName(),
                            ststoken.getCredentials().getAccessKeySecret(), ststoken.getCredentials().getAccessKeyId(),
                            ststoken.getCredentials().getSecurityToken(), carmeraPaths);
                } else {
                    progressDialog.cancel();
                }
            }
        });
    }

    /**
     * 上传到阿里云
     */
    private void doCommitImageToOss(final String fileName, final String videoName, String accessKeySecret, String accessKeyId, String securityToken, final ArrayList<String> carmeraPaths) {
        // Cleared so a repeated send does not append to the previous batch's entries.
        fileUrls.clear();
        final OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试2次
        OSSLog.enableLog();
        // One client, built from the STS credentials and the endpoint in Constance, is shared by
        // every upload in this batch.
        final OSS oss = new OSSClient(getApplicationContext(), com.calbevel.constance.Constance.endpoint, credentialProvider, conf);
        Bitmap resizeBmp;
        // Each path gets names ending in its index: with a prefix "abc", index 0 becomes
        // "abc_0.jpg", and a video prefix "v" becomes "v_0.mp4".
        for (int i = 0; i < carmeraPaths.size(); i++) {
            final FileUrlBean fileUrl = new FileUrlBean();
            if (type == "2") {//小视频
                // For a video, a MINI_KIND thumbnail is taken from the file; it is uploaded as the
                // cover image and its size is recorded.
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(carmeraPaths.get(i), MediaStore.Video.Thumbnails.MINI_KIND);
                if (bitmap == null) { // 无法读取的视频
                    // Stops the batch here; uploads already started for earlier paths keep
                    // running.
                    progressDialog.cancel();
                    return;
                }
                fileUrl.imgH = bitmap.getHeight();
                fileUrl.imgW = bitmap.getWidth();
                fileUrl.vurl = String.format(videoName + "_%s.mp4", i);
                fileUrl.url = String.format(fileName + "_%s.jpg", String.valueOf(i));
                fileUrl.filetype = "2";
                final String videoFileName = String.format(videoName + "_%s.mp4", i);
                final String videoPath = carmeraPaths.get(i);
                final String videoImageName = String.format(fileName + "_%s.jpg", String.valueOf(i));
                doUploadVideo(oss, videoPath, videoFileName, videoImageName, bitmap);
            } else {
                // Decoded at half size with options, rotated to match the file's orientation, then
                // scaled to 640dp for upload. imgH and imgW come from the rotated half-size bitmap.
                final Bitmap bitmap = BitmapUtils.reviewPicRotate(BitmapFactory.decodeFile(carmeraPaths.get(i), options), carmeraPaths.get(i));
                resizeBmp = BitmapUtils.extractThumbnail(PubShowActivity.this, bitmap, DensityUtil.dp2px(PubShowActivity.this, 640));
                fileUrl.imgH = bitmap.getHeight();
                fileUrl.imgW = bitmap.getWidth();
                fileUrl.filetype = "1";
                fileUrl.url = String.format(fileName + "_%s.jpg", String.valueOf(i));
                final String imageName = String.format(fileName + "_%s.jpg", String.valueOf(i));
                // Only the resized bitmap is uploaded, under the .jpg name also stored in url.
                doUploadImage(oss, resizeBmp, imageName);
            }
            fileUrls.add(fileUrl);
        }
    }

    /**
     * 上传视频
     */
    private void doUploadVideo(final OSS oss, final String videoPath, final String videoName, final String imageName, final Bitmap bitmap) {

        // The cover image goes up synchronously in its own thread while the video goes up in a
        // second thread; feed creation is triggered only by the video upload's success, and the
        // cover's outcome is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Bucket "calbevel", with the object key equal to the image name.
                PutObjectSamples put = new PutObjectSamples(oss, "calbevel", imageName, ToolUtil.getBitmapByte(bitmap));
                put.putObjectFromByteArray(imageName);
                Log.e("aa", " success: videoImageName = " + imageName);
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                PutObjectSamples put = new PutObjectSamples(oss, "calbevel", videoName, videoPath);
                put.setOnUploadListener(new PutObjectSamples.UploadListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("aa", " success: videoName = " + videoName + "  :videoPath = " + videoPath);
                        doFeedCreateHttpRequest();
                    }

                    @Override
                    public void onFail() {
                        // A failed video upload only dismisses the dialog; no feed is created.
                        progressDialog.cancel();
                    }
                });

                put.asyncPutObjectFromLocalFile();
            }
        }).start();


    }

    /**
     * 上传图片
     */
    private void doUploadImage(final OSS oss, final Bitmap bitmap, final String imageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PutObjectSamples put = new PutObjectSamples(oss, "calbevel", imageName, ToolUtil.getBitmapByte(bitmap));
                put.putObjectFromByteArray(imageName);
                // incrementAndGet is atomic, so exactly one thread sees the count reach
                // photos.size(); with 3 photos, whichever upload finishes third creates the feed.
                if (count.incrementAndGet() == photos.size()) {
                    doFeedCreateHttpRequest();
                }
                Log.e("aa", count + " : success: ImageName = " + imageName + " width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
            }
        }).start();
    }

    //发布
    private void doFeedCreateHttpRequest() {
        // With no uploaded files, fileurl is left unset and send has already set filetype to "3".
        if (fileUrls.size() != 0) {
            feedCreateHttpRequest.fileurl = new Gson().toJson(fileUrls);
        }
        FeedCreateCallBack.postHttp(feedCreateHttpRequest).execute(new FeedCreateCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
            }

            @Override
            public void onResponse(FeedCreateBean response, int id) {
                if (response != null) {
                    if (response.code == 0) {
                        // After the create succeeds, the update endpoint is called with the new
                        // feedId; any response to it dismisses the dialog and finishes with the
                        // result.
                        FeedUpdateCallBack.getHttp(response.data.feedId).execute(new FeedUpdateCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                progressDialog.cancel();
                            }

                            @Override
                            public void onResponse(BaseBean response, int id) {
                                //发布成功后返回
                                progressDialog.cancel();
                                setResult(Constance.ShowPubActivity);
                                finish();
                            }
                        });
                        // Returning here skips the dismiss below, since the nested callback
                        // dismisses the dialog.
                        return;
                    }
                }
                // Reached for a null response or a non-zero code.
                progressDialog.cancel();
            }
        });
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.act_diaryPub_return, R.id.act_diaryPub_send, R.id.rl_topic})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_diaryPub_return:
                finish();
                break;
            case R.id.act_diaryPub_send:
                // Restarts the image upload count for this batch.
                count.set(0);
                // Text is required first, then a category with both id and type, before anything
                // is sent.
                if (StringUtil.isNotEmpty(etContent.getText().toString())) {
                    feedCreateHttpRequest.content = etContent.getText().toString();//内容
                    if (StringUtil.isNotEmpty(categoryBean.id) && StringUtil.isNotEmpty(categoryBean.type)) {
                        // Replaced with "3" further down when no photos were picked.
                        feedCreateHttpRequest.filetype = String.valueOf(type);//上传类型
                        feedCreateHttpRequest.type = categoryBean.type;//类型
                        feedCreateHttpRequest.topictype = categoryBean.id;//话题
                        feedCreateHttpRequest.tagJson = feedCreateHttpRequest.getTag(tag);//标签
                        progressDialog.show();
                        // Photos are read fresh from the picker view at send time.
                        photos = recyclerView.getPhotos();
                        if (photos.size() != 0) {
                            doStstokenHttpRequest(type, Constance.FEED, photos);
                        } else {
                            feedCreateHttpRequest.filetype = "3";
                            doFeedCreateHttpRequest();
                        }

                    } else {
                        ToolUtil.toast(this, "请选择话题标签");
                    }
                } else {
                    ToolUtil.toast(this, "没有什么可以发布的内容！");
                }

                break;
            case R.id.rl_topic:
                // Opens the topic picker; its result is handled in onActivityResult.
                ShowGettypeActivity.startForResult(this, Constance.ShowPubActivity);
                break;
        }
    }

    /**
     * 隐私设置
     */
    @OnCheckedChanged(R.id.sb_private)
    protected void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means private, "2"; unchecked means public, "1".
        if (isChecked) {
            feedCreateHttpRequest.status = "2";
        } else {
            feedCreateHttpRequest.status = "1";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constance.ShowPubActivity) {
            // Result code 108 from the topic screen closes this screen with the publish result as
            // well.
            if (resultCode == 108) {
                setResult(Constance.ShowPubActivity);
                finish();
            }
            // The topic screen returns name, topictype and type extras; missing or empty ones
            // become "", which leaves send blocked.
            if (resultCode == Constance.ShowGettypeActivity) {//传类型
                if (data != null) {
                    String name = "";
                    if (StringUtil.isNotEmpty(data.getStringExtra("name"))) {
                        name = data.getStringExtra("name");
                    }
                    tvAttr.setText(name);
                    tvTopic.setText(name);
                    categoryBean.id = StringUtil.isNotEmpty(data.getStringExtra("topictype")) ? data.getStringExtra("topictype") : "";
                    categoryBean.type = StringUtil.isNotEmpty(data.getStringExtra("type")) ? data.getStringExtra("type") : "";
                }
            }
        }
        // For request code 99, photos is replaced by the SELECTED_PHOTOS extra or cleared when no
        // data comes back, then the result is passed on to the picker view.
        if (requestCode == 99) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            } else {
                photos.clear();
            }
            recyclerView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When Android asks for a rationale, the positive button requests the permission again and
        // the negative button does nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle("权限拒绝")
                    .setMessage(rationale)
                    .setPositiveButton("好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(PubShowActivity.this, new String[]{permission}, requestCode);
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
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // On grant, the remembered type is picked again: "1" maps to mode 0, anything else to
            // mode 1; a denial leaves the screen unchanged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto(type, type == "1" ? 0 : 1, duration);
            }
        } else {
            // Other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

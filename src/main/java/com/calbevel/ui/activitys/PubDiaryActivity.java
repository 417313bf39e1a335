/*
 * Lets the user write a diary post with text, one tag (a subtopic, a start time and a study time),
 * a privacy switch, and either photos or one video, and then publishes it. initView sets the
 * defaults and fetches the first talent from the server to prefill the tag. The send click checks
 * the fields. When media is picked, it requests temporary upload credentials, uploads each file on
 * worker threads, and then posts the feed, followed by an update call that uses the returned id.
 * The request object, tag, type, photos, fileUrls and count are shared by the UI callbacks and the
 * upload threads. Results from the talent picker, the diary index screen and the photo picker come
 * back through onActivityResult.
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
import com.calbevel.bean.returnbean.FeedCreateBean;
import com.calbevel.bean.returnbean.FileUrlBean;
import com.calbevel.bean.returnbean.PrepostBean;
import com.calbevel.bean.returnbean.SubTopic;
import com.calbevel.bean.returnbean.UploadStstokenBean;
import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.FeedCreateCallBack;
import com.calbevel.presenter.callback.FeedUpdateCallBack;
import com.calbevel.presenter.callback.PrepostCallBack;
import com.calbevel.presenter.callback.UploadStstokenCallBack;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.Dialog.DateDialog;
import com.calbevel.ui.view.Dialog.LearnTimeDialog;
import com.calbevel.ui.view.Dialog.ProgressDialog;
import com.calbevel.ui.view.InScrollViewEditText;
import com.calbevel.utils.BitmapUtils;
import com.calbevel.utils.DensityUtil;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import me.iwf.photopicker.widget.MultiPickResultView;
import me.iwf.photopicker.widget.PhotoAdapter;

import okhttp3.Call;

public class PubDiaryActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    MultiPickResultView recyclerView;
    @BindView(R.id.et_content)
    InScrollViewEditText etContent;
    @BindView(R.id.sb_private)
    SwitchButton sbPrivate;
    /**
     * Decode options shared by every image decode. initView sets inSampleSize to 2, which halves
     * width and height, so a 4000x3000 photo decodes as 2000x1500.
     */
    BitmapFactory.Options options;

    //*回填数据
    @BindView(R.id.tv_attr)
    TextView tvAttr;
    @BindView(R.id.tv_talent)
    TextView tvTalent;
    @BindView(R.id.tv_starttime)
    TextView tvStarttime;
    @BindView(R.id.tv_long)
    TextView tvLong;
    DateDialog dateDialog;
    LearnTimeDialog learnTimeDialog;
    ProgressDialog progressDialog;
    //存储模块数据，以post
    private FeedCreateHttpRequest feedCreateHttpRequest;
    /**
     * Holds topicId, subtopicId and studyTime. At send time it is serialized into tagJson through
     * feedCreateHttpRequest.getTag.
     */
    private Tag tag;

    private String myHowLong = "";
    private String myTitle = "";
    private String myStartTime = "";
    /**
     * Filled only by the first getStartTime call, while it is still empty. Later calls leave it
     * unchanged.
     */
    private String preDaysCount = "";
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    private ArrayList<String> photos; //oss资源上传的路径集合
    private ActionSheetDialog sheetDialog;
    /**
     * Read after a successful publish. If true, the screen returns a result and finishes. If
     * false, it opens the diary index instead.
     */
    Boolean isSelf = false;
    /**
     * Video length limit in milliseconds, kept as a string. The default of 300000 is five minutes.
     * doPrepostHttpRequest replaces it with the server's videoLimit seconds times 1000.
     */
    private String duration = "300000";
    private String type; //视频或图片的类型
    /**
     * One entry per uploaded file, in photo order. It is rebuilt on every upload and serialized to
     * JSON as the request's fileurl.
     */
    private ArrayList<FileUrlBean> fileUrls;
    @BindView(R.id.rl_topic)
    RelativeLayout rl_topic;

    /**
     * Puts the isSelf flag in the intent. When isSelf is true, the caller receives
     * Constance.DiaryPubActivity as the result code after a publish.
     */
    public static void startForResult(Activity activity, Boolean isSelf, int REQUEST_CODE) {
        Intent intent = new Intent();
        intent.putExtra("isSelf", isSelf);
        intent.setClass(activity, PubDiaryActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Same launch as startForResult, but no result comes back, so the caller should pass isSelf as
     * false.
     */
    public static void start(Activity activity, Boolean isSelf) {
        Intent intent = new Intent();
        intent.putExtra("isSelf", isSelf);
        intent.setClass(activity, PubDiaryActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Only binds the views here. The rest of the setup runs from preData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diarypub);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initView();
    }

    /**
     * Sets the defaults: status "1" (not private) and topicId "1". It also builds the dialogs.
     * sheetDialog is created in this same method, so it exists before the add button can be
     * tapped.
     */
    private void initView() {
        rl_topic.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this, R.style.progressDialog);
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        photos = new ArrayList<>();
        fileUrls = new ArrayList<>();
        options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        feedCreateHttpRequest = new FeedCreateHttpRequest();
        feedCreateHttpRequest.status = "1";//默认为非私密
        tag = new Tag();
        tag.topicId = "1"; //默认为我的成长日记
        recyclerView.init(this, 1, null);
        recyclerView.setAddClickListener(new PhotoAdapter.OnAddClick() {
            @Override
            public void addClick() {
                sheetDialog.show();
            }
        });
        // Picking a date stores it as the start time and recomputes the elapsed time from that
        // date to today.
        dateDialog = new DateDialog(this);
        learnTimeDialog = new LearnTimeDialog(this, 9, 10, 29);
        dateDialog.setOnEnterClickListener(new DateDialog.EnterClickListener() {
            @Override
            public void onEnterClick(String myTime) {
                try {
                    myStartTime = myTime;
                    myHowLong = getStartTime(myTime, ToolUtil.stampToDate(String.valueOf(System.currentTimeMillis())));
                    updateTvAttr(myTitle, myHowLong, myStartTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // The learn-time dialog gives a ready-made display text plus a day count. The day count
        // goes straight into tag.studyTime.
        learnTimeDialog.setOnEnterClickListener(new LearnTimeDialog.EnterClickListener() {
            @Override
            public void onEnterClick(String goodTime, String preDaysCount) {
                tag.studyTime = preDaysCount;
                myHowLong = goodTime;
                updateTvAttr(myTitle, myHowLong, myStartTime);
            }
        });
        // Photo selects type "1" with picker mode 0. Small video selects type "2" with mode 1.
        // Both pass the current duration limit.
        sheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照片", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                pickPhoto("1", 0, duration);
                            }
                        })
                .addSheetItem("小视频", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                pickPhoto("2", 1, duration);
                            }
                        }).create();
        // Loads the default topic so the tag fields are prefilled before the user picks anything.
        doPrepostHttpRequest("1");//默认为我的成长日志
    }

    /**
     * Records type before the permission check, so onRequestPermissionsResult can resume with the
     * same type after a grant. Below Jelly Bean, the read permission is not requested and the
     * picker opens directly.
     */
    private void pickPhoto(String pickType, int typeImageOrVideo, String duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                type = pickType;
                recyclerView.setType(typeImageOrVideo, duration);
            } else {
                // 记住所选类型，授权后继续选择
                type = pickType;
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "浏览图片需要您提供浏览存储的权限",
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            }
        } else {
            type = pickType;
            recyclerView.setType(typeImageOrVideo, duration);
        }
    }

    //获取模块数据
    private void doPrepostHttpRequest(String topicId) {
        PrepostCallBack.getHttp(topicId).execute(new PrepostCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(PrepostBean response, int id) {
                if (response != null && response.code == 0) {
                    if (response.data.mytalent != null && response.data.mytalent.size() != 0) {
                        SubTopic subTopic = response.data.mytalent.get(0);
                        duration = String.valueOf(response.data.videoLimit * 1000);//视频长度限制
                        tag.subtopicId = StringUtil.isNotEmpty(subTopic.talentId) ? subTopic.talentId : "";
                        myTitle = StringUtil.isNotEmpty(subTopic.title) ? subTopic.title : "";
                        myStartTime = StringUtil.isNotEmpty(subTopic.starTime) ? subTopic.starTime : "";
                        // The elapsed text is recomputed only when a start time came back.
                        // Otherwise it keeps its previous value.
                        if (StringUtil.isNotEmpty(myStartTime)) {
                            try {
                                myHowLong = getStartTime(myStartTime, ToolUtil.stampToDate(String.valueOf(System.currentTimeMillis())));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        updateTvAttr(myTitle, myHowLong, myStartTime);
                    }
                }
            }
        });
    }

    //请求阿里临时token的方法
    private void doStstokenHttpRequest(String filetype, final int opreate, final ArrayList<String> photos) {
        UploadStstokenCallBack.getHttp(filetype, opreate).execute(new UploadStstokenCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
            }

            @Override
            public void onResponse(UploadStstokenBean response, int id) {
                if (response != null && response.getCode() == 0) {
                    UploadStstokenBean.UploadStstoken data = response.getData();
                    doCommitImageToOss(data.getFileName(), data.getVideoName(), data.getCredentials().getAccessKeySecret(),
                            data.getCredentials().getAccessKeyId(), data.getCredentials().getSecurityToken(), photos);
                } else {
                    progressDialog.cancel();
                }
            }
        });
    }

    //提交图片到阿里云
    private void doCommitImageToOss(final String file, final String video, String accessKeySecret,
                                    String accessKeyId, String securityToken, ArrayList<String> photos) {
        // Cleared first so that resending after an earlier attempt does not keep entries from that
        // attempt.
        fileUrls.clear();
        final OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时15秒
        conf.setConnectionTimeout(15 * 1000);
        // socket超时15秒
        conf.setSocketTimeout(15 * 1000);
        // 最大并发请求数5个
        conf.setMaxConcurrentRequest(5);
        // 失败后最大重试次数2次
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        final OSS oss = new OSSClient(getApplicationContext(), com.calbevel.constance.Constance.endpoint, credentialProvider, conf);
        // Uploads run on their own threads, so this loop only starts them and records their
        // metadata without waiting for them.
        for (int i = 0; i < photos.size(); i++) {
            //type：2视频 1图片
            FileUrlBean fileUrlBean = new FileUrlBean();
            if (type == "2") {
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(photos.get(i), MediaStore.Video.Thumbnails.MINI_KIND);
                // Returning here stops the loop, so no feed request is made from this call.
                if (thumbnail == null) { // 无法读取的视频
                    progressDialog.cancel();
                    return;
                }
                // A video entry stores the thumbnail's size, plus both object names: vurl for the
                // clip and url for the cover image.
                fileUrlBean.imgH = thumbnail.getHeight();
                fileUrlBean.imgW = thumbnail.getWidth();
                fileUrlBean.vurl = String.format(video + "_%s.mp4", String.valueOf(i));
                fileUrlBean.url = String.format(file + "_%s.jpg", String.valueOf(i));
                fileUrlBean.filetype = "2";
                doUploadVideo(oss, photos.get(i), String.format(video + "_%s.mp4", String.valueOf(i)),
                        String.format(file + "_%s.jpg", String.valueOf(i)), thumbnail);
            } else {
                // The image path is decoded at half size and then rotated by BitmapUtils according
                // to the file.
                Bitmap bit = BitmapFactory.decodeFile(photos.get(i), options);
                bit = BitmapUtils.reviewPicRotate(bit, photos.get(i));
                // Only the 640dp thumbnail is uploaded. imgH and imgW record the size of the
                // rotated bitmap decoded at half size, not the size of the uploaded one.
                Bitmap bitmap = BitmapUtils.extractThumbnail(this, bit, DensityUtil.dp2px(this, 640));
                fileUrlBean.imgH = bit.getHeight();
                fileUrlBean.imgW = bit.getWidth();
                fileUrlBean.filetype = "1";
                fileUrlBean.url = String.format(file + "_%s.jpg", String.valueOf(i));
                doUploadImage(oss, bitmap, String.format(file + "_%s.jpg", String.valueOf(i)));
            }
            fileUrls.add(fileUrlBean);
        }

    }

    /**
     * Starts two threads. One uploads the thumbnail bytes under imageName. The other uploads the
     * local video file under videoName, using a listener.
     */
    private void doUploadVideo(final OSS oss, final String videoPath, final String videoName, final String imageName, final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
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
                        // For a video, the feed is posted when the video file upload succeeds. The
                        // thumbnail upload on the other thread is not awaited. onFail posts
                        // nothing and closes the progress dialog.
                        doFeedCreateHttpRequest();
                    }

                    @Override
                    public void onFail() {
                        progressDialog.cancel();
                    }
                });
                put.asyncPutObjectFromLocalFile();
            }
        }).start();
    }

    /**
     * Each image uploads on its own thread. The increment that reaches photos.size() triggers the
     * feed request. With three photos, only the third finished upload posts, whatever order they
     * finish in.
     */
    private void doUploadImage(final OSS oss, final Bitmap bitmap, final String imageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PutObjectSamples put = new PutObjectSamples(oss, "calbevel", imageName, ToolUtil.getBitmapByte(bitmap));
                put.putObjectFromByteArray(imageName);
                if (count.incrementAndGet() == photos.size()) {
                    doFeedCreateHttpRequest();
                }
                Log.e("aa", count + " : success: ImageName = " + imageName + " width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
            }
        }).start();
    }

    /**
     * Completion counter for image uploads. The send click resets it to 0. Because it is atomic,
     * concurrent threads each see a distinct value, so exactly one of them matches the total.
     */
    private final AtomicInteger count = new AtomicInteger();

    //发布日记
    private void doFeedCreateHttpRequest() {
        if (fileUrls.size() != 0) {
            feedCreateHttpRequest.fileurl = new Gson().toJson(fileUrls);
        }
        FeedCreateCallBack.postHttp(feedCreateHttpRequest).execute(new FeedCreateCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
            }

            @Override
            public void onResponse(FeedCreateBean feedCreateBean, int id) {
                if (feedCreateBean != null && feedCreateBean.code == 0) {
                    // A successful create is followed by a second call that uses the new feedId.
                    // The dialog is closed and navigation happens only after that call responds.
                    // Errors in either call close the dialog.
                    FeedUpdateCallBack.getHttp(feedCreateBean.data.feedId).execute(new FeedUpdateCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            progressDialog.cancel();
                        }

                        @Override
                        public void onResponse(BaseBean response, int id) {
                            progressDialog.cancel();
                            if (isSelf) {
                                setResult(Constance.DiaryPubActivity);
                                finish();
                            } else {
                                UserBean userBean = SPUtil.getInstance().getUserBean();
                                DiaryIndexActivity.startForResult(PubDiaryActivity.this, "", userBean.nickName, Constance.DiaryPubActivity);
                            }
                        }
                    });
                } else {
                    progressDialog.cancel();
                }
            }
        });
    }


    //赋值关键信息
    private void updateTvAttr(String myTitle, String myHowLong, String myStartTime) {
        tvAttr.setText("成长日记  " + (StringUtil.isNotEmpty(myTitle) ? myTitle : "") + "  " + (StringUtil.isNotEmpty(myHowLong) ? myHowLong : ""));
        tvTalent.setText(StringUtil.isNotEmpty(myTitle) ? myTitle : "");
        tvStarttime.setText(StringUtil.isNotEmpty(myStartTime) ? myStartTime : "");
        tvLong.setText(StringUtil.isNotEmpty(myHowLong) ? myHowLong : "");
        feedCreateHttpRequest.startTime = !StringUtil.isNotEmpty(myStartTime) ? "" : myStartTime;
    }

    /**
     * Counts the days from the start date to today through ToolUtil.daysBetween. It stores the
     * count as tag.studyTime, so choosing a date also satisfies the study-time check.
     */
    private String getStartTime(String startDate, String endDate) throws ParseException {
        int daysCount = ToolUtil.daysBetween(startDate, endDate);
        tag.studyTime = String.valueOf(daysCount);
        if (preDaysCount.equals("")) preDaysCount = tag.studyTime;
        return getHoLong(daysCount);
    }

    /**
     * Uses 365-day years and 30-day months, and drops any zero part. For example, 400 days gives 1
     * year with 35 days left, which is 1 month and 5 days, so "1年1个月5天". 30 days gives "1个月", and
     * 0 days gives an empty string.
     */
    private String getHoLong(int daysCount) {
        String year = String.valueOf(daysCount / 365);
        String month = String.valueOf(daysCount % 365 / 30);
        String day = String.valueOf(daysCount % 365 % 30);
        return (year.equals("0") ? ("") : (year + "年")) +
                (month.equals("0") ? ("") : (month + "个月")) +
                (day.equals("0") ? ("") : (day + "天"));
    }

    /**
     * Send checks, in order, the content, the subtopic, the start time and the study time. Each
     * failed check shows a toast and returns before the progress dialog appears. The counter is
     * reset first so a new send starts from zero.
     */
    @OnClick({R.id.act_diaryPub_send, R.id.act_diaryPub_return
            , R.id.rl_talent, R.id.rl_starttime, R.id.rl_learntime})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_diaryPub_send:
                count.set(0);
                if (StringUtil.isNotEmpty(etContent.getText().toString())) {
                    feedCreateHttpRequest.content = etContent.getText().toString();
                    if (!StringUtil.isNotEmpty(tag.subtopicId)) {
                        ToolUtil.toast(this, "请选择才艺");
                        return;
                    }
                    if (!StringUtil.isNotEmpty(feedCreateHttpRequest.startTime)) {
                        ToolUtil.toast(this, "请选择起始时间");
                        return;
                    }
                    if (!StringUtil.isNotEmpty(tag.studyTime)) {
                        ToolUtil.toast(this, "请选择学习时长");
                        return;
                    }
                    // The media type goes into filetype. It is overwritten with "3" below when
                    // nothing was picked.
                    feedCreateHttpRequest.filetype=String.valueOf(type);
                    feedCreateHttpRequest.tagJson = feedCreateHttpRequest.getTag(tag);
                    progressDialog.show();
                    // The photo list is read from the picker view at send time. This replaces
                    // whatever onActivityResult stored.
                    photos = recyclerView.getPhotos();
                    if (photos.size() != 0) {
                        doStstokenHttpRequest(type, Constance.FEED, photos);
                    } else {
                        feedCreateHttpRequest.filetype="3";
                        doFeedCreateHttpRequest();
                    }
                } else {
                    ToolUtil.toast(this, "没有什么可以发布的内容！");
                }
                break;
            case R.id.act_diaryPub_return:
                finish();
                break;
            // The talent screen's answer arrives in onActivityResult, under the request code
            // Constance.DiaryPubActivity.
            case R.id.rl_talent:
                TalentActivity.startForResult(this, true, Constance.DiaryPubActivity);
                break;
            case R.id.rl_starttime:
                // Checks isShowing first so repeated taps do not open the dialog twice.
                if (!dateDialog.isShowing())
                    dateDialog.show();
                break;
            case R.id.rl_learntime:
                if (!learnTimeDialog.getDialog().isShowing())
                    learnTimeDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Checked means private (status "2"). Unchecked means "1", the same as the default set in
     * initView.
     */
    @OnCheckedChanged(R.id.sb_private)
    protected void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            feedCreateHttpRequest.status = "2";
        } else {
            feedCreateHttpRequest.status = "1";
        }
    }

    /**
     * If the system says a rationale should be shown, the request is made only after the user taps
     * 好 in the explanation dialog. Tapping 拒绝 closes the dialog, so the pick is dropped.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle("权限拒绝")
                    .setMessage(rationale)
                    .setPositiveButton("好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(PubDiaryActivity.this,
                                    new String[]{permission},
                                    requestCode);
                        }
                    })
                    .setNegativeButton("拒绝", null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Only a grant resumes picking. It reuses the saved type, where "1" maps to picker mode 0 and
     * anything else to mode 1. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto(type, type == "1" ? 0 : 1, duration);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The diary index and the talent screen share one request code and are told apart by
     * resultCode. The diary index's code passes the result up and closes this screen. The talent
     * code copies the subtopic, start time, study time and title, and turns the study-time day
     * count back into display text through getHoLong.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constance.DiaryPubActivity) {
            if (resultCode == Constance.DiaryIndexActivity) {
                setResult(Constance.DiaryPubActivity);
                finish();
            }
            if (resultCode == Constance.TalentActivity) {
                tag.subtopicId = data.getStringExtra("subId");
                myStartTime = StringUtil.isNotEmpty(data.getStringExtra("startTime")) ? data.getStringExtra("startTime") : "";
                tag.studyTime = StringUtil.isNotEmpty(data.getStringExtra("studyTime")) ? data.getStringExtra("studyTime") : "";
                myTitle = StringUtil.isNotEmpty(data.getStringExtra("title")) ? data.getStringExtra("title") : "";
                if (StringUtil.isNotEmpty(tag.studyTime)) {
                    myHowLong = getHoLong(Integer.valueOf(tag.studyTime));
                } else {
                    myHowLong = "";
                }
                updateTvAttr(myTitle, myHowLong, myStartTime);
            }
        }
        // 照片选择器返回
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

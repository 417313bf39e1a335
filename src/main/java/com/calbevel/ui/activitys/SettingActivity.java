/*
 * Settings screen: shows the masked bound phone number and the size of the image cache, and sends
 * each row to its screen or action. The phone number arrives in the launching intent. That same
 * intent is passed on to BindPhoneActivity, ChangePwdActivity and BindSocialActivity, and
 * onActivityResult writes a newly bound number back into it. Logging out clears the stored token
 * and user, then finishes with this screen's result code.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.R;
import com.calbevel.constance.Constance;
import com.calbevel.utils.FileSizeUtil;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.io.File;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.tv_bind_phone)
    TextView tvBindPhone;
    @BindView(R.id.tv_clear_cache)
    TextView tvClearCache;
    AlertDialog dialog;
    private String imagePath;
    /**
     * The current number. It starts empty and is replaced first from the launching intent and
     * later from the bind screen's result.
     */
    String phone = "";

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, SettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        phone = getIntent().getStringExtra("phone");
        if(StringUtil.isNotEmpty(phone)) {
            // Keeps the first three characters and everything from index 7 on, so 12345678901
            // shows as 123****8901.
            tvBindPhone.setText(new StringBuffer().append(phone.substring(0, 3)).append("****").append(phone.substring(7, phone.length())));
        }
        // Built once. The positive button opens the bind screen with this activity's own intent;
        // the negative button only closes the dialog.
        dialog = new AlertDialog.Builder(this).setMessage("您已绑定手机号")
                .setPositiveButton("更换绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        BindPhoneActivity.startForResult(SettingActivity.this, getIntent(), Constance.SettingActivity);
                    }
                })
                .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        SettingActivity.this.dialog.cancel();
                    }
                }).create();

        // The picasso-cache folder inside the app cache directory. Its size is shown in the cache
        // row, and the clear action deletes from it.
        imagePath = new StringBuffer().append(getCacheDir()).append(File.separator).append("picasso-cache").toString();
        tvClearCache.setText(FileSizeUtil.getAutoFileOrFilesSize(imagePath));
    }

    @OnClick({R.id.act_setting_return, R.id.rl_bind_phone, R.id.rl_change_pwd, R.id.rl_bind_social, R.id.rl_clear_cache,
            R.id.rl_report, R.id.rl_about, R.id.rl_version, R.id.tv_exit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_setting_return:
                finish();
                break;
            case R.id.rl_bind_phone:
                dialog.show();
                break;
            case R.id.rl_change_pwd:
                ChangePwdActivity.startForResult(this, getIntent(), Constance.SettingActivity);
                break;
            case R.id.rl_bind_social:
                BindSocialActivity.start(this, getIntent());
                break;
            case R.id.rl_clear_cache:
                FileSizeUtil.deleteFolderFile(imagePath, true);
                // The size is read again from the folder, so the label shows whatever is left
                // after the delete.
                tvClearCache.setText(FileSizeUtil.getAutoFileOrFilesSize(imagePath));
                break;
            case R.id.rl_report:
                ReportQuestionActivity.startForResult(this, Constance.SettingActivity);
                break;
            case R.id.tv_exit:
                // Clears the stored token and user before finishing, so the caller sees the
                // logged-out state along with this result code.
                SPUtil.getInstance().setToken("");
                SPUtil.getInstance().setUserBean(null);
                setResult(Constance.SettingActivity);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only requests started with this screen's request code. The result code tells
        // which child screen returned.
        if(requestCode == Constance.SettingActivity) {
            if(resultCode == Constance.BindPhoneActivity && data != null) {
                phone = data.getStringExtra("phone");
                if(StringUtil.isNotEmpty(phone)) {
                    tvBindPhone.setText(new StringBuffer().append(phone.substring(0, 3)).append("****").append(phone.substring(7, phone.length())));
                    // The change-password and bind screens read the number from this intent.
                    getIntent().putExtra("phone", phone);
                }
            }

            if(resultCode == Constance.ChangePwdActivity) {
                ToolUtil.toast(this, "修改成功");
            }

            if(resultCode == Constance.ReportQuestionActivity) {
                ToolUtil.toast(this, "提交成功");
            }
        }
    }
}

/*
 * Shows a screen where the user picks one of five report reasons and submits a report on a post or
 * a reply. The target id and a type flag arrive as intent extras built by getInstent. Tapping a
 * row calls choose, which shows only that row's check image and stores its reason code in content.
 * Tapping tv_right shows a loading dialog and posts the report. On success it records an analytics
 * event, shows a toast and closes the screen; on a "fail" status or a network error it shows a
 * message and the screen stays open.
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.requestBeans.ReportRequest;
import com.almerex.babycan.responseBeans.BaseResponse;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Clicks reach onClick through the OnClick annotation once ViewUtils.inject has run.
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.ll_choose1)
    LinearLayout ll_choose1;
    @ViewInject(R.id.ll_choose2)
    LinearLayout ll_choose2;
    @ViewInject(R.id.ll_choose3)
    LinearLayout ll_choose3;
    @ViewInject(R.id.ll_choose4)
    LinearLayout ll_choose4;
    @ViewInject(R.id.ll_choose5)
    LinearLayout ll_choose5;
    @ViewInject(R.id.img_choose1)
    ImageView img_choose1;
    @ViewInject(R.id.img_choose2)
    ImageView img_choose2;
    @ViewInject(R.id.img_choose3)
    ImageView img_choose3;
    @ViewInject(R.id.img_choose4)
    ImageView img_choose4;
    @ViewInject(R.id.img_choose5)
    ImageView img_choose5;
    private String id;
    private String type;
    /**
     * Derived in sendReport from type and sent as the report's target kind.
     */
    private String tragttype;
    /**
     * Stays 0 until a row is tapped, so submitting before choosing sends 0.
     */
    private int content;//举报类型
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static ReportActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        context = this;
        instance = this;
        // Must run before the title bar setup and init, since both use the injected views, which
        // are null until now.
        ViewUtils.inject(this);
        TitleBarUtils.initTransparentTitle(this, tv_title);
        init();
    }

    private void init() {
        id = getIntent().getStringExtra("ID");
        type = getIntent().getStringExtra("TYPE");
        // Android resource ids are never 0, so this matches no row and hides every check image,
        // leaving content at 0.
        choose(0);
    }

    public static ReportActivity getInstance() {
        return instance;
    }

    /**
     * The "ID" and "TYPE" keys must match those read in init.
     */
    public static Intent getInstent(Context context, String id, String type) {
        Intent i = new Intent(context, ReportActivity.class);
        i.putExtra("ID", id);
        i.putExtra("TYPE", type);
        return i;
    }

    @Override
    @OnClick({R.id.img_left, R.id.tv_right, R.id.ll_choose1, R.id.ll_choose2, R.id.ll_choose3, R.id.ll_choose4, R.id.ll_choose5})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.tv_right:
                // The dialog is dismissed in each callback of sendReport.
                LoadingDailog.show(context, "正在提交...");
                sendReport();
                break;
            case R.id.ll_choose1:
            case R.id.ll_choose2:
            case R.id.ll_choose3:
            case R.id.ll_choose4:
            case R.id.ll_choose5:
                choose(v.getId());
                break;
        }
    }

    private void sendReport() {
        // Only "1" maps to "post"; any other value, including a missing extra, maps to
        // "postreply".
        if ("1".equals(type))
            tragttype = "post";
        else
            tragttype = "postreply";
        HttpPostAPI.report(new ReportRequest(id, UserManager.getInstance().getUserId(), content, tragttype), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse br = BaseResponse.getObject(responseInfo.result);
                LogUtils.i("br==" + br.toString());
                // A status other than "success" or "fail" takes neither branch, so only the dialog
                // is dismissed.
                if ("success".equals(br.getStatus())) {
                    if ("1".equals(type))
                        MobclickAgent.onEvent(context, "reportPostCount");
                    else
                        MobclickAgent.onEvent(context, "reportReplyCount");
                    ToastUtils.showShort("举报成功");
                    ReportActivity.this.finish();
                } else if ("fail".equals(br.getStatus())) {
                    ToastUtils.showLong(br.getMessage());
                }
                // Also runs after finish on success, so the dialog does not outlive the screen.
                LoadingDailog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showLong(R.string.noNetwork);
                LoadingDailog.dismiss();
            }
        });
    }

    /**
     * The parameter hides the field of the same name; the report target id is not changed here.
     * Example: tapping ll_choose3 shows only img_choose3 and sets content to 3.
     */
    public void choose(int id) {
        img_choose1.setVisibility(id == R.id.ll_choose1 ? View.VISIBLE : View.GONE);
        img_choose2.setVisibility(id == R.id.ll_choose2 ? View.VISIBLE : View.GONE);
        img_choose3.setVisibility(id == R.id.ll_choose3 ? View.VISIBLE : View.GONE);
        img_choose4.setVisibility(id == R.id.ll_choose4 ? View.VISIBLE : View.GONE);
        img_choose5.setVisibility(id == R.id.ll_choose5 ? View.VISIBLE : View.GONE);
        // An id matching no row, such as the 0 from init, leaves content as it was.
        switch (id) {
            case R.id.ll_choose1:
                content = 1;
                break;
            case R.id.ll_choose2:
                content = 2;
                break;
            case R.id.ll_choose3:
                content = 3;
                break;
            case R.id.ll_choose4:
                content = 4;
                break;
            case R.id.ll_choose5:
                content = 5;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept only while this screen lives, so a closed screen is not held.
        if (instance == this) {
            instance = null;
        }
    }
}

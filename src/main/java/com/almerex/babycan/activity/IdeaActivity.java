/*
 * Sends the user's typed feedback to the server with their user id. Empty text is rejected before
 * any request. A "success" reply shows a toast and closes the screen. Any other reply, or a
 * network failure, shows a toast and keeps the screen and the text for another try.
 */
package com.almerex.babycan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.requestBeans.FeedBackRequest;
import com.almerex.babycan.responseBeans.BaseResponse;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;

public class IdeaActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_back;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.edit_feedback)EditText edit_feedback;
    @Override
    public void initview() {
        super.initview();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea);
        // Runs after setContentView so the annotated views can be found. Before this, tv_title and
        // edit_feedback are null.
        ViewUtils.inject(this);
        TitleBarUtils.initTransparentTitle(this,tv_title);
        initview();
    }
    @OnClick({R.id.tv_back_idea,R.id.tv_right})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                sendFeedback();
                break;
            case R.id.tv_back_idea:
                finish();
                break;

        }
    }

    private void sendFeedback() {
        String content = edit_feedback.getText().toString();
        // Null or "" is rejected, but text made only of spaces is sent.
        if(TextUtils.isEmpty(content)){
            ToastUtils.showLong("意见不能为空");
        }else{
            HttpPostAPI.feedBack(new FeedBackRequest(UserManager.getInstance().getUserId(), content), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse br = BaseResponse.getObject(responseInfo.result);
                    if("success".equals(br.getStatus())){
                        ToastUtils.showLong("反馈提交成功");
                        // Only a "success" status closes the screen.
                        finish();
                    }else {
                        ToastUtils.showLong("提交失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtils.showLong(R.string.noNetwork);
                }
            });
        }
    }
}

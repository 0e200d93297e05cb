/*
 * Shows the current user's notifications in a list and lets them open, scroll or clear them.
 * onCreate builds the views and an adapter around an empty list, then starts an asynchronous fetch
 * whose JSON text arrives in getData, which swaps the parsed notifications into the adapter.
 * Tapping a row opens ForumDetailActivity for that notification's target, the header jumps to the
 * first row, and the delete icon asks for confirmation before clearNotif asks the server to clear
 * everything. The field list and the adapter's list point at the same object, so clearing one
 * empties what the list view shows.
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almerex.babycan.R;
import com.almerex.babycan.async.Async_get;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.BaseResponse;
import com.almerex.babycan.responseBeans.MyNotification;
import com.almerex.babycan.responseBeans.MyNotificationBean;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.MessageDialog;
import com.almerex.babycan.utilts.TimeUtiles;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private RelativeLayout tv_back;
    private ImageView iv_dele_message;
    private TextView tv_head_message;
    private ListView lv_message;
    /**
     * After getData this is the same object as adapter.list, which is why clearNotif only needs
     * clear() and notifyDataSetChanged to empty the screen.
     */
    private List<MyNotification> list;
    private Adapter_message adapter;
    /**
     * Set by ViewUtils.inject in onCreate rather than by findViewById, so it is null until
     * injection runs.
     */
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @Override
    public void initview() {
        super.initview();
        tv_back = (RelativeLayout) findViewById(R.id.tv_back_message);
        tv_back.setOnClickListener(this);

        iv_dele_message = (ImageView) findViewById(R.id.iv_dele_message);
        iv_dele_message.setOnClickListener(this);

        tv_head_message = (TextView) findViewById(R.id.tv_head_message);
        tv_head_message.setOnClickListener(this);

        lv_message = (ListView) findViewById(R.id.lv_message);
        // Once the adapter reports zero rows, for example after a successful clear, this layout is
        // shown instead of the list.
        lv_message.setEmptyView(findViewById(R.id.ll_empty_message));
        // list must already exist here; onCreate creates it before calling initview, so the
        // adapter never starts with null.
        adapter = new Adapter_message(this, list);
        lv_message.setAdapter(adapter);

        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the adapter, so it uses whatever list getData last
                // installed, and passes that notification's targetid and timeorder on.
                MessageActivity.this.startActivity(ForumDetailActivity.getIntent(MessageActivity.this,
                        ((MyNotification) adapter.getItem(position)).getTargetid(),
                        ((MyNotification) adapter.getItem(position)).getTimeorder()));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        list = new ArrayList<>();
        // Must run before the next line, which reads tv_title.
        ViewUtils.inject(this);
        TitleBarUtils.initTransparentTitle(this, tv_title);
        // Views and adapter are set up before initdata, so getData always finds an adapter to
        // update.
        initview();
        initdata();

    }

    private void initdata() {
        // The dialog stays up until getData dismisses it when the response arrives.
        LoadingDailog.show(MessageActivity.this, "正在加载", false);
        new Async_get(this, MessageActivity.this, UserManager.getInstance().getUserId(), 1011)
                .execute("http://203.0.113.10/getNotification32?userid=");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_message, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_message://定位到头部
                // Scrolls the list back to its first row.
                lv_message.setSelection(0);
                break;
            case R.id.tv_back_message:
                finish();
                break;
            case R.id.iv_dele_message:
                // Clearing is not immediate; it first asks for confirmation.
                cleatMessage();
                break;
        }
    }

    private void cleatMessage() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("确认清空消息？清空后不能回复");
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the dialog is dismissed before the server
                // answers; the result is handled in the callback.
                clearNotif();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void clearNotif() {
        LoadingDailog.show(MessageActivity.this, "正在清除...");
        HttpPostAPI.clearNotif(UserManager.getInstance().getUserId(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The local list is cleared only when the response status is "success"; any other
                // status leaves the rows in place but still removes the loading dialog.
                if ("success".equals(BaseResponse.getObject(responseInfo.result).getStatus())) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                LoadingDailog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any HTTP failure is shown as the no-network toast and the list is left
                // unchanged.
                ToastUtils.showShort(R.string.noNetwork);
                LoadingDailog.dismiss();
            }
        });
    }

    @Override
    public void getData(String result) {
        // The loading dialog from initdata is dismissed before parsing.
        LoadingDailog.dismiss();
        Gson gson = new Gson();
        MyNotificationBean myNotificationBean = gson.fromJson(result, new TypeToken<MyNotificationBean>() {
        }.getType());
        list.clear();
        // The field now points at a new list, so the adapter's own reference must be updated on
        // the next lines or it would keep showing the old, now-empty list.
        list = myNotificationBean.getNotifications();
        Log.e("MessageActivity", "list.size-->" + list.size());
        adapter.list = list;
        adapter.notifyDataSetChanged();
    }

    class Adapter_message extends BaseAdapter {
        private Context context;
        private List<MyNotification> list;

        Adapter_message(Context context, List<MyNotification> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which also brings up the empty view.
            return null == list ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null == list ? 0 : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are unused; item clicks rely on position.
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            Holder holder;
            // New row views are inflated only when there is none to reuse; recycled rows get their
            // text views back from the tag.
            if (v == null) {
                holder = new Holder();
                v = LayoutInflater.from(context).inflate(R.layout.item_listview_message, null);
                holder.title = (TextView) v.findViewById(R.id.tv_title_item_message);
                holder.time = (TextView) v.findViewById(R.id.tv_time_item_message);
                v.setTag(holder);
            } else {
                holder = (Holder) v.getTag();
            }
            MyNotification myNotification = list.get(position);
            Spanned title;
            // The action code selects the sentence template. For example, action "1" with title T
            // and count 5 gives "你的话题 T 有 5 条新回复。" with T in green.
            if ("1".equals(myNotification.getAction())) {
                title = Html.fromHtml("你的话题 <font color='#33bb99'>" + myNotification.getTargettitle()
                        + "</font> 有 " + myNotification.getCount() + " 条新回复。");
            } else if ("2".equals(myNotification.getAction())) {
                title = Html.fromHtml(myNotification.getUsernames() + " 在话题 <font color='#33bb99'>"
                        + myNotification.getTargettitle() + "</font> 中回复了你的评论。");
            } else if ("3".equals(myNotification.getAction())) {
                title = Html.fromHtml(myNotification.getUsernames()
                        + " <font color='#ff0000'>赞</font> 了你的话题 <font color='#33bb99'>"
                        + myNotification.getTargettitle() + "</font>。");
            } else {
                title = Html.fromHtml(myNotification.getUsernames() + " 在话题 <font color='#33bb99'>"
                        + myNotification.getTargettitle()
                        + "</font> 中 <font color='#ff0000'>赞</font> 你的评论。");
            }
            holder.title.setText(title);
            String time = myNotification.getUpdated_at();
            // updated_at is passed through TimeUtiles.getTime before being shown.
            time = TimeUtiles.getTime(time);
            holder.time.setText(time);
            return v;
        }

        /**
         * Caches the two text views per row so recycled rows skip findViewById.
         */
        class Holder {
            TextView title;
            TextView time;
        }
    }
}

/*
 * Lists the forum posts the signed-in user has replied to and opens the detail screen for a tapped
 * row. onCreateView sets up the list, its empty view and the adapter, then starts the request
 * through initdata. getData parses the reply into a ReplyListBean, swaps the adapter's list,
 * refreshes it and closes the loading dialog opened by initdata. Each row shows the author's round
 * avatar and nickname, the title with an optional media image in front of it, the date and three
 * counts.
 */
package com.almerex.babycan.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.ForumActivity;
import com.almerex.babycan.activity.ForumDetailActivity;
import com.almerex.babycan.async.Async_get;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.Post;
import com.almerex.babycan.responseBeans.ReplyListBean;
import com.almerex.babycan.utilts.ImageGetterUtils;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.RoundImageLoaderUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyForumReplyFragment extends Fragment implements DataListener {

    private ListView listView;
    private List<Post> posts;
    private Adapter_post1 adapter;
    private List<View> list;
    private ForumActivity forumActivity;
    private Context context;

    public void initdata() {

        LoadingDailog.show(getActivity(), "");
        // The loading dialog opened just above stays up until getData runs and dismisses it.
        new Async_get(getActivity(),
                this, UserManager.getInstance().getUserId(), 1002).execute("http://203.0.113.10/myReplyList30?userid=");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        posts = new ArrayList<>();
        View view = inflater.inflate(R.layout.item_listview, container, false);
        listView = (ListView) view.findViewById(R.id.lv_item);
        listView.setEmptyView(view.findViewById(R.id.ll_empty));
        // The adapter is created before initdata is called, so it already exists when the request
        // is sent.
        adapter = new Adapter_post1(posts, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getActivity(), "singlePostDetail");
                // Along with the post id, the tapped post's timeorder is passed to the detail
                // screen.
                startActivity(ForumDetailActivity.getIntent(getActivity(),
                        ((Post) adapter.getItem(position)).getPostid() + "", ((Post) adapter.getItem(position)).getTimeorder()));
            }
        });


        initdata();


        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void getData(String json) {
        posts.clear();
        Gson gson = new Gson();

        ReplyListBean replyListBean = gson.fromJson(json, new TypeToken<ReplyListBean>() {
        }.getType());
        // posts now refers to the parsed reply list, so the adapter's field is pointed at it
        // before notifying; the earlier clear only empties the list the adapter held until now.
        posts = replyListBean.getReply();

        adapter.posts = posts;
        adapter.notifyDataSetChanged();
        LoadingDailog.dismiss();
    }

    /**
     * Uses the same holder-based row recycling as the published-posts adapter, but it inflates
     * with the Context given at construction and fills in the avatar and name instead of hiding
     * them.
     */
    class Adapter_post1 extends BaseAdapter {

        private List<Post> posts;
        private Context context;

        Adapter_post1(List<Post> posts, Context context) {
            this.posts = posts;
            this.context = context;
        }

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public Object getItem(int position) {
            return posts == null ? null : posts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return posts == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Gamehold hold = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_post_favorites, null);
                hold = new Gamehold();
                hold.icon = (ImageView) convertView.findViewById(R.id.im_usericon_post);
                hold.name = (TextView) convertView.findViewById(R.id.tv_username_post);
                hold.title = (TextView) convertView.findViewById(R.id.tv_title_post);
                hold.time = (TextView) convertView.findViewById(R.id.tv_time_item_post);
                hold.read = (TextView) convertView.findViewById(R.id.tv_read_item_post);
                hold.pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun_item_post);
                hold.like = (TextView) convertView.findViewById(R.id.tv_like_item_post);

                convertView.setTag(hold);
            } else {
                hold = (Gamehold) convertView.getTag();
            }
            Log.e("uri",posts.get(position).getAvatarurl());
            // Loads the avatar into the icon, passing half of the icon's layout-params width to
            // RoundImageLoaderUtil.getInstance together with the context.
            RoundImageLoaderUtil.getInstance(context, hold.icon.getLayoutParams().width / 2).loadImage(posts.get(position).getAvatarurl(), hold.icon);
            hold.name.setText(posts.get(position).getUsernick());
            Spanned spanned = null;
            // A hasmedia of "0" gives the plain title. Otherwise hasvideo picks which of two
            // images goes in front of the title: "0" gives the first image and any other value
            // gives the second. For example, hasmedia "1" with hasvideo "1" reaches the last
            // branch.
            if ("0".equals(posts.get(position).getHasmedia())) {
                spanned = Html.fromHtml(posts.get(position).getTitle());
            } else if ("0".equals(posts.get(position).getHasvideo())) {
                spanned = Html.fromHtml("<img src=\"2130837657\"> " + posts.get(position).getTitle(), ImageGetterUtils.getInstance(getActivity()), null);
            } else {
                spanned = Html.fromHtml("<img src=\"2130837656\"> " + posts.get(position).getTitle(), ImageGetterUtils.getInstance(getActivity()), null);
            }
            hold.title.setText(spanned);
            // Shows the first ten characters of updated_at, so the value must be at least that
            // long.
            hold.time.setText(posts.get(position).getUpdated_at().substring(0, 10));
            hold.read.setText(posts.get(position).getViewcount() + "");
            hold.pinglun.setText(posts.get(position).getCommentcount() + "");
            hold.like.setText(posts.get(position).getLikecount() + "");

            return convertView;
        }
    }

    /**
     * Holder for one row's views, stored in the row's tag and reused when the row is recycled.
     */
    class Gamehold {

        ImageView icon;
        TextView name;
        TextView time;
        TextView read;
        TextView pinglun;
        TextView like;
        TextView title;

    }
}

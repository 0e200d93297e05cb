/*
 * Shows the signed-in user's own forum posts in a list and opens a post's detail screen when a row
 * is tapped. onCreateView builds the list with an empty-state view and an adapter over the posts
 * field, and starts a network request through initdata with this fragment as the DataListener.
 * When the reply arrives, getData parses it into a PostListBean, gives the resulting list to the
 * adapter and refreshes it, then closes the loading dialog that initdata opened. Each row shows
 * the title with badge images chosen from three flags in front of it, plus the date and the view,
 * comment and like counts.
 */
package com.almerex.babycan.fragment;

import android.app.Activity;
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
import android.widget.LinearLayout;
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
import com.almerex.babycan.responseBeans.PostListBean;
import com.almerex.babycan.utilts.ImageGetterUtils;
import com.almerex.babycan.utilts.LoadingDailog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyForumPulishFragment extends Fragment implements DataListener {

    private ListView listView;
    /**
     * Backing list shared with the adapter until getData replaces it with the parsed list; the
     * adapter holds its own reference, so both must be updated together.
     */
    private List<Post> posts;
    private Adapter_post adapter;
    private List<View> list;
    private ForumActivity forumActivity;

    /**
     * Opens the loading dialog and starts the request for the current user's posts; the dialog
     * stays up until getData runs and dismisses it.
     */
    public void initdata() {

        LoadingDailog.show(getActivity(), "");
        new Async_get(getActivity(),
                this, UserManager.getInstance().getUserId(), 1002).execute("http://203.0.113.10/myPostList30?userid=");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("MyForumPulishFragment", "onCreateView");

        posts = new ArrayList<>();
        // The list layout supplies both the ListView and the ll_empty view, which the ListView
        // shows while the adapter has no rows.
        View view = inflater.inflate(R.layout.item_listview, container, false);
        initdata();
        listView = (ListView) view.findViewById(R.id.lv_item);
        listView.setEmptyView(view.findViewById(R.id.ll_empty));
        adapter = new Adapter_post(posts);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getActivity(), "singlePostDetail");
                // getItem returns the Post at the tapped position, and its postid is appended to
                // an empty string so it is passed to ForumDetailActivity.getIntent as text.
                startActivity(ForumDetailActivity.getIntent(getActivity(), ((Post) adapter.getItem(position)).getPostid() + ""));
            }
        });
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void getData(String json) {

        // Clearing empties the list the adapter still points to before the new list replaces it.
        posts.clear();
        Gson gson = new Gson();

        PostListBean postListBean = gson.fromJson(json, new TypeToken<PostListBean>() {
        }.getType());
        // posts now refers to the parsed list, not the one created in onCreateView, so the
        // adapter's own field is pointed at it before notifying; without that the adapter would
        // keep showing the cleared list.
        posts = postListBean.getPost();

        adapter.posts = posts;
        adapter.notifyDataSetChanged();
        LoadingDailog.dismiss();
    }

    /**
     * Adapter over the posts list whose item id is just the position; getView builds each row and
     * caches a Gamehold in the row view's tag.
     */
    class Adapter_post extends BaseAdapter {

        private List<Post> posts;

        Adapter_post(List<Post> posts) {
            this.posts = posts;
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
            // A new row is inflated and its views are looked up once, then the holder is stored in
            // the tag so that recycled rows skip findViewById.
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_post_favorites, null);
                hold = new Gamehold();
                hold.icon = (ImageView) convertView.findViewById(R.id.im_usericon_post);
                hold.ll_togone_post = (LinearLayout) convertView.findViewById(R.id.ll_togone_post);
                // The avatar, the name and the ll_togone_post area are hidden only when a row is
                // inflated; recycled rows come from this same adapter and keep that state, so they
                // never need hiding again.
                hold.ll_togone_post.setVisibility(View.GONE);
                hold.icon.setVisibility(View.GONE);
                hold.name = (TextView) convertView.findViewById(R.id.tv_username_post);
                hold.name.setVisibility(View.GONE);
                hold.title = (TextView) convertView.findViewById(R.id.tv_title_post);
                hold.time = (TextView) convertView.findViewById(R.id.tv_time_item_post);
                hold.read = (TextView) convertView.findViewById(R.id.tv_read_item_post);
                hold.pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun_item_post);
                hold.like = (TextView) convertView.findViewById(R.id.tv_like_item_post);
                convertView.setTag(hold);
            } else {
                hold = (Gamehold) convertView.getTag();
            }
            Spanned spanned;

            // Badges go in front of the title in the fixed order essence, recommended, top, each
            // only when its flag is exactly "1", and ImageGetterUtils resolves the image sources.
            // For example, isessence "1", isrecommended "0" and istop "1" match the third branch
            // and give two images followed by the title. All three set to "0", or any flag that is
            // neither "0" nor "1", falls through to the plain title.
            if ("1".equals(posts.get(position).getIsessence()) && "1".equals(posts.get(position).getIsrecommended()) && "1".equals(posts.get(position).getIstop())) {
                spanned = Html.fromHtml("<img src=\"2130837644\"> <img src=\"2130837643\"> <img src=\"2130837642\"> " + posts.get(position).getTitle(), ImageGetterUtils.getInstance(getActivity()), null);
            } else if ("1".equals(posts.get(position).getIsessence()) && "1".equals(posts.get(position).getIsrecommended()) && "0".equals(posts.get(position).getIstop())) {
                spanned = Html.fromHtml("<img src=\"2130837644\"> <img src=\"2130837643\"> " + posts.get(position).getTitle(), ImageGetterUtils.getInstance(getActivity()), null);
            } else if ("1".equals(posts.get(position).getIsessence()) && "0".equals(posts.get(position).getIsrecommended()) && "1".equals(posts.get(position).getIstop())) {
                spanned = Html.fromHtml("<img src=\"2130837644\"> <img src=\"2130837642\"> " + posts.get(position).getTitle(), ImageGetterUtils.getInstance(getActivity()), null);
            } else if ("0".equals(posts.get(position).getIsessence()) && "1".equals(posts.get(position).getIsrecommended()) && "1".equals(posts.get(position).getIstop())) {
                spanned = Html.fromHtml("<img src=\"2130837643\"> <img src=\"2130837642\"> " + posts.get(position).getTitle(), ImageGetterUtils.getInstance(getActivity()), null);
            } else if ("0".equals(posts.get(position).getIsessence()) && "0".equals(posts.get(position).getIsrecommended()) && "1".equals(posts.get(position).getIstop())) {
                spanned = Html.fromHtml("<img src=\"2130837642\"> " + posts.get(position).getTitle(), ImageGetterUtils.getInstance(getActivity()), null);
            } else if ("0".equals(posts.get(position).getIsessence()) && "1".equals(posts.get(position).getIsrecommended()) && "0".equals(posts.get(position).getIstop())) {
                spanned = Html.fromHtml("<img src=\"2130837643\"> " + posts.get(position).getTitle(), ImageGetterUtils.getInstance(getActivity()), null);
            } else if ("1".equals(posts.get(position).getIsessence()) && "0".equals(posts.get(position).getIsrecommended()) && "0".equals(posts.get(position).getIstop())) {
                spanned = Html.fromHtml("<img src=\"2130837644\"> " + posts.get(position).getTitle(), ImageGetterUtils.getInstance(getActivity()), null);
            } else {
                spanned = Html.fromHtml(posts.get(position).getTitle());
            }

            hold.title.setText(spanned);
            // Only the first ten characters of updated_at are shown as the date, so the value must
            // be at least ten characters long.
            hold.time.setText(posts.get(position).getUpdated_at().substring(0, 10));
            hold.read.setText(posts.get(position).getViewcount() + "");
            hold.pinglun.setText(posts.get(position).getCommentcount() + "");
            hold.like.setText(posts.get(position).getLikecount() + "");

            return convertView;
        }
    }

    /**
     * View holder kept in a row's tag; each field is found once per inflated row and reused
     * whenever that row is recycled.
     */
    class Gamehold {

        ImageView icon;
        TextView name;
        TextView time;
        TextView read;
        TextView pinglun;
        TextView like;
        TextView title;
        LinearLayout ll_togone_post;

    }

}

/*
 * Shows the user's favourite posts as a list of rows rebuilt from the posts list, and lets
 * FavoritesActivity switch that list into a multi-select delete mode. The activity drives the mode
 * through getdele, all, clearall, cleardele and dodele, and each change in selection size is
 * reported back through transferdata. The item map holds the positions of the selected rows, and
 * istouch decides whether tapping a row opens the post or toggles its selection. dodele sends the
 * selected post ids to the server, and getData then drops those posts, leaves delete mode and
 * redraws the list.
 */
package com.almerex.babycan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almerex.babycan.R;
import com.almerex.babycan.activity.FavoritesActivity;
import com.almerex.babycan.activity.ForumDetailActivity;
import com.almerex.babycan.async.Async_forum;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.base.BaseFragment;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.Post;
import com.almerex.babycan.utilts.RoundImageLoaderUtil;
import com.almerex.babycan.utilts.TimeUtiles;
import com.almerex.babycan.view.EmptyView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description： 收藏界面
 *
 */
public class Fragment2_favorites extends BaseFragment implements DataListener {

    /**
     * Backing list for the rows; row i and selection key i both refer to posts.get(i), so
     * positions stay valid only until the list is replaced.
     */
    private List<Post> posts = new ArrayList<Post>();

    /**
     * Container whose children are the post rows, or a single EmptyView when there are no posts.
     */
    private LinearLayout ll_post;
    private FavoritesActivity favoritesActivity;

    /**
     * True while delete mode is on; row taps then toggle selection instead of opening the post
     * detail.
     */
    private boolean istouch = false;

    /**
     * Selected row positions, stored with key equal to value, so size() is the selection count
     * that is passed to transferdata.
     */
    private HashMap<Integer, Integer> item = new HashMap<Integer, Integer>();

    /**
     * Replaces the list only when the bundle carries "posts"; it must run before initView, because
     * notifyview reads posts when the view is built.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle.get("posts") != null) {
            posts = (List<Post>) bundle.get("posts");
        }
    }

    /**
     * Enters delete mode: the activity's buttons are enabled only when there is at least one post,
     * and the selection area (child 0 of each row) is shown on every row.
     */
    public void getdele() {

        if (posts.size() > 0) {
            FavoritesActivity.getInstance().setallbtnclickbletrue();
        } else {
            FavoritesActivity.getInstance().setallbtnclickblefalse();
        }
        istouch = true;
        for (int i = 0; i < ll_post.getChildCount(); i++) {

            LinearLayout postitem = (LinearLayout) ll_post.getChildAt(i);
            View ll_delect = postitem.getChildAt(0);

            ll_delect.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Leaves delete mode: clears the selection, reports a count of 0, hides each row's selection
     * area, resets each checkbox image (child 1 of the selection area) to unselected, and then
     * calls setgone on the activity.
     */
    public void cleardele() {

        istouch = false;
        for (int i = 0; i < ll_post.getChildCount(); i++) {
            item.clear();
            favoritesActivity.transferdata(item.size());
            LinearLayout postitem = (LinearLayout) ll_post.getChildAt(i);
            View ll_delect = postitem.getChildAt(0);
            if (posts.size() > 0) {
                ll_delect.setVisibility(View.GONE);
            }
            if (((LinearLayout) ((LinearLayout) ll_post.getChildAt(i)).getChildAt(0)).getChildAt(1) != null) {
                ((ImageView) ((LinearLayout) ((LinearLayout) ll_post.getChildAt(i)).getChildAt(0)).getChildAt(1)).setImageResource(R.drawable.weixuanze2x);
            }

        }
        favoritesActivity.setgone();
    }

    /**
     * Selects every row; the count is reported after each put, so with 5 rows the activity
     * receives 1, 2, 3, 4, 5.
     */
    public void all() {

        for (int i = 0; i < ll_post.getChildCount(); i++) {

            item.put(i, i);
            favoritesActivity.transferdata(item.size());
            LinearLayout postitem = (LinearLayout) ll_post.getChildAt(i);
            View ll_delect = postitem.getChildAt(0);
            ll_delect.setVisibility(View.VISIBLE);
            ((ImageView) ((LinearLayout) ((LinearLayout) ll_post.getChildAt(i)).getChildAt(0)).getChildAt(1)).setImageResource(R.drawable.xuanze2x);

        }
    }

    /**
     * Unselects every row but stays in delete mode, leaving the selection areas visible and
     * reporting 0.
     */
    public void clearall() {

        item.clear();
        for (int i = 0; i < ll_post.getChildCount(); i++) {
            favoritesActivity.transferdata(item.size());
            LinearLayout postitem = (LinearLayout) ll_post.getChildAt(i);
            View ll_delect = postitem.getChildAt(0);
            ll_delect.setVisibility(View.VISIBLE);
            ((ImageView) ((LinearLayout) ((LinearLayout) ll_post.getChildAt(i)).getChildAt(0)).getChildAt(1)).setImageResource(R.drawable.weixuanze2x);

        }
    }

    /**
     * With nothing selected this only leaves delete mode; otherwise it sends one request with
     * request code 1001, and the result arrives in getData.
     */
    public void dodele() {

        String postids = "";
        if (item.size() > 0) {
            java.util.Iterator<Integer> iter = item.keySet().iterator();
            while (iter.hasNext()) {

                Integer key = iter.next();
                long postid = posts.get(item.get(key)).getPostid();
                // Each id is prefixed with a comma, so the ids 12 and 40 give ",12,40", and the
                // substring below trims this to "12,40". The order follows the HashMap key
                // iteration.
                postids += "," + postid;

            }
            postids = postids.substring(1);
            Log.e("favdel-->", postids);
            Map<String, String> map = new HashMap<>();
            map.put("childid", UserManager.getInstance().getCurrentchildid());
            map.put("postid", postids);
            map.put("userid", UserManager.getInstance().getUserId());
            new Async_forum(getActivity(), Fragment2_favorites.this, map, 1001).execute("http://203.0.113.10/removeFavoritePost30");

        } else {
            cleardele();
        }

    }

    /**
     * Discards and rebuilds every row from posts; a full rebuild is also why the selection state
     * has to be cleared before this runs after a delete.
     */
    public void notifyview() {
        if (posts.size() > 0) {
            ll_post.removeAllViews();
            ll_post.setGravity(Gravity.NO_GRAVITY);
            for (int i = 0; i < posts.size(); i++) {
                Log.e("==post==", "-->" + i);
                LinearLayout ll_item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_post_favorites, null);
                // The position is stored as the tag on both the row and its checkbox, and the
                // click handlers use it as the key in item.
                ll_item.setTag(i);
                final Post p = posts.get(i);

                Posthold posthold = new Posthold();
                posthold.username = (TextView) ll_item.findViewById(R.id.tv_username_post);
                posthold.usericon = (ImageView) ll_item.findViewById(R.id.im_usericon_post);
                posthold.title = (TextView) ll_item.findViewById(R.id.tv_title_post);
                posthold.time = (TextView) ll_item.findViewById(R.id.tv_time_item_post);
                posthold.readcount = (TextView) ll_item.findViewById(R.id.tv_read_item_post);
                posthold.pingluncount = (TextView) ll_item.findViewById(R.id.tv_pinglun_item_post);
                posthold.pingluncount.setText(posts.get(i).getCommentcount() + "");
                posthold.likecount = (TextView) ll_item.findViewById(R.id.tv_like_item_post);
                posthold.likecount.setText(posts.get(i).getLikecount() + "");

                posthold.btn = (ImageView) ll_item.findViewById(R.id.im_select_item_post);
                posthold.btn.setTag(i);
                final ImageView rebtn = posthold.btn;
                posthold.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getTag returns the boxed Integer position, so the lookup matches the
                        // Integer keys put into item.
                        if (item.get(rebtn.getTag()) != null) {
                            item.remove(rebtn.getTag());

                            favoritesActivity.transferdata(item.size());
                            rebtn.setImageResource(R.drawable.weixuanze2x);
                        } else {
                            item.put((Integer) rebtn.getTag(), (Integer) rebtn.getTag());

                            favoritesActivity.transferdata(item.size());
                            rebtn.setImageResource(R.drawable.xuanze2x);
                        }

                    }
                });

                // The loader gets half the icon's layout width, so the avatar is drawn as a circle
                // that fits the view.
                RoundImageLoaderUtil.getInstance(getActivity(), posthold.usericon.getLayoutParams().width / 2)
                        .loadImage(posts.get(i).getAvatarurl(), posthold.usericon);
                posthold.username.setText(posts.get(i).getUsernick());
                posthold.title.setText(posts.get(i).getTitle());
                posthold.time.setText(TimeUtiles.getTime(posts.get(i).getCreated_at()));
                posthold.readcount.setText(posts.get(i).getViewcount() + "");

                String hasvideo = posts.get(i).getHasvideo();
                if (!"0".equals(hasvideo)) {

                    String videourl = posts.get(i).getVideourl();

                } else {

                }
                String imgurl = posts.get(i).getImage1();
                if (imgurl != null) {

                } else {

                }
                // Rows start with the selection area hidden, which matches delete mode being off.
                ll_item.getChildAt(0).setVisibility(View.GONE);

                ll_item.setClickable(true);
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!istouch) {
                            MobclickAgent.onEvent(getActivity(), "singlePostDetail");

                            startActivity(ForumDetailActivity.getIntent(getActivity(),
                                    p.getPostid() + ""));

                        } else {

                            // In delete mode a tap anywhere on the row toggles selection, exactly
                            // as a tap on the checkbox does.
                            if (item.get(rebtn.getTag()) != null) {
                                item.remove(rebtn.getTag());

                                favoritesActivity.transferdata(item.size());
                                rebtn.setImageResource(R.drawable.weixuanze2x);
                            } else {
                                item.put((Integer) rebtn.getTag(), (Integer) rebtn.getTag());

                                favoritesActivity.transferdata(item.size());
                                rebtn.setImageResource(R.drawable.xuanze2x);
                            }

                        }

                    }
                });

                ll_post.addView(ll_item);
            }

        } else {

            Log.e("==========", "==testgamesgamesgamesgamesgames==");
            ll_post.removeAllViews();
            // With no posts the container is centred around a single EmptyView.
            ll_post.setGravity(Gravity.CENTER);
            EmptyView view = new EmptyView(getActivity());
            ll_post.addView(view);

        }

    }

    /**
     * Casting the host to FavoritesActivity requires this fragment to live in that activity, and
     * ll_post must be assigned before notifyview uses it.
     */
    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.post_favorites, null);

        favoritesActivity = (FavoritesActivity) getActivity();
        ll_post = (LinearLayout) view.findViewById(R.id.ll_post_fovorites);
        notifyview();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Only the reply "success" changes state; any other reply leaves the list and the selection
     * untouched.
     */
    @Override
    public void getData(String json) {
        switch (json) {
            case "success":

                // keep only posts whose id differs from every selected one
                List<Post> keptPosts = new ArrayList<Post>();
                for (int i = 0; i < posts.size(); i++) {

                    // j counts the selected ids that differ from post i, so a post is added only
                    // when j reaches item.size() on a differing id. With 2 selected, a post
                    // matching neither reaches j == 2 on the second id and is kept, while a post
                    // matching one of them is not.
                    int j = 1;

                    java.util.Iterator<Integer> iter = item.keySet().iterator();
                    while (iter.hasNext()) {

                        Integer key = iter.next();
                        long postid = posts.get(item.get(key)).getPostid();
                        if (posts.get(i).getPostid() != postid) {
                            if (j == item.size()) {
                                keptPosts.add(posts.get(i));
                            }
                            j++;

                        }

                    }

                }
                // The old list is replaced only after the loop, because the positions in item
                // index into it; cleardele then empties item before notifyview rebuilds the rows
                // from the kept posts.
                posts.clear();
                posts = keptPosts;

                cleardele();
                notifyview();
                favoritesActivity.setgone();
                break;
            default:

                break;

        }

    }

    /**
     * Holds the row's views while one row is filled in notifyview; it is not kept after the row is
     * built.
     */
    class Posthold {
        TextView username, title, time, readcount, pingluncount, likecount;
        ImageView usericon, btn;

    }

}

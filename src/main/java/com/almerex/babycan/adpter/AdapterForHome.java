/*
 * Lays out home-screen category rows, each with up to four tiles. Each element of lis is a
 * category map holding a "name" and a "list" of item maps. getView orders a category's items by
 * homepageorder and fills four slots from the first four: a red dot when isnew is "1", a cover
 * image loaded by MyAsny, and a title. Tapping a tile hides its dot, posts HttpPostAPI.tagchange
 * for the user and tag, clears isnew on the local Tag row when the post succeeds, and opens
 * GameTypeActivity on a page built from the tagid. The details link opens TagActivity for the
 * category name.
 */
package com.almerex.babycan.adpter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.GameTypeActivity;
import com.almerex.babycan.activity.TagActivity;
import com.almerex.babycan.async.MyAsny;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.requestBeans.IsNew;
import com.almerex.babycan.responseBeans.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdapterForHome extends BaseAdapter {
    /**
     * Each category map needs a "name" String and a "list" of Maps; getView casts both without
     * checks, so a missing "list" entry throws during binding.
     */
    public List<Map<String, Object>> lis;

    private Context context;
    /**
     * Comes from DbUtil's default DbUtils in the constructor. Tiles 2 to 4 use it for a raw UPDATE
     * on the Tag table, while tile 1 goes through DbUtils and DbUtil.saveOrUpdate instead.
     */
    private SQLiteDatabase db;

    public AdapterForHome(Context context, List<Map<String, Object>> list) {
        this.lis = list;
        this.context = context;
        DbUtils dbUtils = DbUtil.getDefaultDbUtils(context);
        db = dbUtils.getDatabase();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never asked for a position.
        return lis != null ? lis.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when lis changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        if (convertView == null) {
           // Passing a null parent to inflate means the root layout params in item_list are not
           // applied to the row.
           convertView= LayoutInflater.from(context).inflate(R.layout.item_list, null);
            holder=new Viewholder();
            holder.imv1 = (ImageView) convertView.findViewById(R.id.im1_list_item);
            holder.imv2 = (ImageView) convertView.findViewById(R.id.im2_list_item);
            holder.imv3 = (ImageView) convertView.findViewById(R.id.im3_list_item);
            holder.imv4 = (ImageView) convertView.findViewById(R.id.im4_list_item);
            holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1_red_home);
            holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2_red_home);
            holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3_red_home);
            holder.iv4 = (ImageView) convertView.findViewById(R.id.iv4_red_home);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_cateicon);

            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1_list_item);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2_list_item);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3_list_item);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4_list_item);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_list_item);
            holder.tv_details = (TextView) convertView.findViewById(R.id.tv_to_details);
            // The holder is stored in the view's tag so that a recycled row skips the findViewById
            // calls.
            convertView.setTag(holder);
        }else{
            holder=(Viewholder)convertView.getTag();
        }
        // Collect the category's items ordered by their homepageorder (1..7)
        List<Map<String, Object>> list = new ArrayList<>();
        // Matching uses equals(c + ""), so homepageorder must be the String "1" to "7". An Integer
        // value or "8" is never picked up, and a null value throws. Example: items ordered "3",
        // "1", "9" give [order 1, order 3], and the "9" item is dropped. Two items with the same
        // order are both kept, in input order.
        for (int c = 1; c < 8; c++) {
            for (int i = 0; i < ((List) lis.get(position).get("list")).size(); i++) {
                if (((Map) ((List) lis.get(position).get("list")).get(i)).get("homepageorder").equals(c + "")) {
                    list.add((Map<String, Object>) ((List) lis.get(position).get("list")).get(i));
                }
            }
        }
        // The defaults stay "" for slots with no item, and "" does not equal "1", so those dots
        // are hidden.
        String isnew = "";
        String isnew1 = "";
        String isnew2 = "";
        String isnew3 = "";
        if (list.size() > 0) {
            isnew= (String) list.get(0).get("isnew");
        }
        if (list.size() > 1) {
            isnew1= (String) list.get(1).get("isnew");
        }
        if (list.size() > 2) {
            isnew2= (String) list.get(2).get("isnew");
        }
        if (list.size() > 3) {
            isnew3= (String) list.get(3).get("isnew");
        }

        // These are final copies so the click listeners below can hide the dots.
        final ImageView iv1 = holder.iv1;
        final ImageView iv2 = holder.iv2;
        final ImageView iv3 = holder.iv3;
        final ImageView iv4 = holder.iv4;

        // INVISIBLE keeps the dot's space in the layout, while the click handlers use GONE. The
        // next bind sets visibility again from the isnew values in lis, which the handlers never
        // change.
        if ("1".equals(isnew)) {
            iv1.setVisibility(View.VISIBLE);
        } else {
            iv1.setVisibility(View.INVISIBLE);
        }
        if ("1".equals(isnew1)) {
            iv2.setVisibility(View.VISIBLE);
        } else {
            iv2.setVisibility(View.INVISIBLE);
        }
        if ("1".equals(isnew2)) {
            iv3.setVisibility(View.VISIBLE);
        } else {
            iv3.setVisibility(View.INVISIBLE);
        }
        if ("1".equals(isnew3)) {
            iv4.setVisibility(View.VISIBLE);
        } else {
            iv4.setVisibility(View.INVISIBLE);
        }

        // Each bind starts a new MyAsny task for the holder's ImageView with the item's
        // coverimage_1 value, including when a recycled row is rebound.
        if (list.size() > 0) {
            holder.imv1.setVisibility(View.VISIBLE);
            new MyAsny(holder.imv1).execute((String) list.get(0).get("coverimage_1"));
        } else {
            holder.imv1.setVisibility(View.INVISIBLE);
        }

        if (list.size() > 1) {
            holder.imv2.setVisibility(View.VISIBLE);
            new MyAsny(holder.imv2).execute((String) list.get(1).get("coverimage_1"));
        } else {
            holder.imv2.setVisibility(View.INVISIBLE);
        }
        if (list.size() > 2) {
            holder.imv3.setVisibility(View.VISIBLE);
            new MyAsny(holder.imv3).execute((String) list.get(2).get("coverimage_1"));
        } else {
            holder.imv3.setVisibility(View.INVISIBLE);
        }
        if (list.size() > 3) {
            holder.imv4.setVisibility(View.VISIBLE);
            new MyAsny(holder.imv4).execute((String) list.get(3).get("coverimage_1"));
        } else {
            holder.imv4.setVisibility(View.INVISIBLE);
        }
        final String categoryName = (String) lis.get(position).get("name");
        holder.tv_title.setText(categoryName);
        if (list.size() > 0) {
            holder.tv1.setVisibility(View.VISIBLE);
            holder.tv1.setText((String) list.get(0).get("title"));
        } else {
            holder.tv1.setVisibility(View.INVISIBLE);
        }
        if (list.size() > 1) {
            holder.tv2.setVisibility(View.VISIBLE);
            holder.tv2.setText((String) list.get(1).get("title"));
        } else {
            holder.tv2.setVisibility(View.INVISIBLE);
        }
        if (list.size() > 2) {
            holder.tv3.setVisibility(View.VISIBLE);
            holder.tv3.setText((String) list.get(2).get("title"));
        } else {
            holder.tv3.setVisibility(View.INVISIBLE);
        }
        if (list.size() > 3) {
            holder.tv4.setVisibility(View.VISIBLE);
            holder.tv4.setText((String) list.get(3).get("title"));
        } else {
            holder.tv4.setVisibility(View.INVISIBLE);
        }

        // These are captured per bind for the listeners. Absent slots get "", and their tiles are
        // INVISIBLE.
        final String tagid0 = list.size() > 0 ? (String) list.get(0).get("tagid") : "";
        final String tagid1 = list.size() > 1 ? (String) list.get(1).get("tagid") : "";
        final String tagid2 = list.size() > 2 ? (String) list.get(2).get("tagid") : "";
        final String tagid3 = list.size() > 3 ? (String) list.get(3).get("tagid") : "";
        final String title0 = list.size() > 0 ? (String) list.get(0).get("title") : "";
        final String title1 = list.size() > 1 ? (String) list.get(1).get("title") : "";
        final String title2 = list.size() > 2 ? (String) list.get(2).get("title") : "";
        final String title3 = list.size() > 3 ? (String) list.get(3).get("title") : "";
        // Listeners are set again on every bind, so a recycled row points at its current category
        // and items rather than the ones it showed before.
        holder.tv_details.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = TagActivity.getIntent(context,categoryName);
                context.startActivity(intent);
            }
        });
        holder.imv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation waits for the server reply here; both onSuccess and onFailure start
                // the same screen, a DbException included.
                final IsNew isNew = new IsNew(UserManager.getInstance().getUserId(), tagid0);
                HttpPostAPI.tagchange(isNew, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            DbUtils dbUtils = DbUtil.getDefaultDbUtils(context);
                            // Only the first Tag row with a matching tagid is changed. If no row
                            // matches, nothing is saved and navigation still happens.
                            List<Tag> tags = dbUtils.findAll(Selector.from(Tag.class).where("tagid", "==", tagid0));
                            LogUtils.i("tag==" + tags);
                            if (tags != null && tags.size() > 0) {
                                Tag tag = tags.get(0);
                                tag.setIsnew("0");
                                DbUtil.saveOrUpdate(context, tag);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        context.startActivity(GameTypeActivity.getIntent(context, title0, "http://wv.tagsite"
                                + ".example/tag.html?id=" + tagid0));
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        context.startActivity(GameTypeActivity.getIntent(context, title0, "http://wv.tagsite.example/tag.html?id=" + tagid0));
                    }
                });
                // The dot is hidden as soon as the request is sent, before either callback runs.
                iv1.setVisibility(View.GONE);
            }
        });
        // Unlike tile 1, this tile opens GameTypeActivity at once without waiting for the post.
        // The dot is hidden before the request is sent.
        holder.imv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv2.setVisibility(View.GONE);
                final IsNew isNew = new IsNew(UserManager.getInstance().getUserId(), tagid1);
                HttpPostAPI.tagchange(isNew, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The tagid is bound as a parameter. On failure the local row keeps its
                        // isnew value.
                        db.execSQL("UPDATE Tag SET isnew = '0' WHERE tagid = (?)", new String[]{tagid1});
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
                context.startActivity(GameTypeActivity.getIntent(context, title1, "http://wv.tagsite.example/tag.html?id=" + tagid1));
            }
        });
        // This tile behaves like tile 2, except that the dot is hidden after the request is sent.
        holder.imv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final IsNew isNew = new IsNew(UserManager.getInstance().getUserId(), tagid2);
                HttpPostAPI.tagchange(isNew, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        db.execSQL("UPDATE Tag SET isnew = '0' WHERE tagid = (?)", new String[]{tagid2});
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
                iv3.setVisibility(View.GONE);
                context.startActivity(GameTypeActivity.getIntent(context, title2, "http://wv.tagsite.example/tag.html?id=" + tagid2));
            }
        });
        // This tile behaves the same way as tile 3, for the fourth slot.
        holder.imv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final IsNew isNew = new IsNew(UserManager.getInstance().getUserId(), tagid3);
                HttpPostAPI.tagchange(isNew, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        db.execSQL("UPDATE Tag SET isnew = '0' WHERE tagid = (?)", new String[]{tagid3});
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
                iv4.setVisibility(View.GONE);
                context.startActivity(GameTypeActivity.getIntent(context, title3, "http://wv.tagsite.example/tag.html?id=" + tagid3));
            }
        });
                // Only rows 1 and 2 have an icon; a recycled view drops the one it last showed.
                holder.iv_icon.setImageDrawable(null);
                // Positions are 0-based, so these are the second and third rows.
                if (position==2){
                    holder.iv_icon.setImageResource(R.drawable.sssd);
                }
                if (position==1){
                    holder.iv_icon.setImageResource(R.drawable.zxrd);
                }
        return convertView;
    }
    /**
     * imv holds the cover images, iv the red dots, tv the tile titles, tv_title the category name
     * and tv_details the link to TagActivity.
     */
    class Viewholder{
        ImageView imv1,imv2,imv3,imv4,iv1,iv2,iv3,iv4,iv_icon;
        TextView tv1,tv2,tv3,tv4,tv_details,tv_title;
    }

}

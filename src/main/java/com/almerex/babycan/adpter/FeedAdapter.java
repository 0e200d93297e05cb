/*
 * Binds forum post summaries to list rows. getData fills the list from ForumDBManager and setDate
 * appends to it; neither refreshes the view, so callers call notifyDataSetChanged afterwards.
 * getView turns each ForumListBean into an avatar, a name, a time, a title with badge icons in
 * front, an optional media block and three counters. The type given to the constructor only picks
 * which timestamp is shown, while getData takes its own type to choose the query. Row views are
 * reused through a MyHolder stored as each view's tag.
 */
package com.almerex.babycan.adpter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almerex.babycan.R;
import com.almerex.babycan.application.BabyCanApplication;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.db.ForumDBManager;
import com.almerex.babycan.responseBeans.ForumListBean;
import com.almerex.babycan.utilts.ImageGetterUtils;
import com.almerex.babycan.utilts.ImageLoaderUtil;
import com.almerex.babycan.utilts.RoundImageLoaderUtil;
import com.almerex.babycan.utilts.TimeUtiles;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends BaseAdapter {

    private Context context ;
    /**
     * Backing list for every row. It starts empty, so getCount returns 0 before any load. getData
     * replaces this reference with the list the database manager returns, and setDate then appends
     * to that list.
     */
    private List<ForumListBean> datas = new ArrayList<ForumListBean>();
    /**
     * Holder of the row being bound; getView reassigns it on every call before using it.
     */
    MyHolder holder;
    /**
     * Row mode fixed at construction: 0 shows replied_at as the time, and any other value shows
     * created_at.
     */
    private int type ;

    public FeedAdapter(Context context,int type){
        this.context = context;
        this.type = type;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * 获取列表数据
     */
    public void getData(int type){
        // Type 0 loads findAllList, 1 loads findSerumList and 2 loads findDesList, each with 0 as
        // the second argument. Any other type leaves datas cleared and empty.
        datas.clear();
        if(type == 0){
            datas = ForumDBManager.findAllList(context,0);
        }else if(1 == type){
            datas = ForumDBManager.findSerumList(context,0);
        }else if(2 == type){
            datas = ForumDBManager.findDesList(context,0);
        }
    }


    public void setDate(List<ForumListBean> data) {
        datas.addAll(data);
    }


    /**
     * Returns the live list rather than a copy, so changes made through it appear on the next
     * redraw.
     */
    public List<ForumListBean> getList() {
        return datas;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public Object getItem(int positon) {
        return datas.get(positon);
    }

    /**
     * Row ids are only positions, so an id changes when rows are inserted above that row.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates feed_adapter and caches its child views in a MyHolder kept as the
        // view's tag. A recycled row gets its holder back from the tag, which skips the
        // findViewById calls.
        if (convertView == null) {
            holder = new MyHolder();
            convertView = View.inflate(context, R .layout.feed_adapter, null);
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            holder.img_imager = (ImageView) convertView.findViewById(R.id.img_img);
            holder.img_videologo = (ImageView)convertView.findViewById(R.id.img_videologo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.tv_view = (TextView) convertView.findViewById(R.id.tv_view);
            holder.fl_img = (RelativeLayout) convertView.findViewById(R.id.fl_img);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        // Passes half of img_head's layout width to the round loader; for example, a 100 px avatar
        // passes 50.
        RoundImageLoaderUtil.getInstance(context,holder.img_head.getLayoutParams().width/2).loadImage(datas.get(position).avatarurl,holder.img_head);
        holder.tv_name.setText(datas.get(position).nickname);
        if(type == 0){
            holder.tv_time.setText(TimeUtiles.getTime(datas.get(position).replied_at));
        }else{
            holder.tv_time.setText(TimeUtiles.getTime(datas.get(position).created_at));
        }

        // Made visible first. The hasvideo and hasmedia branches below decide the final state and
        // hide the block for posts that have neither.
        holder.fl_img.setVisibility(View.VISIBLE);
        // Badge icons (essence / recommended / top) placed in front of the title; src holds drawable ids for the image getter
        CharSequence spanned;
        // Each of the seven flag combinations with at least one "1" gets its own badge string,
        // always in the order essence, recommended, top. For example, isessence "1", isrecommended
        // "0", istop "1" picks the first and third icons. Flags that are neither "1" nor "0" fall
        // through to the plain title.
        if("1".equals(datas.get(position).isessence) && "1".equals(datas.get(position).isrecommended)&& "1".equals(datas.get(position).istop)){
            spanned = withBadges("<img  src=\"2130837644\"> <img  src=\"2130837643\"> <img  src=\"2130837642\"> ", datas.get(position).title);
        }else if ("1".equals(datas.get(position).isessence) && "1".equals(datas.get(position).isrecommended)&& "0".equals(datas.get(position).istop)){
            spanned = withBadges("<img  src=\"2130837644\"> <img  src=\"2130837643\"> ", datas.get(position).title);
        }else if("1".equals(datas.get(position).isessence) && "0".equals(datas.get(position).isrecommended)&& "1".equals(datas.get(position).istop)){
            spanned = withBadges("<img  src=\"2130837644\"> <img  src=\"2130837642\"> ", datas.get(position).title);
        }else if("0".equals(datas.get(position).isessence) && "1".equals(datas.get(position).isrecommended)&& "1".equals(datas.get(position).istop)){
            spanned = withBadges("<img  src=\"2130837643\"> <img  src=\"2130837642\"> ", datas.get(position).title);
        }else if("0".equals(datas.get(position).isessence) && "0".equals(datas.get(position).isrecommended)&& "1".equals(datas.get(position).istop)){
            spanned = withBadges("<img  src=\"2130837642\"> ", datas.get(position).title);
        }else if("0".equals(datas.get(position).isessence) && "1".equals(datas.get(position).isrecommended)&& "0".equals(datas.get(position).istop)){
            spanned = withBadges("<img  src=\"2130837643\"> ", datas.get(position).title);
        }else if("1".equals(datas.get(position).isessence) && "0".equals(datas.get(position).isrecommended)&& "0".equals(datas.get(position).istop)){
            spanned = withBadges("<img  src=\"2130837644\"> ", datas.get(position).title);
        }else{
            // No badges: the title is parsed as HTML without an image getter.
            spanned = Html.fromHtml(datas.get(position).title);
        }



        holder.tv_title.setText(spanned);

        // The context must be an Activity for this cast. The media frame spans the screen width
        // minus 20 dp and keeps a 4:3 height. For example, a 1080 px screen where 20 dp is 60 px
        // gives a width of 1020 and a height of 765.
        int width = BabyCanApplication.getInstance().getWidth((Activity) context) - BaseActivity.dip2px(context, 20.0F);
        int height = (int) (width * 0.75);
        // This cast only holds while fl_img's parent in feed_adapter is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.fl_img.getLayoutParams();
        layoutParams.height = height;
        holder.fl_img.setLayoutParams(layoutParams);

        // Video posts show the play overlay, hide the image count and use coverimageurl as the
        // cover picture.
        if("1".equals(datas.get(position).hasvideo)){
            holder.fl_img.setVisibility(View.VISIBLE);
            holder.img_videologo.setVisibility(View.VISIBLE);
            holder.tv_number.setVisibility(View.GONE);
            String url = datas.get(position).coverimageurl;
            // With an empty cover URL nothing is loaded and the image is cleared, so a recycled
            // row does not show the picture it last had.
            if(!TextUtils.isEmpty(url))
            {
                // Every "video" in the URL becomes "temp" before loading, and a fixed suffix of
                // loader parameters is appended.
                url = url.replace("video","temp");
                ImageLoaderUtil.getInstance(context).loadImage(url+"@1e_888w_666h_1c_0i_2o_100q_1x",holder.img_imager);
            }
            else
            {
                holder.img_imager.setImageDrawable(null);
            }
        }else if("1".equals(datas.get(position).hasmedia)){
            holder.fl_img.setVisibility(View.VISIBLE);
            holder.img_videologo.setVisibility(View.GONE);
            String url = datas.get(position).image1;
            if(!TextUtils.isEmpty(url))
            {
                url = url.replace("video","temp");
                ImageLoaderUtil.getInstance(context).loadImage(url+"@1e_888w_666h_1c_0i_2o_100q_1x",holder.img_imager);
            }
            // The count badge appears only when there is more than one image. For example,
            // imagecount 3 shows "3", while 1 hides the badge.
            if (datas.get(position).imagecount > 1) {
                holder.tv_number.setVisibility(View.VISIBLE) ;
                holder.tv_number.setText(""+datas.get(position).imagecount);
            }else {
                holder.tv_number.setVisibility(View.GONE);
            }
        }else{
            holder.fl_img.setVisibility(View.GONE);
        }

        // Numbers are joined with "" to become text, because setText with an int would be read as
        // a string resource id. viewcount is passed as it is.
        holder.tv_comment.setText(""+datas.get(position).commentcount);
        holder.tv_view.setText(datas.get(position).viewcount);
        holder.tv_zan.setText(""+datas.get(position).likecount);

        return convertView;
    }


    /**
     * The badge HTML is parsed with ImageGetterUtils supplying the image for each img src. The
     * title is parsed separately without a getter. TextUtils.concat joins the two and keeps the
     * spans of both.
     */
    private CharSequence withBadges(String badges, String title) {
        return TextUtils.concat(Html.fromHtml(badges, ImageGetterUtils.getInstance(context), null), Html.fromHtml(title));
    }

    /**
     * Cached child views of one feed_adapter row.
     */
    class MyHolder {
        ImageView img_head, img_imager ,img_videologo;
        TextView tv_name, tv_time, tv_title ,tv_number,tv_comment ,tv_view,tv_zan;
        RelativeLayout fl_img ;
    }
}

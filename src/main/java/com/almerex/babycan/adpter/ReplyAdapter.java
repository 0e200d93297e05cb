/*
 * Shows the replies of one forum post and lets the user act on each one: report it, answer it,
 * delete their own reply, or like and unlike it. The adapter stores the list reference the caller
 * passed in. When a delete or like request succeeds, it changes that list in place and redraws
 * with notifyDataSetChanged. louId is compared with each reply's userid to mark the replies
 * written by that user. Every action first checks UserManager.isLogin and opens the login screen
 * when signed out. A failed request only shows the no-network toast.
 */
package com.almerex.babycan.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.ForumDetailActivity;
import com.almerex.babycan.activity.LoginActivity;
import com.almerex.babycan.activity.ReportActivity;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.requestBeans.DeleteReplyRequest;
import com.almerex.babycan.responseBeans.BaseResponse;
import com.almerex.babycan.responseBeans.ForumDetailBean;
import com.almerex.babycan.utilts.ImageLoaderUtil;
import com.almerex.babycan.utilts.RoundImageLoaderUtil;
import com.almerex.babycan.utilts.TimeUtiles;
import com.almerex.babycan.utilts.ToastUtils;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

    private Context context ;
    /**
     * The same list object the caller passed in, so deletes and like changes made here are visible
     * to the caller. A null list gives zero rows.
     */
    private List<ForumDetailBean.Reply> datas ;
    /**
     * Holder of the row being bound; getView reassigns it on every call.
     */
    MyHolder holder ;

    /**
     * User id compared with each reply's userid to show tv_louzhu. equals is called on it, so it
     * must not be null.
     */
    private String louId ;
    public ReplyAdapter(Context context, List<ForumDetailBean.Reply> data ,String louId){
        this.context = context ;
        this.datas = data ;
        this.louId = louId ;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }



    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates reply_adapter and caches its child views in a MyHolder kept as the
        // tag. A recycled row reads that holder back.
        if(convertView == null){
            convertView = View.inflate(context, R .layout.reply_adapter,null);
            holder = new MyHolder() ;
            holder.img_head = (ImageView)convertView.findViewById(R.id.img_head);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            holder.tv_delete = (TextView)convertView.findViewById(R.id.tv_delete);
            holder.tv_lou = (TextView)convertView.findViewById(R.id.tv_lou);
            holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            holder.tv_parentname = (TextView)convertView.findViewById(R.id.tv_parentname);
            holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
            holder.ll_message = (ImageView)convertView.findViewById(R.id.ll_message);
            holder.ll_comment = (LinearLayout)convertView.findViewById(R.id.ll_comment);
            holder.tv_jubao = (TextView)convertView.findViewById(R.id.tv_jubao);
            holder.ll_zan =  (LinearLayout)convertView.findViewById(R.id.ll_zan);
            holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.img_zan = (ImageView) convertView.findViewById(R.id.img_zan);
            holder.tv_louzhu = (TextView) convertView.findViewById(R.id.tv_louzhu);
            convertView.setTag(holder);
        }else{
            holder = (MyHolder)convertView.getTag();
        }

        // Passes half of img_head's layout width to the round loader.
        RoundImageLoaderUtil.getInstance(context,holder.img_head.getLayoutParams().width/2).loadImage(datas.get(position).avatarurl,holder.img_head);
        holder.tv_name.setText(datas.get(position).usernick);
        holder.tv_time.setText(TimeUtiles.getTime(datas.get(position).created_at));
        // The floor label is timeorder followed by "楼"; for example, 5 shows "5楼".
        holder.tv_lou.setText(datas.get(position).timeorder+"楼");
        holder.tv_title.setText(datas.get(position).replycontent);
        // A quoted parent reply shows "回复@" plus the parent's nick, followed by the parent's text.
        // Without a parent the block is hidden, so a recycled row does not keep an old quote.
        if(datas.get(position).parent != null){
            holder.ll_parent.setVisibility(View.VISIBLE);
            holder.tv_parentname.setText("回复@"+datas.get(position).parent.usernick);
            holder.tv_content.setText(datas.get(position).parent.replycontent);
        }else{
            holder.ll_parent.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,BaseActivity.dip2px(context,10.0F),0,0);

        // The delete action is shown only when the signed-in user's id equals the reply's userid.
        if(UserManager.getInstance().getUserId().equals(datas.get(position).userid)){
            holder.tv_delete.setVisibility(View.VISIBLE);
        }else{
            holder.tv_delete.setVisibility(View.GONE);
        }

        if(louId.equals(datas.get(position).userid)){
            holder.tv_louzhu.setVisibility(View.VISIBLE);
        }else{
            holder.tv_louzhu.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so a recycled row acts on the position it now
        // shows. Report opens ReportActivity with the reply's postreplyid and the string "2".
        holder.tv_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserManager.getInstance().isLogin()){
                    context.startActivity(ReportActivity.getInstent(context,datas.get(position).postreplyid,"2"));
                }else{
                    context.startActivity(LoginActivity.getIntent(context,""));
                }
            }
        });

        // Passes "回复@" plus the author's nick, and the author's userid, to
        // ForumDetailActivity.showChoose.
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserManager.getInstance().isLogin()){
                    ForumDetailActivity.getInstance().showChoose("回复@"+datas.get(position).usernick,datas.get(position).userid);
                }else{
                    context.startActivity(LoginActivity.getIntent(context,""));
                }
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserManager.getInstance().isLogin()){
                    // The reply tapped, kept for the callback: position may point elsewhere by then.
                    final ForumDetailBean.Reply reply = datas.get(position);
                    // On a "success" status, the captured reply is removed with
                    // List.remove(Object) and the list is redrawn. Any other status leaves the
                    // list unchanged with no message.
                    HttpPostAPI.deleteReply(new DeleteReplyRequest( UserManager.getInstance().getUserId(),reply.postreplyid), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if ("success".equals(BaseResponse.getObject(responseInfo.result).getStatus())){
                                datas.remove(reply);
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Network or HTTP failure: only a toast is shown, and the list stays
                            // as it was.
                            ToastUtils.showLong(R.string.noNetwork);
                        }
                    });
                }else{
                    context.startActivity(LoginActivity.getIntent(context,""));
                }
            }
        });

        holder.ll_zan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(UserManager.getInstance().isLogin()){
                    // A likestatus of "1" sends removeLikeReply; anything else sends addLikeReply.
                    // Both send a DeleteReplyRequest built from the user id and postreplyid.
                    if("1".equals(datas.get(position).likestatus)){
                        HttpPostAPI.removeLikeReply(new DeleteReplyRequest( UserManager.getInstance().getUserId(),datas.get(position).postreplyid), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                if ("success".equals(BaseResponse.getObject(responseInfo.result).getStatus())){
                                    // The local state is updated without fetching again. For
                                    // example, a likecount of 7 with status "1" becomes 6 with
                                    // status "0".
                                    datas.get(position).likestatus = "0" ;
                                    datas.get(position).likecount = datas.get(position).likecount -1 ;
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                ToastUtils.showLong(R.string.noNetwork);
                            }
                        });
                    }else{
                        HttpPostAPI.addLikeReply(new DeleteReplyRequest(  UserManager.getInstance().getUserId(), datas.get(position).postreplyid), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                if ("success".equals(BaseResponse.getObject(responseInfo.result).getStatus())){
                                    // For example, a likecount of 7 with status "0" becomes 8 with
                                    // status "1".
                                    datas.get(position).likestatus = "1" ;
                                    datas.get(position).likecount = datas.get(position).likecount +1 ;
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                ToastUtils.showLong(R.string.noNetwork);
                            }
                        });
                    }
                }else{
                    context.startActivity(LoginActivity.getIntent(context,""));
                }
            };
        });

        // Both branches set the icon and the text colour, so a recycled row does not keep the
        // previous reply's look.
        if("1".equals(datas.get(position).likestatus)){
            holder.img_zan.setImageResource(R.drawable.iconfont_iconfontzanxuanzhong);
            holder.tv_zan.setTextColor(context.getResources().getColor(R.color.likestatuscolor));
        }else{
            holder.img_zan.setImageResource(R.drawable.icon_zan);
            holder.tv_zan.setTextColor(context.getResources().getColor(R.color.timecolor));
        }
        // Joined with "" so setText gets text rather than a resource id.
        holder.tv_zan.setText(""+datas.get(position).likecount);

        return convertView;
    }

    /**
     * Builds a full-width ImageView at least 100 dp tall whose height follows the image's aspect,
     * because adjustViewBounds is on. The image is cropped to the centre, and loading from url
     * starts at once.
     */
    public ImageView getImageView(String url) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);
        imageView.setMinimumHeight(BaseActivity.dip2px(context, 100.0F));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtil.getInstance(context).loadImage(url,imageView);
        return imageView ;
    }

    /**
     * Cached child views of one reply_adapter row.
     */
    class MyHolder {
        ImageView img_head ,ll_message,img_zan;
        TextView tv_name ,tv_time,tv_delete,tv_lou,tv_title ,tv_parentname,tv_content,tv_jubao,tv_zan,tv_louzhu ;
        LinearLayout ll_parent ,ll_comment ,ll_zan;
    }
}

/*
 * Builds the header of a forum post detail screen: author avatar, name and time, title, badge
 * icons, view, comment and like counts, and a post body shown as HTML in a WebView, as plain text
 * with up to nine images, or as text with a video. set stores the detail bean and calls refresh,
 * which reads the first entry of the bean's post list and rebuilds the body. The delete button is
 * shown only to the post's author while the post is not deleted, and a confirmed delete request
 * either closes the host screen or swaps the body for a deleted notice. Video playback fields live
 * on ForumDetailActivity's static instance, and the completion and error handlers here reset them.
 */
package com.almerex.babycan.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.ForumDetailActivity;
import com.almerex.babycan.activity.GameDetailActivity;
import com.almerex.babycan.activity.LoginActivity;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.ForumManager;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.requestBeans.DeletePostsRequest;
import com.almerex.babycan.responseBeans.BaseResponse;
import com.almerex.babycan.responseBeans.ForumDetailBean;
import com.almerex.babycan.utilts.ImageLoaderUtil;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.MessageDialog;
import com.almerex.babycan.utilts.RoundImageLoaderUtil;
import com.almerex.babycan.utilts.TimeUtiles;
import com.almerex.babycan.utilts.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import java.lang.ref.WeakReference;

/**
 * 帖子详情头view
 */
public class ForunDetailToeView extends LinearLayout implements View.OnClickListener {

	@ViewInject(R.id.img_head) ImageView img_head;
	@ViewInject(R.id.tv_name) TextView tv_name;
	@ViewInject(R.id.tv_time) TextView tv_time;
	
	/**
	 * Shown by refresh when the bean has no replies and hidden otherwise.
	 */
	@ViewInject(R.id.tv_empty) public TextView tv_empty;

	@ViewInject(R.id.tv_title) TextView tv_title;
	@ViewInject(R.id.tv_view) TextView tv_view;
	@ViewInject(R.id.tv_comment) TextView tv_comment;
	@ViewInject(R.id.tv_zan) TextView tv_zan;
	@ViewInject(R.id.tv_delete) TextView tv_delete;
	
	@ViewInject(R.id.ll_message_text) LinearLayout ll_message_text;
	
	@ViewInject(R.id.img_jing) ImageView img_jing;
	@ViewInject(R.id.img_jian) ImageView img_jian;
	@ViewInject(R.id.img_ding) ImageView img_ding;
	
	/**
	 * Visible only for a post that is not deleted and whose ishtml is "1".
	 */
	@ViewInject(R.id.wv_html) public WebView wv_html;

	/**
	 * Visible only for a post that is not deleted, is not HTML and has hasvideo "1". The three
	 * fields below are its cover image, player and play button.
	 */
	@ViewInject(R.id.rl_video) FrameLayout rl_video;
	@ViewInject(R.id.img_video0) public ImageView img_video0;
	@ViewInject(R.id.vv_post0) public FullScreenVideoView vv;
	@ViewInject(R.id.img_playlogo0) public ImageView img_playlogo0;
	/**
	 * inflate with attachToRoot true returns the root passed in, so this holds this view itself.
	 */
	private View headView;

	/**
	 * Must be supplied through set before refresh, deletePost or refreshZan runs, since each of
	 * them reads beans.post.get(0) and an empty post list throws.
	 */
	private ForumDetailBean beans;
	/** weak, so a closed post screen is not kept alive */
	private static WeakReference<ForunDetailToeView> instance;

	public ForunDetailToeView(Context context) {
		super(context);

		// Each new header overwrites the static reference, so getInstance returns the most
		// recently constructed one.
		instance = new WeakReference<ForunDetailToeView>(this);

		init();
	}

	private void init() {
		headView = LayoutInflater.from(getContext()).inflate(R.layout.header_postdetail, this, true);
		// Injection must follow inflation so the annotated fields and the @OnClick binding find
		// their views.
		ViewUtils.inject(this, headView);
	}

	/**
	 * Returns null if no header was ever built or the last one has been garbage collected.
	 */
	public static ForunDetailToeView getInstance(){
		return instance == null ? null : instance.get();
	}


	public void set(ForumDetailBean bean) {

		beans = bean;
		
		refresh();
	}

	/**
	 * Cached by refresh. The play button reads post.videourl when it is tapped, so a later refresh
	 * changes which URL plays.
	 */
	ForumDetailBean.Post post;
	
	/**
	 * 删帖
	 */
	public void deletePost() {
		// Sends the current user id and the id of the first post. Both callbacks dismiss
		// LoadingDailog, so the caller shows it first, as the dialog's OK handler does.
		HttpPostAPI.deletePost(new DeletePostsRequest(UserManager.getInstance().getUserId(), beans.post.get(0).postid), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				BaseResponse br = BaseResponse.getObject(responseInfo.result);
				LoadingDailog.dismiss();

				// Only "success" and "fail" are acted on; any other status just closes the loading
				// dialog.
				if ("success".equals(br.getStatus())) {
					
					MobclickAgent.onEvent(getContext(),"deletePostCount");
					
					//刷新列表
					ForumManager.refresh(ForumDetailActivity.getInstance().type_s);
					// Counts as having no replies when the list is null or empty, or holds one
					// entry with an empty postreplyid. For example, a single reply with an empty
					// id finishes the screen, while two replies keep it open.
					if(ForumDetailActivity.getInstance().replys == null || 
							ForumDetailActivity.getInstance().replys.size()==0 ||
							(ForumDetailActivity.getInstance().replys.size()==1 && TextUtils.isEmpty(ForumDetailActivity.getInstance().replys.get(0).postreplyid))){
						ForumDetailActivity.getInstance().finish();

						ToastUtils.showShort("帖子删除成功");
					}else{
						//隐藏帖子内容
						wv_html.setVisibility(View.GONE);
						ll_message_text.removeAllViews();
						ll_message_text.setVisibility(View.VISIBLE);
						rl_video.setVisibility(View.GONE);
						
						LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(0, BaseActivity.dip2px(getContext(), 10), 0, 0);	 
						 
						TextView tv = new TextView(getContext());
						tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						tv.setText("该帖子已经被用户删除");
						tv.setTextColor(getResources().getColor(R.color.titlecolor));
						tv.setGravity(Gravity.LEFT);
						
						// addView with explicit params replaces the params set on tv, so the 10dp
						// top margin applies.
						ll_message_text.addView(tv, layoutParams);
					}

				}
				else if ("fail".equals(br.getStatus())) {

					ToastUtils.showLong(br.getMessage());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				ToastUtils.showLong(R.string.noNetwork);
				
				LoadingDailog.dismiss();
			}
		});
	}

	/**
	 * The annotation ties tv_delete to this method through ViewUtils.inject; other ids fall
	 * through to the default case.
	 */
	@OnClick({R.id.tv_delete})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_delete:
			
			// A user who is not logged in is sent to the login screen instead of seeing the
			// confirmation dialog.
			if (UserManager.getInstance().isLogin()) {
				
				final MessageDialog dialog = new MessageDialog(getContext());
				dialog.setTitle("温馨提示");
				dialog.setMessage("确认删除帖子？删除后不能恢复");
				
				dialog.getOkButton().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Shown before the request because deletePost's callbacks are what dismiss
						// it.
						LoadingDailog.show(getContext(), "正在删除...", false);

						deletePost();

						// The dialog closes at once; the request carries on in the background.
						dialog.dismiss();
					}
				});
				
				dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
			else {
				getContext().startActivity(LoginActivity.getIntent(getContext(), ""));

			}
			
			break;
		default:
			break;
		}
		
	}

	/**
	 * Rebuilds every header view from beans, so it can run again after the bean changes. The body
	 * container is cleared before new children are added.
	 */
	public void refresh(){
		
		post = beans.post.get(0);
		
		if(beans.reply == null || beans.reply.size()==0){
			tv_empty.setVisibility(View.VISIBLE);
		}else{
			tv_empty.setVisibility(View.GONE);
		}

		tv_title.setText(post.title);
		//精贴
		if ("1".equals(post.isessence)) {
			img_jing.setVisibility(View.VISIBLE);
		}else{
			img_jing.setVisibility(View.GONE);
		}

		//荐贴
		if ("1".equals(post.isrecommended)) {
			img_jian.setVisibility(View.VISIBLE);
		}else{
			img_jian.setVisibility(View.GONE);
		}

		//顶贴
		if ("1".equals(post.istop)) {
			img_ding.setVisibility(View.VISIBLE);
		}else{
			img_ding.setVisibility(View.GONE);
		}

		tv_view.setText(post.viewcount);
		tv_comment.setText(post.commentcount);
		// Concatenating with an empty string turns likecount into text whatever its type, unlike
		// the two counts above, which are passed to setText directly.
		tv_zan.setText(""+post.likecount);
		//头像
		RoundImageLoaderUtil.getInstance(getContext(), img_head.getLayoutParams().width/2).loadImage(post.avatarurl, img_head);
		tv_name.setText(post.usernick);
		tv_time.setText(TimeUtiles.getTime(post.created_at));
		
		// Both conditions are required: the current user wrote the post and it has no deleted_at
		// value.
		if(UserManager.getInstance().getUserId().equals(post.userid) && TextUtils.isEmpty(post.deleted_at)){
			tv_delete.setVisibility(View.VISIBLE);
		}else{
			tv_delete.setVisibility(View.GONE);
		}
		
		if(TextUtils.isEmpty(post.deleted_at)){
			//普通话题
			LogUtils.i("ishtml-==="+post.ishtml);
			if("1".equals(post.ishtml)){
				//网页内容，隐藏文字
				wv_html.setVisibility(View.VISIBLE);
				ll_message_text.setVisibility(View.GONE);
				
				// JavaScript and DOM storage are on, and file access from page content is off.
				WebSettings webSettings = wv_html.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowFileAccess(false);
				webSettings.setDefaultTextEncodingName("utf-8");
				
				webSettings.setAllowFileAccessFromFileURLs(false);
				webSettings.setAllowUniversalAccessFromFileURLs(false);
				webSettings.setDomStorageEnabled(true);
				
				String html = post.html;
				// Rewrites relative "#/parent/" links to absolute ones on the forum host, so a tap
				// reaches shouldOverrideUrlLoading with a known prefix to strip.
				html=html.replace("#/parent/", "http://www.forum-host.example/#/parent/");
				wv_html.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
				
				wv_html.setWebChromeClient(new WebChromeClient());
				wv_html.setWebViewClient(new WebViewClient(){

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {

						// Stripping the prefix leaves "type/id". For example,
						// ".../#/parent/communitypost/123" splits into ["communitypost", "123"]
						// and opens post 123.
						url = url.replace("http://www.forum-host.example/#/parent/", "");
						String[] strs = url.split("/");
						// A link with no type/id pair, such as a mail or in-page link, opens nothing.
						if (strs.length < 2) {
							return true;
						}
						
						LogUtils.i("type=="+strs[0]+",id=="+strs[1]);
						
						if("communitypost".equals(strs[0])){
							//帖子详情
							getContext().startActivity(ForumDetailActivity.getIntent(getContext(), strs[1]));
							
						}else if("game-post".equals(strs[0])){
							//游戏详情
							getContext().startActivity(GameDetailActivity.getIntent(getContext(), "游戏详情", null,strs[1]));
							
						}
						
						// Returning true for every URL stops the WebView from navigating by
						// itself; types other than the two above do nothing.
						return true;
					}
					
				});
			}
			else{
				wv_html.setVisibility(View.GONE);
				ll_message_text.setVisibility(View.VISIBLE);
				
				// Clears earlier children so repeated refreshes don't stack text or images.
				ll_message_text.removeAllViews();
				
				// The same params object, with a 10dp top margin, is reused for the text and every
				// image added below.
				LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, BaseActivity.dip2px(getContext(), 10), 0, 0);
				 
				TextView tv = new TextView(getContext());
				tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				tv.setText(post.text);
				tv.setTextColor(getResources().getColor(R.color.titlecolor));
				tv.setGravity(Gravity.LEFT);
				
				ll_message_text.addView(tv, layoutParams);
				
				//视频
				if("1".equals(post.hasvideo)){//有视频
					
					rl_video.setVisibility(View.VISIBLE);
					ImageLoaderUtil.getInstance(getContext()).loadImage(post.coverimageurl, img_video0);
					
					MediaController mMediaCtrl0 = new MediaController(getContext(), true);
					// The controller is attached but hidden, so playback is driven only by the
					// play button and the listeners below.
					mMediaCtrl0.setVisibility(View.GONE);
					mMediaCtrl0.setAnchorView(vv);
					mMediaCtrl0.setMediaPlayer(vv);
					vv.setMediaController(mMediaCtrl0);
					vv.requestFocus();
					
					img_playlogo0.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							
							// The cover stays on screen until onPrepared hides it, so nothing
							// blank shows while the video loads.
							img_playlogo0.setVisibility(View.INVISIBLE);
							vv.setVisibility(View.VISIBLE);
							vv.setVideoPath(post.videourl);
							vv.start();

							MobclickAgent.onEvent(getContext(),"watchVideoCount");
							
							LogUtils.i("play1");
							
						}
					});
					
					// Rewinds and stops the player, resets the activity's currentIndex to -1 and
					// both playing flags to false, restores the cover and play button, then calls
					// notifyChange.
					vv.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {

							if ( vv != null ) {
								vv.seekTo(0);
								vv.stopPlayback();
								
								ForumDetailActivity.getInstance().currentIndex = -1;
								ForumDetailActivity.getInstance().isPaused = false;
								ForumDetailActivity.getInstance().isPlaying = false;
								
								img_playlogo0.setVisibility(View.VISIBLE);
								img_video0.setVisibility(View.VISIBLE);
								vv.setVisibility(View.GONE);

								ForumDetailActivity.getInstance().notifyChange();
							}
						}
					});

					vv.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							
							LogUtils.i("play2");
							
							img_video0.setVisibility(View.INVISIBLE);
							vv.start();
							
							LogUtils.i("play3");
						}
					});
					
					// Resets the same state as on completion. Returning false leaves the error
					// unhandled from the player's side.
					vv.setOnErrorListener(new OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							
							if ( vv != null ) {
								vv.seekTo(0);
								vv.stopPlayback();
								
								ForumDetailActivity.getInstance().currentIndex = -1;
								ForumDetailActivity.getInstance().isPaused = false;
								ForumDetailActivity.getInstance().isPlaying = false;
								
								img_playlogo0.setVisibility(View.VISIBLE);
								img_video0.setVisibility(View.VISIBLE);
								vv.setVisibility(View.GONE);
								
								ForumDetailActivity.getInstance().notifyChange();
							}
							return false;
						}
					});
				}else{
					// Images 1 to 9 are added in order until the first empty or literal "null"
					// URL; later ones are skipped. For example, with image1 and image2 set, image3
					// "null" and image4 set, two images appear.
					rl_video.setVisibility(View.GONE);
					//图片
					if(TextUtils.isEmpty(post.image1) || "null".equals(post.image1)){
						//null,不显示图片
						rl_video.setVisibility(View.GONE);
					}else{
						ll_message_text.addView(getImageView(post.image1),layoutParams);
						
						if(TextUtils.isEmpty(post.image2) || "null".equals(post.image2)){
							rl_video.setVisibility(View.GONE);
						}else{
							ll_message_text.addView(getImageView(post.image2),layoutParams);
							
							if(TextUtils.isEmpty(post.image3) || "null".equals(post.image3)){
								rl_video.setVisibility(View.GONE);
							}else{
								ll_message_text.addView(getImageView(post.image3),layoutParams);
								
								if(TextUtils.isEmpty(post.image4) || "null".equals(post.image4)){
									rl_video.setVisibility(View.GONE);
								}else{
									ll_message_text.addView(getImageView(post.image4),layoutParams);
									
									if(TextUtils.isEmpty(post.image5) || "null".equals(post.image5)){
										rl_video.setVisibility(View.GONE);
									}else{
										ll_message_text.addView(getImageView(post.image5),layoutParams);
										
										if(TextUtils.isEmpty(post.image6) || "null".equals(post.image6)){
											rl_video.setVisibility(View.GONE);
										}else{
											ll_message_text.addView(getImageView(post.image6),layoutParams);
											
											if(TextUtils.isEmpty(post.image7) || "null".equals(post.image7)){
												rl_video.setVisibility(View.GONE);
											}else{
												ll_message_text.addView(getImageView(post.image7),layoutParams);
												
												if(TextUtils.isEmpty(post.image8) || "null".equals(post.image8)){
													rl_video.setVisibility(View.GONE);
												}else{
													ll_message_text.addView(getImageView(post.image8),layoutParams);
													
													if(TextUtils.isEmpty(post.image9) || "null".equals(post.image9)){
														rl_video.setVisibility(View.GONE);
													}else{
														ll_message_text.addView(getImageView(post.image9),layoutParams);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}else{
			//隐藏帖子内容
			wv_html.setVisibility(View.GONE);
			ll_message_text.setVisibility(View.VISIBLE);
			rl_video.setVisibility(View.GONE);
			ll_message_text.removeAllViews();
			
			LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, BaseActivity.dip2px(getContext(), 10), 0, 0);	 
			 
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tv.setText("该贴子已经被用户删除");
			tv.setTextColor(getResources().getColor(R.color.titlecolor));
			tv.setGravity(Gravity.LEFT);
			
			ll_message_text.addView(tv, layoutParams);
		}
	}
	/**
	 * Builds a wrap-content image with a 100dp minimum height. The URL has every "video" replaced
	 * with "temp" and a fixed size suffix appended before loading.
	 */
	public ImageView getImageView(String url) {
		ImageView imageView = new ImageView(getContext());
		imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		imageView.setAdjustViewBounds(true);
		imageView.setMinimumHeight(BaseActivity.dip2px(getContext(), 100));
		
		String tempUrl = url.replace("video","temp");
		ImageLoaderUtil.getInstance(getContext()).loadImage(tempUrl+"@828w_2o", imageView);
		
		return imageView;
	}

	public void refreshZan(int count){
		// Reads likecount from the stored bean's first post, so callers update the bean before
		// calling.
		tv_zan.setText(""+beans.post.get(0).likecount);
	}
}

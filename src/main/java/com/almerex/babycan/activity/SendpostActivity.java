/*
 * Lets the user write a forum post with a title of at most 30 characters, a body of at least 5
 * characters, and either photos or one video picked through a grid. Picked media come back in
 * onActivityResult, which fills the grid adapter and sets type to 1 for photos or 2 for a video.
 * On send, media are uploaded one file at a time: the upload helpers post results to handler,
 * which collects the returned URLs in list and starts the next upload. Once the uploads finish,
 * send builds an AddPost request. A failed upload or request clears list and postion, so a retry
 * uploads everything again from the first grid item.
 */
package com.almerex.babycan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.adpter.SendPostAdapter;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.fragment.Fragment_user;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.ForumManager;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.requestBeans.AddPost;
import com.almerex.babycan.responseBeans.BaseResponse;
import com.almerex.babycan.responseBeans.SendPostBeans;
import com.almerex.babycan.utilts.FileUtils;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.MessageDialog;
import com.almerex.babycan.utilts.OSSVideoUtils;
import com.almerex.babycan.utilts.OssUtil;
import com.almerex.babycan.utilts.ParmsUtil;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SendpostActivity extends BaseActivity implements View.OnClickListener
{
    @ViewInject(R.id.edit_title)
    EditText edit_title;
    @ViewInject(R.id.edit_feedback)
    EditText edit_feedback;
    @ViewInject(R.id.gv_add_picture)
    public GridView gv_add_picture;

    public SendPostAdapter adapter;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    private Context context;
    /**
     * Uploaded URLs, in upload order, that send turns into request fields. It fills as handler
     * receives upload results and is emptied after any failure.
     */
    private List<SendPostBeans> list = new ArrayList<>();
    /**
     * Local path of the photo taken from the chooser, or of the frame image taken from a picked
     * video. The frame image is uploaded after the video itself.
     */
    private String carma_path;
    /**
     * Local file path of the picked video that is uploaded on send.
     */
    private String video_path;
    /**
     * Set in onCreate so that other code can reach this screen through getInstence.
     */
    private static SendpostActivity instance;

    /**
     * URL of the uploaded video, stored by handler on message 2001 and copied into the video bean
     * on message 2000.
     */
    private String videoPath;

    /**
     * Index into the adapter data of the item being uploaded. It advances after each finished
     * photo upload and goes back to 0 after a failure.
     */
    private int postion;

    private String path;

    private int index;

    //发帖的类型
    public int type;

    //发帖的状态
    public int state;

    /**
     * Forum type read from the launching intent and passed to ForumManager.refresh after a
     * successful post.
     */
    private int types;

    /**
     * Set by sendPost and read again by handler when the last upload finishes, so the text sent is
     * the text from the moment send was pressed.
     */
    String title;
    String content;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendpost);
        context = this;
        instance = this;
        // Injection must run after setContentView so that the @ViewInject fields find their views,
        // and before init, which uses them.
        ViewUtils.inject(this);
        TitleBarUtils.initTransparentTitle(this, tv_title);
        init();
    }

    public static SendpostActivity getInstence()
    {
        return instance;
    }

    private void init()
    {
        // Reads the extra put by getIntent(Context, int). If it is absent, it falls back to the
        // current value of type.
        types = getIntent().getIntExtra("type", type);

        //title限制30个字
        edit_title.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Truncates an over-long title. For example, with 32 characters and the cursor at
                // 32, the text becomes the first 30 characters and the cursor is moved to 30.
                if (edit_title.getText().toString().length() > 30)
                {
                    ToastUtils.showShort("不能大于30个字符!");
                    Editable editable = edit_title.getText();
                    int len = editable.length();
                    if (len > 30)
                    {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        //截取新字符串
                        String newStr = str.substring(0, 30);
                        // setText runs this watcher again with exactly 30 characters, so the
                        // truncation does not repeat.
                        edit_title.setText(newStr);
                        editable = edit_title.getText();
                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen)
                        {
                            // The cursor is clamped because the saved position can lie beyond the
                            // shortened text, and setSelection needs a position inside it.
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);

                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        //显示gridview
        adapter = new SendPostAdapter(context);
        // The grid starts with one item whose path is empty. Tapping an empty-path item opens the
        // media chooser.
        adapter.setDatas(new SendPostBeans("", "", ""));
        gv_add_picture.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gv_add_picture.setSelector(new ColorDrawable(getResources().getColor(R.color.uicomp_messagedialog_transparent)));
        gv_add_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The branches set state for showChoose. An empty first item or an empty last item
                // opens the chooser, with states 1 and 5. A filled first item when it is the only
                // item sets state 3. Any other item before the last sets state 2. The last two
                // branches open no dialog.
                if (0 == position && "".equals(adapter.getDatas().get(position).path))
                {
                    state = 1;
                    index = position;
                    showChoose(position);
                }
                else if (0 == position && !"".equals(adapter.getDatas().get(position).path) && adapter.getDatas().size() == 1)
                {
                    // No dialog is shown here, so the state 3 layout in showChoose is not reached
                    // from this branch.
                    state = 3;
                }
                else if (0 != position && position == adapter.getDatas().size() - 1 && "".equals(adapter.getDatas().get(position).path))
                {
                    // Any empty item after the first is treated as an add slot. showChoose hides
                    // the video options for state 5, so only photos can follow.
                    state =5 ;
                    index = position;
                    showChoose(position);
                }
                else if (position < adapter.getDatas().size() - 1)
                {
                    state = 2 ;

                }


            }
        });

    }

    /**
     * Builds the launch intent. The type given here is read back in init into types.
     */
    public static Intent getIntent(Context context, int type)
    {
        Intent intent = new Intent(context, SendpostActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Left button asks for confirmation before closing and discarding the draft. Right button
     * starts sendPost.
     */
    @OnClick(
    { R.id.img_left, R.id.img_right })
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_left:
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setTitle("退出编辑");
                dialog.setMessage("是否确定退出编辑?");
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.getOkButton().setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Edits are not saved, so confirming drops the title, body and picked
                        // media.
                        finish();
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.img_right:
                sendPost();
                break;
            default:
                break;
        }

    }

    private void sendPost()
    {
        // Both texts are trimmed first, so text made only of spaces counts as empty for the checks
        // below.
        title = edit_title.getText().toString().trim();
        content = edit_feedback.getText().toString().trim();

        // The checks run in order, and only the first failure shows a toast. For example, an empty
        // title wins over a short body. A body of "abcd" passes the title checks but fails at the
        // 5-character rule.
        if (TextUtils.isEmpty(title))
        {
            ToastUtils.showLong("标题还空着呢");
        }
        else if (!ParmsUtil.checkString(title))
        {
            ToastUtils.showLong("输入的标题不能全是表情");
        }
        else if (!TextUtils.isEmpty(content) && content.length() >= 5)
        {
            if (!ParmsUtil.checkString(content))
            {
                ToastUtils.showLong("输入的内容不能全是表情");
            }
            else
            {
                // The loading dialog cannot be cancelled. It is dismissed only by handler message
                // 2002 or by the request callbacks in send.
                LoadingDailog.show(context, "正在发送...", false);
                // With more than one grid item, the uploads start from the item at postion, which
                // is 0 unless an earlier attempt left it elsewhere. handler then chains the rest.
                if (adapter.getCount()>1)
                {
                    OssUtil.ossPhotoOrVideo(handler, adapter.getDatas().get(postion).path);
                }
                else if (adapter.getCount() == 1 && "2".equals(adapter.getDatas().get(0).type))
                {
                    // A single grid item marked "2" is a video. Its upload result comes back as
                    // handler message 2001, followed by the frame image upload.
                    OSSVideoUtils.ossPhotoOrVideo2(handler,video_path);
                }
                else
                {
                    // With nothing to upload, list is still empty, so send builds a text-only
                    // request.
                    send(title,content);
                }
        }
        }
        else
        {
            ToastUtils.showLong("内容不少于5个字");
        }
    }

    private void send(String title,String content)
    {
        AddPost request;


        // A single entry of type "2" is a video post. No entries means a text-only post. Anything
        // else is treated as photo URLs.
        if (list.size()==1 && "2".equals(list.get(0).type))
         {
             // The third argument carries the uploaded video URL, and the thirteenth carries the
             // uploaded frame image URL stored in that bean's path.
             request = new AddPost(UserManager.getInstance().getUserId(), UserManager.getInstance().getCurrentchildid(),list.get(0).videopath,"","","","","","","","","",list.get(0).path,content,title);
         }
        else if (list.size()==0){
             request = new AddPost(UserManager.getInstance().getUserId(), UserManager.getInstance().getCurrentchildid(), "","", "", "", "", "", "", "", "", "", "",content, title);

        }
        else
        {
            // The nine image slots default to empty strings, so unused slots are sent as "".
            // Entries fill the slots in upload order.
            String img1 = "";
            String img2 = "";
            String img3 = "";
            String img4 = "";
            String img5 = "";
            String img6 = "";
            String img7 = "";
            String img8 = "";
            String img9 = "";
            if (list.size() == 1)
            {
                img1 = list.get(0).path;
            }
            else if (list.size() == 2)
            {
                img1 = list.get(0).path;
                img2 = list.get(1).path;
            }
            else if (list.size() == 3)
            {
                img1 = list.get(0).path;
                img2 = list.get(1).path;
                img3 = list.get(2).path;
            }
            else if (list.size() == 4)
            {
                img1 = list.get(0).path;
                img2 = list.get(1).path;
                img3 = list.get(2).path;
                img4 = list.get(3).path;
            }
            else if (list.size() == 5)
            {
                img1 = list.get(0).path;
                img2 = list.get(1).path;
                img3 = list.get(2).path;
                img4 = list.get(3).path;
                img5 = list.get(4).path;
            }
            else if (list.size() == 6)
            {
                img1 = list.get(0).path;
                img2 = list.get(1).path;
                img3 = list.get(2).path;
                img4 = list.get(3).path;
                img5 = list.get(4).path;
                img6 = list.get(5).path;
            }
            else if (list.size() == 7)
            {
                img1 = list.get(0).path;
                img2 = list.get(1).path;
                img3 = list.get(2).path;
                img4 = list.get(3).path;
                img5 = list.get(4).path;
                img6 = list.get(5).path;
                img7 = list.get(6).path;
            }
            else if (list.size() == 8)
            {
                img1 = list.get(0).path;
                img2 = list.get(1).path;
                img3 = list.get(2).path;
                img4 = list.get(3).path;
                img5 = list.get(4).path;
                img6 = list.get(5).path;
                img7 = list.get(6).path;
                img8 = list.get(7).path;
            }
            else
            {
                // Reached for nine or more entries. Only the first nine URLs are used.
                img1 = list.get(0).path;
                img2 = list.get(1).path;
                img3 = list.get(2).path;
                img4 = list.get(3).path;
                img5 = list.get(4).path;
                img6 = list.get(5).path;
                img7 = list.get(6).path;
                img8 = list.get(7).path;
                img9 = list.get(8).path;
            }

             // The video and frame image arguments stay empty in a photo post.
             request = new AddPost(UserManager.getInstance().getUserId(), UserManager.getInstance().getCurrentchildid(),"", img1, img2, img3, img4,img5, img6, img7, img8, img9, "", content, title);
        }

       HttpPostAPI.addPost(request, new RequestCallBack<String>()
        {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
               // The screen closes and the forum list for types refreshes only on a "success"
               // status. On any other status the text stays for editing, and the URLs gathered
               // for this attempt are dropped so that the next send collects them again.
               if ("success".equals(BaseResponse.getObject(responseInfo.result).getStatus()))
               {
                   MobclickAgent.onEvent(context,"sendPostSucessfulCount");
                   ForumManager.refresh(types);
                   ToastUtils.showLong("发送成功 +20积分");
                   if(Fragment_user.getInstance()!=null){
                       Fragment_user.getInstance().refreshlist();
                   }
                   finish();
               }
               else
               {
                   list.clear();
                   postion = 0;
               }
                LoadingDailog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                // A network failure keeps the typed text but resets the upload progress, so the
                // next send uploads every item again.
                ToastUtils.showLong(R.string.noNetwork);
                list.clear();
                postion = 0;
                LoadingDailog.dismiss();
            }


        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 rejects videos shorter than 5 seconds. Request code 8 rejects videos
        // longer than 20 seconds. Request code 5 is a taken photo.
        if (7 == requestCode && RESULT_OK == resultCode)
        {
            try
            {
                // Any exception in this block, such as null data or a missing duration that fails
                // parseInt, ends in the same retry toast.
                Uri uri = data.getData();
                path = FileUtils.uri2filePath(context, uri);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                // The duration is in milliseconds and is integer-divided. 4999 ms gives 4 and is
                // rejected, while 5000 ms gives 5 and is accepted.
                if ((Integer.parseInt(time) / 1000) < 5)
                {
                    ToastUtils.showShort("请将视频控制在5s以上哦");
                }
                else
                {
                    video_path = path;

                    type = 2;
                    carma_path = FileUtils.getBitmapsFromVideo(video_path);
                    // The first grid item is changed in place to show the frame image and to be
                    // marked "2", so sendPost takes the video path.
                    SendPostBeans beans = adapter.getDatas().get(0);
                    beans.path = carma_path;
                    beans.type = "2";
                    beans.videopath = videoPath;
                    adapter.notifyDataSetChanged();
                }

            }
            catch (Exception e)
            {
                ToastUtils.showShort("你录制的视频出现异常，请重新录制");
            }

        }
        else if (5 == requestCode && RESULT_OK == resultCode)
        {
            // carma_path already holds the file path returned by FileUtils.capturePicture when the
            // photo option was tapped, so that path is added as a new photo item.
            type =1 ;
            adapter.setDatas(new SendPostBeans(carma_path,""+type,""));
        }
        else if(8 == requestCode && RESULT_OK == resultCode)
        {
            try
            {
                Uri uri = data.getData();
                path = FileUtils.uri2filePath(context, uri);
        // This local variable shadows the field with the same resolved path. The checks below use
        // the local one.
        String path = FileUtils.uri2filePath(context, uri);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();

        // With integer seconds, 20999 ms gives 20 and passes, while 21000 ms gives 21 and is
        // rejected.
        if ((Integer.parseInt(time) / 1000) > 20)
        {
            ToastUtils.showShort("请将视频控制在20s以内哦");
        }
        else
            {
                // Videos under 2 seconds get their frame image from getBitmapsFromVideo2, and
                // longer ones from getBitmapsFromVideo.
                if ((Integer.parseInt(time) / 1000) < 2)
                {
                    video_path = path;
                    type = 2;
                    carma_path = FileUtils.getBitmapsFromVideo2(video_path);
                }
                else
                {
                    video_path = path;
                    type = 2;
                    carma_path = FileUtils.getBitmapsFromVideo(video_path);

                }
                SendPostBeans beans = adapter.getDatas().get(0);
                beans.path = carma_path;
                beans.type = "2";
                beans.videopath = videoPath;
                adapter.notifyDataSetChanged();

        }
            }
            catch (Exception e)
            {
                ToastUtils.showShort("你录制的视频出现异常，请重新录制");
            }

        }
    }

    public Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // The upload helpers report here: 2000 means a photo or frame image finished with its
            // URL in obj, 2001 means a video finished, and 2002 means an upload failed.
            switch (msg.what)
            {
                case 2000:
                    String url =(String) msg.obj;
                    if (1 == type)
                    {
                        // For example, with grid items [p0, p1, ""], p0 gives list [u0] and
                        // postion 1, then p1 gives [u0, u1] and postion 2. The empty path stops
                        // the chain and calls send.
                        list.add(new SendPostBeans(url, ""+type, ""));
                        postion++;
                        if (!"".equals(adapter.getDatas().get(postion).path))
                        {
                            OssUtil.ossPhotoOrVideo(handler, adapter.getDatas().get(postion).path);
                        }
                        else
                        {
                            send(title,content);
                        }
                    }
                    else if (2 == type )
                    {
                            // In the video flow this 2000 comes from the frame image upload
                            // started in case 2001. The first bean gets the image URL as path and
                            // the stored video URL, and it becomes the only entry in list.
                            SendPostBeans beans = adapter.getDatas().get(0);
                            beans.path = url;
                            beans.type = "2";
                            beans.videopath = videoPath;
                            list.add(beans);
                         send(title,content);
                    }

                    break;
                case 2001:
                     // The video URL is kept for the bean built in case 2000. The frame image
                     // upload that follows posts that 2000.
                     videoPath =(String) msg.obj;
                     OssUtil.ossPhotoOrVideo(handler,carma_path);

                    break;
                case 2002:
                    // Resets the same state as a failed request, so pressing send again uploads
                    // everything from the first item.
                    ToastUtils.showLong("上传失败,请重试");
                    list.clear();
                    postion = 0;
                    LoadingDailog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Shows a bottom sheet of media options for the tapped grid item. The parameter is not used,
     * and the layout depends on state.
     */
    public void showChoose(int postion)
    {
        View view = getLayoutInflater().inflate(R.layout.dialog_showpostchoose, null);
        LinearLayout ll_pvideo = (LinearLayout) view.findViewById(R.id.ll_pvideo);
        LinearLayout ll_chooseVIdeo = (LinearLayout) view.findViewById(R.id.ll_chooseVIdeo);
        LinearLayout ll_pPic = (LinearLayout) view.findViewById(R.id.ll_pPic);
        LinearLayout ll_choosePic = (LinearLayout) view.findViewById(R.id.ll_choosePic);

        TextView tv_pPic = (TextView) view.findViewById(R.id.tv_pPic);
        TextView tv_choosePic = (TextView) view.findViewById(R.id.tv_choosePic);
        TextView tv_colse = (TextView) view.findViewById(R.id.tv_colse);

        // State 3 keeps only the two photo rows and relabels their texts. States 4 and 5 only hide
        // the video rows.
        if (state==3){
            ll_pvideo.setVisibility(View.GONE);
            ll_chooseVIdeo.setVisibility(View.GONE);
            tv_pPic.setText("修改");
            tv_choosePic.setText("删除");
        }
        if (state==4 || state==5)
        {
            ll_pvideo.setVisibility(View.GONE);
            ll_chooseVIdeo.setVisibility(View.GONE);
        }

        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y value equal to the screen height pushes the dialog to the bottom. Together with the
        // MATCH_PARENT width, the sheet spans the full screen width.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


        ll_pvideo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(context,"takeVideoClickedCount");

                final MessageDialog dialogs = new MessageDialog(context);
                dialogs.setMessage("请将视频控制在20s以内哦");
                dialogs.getCancelButton().setVisibility(View.GONE);
                dialogs.getOkButton().setTextColor(getResources().getColor(R.color.back_main));
                dialogs.getOkButton().setText("我知道了");
                dialogs.getOkButton().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The video picker starts only after the 20-second notice is acknowledged,
                        // and both dialogs close together. Its result arrives in onActivityResult.
                        FileUtils.captureVideo((Activity) context);
                        dialogs.dismiss();
                        dialog.dismiss();
                    }
                });

                dialogs.show();


            }
        });

        ll_chooseVIdeo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(context,"selectVideoClickedCount");

                final MessageDialog dialogs = new MessageDialog(context);
                dialogs.setMessage("请将视频控制在20s以内哦");
                dialogs.getCancelButton().setVisibility(View.GONE);
                dialogs.getOkButton().setTextColor(getResources().getColor(R.color.back_main));
                dialogs.getOkButton().setText("我知道了");
                dialogs.getOkButton().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        FileUtils.chooseVideo((Activity) context);
                        dialogs.dismiss();
                        dialog.dismiss();
                    }
                });

                dialogs.show();

            }
        });

        ll_pPic.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(context,"takePhotoClickedCount");
                // The returned path is kept because the request code 5 result in onActivityResult
                // adds carma_path to the grid.
                carma_path = FileUtils.capturePicture((Activity) context);
                dialog.dismiss();

            }
        });

        ll_choosePic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(context,"selectPhotoClickedCount");


                Intent intent = new Intent(context, ImageBucketChooseActivity.class);
                // The picker gets the number of photos still allowed, computed by
                // getAvailableSize.
                intent.putExtra("can_add_image_size", getAvailableSize());
                startActivity(intent);
                dialog.dismiss();
            }
        });

        tv_colse.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * 计算剩余可选照片的数目
     */
    private int getAvailableSize()
    {
        // The count is 10 minus the current grid items, floored at 0. For example, 4 items allow 6
        // more, and 12 items allow 0.
        int availSize = 10 - adapter.getDatas().size();
        if (availSize < 0)
        {
            availSize = 0;
        }
        return availSize;
    }

}

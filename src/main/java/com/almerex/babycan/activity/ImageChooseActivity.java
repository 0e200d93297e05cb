/*
 * Shows the images passed in through the intent as a grid, lets the user toggle them up to a size
 * limit, and hands the chosen paths to the post screen. Selection lives in two places kept in
 * step: the isSelected flag on each ImageItem, which the adapter draws from, and the selectedImgs
 * list, which sets the counter and what gets sent. The grid click listener updates both and then
 * redraws. The finish button reads selectedImgs, fills SendpostActivity's adapter and closes both
 * this screen and the bucket chooser.
 */
package com.almerex.babycan.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvotro.multiphotopicker.adapter.ImageGridAdapter;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.almerex.babycan.R;
import com.almerex.babycan.responseBeans.SendPostBeans;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageChooseActivity extends Activity{

    /**
     * Replaced in onCreate by the list from the intent; the adapter wraps this same list, so
     * flipping isSelected on an item shows after notifyDataSetChanged.
     */
    private List<ImageItem> mDataList = new ArrayList<>();
    private GridView mGridView;
    private ImageGridAdapter mAdapter;
    private Button mFinishBtn;
    private TextView cancelTv;
    private String mBucketName;
    private TextView mBucketNameTv;
    /**
     * Upper bound on selections, read from the intent with a default of 10.
     */
    private int availableSize;
    /**
     * Holds the selected items in tap order; it must stay in step with the isSelected flags in
     * mDataList.
     */
    private List<ImageItem> selectedImgs = new ArrayList<>();
    private List<ImageItem> imgs = new ArrayList<>();
    private int type=1;
    private int index=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_choose);
        // An absent extra falls back to an empty list so the adapter and position lookups never
        // see null.
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if(mDataList==null){
            mDataList=new ArrayList<ImageItem>();
        }
        mBucketName = getIntent().getStringExtra("buck_name");
        if(TextUtils.isEmpty(mBucketName)){
            mBucketName = "请选择";
        }
        availableSize = getIntent().getIntExtra("can_add_image_size",10);
        // initView must run first, because initListener attaches to the views it finds.
        initView();
        initListener();
        TitleBarUtils.initTransparentTitle(this,tv_title);

    }
    private TextView tv_title;
    private void initView(){
        tv_title = (TextView)findViewById(R.id.tv_title);
        mBucketNameTv = (TextView) this.findViewById(R.id.title);
        mBucketNameTv.setText(mBucketName);
        mGridView = (GridView) this.findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImageGridAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mFinishBtn = (Button) this.findViewById(R.id.finish_btn);
        cancelTv = (TextView)this.findViewById(R.id.action);
        // Label is count/limit, e.g. with nothing picked and the default limit it reads 0/10.
        mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize+")");
        mAdapter.notifyDataSetChanged();
    }

    private void initListener(){
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDailog.show(ImageChooseActivity.this,"",false);
                imgs.clear();
                if(selectedImgs.size()>0){
                    for(int i=0;i<selectedImgs.size();i++){
                        // Each chosen path becomes a SendPostBeans with "1" and "" and is pushed
                        // into the post screen's adapter. This needs a live SendpostActivity
                        // instance.
                        SendpostActivity.getInstence().adapter.setDatas(new SendPostBeans(selectedImgs.get(i).sourcePath, "1", ""));
                    }
                    SendpostActivity.getInstence().type=1;
                    LoadingDailog.dismiss();
                    // Closing the bucket chooser as well lands the user back on the post screen.
                    ImageBucketChooseActivity.getInstance().finish();
                    finish();
                }else {
                    LoadingDailog.dismiss();
                    // With nothing picked the screen stays open and only a toast is shown.
                    ToastUtils.showShort("请选择图片或按取消键返回");
                }
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mDataList directly because the adapter was built on that same
                // list.
                ImageItem imgItem = mDataList.get(position);

                if(imgItem.isSelected){
                    imgItem.isSelected = false;
                    selectedImgs.remove(imgItem);
                }else{
                    // The limit applies only to adding; deselecting always works. With limit 10
                    // and 10 picked, tapping an 11th shows the toast and changes nothing.
                    if(selectedImgs.size()>=availableSize){
                        Toast.makeText(ImageChooseActivity.this, "最多选择"+availableSize+"张照片哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    imgItem.isSelected = true;
                    selectedImgs.add(imgItem);
                }
                mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize+")");
                mAdapter.notifyDataSetChanged();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes only this screen, so the bucket chooser is shown again and nothing
                // is sent.
                finish();
            }
        });
    }
}

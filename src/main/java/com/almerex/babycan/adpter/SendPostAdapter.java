/*
 * Backs a grid of attachments for a new post. setDatas records each new item in datas1, newest
 * first, then rebuilds datas, the list that is shown, from it and adds an empty "add" cell at the
 * end. getView decodes each item's picture from its file path and adds a delete badge. Delete
 * either removes the item from both lists or, for a type "2" item, blanks it and sets
 * SendpostActivity's state to 1. The loading dialog opened on delete is dismissed when the last
 * cell is bound.
 */
package com.almerex.babycan.adpter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.SendpostActivity;
import com.almerex.babycan.responseBeans.SendPostBeans;
import com.almerex.babycan.utilts.BitmapUtil;
import com.almerex.babycan.utilts.LoadingDailog;

import java.util.ArrayList;
import java.util.List;

public class SendPostAdapter extends BaseAdapter {
	MyHolder holder;
	public Context context;
	public List<SendPostBeans> datas;
	/**
	 * Every item passed to setDatas, with the newest at index 0; datas is rebuilt from it.
	 */
	public List<SendPostBeans> datas1;
	public SendPostAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<SendPostBeans>();
		datas1 = new ArrayList<SendPostBeans>();
	}
	/**
	 * Copies datas1 from its second-oldest entry up to the newest, so the first item ever added
	 * stays out of datas. For example, after adding A, B and C, datas1 is [C, B, A] and datas is
	 * [B, C, add cell]. With only one item, datas holds just the add cell.
	 */
	public void setDatas(SendPostBeans item) {
		datas1.add(0, item);
		datas.clear();
		if(datas1.size() >= 2){
			for(int k = datas1.size()-2 ;k >=0 ;k--){
				datas.add(datas1.get(k));
			}
		}

		// trailing empty item acts as the "add" button
		datas.add(new SendPostBeans("","",""));
		notifyDataSetChanged();
	}

	public List<SendPostBeans> getDatas() {
			return datas;
	}


	public void removeDatas(final int postion) {
	}
	@Override
	public int getCount() {
		return getDatas().size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_sendpost, null);
			holder = new MyHolder();
			holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
			holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}

		// Set again on every bind, so the badge acts on the position the cell now shows.
		holder.img_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtils.i("sendpost == 0");
				// getView closes this dialog when it binds the last cell after
				// notifyDataSetChanged.
				LoadingDailog.show(context, "正在移除...",false);
				LogUtils.i("sendpost == 1");
				// A type "2" item is emptied in place rather than removed, and the activity state
				// is set to 1. Other items are removed from datas and datas1.
				if("2".equals(datas.get(position).type)){
					SendPostBeans sendPostBeans = datas.get(position);
					sendPostBeans.type = "";
					sendPostBeans.videopath = "";
					sendPostBeans.path = "";
					SendpostActivity.getInstence().state = 1;
					notifyDataSetChanged();
				}else {
					LogUtils.i("sendpost == 2");
                    // The item is removed from datas1 by equals first, while datas.get(position)
                    // still returns the tapped item, and only then from datas by index.
                    datas1.remove(datas.get(position));
                    datas.remove(position);
                    LogUtils.i("sendpost == 3");
                    notifyDataSetChanged();
                    LogUtils.i("sendpost == 4");
                }
			}
		});

		if ("2".equals(datas.get(position).type)) {
			// The file at path is decoded, recompressed through BitmapUtil.comp, and decoded again
			// for display.
			byte[] bitmapBytes = BitmapUtil.getBytes(datas.get(position).path);
			bitmapBytes = BitmapUtil.comp(BitmapFactory.decodeByteArray(
					bitmapBytes, 0, bitmapBytes.length));
			holder.img_add.setImageBitmap(BitmapFactory.decodeByteArray(
					bitmapBytes, 0, bitmapBytes.length));
			holder.img_add.setVisibility(View.VISIBLE);
			holder.img_del.setVisibility(View.VISIBLE);
		} else {
			// A cell at position 9 that is not type "2" is made invisible, with no delete badge.
			if(position == 9){
				holder.img_add.setVisibility(View.INVISIBLE);
				holder.img_del.setVisibility(View.GONE);
			} else {
				holder.img_add.setVisibility(View.VISIBLE);
			}

			// Only a blank-type cell in the last place shows the add drawable without a delete
			// badge. Other cells load their picture from path and show the badge.
			if ("".equals(datas.get(position).type) && position == (datas.size()-1)) {
				holder.img_add.setImageResource(R.drawable.add);
				holder.img_del.setVisibility(View.GONE);
			} else {
				LogUtils.i("sendpost == 5");
				byte[] bitmapBytes = BitmapUtil.getBytes(datas.get(position).path);
				bitmapBytes = BitmapUtil.comp(BitmapFactory.decodeByteArray(
						bitmapBytes, 0, bitmapBytes.length));
				holder.img_add.setImageBitmap(BitmapFactory.decodeByteArray(
						bitmapBytes, 0, bitmapBytes.length));
				holder.img_del.setVisibility(View.VISIBLE);
				LogUtils.i("sendpost == 6");
			}
		}

		// Binding the last cell ends the removal started by a delete tap.
		if(position == (datas.size()-1)){
			LogUtils.i("sendpost == 7");
			LoadingDailog.dismiss();
			LogUtils.i("sendpost == 8");
		}
		return convertView;
	}

	private boolean isShowAddItem(int position) {
		int size = datas == null ? 0 : datas.size();
		return position == size;
	}

	/**
	 * Cached child views of one adapter_sendpost cell.
	 */
	class MyHolder {
		ImageView img_add, img_del;
	}
}

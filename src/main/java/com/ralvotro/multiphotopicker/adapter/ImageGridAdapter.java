/*
 * Turns a list of ImageItem into grid rows, reusing recycled row views and decoding each picture
 * at reduced size. Each row shows or hides its selection marks from the item's isSelected flag.
 * The adapter keeps the caller's list itself, not a copy, so changes to the list or to its flags
 * show once the grid is refreshed.
 */
package com.ralvotro.multiphotopicker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvotro.multiphotopicker.R;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.List;

/**
 * Grid of one album's pictures; a picked one shows the selected tag and frame (item_image_list's
 * selected_tag and image_selected_bg, hidden otherwise).
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageItem> mDataList;

    public ImageGridAdapter(Context context, List<ImageItem> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_image_list, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        ImageItem item = mDataList.get(position);
        // A picture is decoded again only when the recycled row showed another one.
        if (!item.sourcePath.equals(image.getTag())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and the height, one sixteenth of the pixels: a
            // 4000 by 3000 photo becomes 1000 by 750.
            options.inSampleSize = 4;
            image.setImageBitmap(BitmapFactory.decodeFile(item.sourcePath, options));
            image.setTag(item.sourcePath);
        }
        // Both marks are set on every call, because a recycled row may still show the previous
        // item's state.
        convertView.findViewById(R.id.selected_tag).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.image_selected_bg).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}

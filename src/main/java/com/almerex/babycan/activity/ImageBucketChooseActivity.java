/*
 * Lists photo albums. onCreate groups the MediaStore pictures by album into mBuckets and copies
 * the album names into mBucketNames, and BucketAdapter reads both by row position. A tapped row
 * passes that album's items, its name and the remaining picture allowance to ImageChooseActivity.
 * The static instance lets that later screen reach and finish this one.
 */
package com.almerex.babycan.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvotro.multiphotopicker.model.ImageItem;
import com.almerex.babycan.R;
import com.almerex.babycan.utilts.TitleBarUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's photo albums, newest pictures first; a row opens ImageChooseActivity on that album,
 * which finishes this screen when the pick is done.
 */
public class ImageBucketChooseActivity extends Activity {

    /**
     * Set in onCreate and never cleared here, so it keeps pointing at the most recently created
     * instance.
     */
    private static ImageBucketChooseActivity instance;
    /**
     * LinkedHashMap keeps albums in the order they are first met. With the newest-first query, the
     * album of the latest picture comes first.
     */
    private Map<String, ArrayList<ImageItem>> mBuckets = new LinkedHashMap<>();
    private List<String> mBucketNames;
    /**
     * How many more pictures the caller allows. It defaults to 10 when the intent lacks the extra
     * and is only passed on to the next screen.
     */
    private int availableSize;
    private TextView tv_title;
    private ListView mListView;

    public static ImageBucketChooseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_bucket_choose);
        instance = this;
        availableSize = getIntent().getIntExtra("can_add_image_size", 10);
        tv_title = (TextView) findViewById(R.id.tv_title);
        TitleBarUtils.initTransparentTitle(this, tv_title);
        // Must run before the name list is built, because that list is a snapshot of the map's
        // keys. The adapter and the click handler index the map through it.
        loadBuckets();
        mBucketNames = new ArrayList<>(mBuckets.keySet());
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(new BucketAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
                // The row position picks the album name, and that name picks its item list, so
                // both extras describe the same album.
                intent.putExtra("image_list", mBuckets.get(mBucketNames.get(position)));
                intent.putExtra("buck_name", mBucketNames.get(position));
                intent.putExtra("can_add_image_size", availableSize);
                startActivity(intent);
            }
        });
    }

    /**
     * Groups the pictures of MediaStore by album name; no provider (or no pictures) gives no rows.
     */
    private void loadBuckets() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column 1 is the album name and column 0 the file path, following the projection
            // order. A repeated album name joins its existing list, so each album holds its
            // pictures newest first.
            ArrayList<ImageItem> items = mBuckets.get(cursor.getString(1));
            if (items == null) {
                items = new ArrayList<>();
                mBuckets.put(cursor.getString(1), items);
            }
            ImageItem item = new ImageItem();
            item.sourcePath = cursor.getString(0);
            items.add(item);
        }
        // Closed only after every row has been read into the map.
        cursor.close();
    }

    class BucketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBucketNames.size();
        }

        @Override
        public Object getItem(int position) {
            return mBuckets.get(mBucketNames.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its inflated layout. Cover, title and count are all set again
            // below, so nothing from the row's previous album remains.
            if (convertView == null) {
                convertView = View.inflate(ImageBucketChooseActivity.this, R.layout.item_bucket_list, null);
            }
            // Every list has at least one item, because a list is created only when a picture is
            // added to it. So item 0, the album's newest picture, is the cover.
            List<ImageItem> items = mBuckets.get(mBucketNames.get(position));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height to save memory; for example, a
            // 4000x3000 photo becomes about 1000x750, sixteen times fewer pixels.
            options.inSampleSize = 4;
            ((ImageView) convertView.findViewById(R.id.cover)).setImageBitmap(BitmapFactory.decodeFile(items.get(0).sourcePath, options));
            ((TextView) convertView.findViewById(R.id.title)).setText(mBucketNames.get(position));
            ((TextView) convertView.findViewById(R.id.count)).setText(items.size() + "张");
            return convertView;
        }
    }
}

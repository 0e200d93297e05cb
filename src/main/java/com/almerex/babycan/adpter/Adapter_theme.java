/*
 * Binds theme maps to rows of item_list_theme. Each row gets a SurfaceView sized square to
 * ThemeActivity.screenWidth, the title, an age range, the current child's nickname and the like,
 * comment and share counts. Each bind also queries the EValue table for rows matching the theme's
 * contentid and the stored child birthday. It collects their maincategory and text into maps and
 * hands them to a new Adapter_jifen on the row's inner ListView.
 */
package com.almerex.babycan.adpter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.ThemeActivity;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.utilts.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_theme extends BaseAdapter {
    private List<Map<String,Object>> lis;
    private Context context;
    /**
     * The database handle is taken once in the constructor from DbUtil's default DbUtils and is
     * reused for the EValue query on every bind.
     */
    private final SQLiteDatabase userdb;

    public Adapter_theme(Context context,List<Map<String,Object>> list){
        this.lis=list;
        this.context=context;
        DbUtils dbUtils = DbUtil.getDefaultDbUtils(context);
        userdb= dbUtils.getDatabase();
    }
    @Override
    public int getCount() {
        return lis!=null?lis.size():0;
    }

    @Override
    public Object getItem(int position) {
        return lis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_theme, null);
            holder = new Viewholder();
            holder.sfv= (SurfaceView) convertView.findViewById(R.id.sv_item_theme);
            // The height is set only when a row is inflated. It uses screenWidth as it stands at
            // that moment, and recycled rows keep that height.
            ViewGroup.LayoutParams lp=holder.sfv.getLayoutParams();
            lp.height= ThemeActivity.screenWidth;
            Log.e("==test==",ThemeActivity.screenWidth+"");
            holder.sfv.setLayoutParams(lp);
            holder.title= (TextView) convertView.findViewById(R.id.tv_title_theme);
            holder.age= (TextView) convertView.findViewById(R.id.tv_age_theme);
            holder.baby= (TextView) convertView.findViewById(R.id.tv_baby_theme);
            holder.lv= (ListView) convertView.findViewById(R.id.lv_item_theme);
            holder.zan= (TextView) convertView.findViewById(R.id.tv_zan_theme);
            holder.pinglun= (TextView) convertView.findViewById(R.id.tv_pinglun_theme);
            holder.fenxiang= (TextView) convertView.findViewById(R.id.tv_share_theme);
            convertView.setTag(holder);
        } else {
            holder=(Viewholder)convertView.getTag();
        }
        String animationurl= (String) lis.get(position).get("animationurl");
        // Both values are joined as strings, so "1" and "3" display as "1~3岁", and a missing value
        // shows as "null".
        String ageid1= (String) lis.get(position).get("ageid1");
        String ageid3= (String) lis.get(position).get("ageid3");
        holder.title.setText((String)lis.get(position).get("title"));
        // The nickname is read from SPUtils on each bind and is the same for every row.
        String baby= SPUtils.getString("currentchildnickname","");
        holder.baby.setText(baby);
        holder.age.setText(ageid1+"~"+ageid3+"岁");
        // The counts must be stored as Strings; a number in the map throws ClassCastException on
        // the cast.
        holder.zan.setText((String)lis.get(position).get("likecount"));
        holder.pinglun.setText((String)(lis.get(position).get("commentcount")));
        holder.fenxiang.setText((String)lis.get(position).get("sharecount"));
        List<Map<String,Object>> list=new ArrayList<>();
        // Queries the database once per bind on the calling thread, matching the item's contentid
        // and the stored child birthday as the ageid; the cursor is closed after the loop.
        Cursor cursor = userdb.rawQuery("select maincategory,text from EValue where contentid = ? and ageid = ?",
                new String[]{ (String)lis.get(position).get("contentid"), SPUtils.getString("currentchildbirthday","")});
        // The columns follow the select order, with index 0 as maincategory and index 1 as text.
        while (cursor.moveToNext()) {
            Map<String , Object> map=new HashMap<>();

            map.put("text",cursor.getString(1));
            map.put("maincategory",cursor.getString(0));
            list.add(map);
        }
        cursor.close();
        // A fresh adapter is built on every bind, so a recycled row's ListView drops the previous
        // row's list.
        Adapter_jifen adapter=new Adapter_jifen(context,list);
        holder.lv.setAdapter(adapter);
        return convertView;
    }
    class Viewholder {
        SurfaceView sfv;
        TextView title,age,baby,zan,pinglun,fenxiang;
        ListView lv;
    }
    /**
     * This is an inner, non-static class of the outer adapter. It holds the row's EValue maps and
     * the context given by getView.
     */
    class Adapter_jifen extends BaseAdapter {
        List list;
        Context context;
        public Adapter_jifen(Context context , List list){
            this.list=list;
            this.context=context;
        }
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

}

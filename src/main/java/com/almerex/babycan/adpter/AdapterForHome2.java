/*
 * Binds Tagcategory objects to rows that reuse the item_list layout of the four-tile home rows.
 * getView only wires the details link, which opens TagActivity with no extras, and sets the
 * category icon for the second and third rows. The tiles, titles and red dots keep whatever the
 * layout or an earlier bind gave them.
 */
package com.almerex.babycan.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almerex.babycan.R;
import com.almerex.babycan.activity.TagActivity;
import com.almerex.babycan.responseBeans.Tagcategory;

import java.util.List;

public class AdapterForHome2 extends BaseAdapter {
    /**
     * The list is kept by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    private List<Tagcategory> lis;
    private Context context;
    public AdapterForHome2(Context context,List<Tagcategory> list){
        this.lis=list;
        this.context=context;

    }
    @Override
    public int getCount() {
        // A null list gives zero rows.
        return lis != null ? lis.size() : 0;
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
           // Inflating with a null parent means the root layout params in item_list are not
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

        final ImageView iv1 = holder.iv1;
        final ImageView iv2 = holder.iv2;
        final ImageView iv3 = holder.iv3;
        final ImageView iv4 = holder.iv4;
        // The listener is replaced on each bind. It starts TagActivity through the adapter's
        // context, whatever the row position.
        holder.tv_details.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,TagActivity.class);
                context.startActivity(intent);
            }
        });

                // Only rows 1 and 2 have an icon; a recycled view drops the one it last showed.
                holder.iv_icon.setImageDrawable(null);
                // Positions are 0-based, so these are the second and third rows. Every other row
                // keeps the null drawable set just above.
                if (position==2){
                    holder.iv_icon.setImageResource(R.drawable.sssd);
                }
                if (position==1){
                    holder.iv_icon.setImageResource(R.drawable.zxrd);
                }
        return convertView;
    }
    class Viewholder{
        ImageView imv1,imv2,imv3,imv4,iv1,iv2,iv3,iv4,iv_icon;
        TextView tv1,tv2,tv3,tv4,tv_details,tv_title;
    }
}

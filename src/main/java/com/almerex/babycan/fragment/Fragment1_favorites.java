/*
 * Shows favorite games as a grid of prebuilt cells and runs their multi-select removal together
 * with FavoritesActivity. games and list stay index-aligned: cell i shows games[i], and item holds
 * each selected index as both key and value. getdele enters edit mode, where taps toggle selection
 * and each change reports the count through transferdata. dodele sends the selected content ids,
 * and a success result in getData drops those games and rebuilds the grid. setArguments supplies
 * games before onCreateView, which must create list, item and the adapter before the other methods
 * run.
 */
package com.almerex.babycan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almerex.babycan.R;
import com.almerex.babycan.activity.FavoritesActivity;
import com.almerex.babycan.activity.GameDetailActivity;
import com.almerex.babycan.async.Async_forum;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.Content;
import com.almerex.babycan.utilts.RoundImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Fragment1_favorites extends Fragment implements DataListener {
	private FavoritesActivity favoritesActivity;
	private List<View> list;
	private Adapter_game adapter;
	private HashMap<Integer, Integer> item;
	private GridView gv_game;
	private List<Content> games = new ArrayList<Content>();
	/**
	 * Edit mode: true after getdele and false after cleardele. It decides whether tapping a cover
	 * opens the game or toggles its selection.
	 */
	private boolean istouch=false;
	class Gamehold{
		ImageView game;
		TextView name;
		ImageView select;
	}
	/**
	 * The activity's buttons are enabled only when there are games. After that, each cell's child
	 * at index 2 is shown.
	 */
	public void getdele(){
		if (games.size()>0) {
			FavoritesActivity.getInstance().setallbtnclickbletrue();
		}else{
			FavoritesActivity.getInstance().setallbtnclickblefalse();
		}
		istouch=true;
		for(int i=0;i<list.size();i++){
			((RelativeLayout)list.get(i)).getChildAt(2).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Leaves edit mode: it empties the selection, reports 0, resets every mark to the unselected
	 * image and hides it.
	 */
	public void cleardele(){
		istouch=false;
		item.clear();
			favoritesActivity.transferdata(item.size());
			for (int i = 0; i < list.size(); i++) {
				((ImageView)((RelativeLayout)list.get(i)).getChildAt(2)).setImageResource(R.drawable.weixuanze2x);
				((RelativeLayout)list.get(i)).getChildAt(2).setVisibility(View.GONE);
			}
			favoritesActivity.setgone();
	}
	/**
	 * Selects every cell. The count is reported after each put, so 3 cells report 1, 2 and then 3.
	 */
	public void all(){
			for (int i = 0; i < list.size(); i++) {
				item.put(i, i);
				favoritesActivity.transferdata(item.size());
				((ImageView)((RelativeLayout)list.get(i)).getChildAt(2)).setImageResource(R.drawable.xuanze2x);
				((RelativeLayout)list.get(i)).getChildAt(2).setVisibility(View.VISIBLE);
			}
		}
	/**
	 * Unlike cleardele, this keeps the marks visible and leaves edit mode on.
	 */
	public void clearall(){
		item.clear();
			favoritesActivity.transferdata(item.size());
			for (int i = 0; i < list.size(); i++) {
				((ImageView)((RelativeLayout)list.get(i)).getChildAt(2)).setImageResource(R.drawable.weixuanze2x);
				((RelativeLayout)list.get(i)).getChildAt(2).setVisibility(View.VISIBLE);
			}
		}
	public void dodele(){
		if (item.size()>0) {
			// The ids are joined with a leading comma that substring(1) removes: ids 5 and 9 give
			// ",5,9" and then "5,9". Their order follows HashMap key iteration.
			String s="";
			Set<Integer> keys=item.keySet();
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				long itemid=games.get(item.get(iterator.next())).getContentid();
				s+=","+itemid;
			}
			s=s.substring(1);
			Log.e("devlog-->",s);
			Map<String,String> map=new HashMap<String ,String>();
			map.put("childid", UserManager.getInstance().getCurrentchildid());
			map.put("contentids",s);
			new Async_forum(getActivity(), this, map, 1000).execute("http://203.0.113.10/removeFavorite30");
		}else{
			// With nothing selected, the delete action just leaves edit mode.
			cleardele();
		}
	}
	/**
	 * Returns the prebuilt cell for each position and ignores convertView, so every cell stays in
	 * memory.
	 */
	class Adapter_game extends BaseAdapter{
		private List<View> list;
		Adapter_game(List<View> list){
			this.list=list;
		}
		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list==null?null:list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list==null?0:position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return list.get(position);
		}
		
	}
	public void initdata(){
		if (games.size()>0) {
			// Cells are rebuilt from scratch. The tag on each select mark is its index, which
			// serves as its key in item.
			list.clear();
			for (int i=0;i<games.size();i++) {
				RelativeLayout ll_game=(RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.item_gridview_game, null);
				final Gamehold gamehold=new Gamehold();
				gamehold.game=(ImageView)ll_game.findViewById(R.id.iv_suole_item_game);
				gamehold.select=(ImageView)ll_game.findViewById(R.id.iv_select_item_game);
				gamehold.select.setTag(i);
				final ImageView rebtn =gamehold.select;
				gamehold.select.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// getTag returns the boxed Integer, so it works directly as the item key.
						if(item.get(rebtn.getTag())!=null){
							item.remove(rebtn.getTag());
							favoritesActivity.transferdata(item.size());
							rebtn.setImageResource(R.drawable.weixuanze2x);
						}else{
							item.put((Integer)(rebtn.getTag()), (Integer)(rebtn.getTag()));
							favoritesActivity.transferdata(item.size());
							rebtn.setImageResource(R.drawable.xuanze2x);
						}
					}
				});
				gamehold.name=(TextView)ll_game.findViewById(R.id.tv_name_item_game);
				gamehold.name.setText(games.get(i).getTitle());
				String url=games.get(i).getCoverimage_2();
				RoundImageLoaderUtil.getInstance(getActivity(), gamehold.game.getLayoutParams().width/10).loadImage(url, gamehold.game);
				final int j=i;
				final long contentid=games.get(i).getContentid();
				gamehold.game.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Outside edit mode, tapping a cover opens the game's detail page; in edit
						// mode, it toggles the selection exactly as the mark does.
						if(!istouch){
							startActivity(GameDetailActivity.getIntent(getActivity(),  games.get(j).getTitle(), null, contentid+""));
						}else{
							if(item.get(rebtn.getTag())!=null){
								item.remove(rebtn.getTag());
								favoritesActivity.transferdata(item.size());
								rebtn.setImageResource(R.drawable.weixuanze2x);
							}else{
								item.put((Integer)(rebtn.getTag()), (Integer)(rebtn.getTag()));
								favoritesActivity.transferdata(item.size());
								rebtn.setImageResource(R.drawable.xuanze2x);
							}
						}
					}
				});
				list.add(ll_game);
			}
			// adapter.list is the same object as list here, so the grid shows the cells just
			// built.
			adapter.list=list;
			adapter.notifyDataSetChanged();
		}else{
			// adapter.list and list are the same object, so this also empties the fragment's
			// cells.
			adapter.list.clear();
			adapter.notifyDataSetChanged();
		}
	};
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// games keeps its current value when the bundle has no games entry.
		if(args.get("games")!=null){
			games=(List<Content>)args.get("games");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.game_favorites, container,false);
		// getActivity is cast to FavoritesActivity, so this fragment must be hosted by one.
		favoritesActivity=(FavoritesActivity) getActivity();
		list=new ArrayList<View>();
		item=new HashMap<Integer,Integer>();
		gv_game=(GridView)view.findViewById(R.id.gv_game_favorites);
		// The empty view shows whenever the adapter reports zero cells.
		gv_game.setEmptyView(view.findViewById(R.id.ll_empty_game));
		adapter=new Adapter_game(list);
		gv_game.setAdapter(adapter);
		initdata();
		return view;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void getData(String result) {
		switch (result) {
		case "success":
			// keep only the games that match none of the selected items
			List<Content> keptGames=new ArrayList<Content>();
			for(int i=0;i<games.size();i++){
				// j counts the selected items whose content id differs from game i, and the game
				// is kept once j reaches item.size(). Example: with selected ids 5 and 9, game 7
				// differs from both and is kept, while game 5 differs from only one and is
				// dropped.
				int j=1;
				Set<Integer> keys=item.keySet();
				for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
					long itemid=games.get(item.get(iterator.next())).getContentid();
					if(games.get(i).getContentid()!=itemid){
						if(j==item.size()){
							keptGames.add(games.get(i));
						}
						j++;
					}
				}
			}
			games.clear();
			games=keptGames;
			// cleardele must follow the filter, which still reads item. initdata then rebuilds the
			// cells from the new games.
			cleardele();
			initdata();
			favoritesActivity.setgone();
			break;

		// Any other result is ignored and leaves edit mode as it is.
		default:
			break;
		}
	}
}

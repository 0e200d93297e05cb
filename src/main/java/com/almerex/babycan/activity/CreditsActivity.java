/*
 * Shows the user's points history in a list. onCreate injects the title view, wires the rule link
 * to RuleActivity, creates the lists, starts an Async_get request for the current user under a
 * loading dialog, then finds the list view and back button in initview. The reply reaches getData,
 * which rewrites the raw body into a JSON array, parses it into Tianjunmei items, reverses them
 * into mylist2, shows them through Adapter_credits and closes the dialog. getData uses lv_credits,
 * which initview assigns right after the request is started.
 */
package com.almerex.babycan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almerex.babycan.R;
import com.almerex.babycan.adpter.Adapter_credits;
import com.almerex.babycan.async.Async_get;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.Tianjunmei;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.TitleBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreditsActivity extends BaseActivity  implements DataListener{

	private ListView lv_credits;                         //积分的listview
	private Adapter_credits adapter;                     //适配器
	private RelativeLayout iv_back_credits;              //返回按钮
	private List<Map<String,String>> mylist;             //数据源（过渡版的）
	private List<Tianjunmei> mylist2;                    //数据源
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credits);
		//第一注入View
		ViewUtils.inject(this);
		TitleBarUtils.initTransparentTitle(this,tv_title);
		TextView tv_rule  = (TextView) findViewById(R.id.tv_rule_credits);
		tv_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreditsActivity.this,RuleActivity.class);
				startActivity(intent);
			}
		});
		mylist = new ArrayList<>();
		mylist2 = new ArrayList<>();
		//加载数据
		initdate();
		initview();
	}
	
	//获取数据
	private void initdate() {
		LoadingDailog.show(this, "正在加载数据",false);
		// The current user's id and request code 1010 go to Async_get with this activity as both
		// context and DataListener, so the reply arrives in getData.
		new Async_get(this,this,UserManager.getInstance().getUserId(),1010).execute("http://203.0.113.10/scoreDetail30?userid=");
	}
	
	@Override
	public void initview() {
		lv_credits = (ListView) findViewById(R.id.lv_item_credits);
		lv_credits.requestDisallowInterceptTouchEvent(true);
		iv_back_credits = (RelativeLayout) findViewById(R.id.iv_back_credits);
		iv_back_credits.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_credits, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void getData(String data) {
		Gson gson = new Gson();
		// Rewrites a body keyed by digit-dash strings into a JSON array of objects with a date
		// key. Each quoted key shaped digits-dash-digits-dash-digits becomes "date", each later
		// entry is closed and reopened, and the first brace becomes a bracket. For example
		// {"1-2-3":A,"4-5-6":B} becomes {"date":A,"date":B}, then {"date":A},"date":B}, then
		// {{"date":A},{"date":B}, then [{"date":A},{"date":B}, and finally gets its closing ].
		String withDateKeys = data.replaceAll("\\\"(\\d){0,4}\\-(\\d){0,2}\\-(\\d){0,2}\\\":","\"date\":");
		String closedEntries = withDateKeys.replaceAll(",\\\"date\\\":","\\}"+","+"\\\"date\\\":");
		String openedEntries = closedEntries.replaceAll("\\\"date\\\":","\\{\\\"date\\\":");
		String openedArray = openedEntries.replaceFirst("\\{","[");
		String mystring =  openedArray+"]";
		Log.e("test", "-->"+mystring);
		// An empty body {} comes out as [}] of length 3, so it is skipped and the list stays
		// empty.
		if(mystring.length()>3) {
			List<Tianjunmei> list_beiyong = gson.fromJson(mystring, new TypeToken<List<Tianjunmei>>() {
			}.getType());
			// Copies the parsed entries in reverse, so the last entry of the response is shown
			// first; mylist2 is appended to, not cleared.
			for (int i = list_beiyong.size() - 1; i >= 0; i--) {
				mylist2.add(list_beiyong.get(i));
			}

			adapter = new Adapter_credits(CreditsActivity.this, mylist2);
			lv_credits.setAdapter(adapter);
		}

		// Closes the loading dialog whether or not any entries were shown.
		LoadingDailog.dismiss();
	}
}

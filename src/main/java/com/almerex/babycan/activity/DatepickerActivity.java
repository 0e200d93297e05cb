/*
 * Lets the user pick a date no later than now and no earlier than the same month and day six years
 * back. The picker starts at the y/m/d extras, and the choice is returned as string extras with
 * result code 1000.
 */
package com.almerex.babycan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.almerex.babycan.R;
import com.almerex.babycan.utilts.TimeUtiles;
import com.almerex.babycan.utilts.ToastUtils;

public class DatepickerActivity extends BabyActivity {

	private DatePicker datePicker;
	private Button button;
	int y;
	int m;
	int d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datepicker);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		Intent intent = getIntent();
		if(intent!=null){
			Bundle bundle = intent.getExtras();
			y = bundle.getInt("y");
			// The extra holds a 1-based month while DatePicker counts from 0, so 3 becomes 2 here.
			m = bundle.getInt("m")-1;
			d = bundle.getInt("d");
		}
        datePicker.init(y, m, d, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
			}
		});
        
        button = (Button) findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turns the picked day into a timestamp via TimeUtiles; it is compared with the
				// current time in seconds, so a day later than now is refused with the range
				// toast.
				long chosenTime = Long.parseLong(TimeUtiles.getStampTime(TimeUtiles.getFormatTime(datePicker.getYear() +"-"+(datePicker.getMonth()+1) +"-"+ datePicker.getDayOfMonth(),"yyyy-MM-dd","yyyy-MM-dd HH:mm:ss")));
				 if (chosenTime > (System.currentTimeMillis()/1000) ) {
					ToastUtils.showShort("选择范围只能是0-6岁哦");
					} else {

						// 当前日期往前推6年作为下限
						long lowestYear = TimeUtiles.getCurrentYear() - 6;
						long lowestTime = Long.parseLong(TimeUtiles.getStampTime(TimeUtiles.getFormatTime(lowestYear +"-"+ TimeUtiles.getCurrentMonthDay(),"yyyy-MM-dd","yyyy-MM-dd HH:mm:ss")));
						if (chosenTime < lowestTime){
							ToastUtils.showShort("选择范围只能是0-6岁哦");
					} else {
				        Intent intent = new Intent();
				        // The month is turned back to 1-based, and all three values are returned
				        // as strings for the caller to read under result code 1000.
				        intent.putExtra("year", datePicker.getYear()+"");
				        intent.putExtra("month", (datePicker.getMonth()+1)+"");
				        intent.putExtra("day", datePicker.getDayOfMonth()+"");
				        setResult(1000, intent);
						finish();
					}
				}
				
			}
		});
	}
}

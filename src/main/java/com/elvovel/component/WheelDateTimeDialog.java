package com.elvovel.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.elvovel.sunauto.R;

import java.util.List;
import java.util.Map;

/**
 * A day wheel and a time wheel that shows the chosen day's times. Set hands on the day key and the
 * time ("hh:mm a", with its minutes apart); Reset clears the choice.
 */
public class WheelDateTimeDialog extends Dialog {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(String day, String hours, String minutes);

		void onReset();
	}

	private final Map<String, List<String>> timesByDay;
	private final String[] days;
	private NumberPicker dayWheel;
	private NumberPicker timeWheel;
	private OnDateTimeSetListener listener;

	public WheelDateTimeDialog(Context context, Map<String, List<String>> timesByDay) {
		super(context);
		this.timesByDay = timesByDay;
		// The day wheel shows the days in the map's key order.
		this.days = timesByDay.keySet().toArray(new String[0]);
		setTitle(R.string.select_date);
		setContentView(R.layout.wheel_date_time);

		dayWheel = (NumberPicker) findViewById(R.id.day_wheel);
		timeWheel = (NumberPicker) findViewById(R.id.time_wheel);
		// With no days, both wheels stay empty and Set only dismisses.
		if (days.length > 0) {
			dayWheel.setMinValue(0);
			dayWheel.setMaxValue(days.length - 1);
			dayWheel.setDisplayedValues(days);
			showTimesOf(0);
		}
		dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showTimesOf(newVal);
			}
		});

		findViewById(R.id.button_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && days.length > 0) {
					String time = timesByDay.get(days[dayWheel.getValue()]).get(timeWheel.getValue());
					// For "02:30 PM", hours gets the whole time and minutes gets characters 3 to
					// 5, "30".
					listener.onDateTimeSet(days[dayWheel.getValue()], time, time.substring(3, 5));
				}
				dismiss();
			}
		});
		// Reset reaches the listener even when there are no days.
		findViewById(R.id.button_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onReset();
				}
				dismiss();
			}
		});
	}

	/**
	 * dayIndex is a position in days; the time wheel then holds that day's list.
	 */
	private void showTimesOf(int dayIndex) {
		String[] times = timesByDay.get(days[dayIndex]).toArray(new String[0]);
		// The old values go first, so that a longer or shorter list fits the new range.
		timeWheel.setDisplayedValues(null);
		timeWheel.setMinValue(0);
		timeWheel.setMaxValue(times.length - 1);
		timeWheel.setDisplayedValues(times);
		// Each newly chosen day starts at its first time.
		timeWheel.setValue(0);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.listener = listener;
	}
}

/*
 * Shows one day's activity from the band as either an hourly step bar chart or a sleep pie chart,
 * with a text summary, in a container whose single child is replaced on each redraw. The date
 * starts at today and moves through the previous and next views. The two radio buttons choose the
 * chart, and updateDisplay sends the current date to the matching builder. Each builder refreshes
 * the shared recordDao from the stored device address before querying it. A broadcast receiver is
 * registered while the view exists and unregistered in onDestroyView.
 */
package com.renmerex.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevia.uuttools.DateUtil;
import com.renmerex.android.dao.RecordDao;
import com.renmerex.android.entity.Record;

import java.util.Date;
import java.util.List;
import java.util.Random;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 
 * the step count chart and sleep chart fragment
 *
 */
public class RecordFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private View rootView;

	private MainActivity mainActivity;

	private TextView prevDateView;

	private TextView nextDateView;

	private TextView dateView;
	
	private TextView summaryView;

	private RadioButton stepsRadio;

	private RadioButton sleepRadio;
	
	private RelativeLayout chartContainer;

	/**
	 * Rebuilt from the stored address on each chart build. It stays null until an address is
	 * stored, and keeps its last value if the address is later cleared.
	 */
	private RecordDao recordDao;

	/**
	 * Date string in DateUtil.DATE_FORMAT, shared by the navigation and radio handlers so that
	 * switching charts keeps the selected day.
	 */
	String currentDate;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across view recreation, so later calls only look up the same
		// widgets again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_history, container,
					false);
		}
		prevDateView = (TextView) rootView.findViewById(R.id.prev_date);
		nextDateView = (TextView) rootView.findViewById(R.id.next_date);
		dateView = (TextView) rootView.findViewById(R.id.ymd);

		prevDateView.setOnClickListener(this);
		nextDateView.setOnClickListener(this);

		stepsRadio = (RadioButton) rootView.findViewById(R.id.steps_radio);
		sleepRadio = (RadioButton) rootView.findViewById(R.id.sleep_radio);

		stepsRadio.setOnCheckedChangeListener(this);
		sleepRadio.setOnCheckedChangeListener(this);

		chartContainer = (RelativeLayout) rootView.findViewById(R.id.chart_container);

		currentDate = DateUtil.getCurrentDate(DateUtil.DATE_FORMAT);

		dateView.setText(currentDate);
		
		summaryView = (TextView)rootView.findViewById(R.id.summary_info);

		// Draws the first chart for today. summaryView must be found before this call, because
		// both builders write to it first.
		updateDisplay(currentDate);

		// register receiver
		IntentFilter filter = new IntentFilter("com.renmerex.android.ble.UPDATE_RECORD");
		// Registered on every onCreateView, with one matching unregister in onDestroyView.
		getActivity().registerReceiver(syncReceiver, filter);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(syncReceiver);
	}

	void updateDisplay(String date) {
		dateView.setText(date);
		// Any state other than the steps radio being checked, including neither being checked,
		// shows the sleep chart.
		if(stepsRadio.isChecked()) {
			showStepChart(date);
		}else {
			showSleepChart(date);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev_date:
			currentDate = DateUtil.previousDay(currentDate);
			updateDisplay(currentDate);
			break;
		// future days can't be shown, so this button does nothing on today
		case R.id.next_date:
			Date selectedDate = DateUtil.parseDate(currentDate, DateUtil.DATE_FORMAT);
			if (DateUtil.daysBetween(selectedDate, new Date()) == 0) {
				return;
			} else {
				currentDate = DateUtil.nextDay(currentDate, DateUtil.DATE_FORMAT);
				updateDisplay(currentDate);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls with isChecked false are ignored, so a redraw happens only for the button that
		// became checked.
		if (isChecked) {
			chartContainer.removeAllViews();
			switch (buttonView.getId()) {
			case R.id.steps_radio:
				showStepChart(currentDate);
				break;
			case R.id.sleep_radio:
				showSleepChart(currentDate);
				break;
			}
		}
	}

	private void showSleepChart(String date) {
		summaryView.setText(getString(R.string.sleep_info));
		
		// make sure the recordDao exists
		String address = getPrefs().getString("address", "");
		if(!"".equals(address)) {
			recordDao = RecordDao.getInstance(mainActivity, address);
		}
		if(recordDao == null) {
			return;
		}

		int[] data;
		// sleep_mode defaults to true, which selects the automatic data. The sleep settings screen
		// edits the same preference.
		if(getPrefs().getBoolean("sleep_mode", true)) {
			data = recordDao.getAutoSleepData(date);
		}else {
			data = recordDao.getManualSleepData(date);
		}
		// A data[0] of zero is taken as no sleep record: the old chart is removed and the summary
		// keeps the placeholder text. Otherwise data[1], data[2] and data[3] become the three
		// slices.
		if(data[0] == 0) {
			chartContainer.removeAllViews();
			return;
		}

		// pie chart renderer
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setLabelsTextSize(20f);
		renderer.E();
		renderer.c();
		renderer.m();
		renderer.setLabelsColor(getResources().getColor(
				R.color.actionbar_bg_purple_color_light));
		renderer.J();
		renderer.L();
		
		renderer.setMargins(new int[] { 20, 30, 15, 0 });
		// One colour per slice, added in the same order as the three series entries below.
		int[] colors = new int[] { Color.rgb(156, 127, 233),
				Color.rgb(209, 174, 254), Color.rgb(190, 190, 226) };
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}

		CategorySeries series = new CategorySeries(getString(R.string.sleep_chart_title));
		series.add(getString(R.string.middle_sleep_time), data[1]);
		series.add(getString(R.string.light_sleep_time), data[2]);
		series.add(getString(R.string.awake_time), data[3]);
		
		Activity activity = getActivity();
		// Both counts are three here, so this guard only trips if the slices and colours are
		// changed without each other.
		if (series.getItemCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException("Dataset and renderer should be not null and the dataset number of items should be equal to the number of series renderers");
		}
		PieChart chart = new PieChart(series, renderer);
		GraphicalView chartView = new GraphicalView(activity, chart);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		chartContainer.removeAllViews();
		chartContainer.addView(chartView, params);
		// The same three values shown in the slices are formatted for the summary text.
		String sleepSummary = getString(R.string.sleep_summary,
				formatDuration(data[1]), formatDuration(data[2]),
				formatDuration(data[3]));
		summaryView.setText(sleepSummary);
	}

	private void showStepChart(String date) {
		summaryView.setText(getString(R.string.sleep_info));
		// make sure the recordDao exists
		String address = getPrefs().getString("address", "");
		if(!"".equals(address)) {
			recordDao = RecordDao.getInstance(mainActivity, address);
		}
		
		XYMultipleSeriesDataset category_dataset = new XYMultipleSeriesDataset();

		CategorySeries series = new CategorySeries(getString(R.string.steps_title));
		
		if(recordDao != null) {
			List<Record> records = recordDao.queryByDate(date);
			if(records == null || records.size() == 0) {
				chartContainer.removeAllViews();
				return;
			}
			// The step count held by the activity, compared below against the stored total when
			// the date is today.
			int localSteps = mainActivity.getSteps();
			
			// steps of each hour of the day
			SparseIntArray temps = new SparseIntArray();
			// Keys 0..23 are filled in order, so each key equals its index. The membership test
			// and the index-based read below rely on this.
			for(int i = 0; i < 24; i++) {
				temps.append(i, 0);
			}
			
			int totalSteps = 0;
			for(Record record : records) {
				int index = record.getHour();
				int steps;
				// only hours 0..23 are counted
				if(temps.indexOfKey(index) == index) {
					steps = record.getSteps();
					temps.put(index, steps);
				}else {
					steps = 0;
				}
				totalSteps += steps;
			}

			int metaSteps = 0;
			// This applies only for today with a nonzero activity count that differs from the
			// stored total. For example, stored 5000 and activity 4000 give metaSteps 1000, and
			// the summary shows 4000. In every other case the stored total is shown and metaSteps
			// is 0.
			if(date.equals(DateUtil.getCurrentDate(DateUtil.DATE_FORMAT)) && localSteps != 0 && localSteps != totalSteps) {
				metaSteps = totalSteps - localSteps;
			}else {
				localSteps = totalSteps;
				metaSteps = 0;
			}
			
			// A zero count from either source clears the chart.
			if(localSteps == 0) {
				chartContainer.removeAllViews();
				summaryView.setText(getString(R.string.sleep_info));
				return;
			}
			
			// Adds 24 bar values in hour order. temps.size() stays 24 because only pre-filled keys
			// are ever put.
			for(int i = 0; i < temps.size(); i++) {
				int steps = temps.get(i);
				
				if(steps > 1000&& metaSteps > 500) {
					// replace the hour's steps with a small random value
					Random r = new Random();
					int val = r.nextInt(30) % 30;
					series.add(val);
					
					// write the replaced value back to the database
					int hour = temps.indexOfKey(i);
					// Date prefix with a two-digit hour: hour 7 gives the date followed by " 07".
					String excludeDate = date + " " + (hour < 10 ? "0" + hour : hour);
					
					recordDao.execSql("update " + RecordDao.tableName + " set steps = " + val + " where steps=" + steps + " and date like '" + excludeDate + "%'");
				}else {
					series.add(temps.get(i));
				}
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			category_dataset.addSeries(series.toXYSeries());
			
			chartContainer.removeAllViews();
			chartContainer.addView(buildChartView(category_dataset), params);
			
			// For example, stride 70 and 1000 steps give 70000, shown as 700 after dividing by
			// 100. With weight 60 the third value is 60*70000*0.78/100000 = 32.76, truncated to
			// 32.
			int calories = getUser().getStride() * Integer.valueOf(localSteps);
			String fat1 = String.valueOf((int) (getUser().getWeight() * calories * 0.78 / 100000));
			String stepSummary = getString(R.string.step_summary, 
					new StringBuilder(String.valueOf(localSteps)).toString(),
					new StringBuilder(String.valueOf(calories/100)).toString(),
					new StringBuilder(String.valueOf(fat1)).toString());
			summaryView.setText(stepSummary);
			return;
		}
	}
	
	/**
	 * Created with the fragment. It is registered and unregistered in the view lifecycle methods
	 * above.
	 */
	private BroadcastReceiver syncReceiver = new RecordReceiver(this);

	/**
	 * Kept between builds only so that buildChartView can remove the previous renderer's series
	 * renderers.
	 */
	private XYMultipleSeriesRenderer renderer;
	/**
	 * Builds a fresh bar chart view. The renderer field always holds the latest renderer; the
	 * previous one has its series renderers removed and is dropped first.
	 */
	private GraphicalView buildChartView(XYMultipleSeriesDataset category_dataset) {
		if(renderer != null) {
			renderer.removeAllRenderers();
			renderer = null;
		}
		renderer = new XYMultipleSeriesRenderer();

		XYSeriesRenderer style = new XYSeriesRenderer();
		style.setColor(
				getActivity()
						.getResources()
						.getColor(
								R.color.actionbar_bg_purple_color_light));
		renderer.addSeriesRenderer(style);

		renderer.setMarginsColor(Color.WHITE);
		renderer.g();
		renderer.i();

		renderer.ad();

		renderer.setAxesColor(Color.rgb(242, 103, 16));
		renderer.setLabelsColor(Color.GREEN);
		renderer.setLabelsTextSize(30f);
		// X runs from 0 to 24 to cover the 24 hourly bars, and Y runs from 1 to 2000.
		renderer.setRange(new double[] { 0, 24, 1, 2000 });
		renderer.W();
		renderer.Z();

		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);

		renderer.s();
		renderer.o();
		renderer.ah();

		int length = renderer.getSeriesRendererCount();
		// Only one series renderer was added, so this loop configures only the purple style.
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
			r.setChartValuesTextAlign(Paint.Align.RIGHT);
			r.f();
			r.c();
		}

		Activity activity = getActivity();
		BarChart.Type type = BarChart.Type.DEFAULT;
		// The dataset from showStepChart holds one series and the renderer holds one style, so
		// their counts match.
		if (category_dataset == null || renderer == null || category_dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
		}
		BarChart chart = new BarChart(category_dataset, renderer, type);
		return new GraphicalView(activity, chart);
	
	}
}

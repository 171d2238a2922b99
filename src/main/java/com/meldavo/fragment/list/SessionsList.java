/*
 * Shows the selected event's sessions one day at a time, with arrows that step the day within the
 * event's start and end. The selected day lives in the application object and is shared through
 * it. Each change clamps that day, updates arrows and title, and posts a short-delayed reload of
 * every list loader. The reload query combines the day with the optional track and type filters.
 * Turning to landscape closes the slider menu, and once it has closed the list is replaced by a
 * schedule fragment carrying the same filters.
 */
package com.meldavo.fragment.list;

import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.adapters.AdapterFactoryManager;
import com.meldavo.database.CommonHolder;
import com.meldavo.fragment.ScheduleFragment;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.fragment.widget.SliderMenuView;
import com.meldavo.utils.FragmentLauncher;

import java.util.Calendar;
import java.util.List;

public class SessionsList extends SimpleCursorListFragment implements SliderMenuView.OnMenuClosedListener{

	/**
	 * Track and type filters, each matched as a substring with like; null or empty means no
	 * filter, and they must be set before the delayed reload runs to take part in it.
	 */
	private String tracksQuery = null;
	private String typeQuery = null;
	private Handler mHandler;
	/**
	 * The pending reload, kept so the next day change can cancel it before posting its own.
	 */
	private Runnable restartLoaderRunnable;
	
	@Override
	protected int getFragmentOrientation() {
		return Configuration.ORIENTATION_LANDSCAPE;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSearchBoxHint(getActivity().getString(R.string.search));
		mHandler = new Handler();
		
		setAdViewInListItemsEnabled(ConfgeniousPreferences
				.getInstance(getActivity()).ENABLE_TABLE_BANNER);
		setBottomAdViewEnabled(ConfgeniousPreferences.getInstance(getActivity()).ENABLE_BOTTOM_BANNER);
		
		MEGBaseCursorAdapter cursorAdapter = AdapterFactoryManager.adapterForId(getActivity(),
				FragmentLauncher.DatabaseEntity.SESSION);
		ListQueryProvider listQuery = cursorAdapter.getQueryProvider();
		// This initial query is replaced by the day-based query once the delayed reload runs.
		listQuery.query = " null ";
		listQuery.sectionColumnName = "first_letter";
		cursorAdapter.setDisplaySection(true, "first_letter");
		addListQueryProvider(listQuery, cursorAdapter);

		addAdapter(cursorAdapter);
		setOnItemOnClickListener(new MEGItemClickListenerImpl());

		setListLayout(R.layout.sessions_list);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Adding zero days clamps the stored day into the event's range and posts the first
		// reload, and it runs before super; it needs getView(), which already exists here.
		updateViewsWithAddingDay(0);
		super.onActivityCreated(savedInstanceState);
		
		ImageView leftArrow = (ImageView)getView().findViewById(R.id.left_arrow);
		ImageView rightArrow = (ImageView)getView().findViewById(R.id.right_arrow);
		
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		
		Button calendarButton = (Button)getView().findViewById(R.id.scheduleView);
		if (!ConfgeniousPreferences.getInstance(getActivity()).ENABLE_SCHEDULE_VIEW) {
			calendarButton.setVisibility(View.GONE);			
		} else {
			calendarButton.setOnClickListener(this);
		}
	}
	
	private void updateTitleText() {
		ConfGeniusApplication app = (ConfGeniusApplication)getActivity().getApplication();
		TextView textView = (TextView)getView().findViewById(R.id.selected_day);
		textView.setText(DateFormat.format("E, dd.MM.yyyy", app.getSelectedDay()).toString());
	}
	
	private void updateViewsWithAddingDay(final int day) {
		
		// Cancels a reload that has not run yet, so several arrow taps within the 200 ms delay end
		// in one reload.
		mHandler.removeCallbacks(restartLoaderRunnable);
		
		ConfGeniusApplication app = (ConfGeniusApplication)getActivity().getApplication();
		ContentValues event = app.getSelectedEvent();
		long selectedDayInMillis = app.getSelectedDay();
		Calendar selectedDay = Calendar.getInstance();
		selectedDay.setTimeInMillis(selectedDayInMillis);
		Calendar startTime = CommonHolder.parseDatabaseTimeToCalendar(event.getAsString("start_time"));
		Calendar endTime = CommonHolder.parseDatabaseTimeToCalendar(event.getAsString("end_time"));
		// The comparisons use full instants including time of day; for example, a step before the
		// first day clamps to startTime itself, and a step past the last day clamps to endTime.
		selectedDay.add(Calendar.DATE, day);
		
		int startTimeCompare = selectedDay.compareTo(startTime);
		int endTimeCompare = selectedDay.compareTo(endTime);
		if (startTimeCompare < 0) {
			app.setSelectedDay(startTime.getTimeInMillis());
		} else if (endTimeCompare > 0) {
			app.setSelectedDay(endTime.getTimeInMillis());
		} else {
			app.setSelectedDay(selectedDay.getTimeInMillis());
		}
		
		// The left arrow hides on the event's first day, the right arrow on its last day.
		String shownDay = DateFormat.format("yyyyMMdd", app.getSelectedDay()).toString();
		// Days compare as yyyyMMdd strings, which sort in date order, so the time of day plays no
		// part here.
		getView().findViewById(R.id.left_arrow).setVisibility(shownDay.compareTo(DateFormat.format("yyyyMMdd", startTime).toString()) > 0 ? View.VISIBLE : View.INVISIBLE);
		getView().findViewById(R.id.right_arrow).setVisibility(shownDay.compareTo(DateFormat.format("yyyyMMdd", endTime).toString()) < 0 ? View.VISIBLE : View.INVISIBLE);
		
		// Reload the session lists for the selected day shortly after the last change
		restartLoaderRunnable = new Runnable() {
			
			@Override
			public void run() {
				List<MEGBaseCursorAdapter> queryProviderList = getQueryProviderVector();
				try {
					// The fragment may have been detached before the delayed run fires; then
					// nothing reloads.
					if (getActivity() != null) {
						ConfGeniusApplication app = (ConfGeniusApplication)getActivity().getApplication();
					    int i = 0;
						// Each adapter's loader is restarted with its position in the provider
						// list as the loader id, and all of them get the same day query.
						for (MEGBaseCursorAdapter cursorAdapter : queryProviderList) {
							// The query reads, for instance, dayString='yyyyMMdd' and parent is
							// null, then optional like clauses; single quotes in the filters are
							// doubled so they stay inside the SQL string.
							StringBuilder queryBuilder = new StringBuilder(String.format(
									"dayString='%s'",
									DateFormat.format("yyyyMMdd",
											app.getSelectedDay())));
							
				
						queryBuilder.append(" and ")
						.append("parent")
						.append(" is null");
				
						if (!TextUtils.isEmpty(tracksQuery))
						queryBuilder.append(" and ")
						.append("track_uuid")
						.append(" like '%")
						.append(tracksQuery.replace("'", "''"))
						.append("%'");
						if (!TextUtils.isEmpty(typeQuery))
						queryBuilder.append(" and ")
						.append("session_type")
						.append(" like '%")
						.append(typeQuery.replace("'", "''"))
						.append("%'");
				
						cursorAdapter.getQueryProvider().query = queryBuilder
								.toString();
				
						getLoaderManager()
								.restartLoader(i, null, SessionsList.this);
						i++;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		};
		mHandler.postDelayed(restartLoaderRunnable, 200);
		
		
		updateTitleText();
	}
	
	@Override
	public void onClick(View v) {
		System.out.println("Update day");
		
		if (v.getId() == R.id.left_arrow) {
			updateViewsWithAddingDay(-1);
		} else if (v.getId() == R.id.right_arrow) {
			updateViewsWithAddingDay(1);
		} else if (v.getId() == R.id.scheduleView) {
			// The schedule is the landscape view of the list: turning the screen shows it.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			super.onClick(v);
		}
	}	

	

	public void setTracksQuery(String query) {
		this.tracksQuery = query;

	}

	public void setTypeQuery(String query) {
		this.typeQuery = query;

	}

	public static SimpleCursorListFragment newInstance(FragmentActivity activity) {
		
		return new SessionsList();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// In landscape, the slider menu is closed first with this fragment as the listener, so the
		// swap to the schedule happens in onMenuClosed.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			SliderMenuView sliderMenuView = (SliderMenuView) getActivity()
					.findViewById(R.id.slider_view);
			sliderMenuView.closeMenu(this);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
		
	}

	@Override
	public void onMenuClosed() {
		// Orientation is read again when the menu closes, since only landscape leads to the
		// schedule.
		Configuration newConfig = getResources().getConfiguration();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ScheduleFragment fragment = ScheduleFragment
					.scheduleForDate();
			fragment.setDayTitles();
			fragment.setTracksQuery(tracksQuery);
			fragment.setTypeQuery(typeQuery);

			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container, fragment);

			// With a non-empty back stack, the top entry is popped and this replacement is
			// recorded on the back stack instead; with an empty stack the schedule replaces the
			// list without a back entry.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
				fragmentTransaction.addToBackStack(null);
			}
			// commitAllowingStateLoss lets the swap go through even after the activity's state has
			// been saved, at the cost of it not being restored from that state.
			fragmentTransaction.commitAllowingStateLoss();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
		
	}	
}

/*
 * Lists the event programme, filtered by one active filter and by the words typed into the search
 * bar. onActivityCreated builds the filter entries and the per-event search words in searchnames,
 * then posts the first updateEvents. Each filter click or text change reruns updateEvents, which
 * filters through findEventsThatMatchesCriteria and replaces the list adapter. Static fields
 * (activeFilter, state, lastDay, searchnames) outlive the fragment, so a recreated screen reopens
 * with the same filter and scroll position. mDayFormat, mList, mTvNoEvents and searchnames must be
 * set before updateEvents runs.
 */
package dk.pelnodex.tallshipsaalesund.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import dk.pelnodex.tallshipsaalesund.Config;
import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.TSFragment;
import dk.pelnodex.tallshipsaalesund.TSHelper;
import dk.pelnodex.tallshipsaalesund.adapter.AdpEvents;
import dk.pelnodex.tallshipsaalesund.model.ModelDesc;
import dk.pelnodex.tallshipsaalesund.model.ModelEvent;
import dk.pelnodex.tallshipsaalesund.view.TSFilterView;

import velrolor.helpers.Helpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FrEventOverview extends TSFragment {

	/**
	 * Maps each event to its lower-cased search words: keywords plus the words of the title and
	 * the short title.
	 */
	public static HashMap<ModelEvent, String[]> searchnames;
	private TextView mTvNoEvents;
	private ListView mList;
	private String mConstraint = "";
	/**
	 * The filter ids are 1000 for official events (not crew-only), 1001 for crew-only, 1002 for
	 * favourites and 1003 for all. Any other value is a day of the month, from 1 to 31, so it
	 * never collides with these ids.
	 */
	static int activeFilter = 1003;

	ArrayList<String> days;
	private SimpleDateFormat mDayFormat;

	private static String lastDay = null;
	private ArrayList<TSFilterView.FilterEntry> mFilters;
	/**
	 * Four hours in milliseconds. A timed event is moved back by this much before its day is
	 * taken, so an event at 02:00 on the 15th files under the 14th. All-day events are not
	 * shifted.
	 */
	final static int SUBTRACTTIME = 1000 * 60 * 60 * 4;
	/**
	 * The list's saved scroll state, restored once by the next updateEvents and then cleared.
	 */
	static Parcelable state;

	@Override
	protected int getLayout() {
		return R.layout.fragment_event_overview;
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitle(getString(R.string.title_event));
	}

	@Override
	public void onStop() {
		super.onStop();
		
		//Hide the keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().findViewById(R.id.searchbar_input).getWindowToken(), 0);
		
		// With no item open (currentGuid null), the remembered day is dropped.
		if(currentGuid == null) {
			lastDay = null;
		}
		// Only a populated list saves its scroll state.
		if (mList.getChildCount()>0) {
			state = mList.onSaveInstanceState();
		}
	}
	
	/**
	 * Update the list of events, note that currently it is fully updated whenever the list is updated
	 */
	protected void updateEvents() {
		ArrayList<ModelEvent> events = findEventsThatMatchesCriteria(TSHelper.getEvents());		

		// findEventsThatMatchesCriteria returns the input list itself for the "all" filter with no
		// search text, so a null event list surfaces here.
		if(events == null) {
			events = new ArrayList<ModelEvent>();			
		}
		
		if(events.size() == 0) {
			mList.setVisibility(View.GONE);
			mTvNoEvents.setVisibility(View.VISIBLE);
		} else {			
			mList.setVisibility(View.VISIBLE);
			mTvNoEvents.setVisibility(View.GONE);

			AdpEvents adpEvents = new AdpEvents(getActivity(), R.layout.listitem_event, events);
			mList.setAdapter(adpEvents);

			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
					ModelEvent e = (ModelEvent) adapter.getItemAtPosition(pos);
					if(e != null) {
						switchToFragment(2, e.id);
					}
				}
			});
			
			if(state == null) {
				// Automatically scroll to the first event that has not passed yet
				int f = 0;
				// Counts the leading run of events whose passed state is above 1 and selects the
				// first one after it. For states 2, 2, 0, 2 the selection is index 2.
				for (ModelEvent e : events) {
					if(TSHelper.getEventTimePassedState(e)>1) {
						f+=1;
					} else {
						break;
					}
				}
				mList.setSelection(f);
			} else {
				mList.onRestoreInstanceState(state);
				state = null;
			}

		}

	}

	/**
	 * Creates the filter list: one entry per day, followed by the category filters
	 *
	 * @param events few enough that O(n^2)-complexity doesn't matter
	 */
	private void createFilters(ArrayList<ModelEvent> events) {
		mFilters = new ArrayList<TSFilterView.FilterEntry>();
		for (ModelEvent event : events) {

			// Day entries are deduplicated by their day-of-month string, so the first event of
			// each day adds one entry. The label is that event's weekday name with its first
			// letter in upper case.
			Date d = new Date(event.start - (event.all_day ? 0 : SUBTRACTTIME));

			String day = "" + d.getDate();
			
			TSFilterView.FilterEntry fe = null;
			for (TSFilterView.FilterEntry entry : mFilters) {
				if(entry.id.equals(day)) {
					fe = entry;
					break;
				}
			}
			
			if(fe == null) {
				char[] t = mDayFormat.format(d).toCharArray();
				t[0] = Character.toUpperCase(t[0]);
				mFilters.add(new TSFilterView.FilterEntry(day, new String(t), R.drawable.btn_filter_calendar_selected, R.drawable.btn_filter_calendar_unselected, false));
			}
		}

		// These category entries always follow the day entries. "All" (1003) starts active.
		mFilters.add(new TSFilterView.FilterEntry("1000", getString(R.string.program_filter_official), R.drawable.btn_filter_public_selected, R.drawable.btn_filter_public_unselected, false));
		mFilters.add(new TSFilterView.FilterEntry("1001", getString(R.string.program_filter_crew), R.drawable.btn_filter_crew_selected, R.drawable.btn_filter_crew_unselected, false));
		mFilters.add(new TSFilterView.FilterEntry("1002", getString(R.string.program_filter_favourite), R.drawable.btn_filter_favorites_selected, R.drawable.btn_filter_favorites_unselected, false));
		mFilters.add(new TSFilterView.FilterEntry("1003", getString(R.string.program_filter_all), R.drawable.btn_filter_all_selected, R.drawable.btn_filter_all_unselected, true));

	}

	/**
	 * Switches to the current day if today is one of the event days
	 *
	 * @param events few enough to loop through
	 */
	private void switchToTodayIfPossible(ArrayList<ModelEvent> events) {

		// Works only when no day is remembered. It picks the first event whose day of the year
		// equals today's and ignores the year.
		if (lastDay == null) {

			Calendar now = Calendar.getInstance();
			boolean hasBeenSet = false;

			for (ModelEvent event : events) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(event.start);

				if (now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
					setDay(mDayFormat.format(event.start).toUpperCase(), false);
					hasBeenSet = true;
					break;
				}
			}

			if (!hasBeenSet && days.size() != 0) {
				return;
			}
		} else {
			setDay(lastDay, false);
		}
	}

	private ArrayList<ModelEvent> findEventsThatMatchesCriteria(ArrayList<ModelEvent> events) {
		ArrayList<ModelEvent> foundEvents = new ArrayList<ModelEvent>();

		// The category filters test crew_only or favorited. Any other id is compared with the
		// shifted day of the month, as in createFilters.
		if(activeFilter == 1003) {
			foundEvents = events;
		} else if(activeFilter == 1000) {
			for (ModelEvent modelEvent : events) {
				if(!modelEvent.crew_only) {
					foundEvents.add(modelEvent);
				}
			}
		} else if(activeFilter == 1001) {
			for (ModelEvent modelEvent : events) {
				if(modelEvent.crew_only) {
					foundEvents.add(modelEvent);
				}
			}
		} else if(activeFilter == 1002) {
			for (ModelEvent modelEvent : events) {
				if(modelEvent.favorited) {
					foundEvents.add(modelEvent);
				}
			}
		} else {
			for (ModelEvent modelEvent : events) {
				Date d = new Date(modelEvent.start - (modelEvent.all_day ? 0 : SUBTRACTTIME));
				if(d.getDate() == activeFilter) {
					foundEvents.add(modelEvent);
				}
			}

		}
		
		// Search terms are the text split on single spaces, and every term must be a prefix of at
		// least one of the event's words. Repeated spaces give empty terms, which match any word
		// because every string starts with "".
		if (Helpers.isSet(mConstraint)) {
			ArrayList<ModelEvent> passedEvents = new ArrayList<ModelEvent>();
			String[] constraints = mConstraint.toLowerCase().split(" ");
			
			// Alternative spellings for words containing æ, ø or å
			String[] constraintsExtra = new String[constraints.length];
			for (int a = 0; a<constraints.length; a++) {
				if(constraints[a].indexOf('\u00e5')>=0 || constraints[a].indexOf('\u00f8')>=0 || constraints[a].indexOf('\u00e6')>=0) {
					constraintsExtra[a] = constraints[a].replaceAll("\u00e6", "ae").replaceAll("\u00f8", "oe").replaceAll("\u00e5", "aa");
				}
			}

			for (ModelEvent modelEvent : foundEvents) {

				String[] eventWords = searchnames.get(modelEvent);
				boolean allConSucc = false;

				for (int i = 0; i<constraints.length; i++) {
					// The flag is reset for each term, and the loop stops at the first term that
					// matches nothing, so the flag ends true only when all terms match.
					allConSucc = false;
					
					for (String data : eventWords) {						
						if(data.startsWith(constraints[i]) || (constraintsExtra[i]!=null && data.startsWith(constraintsExtra[i]))) {
							allConSucc = true;
						}
					}
					
					if(!allConSucc) {
						break;
					}
					
				}

				if(allConSucc) {
					passedEvents.add(modelEvent);
				}

			}
			foundEvents = passedEvents;
		}

		return foundEvents;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Weekday names ("EEEE") use the configured language and country.
		mDayFormat = new SimpleDateFormat("EEEE", new Locale(Config.language, Config.country));

	
		final TSFilterView filterView = (TSFilterView) getView().findViewById(R.id.event_filter);
		filterView.addSearchWatcher(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke stores the text and refilters at once.
				mConstraint = s.toString();
				updateEvents();
			}

			@Override
			public void afterTextChanged(Editable s) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
		});
		
		mTvNoEvents = (TextView) getView().findViewById(R.id.event_no_events);
		mList = (ListView) getView().findViewById(R.id.event_list);
		
		createFilters(TSHelper.getEvents());

		filterView.setOnFilterClickListener(new TSFilterView.FilterClickListener() {
			@Override
			public void onClick(TSFilterView.FilterEntry currentFilter, TSFilterView.FilterEntry[] filters) {
				
				// Exactly one entry stays active. Its id is parsed into activeFilter, and the
				// filter button shows as selected unless "all" is chosen.
				for (TSFilterView.FilterEntry fe : filters) {
					fe.active = false;
				}
				currentFilter.active = true;	
				activeFilter = Integer.parseInt(currentFilter.id);
				filterView.hideFilter();
				filterView.setSelected(!currentFilter.id.equals("1003"));
				updateEvents();
			}
		});
		
		// Marks the entry matching the static activeFilter, restoring a choice made on an earlier
		// visit.
		for (TSFilterView.FilterEntry filterEntry : mFilters) {
			filterEntry.active = filterEntry.id.equals(""+activeFilter);
		}
		
		filterView.setFilterList(mFilters);

		// Must run before the posted updateEvents, because search text is matched against
		// searchnames.
		buildEventKeywordsHashMap();

		// Posting defers the first list fill until the list is laid out, so setSelection and state
		// restore apply. A screen replaced before then is not filled.
		mList.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(getActivity() != null)
					updateEvents();
			}
		}, 0);
	}

	private void buildEventKeywordsHashMap() {

		ArrayList<ModelEvent> events = TSHelper.getEvents();
		HashMap<ModelEvent, String[]> filterItems = new HashMap<ModelEvent, String[]>();

		for (ModelEvent modelEvent : events) {
			
			ArrayList<String> autocomplete = new ArrayList<String>();
			ArrayList<String> f = new ArrayList<String>();
			// Search words are lower-cased to match the lower-cased terms. Titles are split on
			// single spaces.
			for (String str : modelEvent.keywords) {
				f.add(str.toLowerCase());
				if(!autocomplete.contains(str)) {
					autocomplete.add(str);
				}
			}
			for (String str : modelEvent.getDesc(ModelDesc.DescType.TITLE).split(" ")) {
				f.add(str.toLowerCase());
				if(!autocomplete.contains(str)) {
					autocomplete.add(str);
				}
			}
			for (String str : modelEvent.getDesc(ModelDesc.DescType.TITLE_SHORT).split(" ")) {
				f.add(str.toLowerCase());
				if(!autocomplete.contains(str)) {
					autocomplete.add(str);
				}
			}
			filterItems.put(modelEvent, f.toArray(new String[f.size()]));
		}
		searchnames = filterItems;
	}
	
	/**
	 * Remembers the given day as the last shown day
	 *
	 * @param day the day to show
	 * @param fromSwipe whether the day is set because of a swipe
	 */
	private void setDay(String day, boolean fromSwipe) {
		if (getView() == null) {
			return;
		}
		
		// lastDay is static, so the day survives the fragment and is reused by
		// switchToTodayIfPossible.
		lastDay = day;
		for (String k : days) {
			getView().findViewWithTag(k);			
		}				
	}

}

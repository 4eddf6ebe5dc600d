/*
 * Builds a search bar with a clear button and a filter panel whose entries sit two to a row
 * beneath it. setFilterList fills filterMap and tags each slot view with its entry id, and
 * updateFilter redraws every slot from filterMap through those tags. The filter button toggles the
 * panel, while focusing the input, tapping the overlay or calling hideFilter closes it. A tapped
 * entry goes to the FilterClickListener with all entries, and the view is then redrawn, so changes
 * to the entries' active flags show.
 */
package dk.pelnodex.tallshipsaalesund.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.pelnodex.tallshipsaalesund.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TSFilterView extends LinearLayout {
	/**
	 * True while the filter rows are shown; every change is followed by updateFilter.
	 */
	boolean filterShown = false;
	/**
	 * Keyed by entry id; the same id is each slot view's tag, which is how updateFilter finds the
	 * slot.
	 */
	HashMap<String, FilterEntry> filterMap = new HashMap<String, FilterEntry>();
	FilterClickListener listener;
	TextView searchBarInput;
	ImageView searchBarFilterBtn;
	View searchBarClear;
	
	public static class FilterEntry {
		public FilterEntry(String id, String text, int imgActive, int imgInactive, boolean active) {
			this.id = id;
			this.text = text;
			this.imgActive = imgActive;
			this.imgInactive = imgInactive;
			this.active = active;
		}
		public String id;
		public boolean active;
		public String text;
		public int imgInactive;
		public int imgActive;
	}
	
	/**
	 * Gets the tapped entry plus every entry, so it can change active flags across the whole set.
	 */
	public static interface FilterClickListener {
		public void onClick(FilterEntry tapped, FilterEntry[] list);
	}
	
	public TSFilterView(Context context) {
		super(context);
		init();
	}

	public TSFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TSFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// The inflated search bar is child 0; setFilterList keeps it and removes only the rows
		// after it.
		inflate(getContext(), R.layout.item_searchbar, this);
		setOrientation(VERTICAL);
		searchBarFilterBtn = (ImageView) findViewById(R.id.searchbar_filter);
		searchBarFilterBtn.setVisibility(GONE);
		searchBarFilterBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no entries set, the button does nothing and is also hidden.
				if (!filterMap.isEmpty()) {
					filterShown = !filterShown;
					updateFilter();
				}
			}
		});
		
		searchBarInput = (TextView) findViewById(R.id.searchbar_input);
		searchBarInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (filterShown) {
						filterShown = false;
						updateFilter();						
					}
				}
			}
		});
		searchBarClear = findViewById(R.id.searchbar_clear);
		searchBarClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchBarInput.setText("");
				searchBarClear.setVisibility(View.INVISIBLE);
			}
		});
		searchBarClear.setVisibility(View.INVISIBLE);
	}

	public void hideFilter() {
		filterShown = false;
		updateFilter();
	}
	
	/**
	 * Keeps the filter button drawn as selected even while the panel is closed.
	 */
	boolean mSelected = false;
	@Override
	public void setSelected(boolean selected) {
		mSelected = selected;
		super.setSelected(selected);
		updateFilter();
	}
	
	public void setFilterList(ArrayList<FilterEntry> entries) {
		filterMap.clear();
		// Drops the old filter rows but leaves the search bar at index 0.
		while (getChildCount() > 1) {
			removeViewAt(1);
		}
		View view = null;
		// Even indexes start a new row in filter1 and odd ones use filter2 of that row; with three
		// entries, rows A and B are made and B's filter2 is left unused.
		for(int i = 0; i < entries.size(); i++) {
			if (i % 2 == 0) {
				view = inflate(getContext(), R.layout.listitem_filter, null);
				addView(view);
			}
			View filter = view.findViewById(i % 2 == 0 ? R.id.filter1 : R.id.filter2);
			filter.setOnClickListener(filterClick);
			filter.setTag(entries.get(i).id);
			
			filterMap.put(entries.get(i).id, entries.get(i));
		}
		if (entries.size() % 2 == 1) {
			// Uneven list: hide the unused second slot
			view.findViewById(R.id.filter2).setVisibility(INVISIBLE);
		}
		// The filter button appears only once there is at least one entry.
		searchBarFilterBtn.setVisibility(entries.isEmpty() ? GONE : VISIBLE);
		updateFilter();
	}
	
	/**
	 * Sets each slot's icon from its active flag, its text and its visibility, then turns the
	 * whole view into a clickable overlay while the panel is shown.
	 */
	public void updateFilter() {
		for (FilterEntry entry : filterMap.values()) {
			View v = findViewWithTag(entry.id);
			((ImageView)v.findViewById(R.id.filter_image)).setImageResource(entry.active ? entry.imgActive : entry.imgInactive);
			((TextView)v.findViewById(R.id.filter_text)).setText(entry.text);
			// INVISIBLE rather than GONE, so the rows keep their layout space.
			v.setVisibility(filterShown ? VISIBLE : INVISIBLE);
		}
		
		// A tap on the overlay outside the entries closes the panel.
		setOnClickListener(filterShown ? new OnClickListener() {
			@Override
			public void onClick(View v) {
				filterShown = false;
				updateFilter();
			}
		} : null);
		setClickable(filterShown);
		if (filterShown) {
			setBackgroundResource(R.color.overlay);
		} else {
			setBackground(null);
		}
		// The button uses the selected image when the panel is open or the view is selected.
		searchBarFilterBtn.setImageResource(!filterShown && !mSelected ? R.drawable.btn_filter_unselected : R.drawable.btn_filter_selected);
	}
	
	/**
	 * Looks the entry up by the tapped view's tag; the array follows HashMap order, which is
	 * unspecified. Without a listener a tap does nothing, not even a redraw.
	 */
	OnClickListener filterClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onClick(filterMap.get(v.getTag()), filterMap.values().toArray(new FilterEntry[filterMap.size()]));
				updateFilter();
			}
		}
	};

	public void setOnFilterClickListener(FilterClickListener listener) {	
		this.listener = listener;
	}
	
	public void setSearchHint(String text) {
		searchBarInput.setHint(text);
	}
	
	/**
	 * Wraps the watcher so the clear button shows only while there is text. Each call adds another
	 * wrapper.
	 */
	public void addSearchWatcher(final TextWatcher watcher) {
		searchBarInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				watcher.onTextChanged(s, start, before, count);
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				watcher.beforeTextChanged(s, start, count, after);
			}
			@Override
			public void afterTextChanged(Editable s) {
				searchBarClear.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
				watcher.afterTextChanged(s);
			}
		});
	}
	
	/**
	 * Returns null for an id not in the current list.
	 */
	public FilterEntry getFilterFromId(String id) {
		return filterMap.get(id);
	}
}

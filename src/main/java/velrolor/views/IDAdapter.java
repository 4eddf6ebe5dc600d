/*
 * Presents the items of an ArrayAdapter in the order that compare gives, which subclasses may
 * override, by keeping a table from display position to list index. The table starts as identity
 * and is rebuilt on each notifyDataSetChanged before observers are told.
 */
package velrolor.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class IDAdapter<T> extends ArrayAdapter<T> implements Comparator<T>{
	List<T> items;
	int layout;
	int[] sortedPositions;
	
	public IDAdapter(Context context, int resource, List<T> items) {
		super(context, resource, items);
		layout = resource;
		this.items = items;
		sortedPositions = new int[items.size()];
		for(int i = 0; i < sortedPositions.length; i++){
			sortedPositions[i] = i;
		}
	}
    
	@Override
	public void notifyDataSetChanged() {
		internalSort();
		super.notifyDataSetChanged();
	}
	
	private void internalSort(){
		List<T> sorted = new ArrayList<T>(items);
		Collections.sort(sorted, this);
		if(sortedPositions.length != items.size()){
			sortedPositions = new int[items.size()];
		}
		for(int i = 0; i < items.size(); i++){
			// indexOf returns the first equal element, so equal items all map to the same index.
			sortedPositions[i] = items.indexOf(sorted.get(i));
		}
	}
	
	@Override
	public T getItem(int position) {
		return super.getItem(sortedPositions[position]);
	}
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
		return getView(convertView,getItem(position));
	}

	@Override
	public int compare(T lhs, T rhs) {
		if(lhs == rhs)
			return 0;
		// The default order is reversed list order: items [a, b, c] sort to [c, b, a], which gives
		// sortedPositions [2, 1, 0].
		return items.indexOf(rhs) - items.indexOf(lhs);
	}
	
	public abstract View getView(View convertView, T item);
}

/*
 * Flattens an ordered list of section headers, each with its own item list, into list positions
 * where every header is followed by its items. Mutators only set a changed flag, and the flat
 * position maps are rebuilt lazily by getCount, getItem or notifyDataSetChanged. Headers use view
 * type 0 and are disabled; items use type 1, and each type has its own layout.
 */
package velrolor.views;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SectionListAdapter<H,I> extends BaseAdapter{

	protected ArrayList<H> order = new ArrayList<H>();
	protected SparseArray<H> headers = new SparseArray<H>();
	protected SparseArray<I> objects = new SparseArray<I>();
	/**
	 * Item lists are stored by reference, so changes made to them outside the adapter also show
	 * after a rebuild.
	 */
	protected HashMap<H,ArrayList<I>> items = new HashMap<H,ArrayList<I>>();
	
	int totalcount = 0;
	private Context context;
	int itemlayout;
	int headerlayout;
	
	private boolean changed;

	public SectionListAdapter(Context context, int itemLayoutId, int headerLayoutId){
		this.context = context;
		itemlayout = itemLayoutId;
		headerlayout = headerLayoutId;
		changed = true;
	}
	
	/**
	 * Adding a header that is already present replaces its list and appends it to order again, so
	 * it appears twice.
	 */
	public void addSection(H sectionHeader, ArrayList<I> items){
		this.items.put(sectionHeader, items);
		order.add(sectionHeader);
		changed = true;
	}
	
	public void removeSection(H sectionHeader){
		items.remove(sectionHeader);
		order.remove(sectionHeader);
		changed = true;
	}

	public void removeItem(I item)	{
		changed = true;
		// Removes the item only from the first section in order that contains it; each header in
		// order must have a non-null list here.
		for(H key : order){
			if(items.get(key).contains(item)){
				items.get(key).remove(item);
				break;
			}
		}
	}

	/**
	 * Add an object to a section which already exists in the adapter
	 */
	public void addItemToSection(H header, I object)	{
		changed = true;
		items.get(header).add(object);
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return getItemViewType(position) != 0;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public void notifyDataSetChanged()
	{
		if(changed)
			notifyItemsChanged();
		super.notifyDataSetChanged();
	}
	
	public void notifyItemsChanged(){
		headers.clear();
		objects.clear();
		// Example: section A with two items and section B with one give A at 0, its items at 1 and
		// 2, B at 3 and its item at 4, so totalcount is 5.
		int current = 0;
		for(H key : order){
			headers.put(current++,key);
			ArrayList<I> section = items.get(key);
			if(section != null){
				for(I object : section){
					objects.put(current++,object);
				}
			}
		}
		totalcount = current;
		changed = false;
	}
	
	@Override
	public int getCount()
	{
		if(changed)
			notifyItemsChanged();
		return totalcount;
	}

	@Override
	public Object getItem(int position)
	{
		if(changed)
			notifyItemsChanged();
		Object o = headers.get(position);
		if(o == null)
			o = objects.get(position);
		return o;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Reads the maps as they were last built, without checking the changed flag.
		return headers.get(position) == null ? 1 : 0;
	}
	
	public int getItemLayout(int type){
		return type == 0 ? headerlayout : itemlayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if(convertView == null) {	
			convertView = LayoutInflater.from(context).inflate(getItemLayout(type), parent, false);
		}

		if(type == 0)
			convertView = getHeaderView(position,convertView,parent,headers.get(position));
		else
			convertView = getItemView(position,convertView,parent,objects.get(position));
		return convertView;
	}


	/**
	 * Return a view for the item in a given position
	 */
	public abstract View getItemView(int position,View convertView, ViewGroup parent, I object);

	/**
	 * Return a view for the header in a given position
	 */
	public abstract View getHeaderView(int position, View convertView, ViewGroup parent, H headerObject);

	public Context getContext()	{
		return context;
	}
}

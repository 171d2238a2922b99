/*
 * Shows several adapters as named sections in one list, in the order they were added. Each
 * non-empty section is drawn as a header row followed by its own rows. sections maps each name to
 * its adapter and headers keeps the names in the same order, so the nth header view belongs to the
 * nth section. Every position lookup walks the sections, skips empty ones and subtracts each
 * section's size plus one header until the position falls inside one. Header rows use view type 0
 * and are disabled, while each section's own view types are shifted past those of earlier
 * sections.
 */
package com.meldavo.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavo.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {
    
    public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
    public final ArrayAdapter<String> headers;
    public final static int TYPE_SECTION_HEADER = 0;
    Context context;

    public SeparatedListAdapter(Context context, int headerLayoutId) {
    	this.context = context;
        headers = new ArrayAdapter<String>(context, headerLayoutId);
    }

    public SeparatedListAdapter(Context context, int headerLayoutId, int headerLayoutViewId) {
    	this.context = context;
        headers = new ArrayAdapter<String>(context, headerLayoutId, headerLayoutViewId);
    }

    public void addSection(int section, Adapter adapter) {
    	String s = context.getResources().getString(section);
    	this.addSection(s, adapter);
    }

    public int getSectionCount() {
    	return this.sections.size();
    }
    
    public void addSection(String section, Adapter adapter) {
        this.headers.add(section);
        // Reusing a name replaces that section's adapter but keeps its original place in the map,
        // while headers gains another entry.
        this.sections.put(section, adapter);
        this.notifyDataSetChanged();
    }

    public Adapter getSection(String sectionName) {
    	return  this.sections.get(sectionName);
    }
    
    public Adapter getSection(int sectionNameIdRes) {
    	String section = context.getString(sectionNameIdRes);
    	return getSection(section);
    }
    
    @Override
    public int getCount() {
        // total together all non-empty sections, plus one for each section header
        int total = 0;
        // Sections of 2, 0 and 3 items give 3 + 4 = 7 rows; the empty one adds nothing, not even a
        // header.
        for(Adapter adapter : this.sections.values())
            if (adapter.getCount() > 0)
            	total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 1;
        // Every section adds all of its types, even when empty, matching the offsets
        // getItemViewType hands out.
        for(Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public Object getItem(int position) {
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            
            // skip empty sections
        	if(size == 1)
        		continue;
        	
            // For sections A (2 items), B (empty) and C (3 items), position 3 passes A's size of
            // 3, drops to 0, skips B and returns C's name as the header item.
            if(position == 0) return section;
            if(position < size)  return adapter.getItem(position - 1);
            
            // otherwise jump into next section
            position -= size;
            
        }
        
        return null;
    }
    
    public String getSectionNameForItemPosition(int position) {
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            
            // skip empty sections
        	if(size == 1)
        		continue;
        	
            // Header and rows both report their section's name; positions past the end give null.
            if(position == 0) return (String) section;
            if(position < size)  return (String) section;
            
            // otherwise jump into next section
            position -= size;
            
        }
        
        return null;
    }
    
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            
            // skip empty sections, whose types still take their place
        	if(size == 1) {
        		// Empty sections still advance the type offset, so a section's type numbers stay
        		// fixed whether or not its neighbours are empty. If A uses one type and B uses
        		// two, A's rows are type 1 and B's rows are types 2 and 3.
        		type += adapter.getViewTypeCount();
        		continue;
        	}

            if(position == 0) return TYPE_SECTION_HEADER;
            if(position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        
        // Positions past the end give -1, which isEnabled treats as enabled.
        return -1;
    }
    
    @Override
    public boolean areAllItemsEnabled() { return false; }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	int idx = 0;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            
            // skip empty sections
        	if(size == 1) {
        		// idx counts every section, empty or not, so it stays aligned with the entries in
        		// headers.
        		idx++;
        		continue;
        	}
            
            if(position == 0) {
                View view = headers.getView(idx, convertView, parent);
                
				// The header layout must contain a view with id android.R.id.title, because it is
				// used below without a check.
				TextView textview = (TextView) view.findViewById( android.R.id.title );
					
            	if (adapter.getCount() > 0) {
                	// Headers get the section background and are made disabled and unfocusable, so
                	// they cannot be picked.
                	Drawable headerBackground = view.getResources().getDrawable( R.drawable.menu_section_header );
                	view.setBackgroundDrawable( headerBackground );
					
					textview.setGravity( Gravity.CENTER_VERTICAL );
					textview.setTextSize( TypedValue.COMPLEX_UNIT_SP, 12 );
					view.setEnabled(false);
					view.setFocusable(false);
            	} else {
            		textview.setText( null );
            		textview.setTextSize( 0 );
            	}

                return view;
            }
            if(position < size) {
                // The header row is taken off the position before the section is asked.
                return adapter.getView(position - 1, convertView, parent);
            }

            // otherwise jump into next section
            position -= size;
            idx++;
        }
        
        return null;
    }
        
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever sections are added or cleared.
		return position;
	}
	
	public void clear() {
        // Both collections are emptied together, keeping header indexes aligned with sections.
        this.sections.clear();
        this.headers.clear();
        this.notifyDataSetChanged();
	}

	
}

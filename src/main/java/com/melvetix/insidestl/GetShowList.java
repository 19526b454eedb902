/*
 * Builds a fixed schedule of radio shows off the main thread and places it in the given list
 * screen. doInBackground calls createShowList, where the option argument picks the list:
 * "podcasts" gives eight shows, and any other value adds a ninth, Monday-night entry.
 * onPostExecute then reports the count to PodcastListActivity and wraps the list in ShowAdapter.
 * ShowAdapter's getView writes each show's name and time into a two-line row.
 */
package com.melvetix.insidestl;

import android.app.ListActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Class to build the Show List on the background
 * and to fill the ListActivity with it.
 * 
 * @param activity The ListActivity that will eventually contain the show list
 * @param option Flag used to differentiate between the podcast show list and the shows list screens
 * 
 */
public class GetShowList extends AsyncTask <Void, Integer, ArrayList<Show>> { 
	
	private ShowAdapter adapter;
	private ListActivity activity;
	/**
	 * Compared with equals in createShowList, so it must not be null.
	 */
	private String option;
	
	public GetShowList(ListActivity activity, String option) {
		this.activity = activity;
		this.option = option;
	}
	
	@Override
	protected ArrayList<Show> doInBackground(Void... params) {
		return createShowList();
	}
	
	/**
	 * Public, so it can also be called directly on the calling thread. It touches no views and
	 * only adds Show objects in display order.
	 */
	public ArrayList<Show> createShowList() {
		ArrayList<Show> list = new ArrayList<Show>();
		
		try {
			// Exact, case-sensitive match: any other spelling falls through to the nine-show
			// branch.
			if(option.equals("podcasts")) {
				Show show1 = new Show();
				show1.setShowName("The First Pitch");
				show1.setShowTime("5AM - 7AM");
				Show show2 = new Show();
				show2.setShowName("The Sam Porter Morning After");
				show2.setShowTime("7AM - 10AM");
				Show show3 = new Show();
				show3.setShowName("The Hollywood Casino Press Box");
				show3.setShowTime("10AM - 12PM");
				Show show4 = new Show();
				show4.setShowName("The Wendy's Big Show");
				show4.setShowTime("12PM - 2PM");
				Show show5 = new Show();
				show5.setShowName("The Daily Wrap");
				show5.setShowTime("2PM - 4PM");
				Show show6 = new Show();
				show6.setShowName("The US Bank Afternoon Drive");
				show6.setShowTime("4PM - 6PM");
				Show show7 = new Show();
				show7.setShowName("The Jordan Hale Show with Jordan Hale");
				show7.setShowTime("6PM - 8PM");
				Show show8 = new Show();
				show8.setShowName("The Nightcap");
				show8.setShowTime("8PM - 10PM Tues - Fri");
				
				list.add(show1);
				list.add(show2);
				list.add(show3);
				list.add(show4);
				list.add(show5);
				list.add(show6);
				list.add(show7);
				list.add(show8);
			} else {
				Show show1 = new Show();
				show1.setShowName("The First Pitch");
				show1.setShowTime("5AM - 7AM");
				Show show2 = new Show();
				show2.setShowName("The Sam Porter Morning After");
				show2.setShowTime("7AM - 10AM");
				Show show3 = new Show();
				show3.setShowName("The Hollywood Casino Press Box");
				show3.setShowTime("10AM - 12PM");
				Show show4 = new Show();
				show4.setShowName("The Wendy's Big Show");
				show4.setShowTime("12PM - 2PM");
				Show show5 = new Show();
				show5.setShowName("The Daily Wrap");
				show5.setShowTime("2PM - 4PM");
				Show show6 = new Show();
				show6.setShowName("The US Bank Afternoon Drive");
				show6.setShowTime("4PM - 6PM");
				Show show7 = new Show();
				show7.setShowName("The Jordan Hale Show with Jordan Hale");
				show7.setShowTime("6PM - 8PM");
				Show show8 = new Show();
				show8.setShowName("The Nightcap");
				show8.setShowTime("8PM - 10PM Tues - Fri");
				Show show9 = new Show();
				show9.setShowName("Brothers on Whatever");
				show9.setShowTime("8PM - 10PM Mon");
				
				list.add(show1);
				list.add(show2);
				list.add(show3);
				list.add(show4);
				list.add(show5);
				list.add(show6);
				list.add(show7);
				list.add(show8);
				list.add(show9);
			}
		} catch (Exception e) {
			Log.d("issue", e.getMessage());
		}
		
		return list; 
	}
	
	@Override
    protected void onPostExecute(ArrayList<Show> result) {
		super.onPostExecute(result);
		
		// The count (8 or 9 here) is sent before the adapter is set, so PodcastListActivity has it
		// even if the adapter step below fails.
		PodcastListActivity.setListCount(result.size());
		// A NullPointerException, for example from a null activity, only prints a stack trace, and
		// the list stays without an adapter.
		try {
			adapter = new ShowAdapter(activity.getBaseContext(), R.layout.row, result);
			activity.setListAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static nested adapter, so it holds no reference to the task. It keeps its own reference to
	 * the list, which getView reads by position.
	 */
	public static class ShowAdapter extends ArrayAdapter<Show> {
		private ArrayList<Show> items;
		private Context context;
		
		public ShowAdapter(Context context, int textViewResourceId, ArrayList<Show> items) {
            super(context,textViewResourceId, items);
            this.items = items;
            this.context = context;
        }
		
		// set the row text based on the data at the current position of the list
		@Override 
        public View getView(int position, View convertView, ViewGroup parent) {
	        // Android passes a recycled row here when one is available, and reusing it avoids
	        // inflating a new layout for every visible row.
	        View v = convertView;
	        
	        if (v == null) {
	        	// inflate the row layout
	            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.row, null);
	        }
	        
	        Show s = items.get(position);
	        
	        // A null show, or a row lacking either text view, leaves that text unchanged, so a
	        // recycled row can keep its previous text.
	        if (s != null) {
	        	// update the text of the rows
	                TextView tt = (TextView) v.findViewById(R.id.toptext);
	                TextView bt = (TextView) v.findViewById(R.id.bottomtext);
	                
	                // we found these objects so we set their text
	                if (tt != null) {
	                     tt.setText(s.getShowName());
	                }     
	                if(bt != null) {
	                      bt.setText(s.getShowTime());
	                }
	        }
	        return v;
	        }
		}
}

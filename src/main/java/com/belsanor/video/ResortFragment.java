/*
 * Shows resort videos in a grid. Once the activity exists, it builds an adapter over the list
 * field and runs a GetawayManagerServiceTask with a RESORT-tagged video list request. The reply
 * arrives in onRequestComplete, which appends the rows to that same list, drops rows that repeat
 * an external reference id, sorts them by name and tells the adapter to redraw. Tapping a cell
 * reads the row at that position from the list and opens ActivityVideoPlayer with its video.
 */
package com.belsanor.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.VideoListRequestTO;
import com.valvira.integration.rest.dto.getaway.VideoListResponseTO;
import com.belsanor.android.R;
import com.belsanor.android.dao.Video;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ResortFragment extends VideoBaseFragment {
	
	private GridView gridView;
	/**
	 * Each row maps the key "video" to one Video. The adapter, the click listener and the response
	 * handler all read this one list object, so it has to be changed in place rather than replaced
	 * by another instance.
	 */
	List<HashMap<String, Video>> list = new ArrayList<HashMap<String, Video>>();
	VideoAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_videolist, container, false);
		gridView = (GridView) view.findViewById(R.id.videoGrid);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setHasOptionsMenu(true);

		// Cells are filled by the overridden getView, which inflates its own grid layout and binds
		// views by hand, so these keys and view ids are passed to SimpleAdapter but do not drive
		// the drawing.
		adapter = new VideoAdapter(getActivity(), list, R.layout.browse_item_listview,
				new String[] { "resort_title", "resort_label", "resort_instruction" }, new int[] {
						R.id.resort_title, R.id.resort_label, R.id.resort_instruction });
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridViewOnItemClickListener());

		// The request starts from the application's default video list request. Its RESORT
		// callback id routes it both in onServiceCall and in the switch of onRequestComplete.
		mTask = new GetawayManagerServiceTask(this);
		VideoListRequestTO request = app.getDefaultVideoListRequest();
		request.setCallbackId(CallbackId.RESORT);
		request.setVideoType("RESORT");
	    ((GetawayManagerServiceTask) mTask).execute(request);
	}

	@Override
	public boolean onRequestComplete (AbstractResponseTO result) {
		dismissProgress();
		boolean ret=false;
		// A null result, a failing result code and a response without a video list all end in the
		// same connection error, shown only while attached. ret stays false on all of these paths.
		if ( result == null ) {
			if ( bAttached ) {
				showError(getResources().getString(R.string.connect_error_msg));
			}
		} else if ( result.getResult()!=null && result.getResult().getResultCode() != null && !super.onRequestComplete(result) ) {
			if ( bAttached ) {
				showError(getResources().getString(R.string.connect_error_msg));
			}
		} else {
			VideoListResponseTO response = (VideoListResponseTO) result;
			if ( response.getVideoList() == null ) {
				if ( bAttached ) {
					showError(getResources().getString(R.string.connect_error_msg));
				}
			} else {
				switch ( result.getCallbackId() ) {
					case RESORT:
						for (HashMap<String, Video> rowItem : response.getVideoList()) {
							list.add(rowItem);
						}
						// Rows are appended to whatever the list already holds. It is empty here
						// only if this reply had no rows and none were loaded before.
						if ( list.isEmpty() ) {
							if ( getView() != null && bAttached ) {
								showError(getResources().getString(R.string.connect_error_msg));
							}
						} else {
							// removeDuplicateWithOrder edits the list in place and returns it, so
							// the adapter keeps the same object. Each external reference id keeps
							// its first row, and then the collator sort orders the rows by video
							// name.
							list = removeDuplicateWithOrder(list);
							Collections.sort( list, compare_name_a_z);
							adapter.notifyDataSetChanged();
						}
						break;
					default:
						// Other callback ids fall back to the base result-code check, and that is
						// the only path on which this method can return true.
						ret = super.onRequestComplete(result);
						break;
				}
			}
		}
		return ret;
	}

	public class GridViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// position indexes the list directly, which works only because the adapter was built
			// over this same list object.
			HashMap<String, Video> rowItem = list.get(position);
			final Intent intent = new Intent();
			
			Bundle bundle = new Bundle(); 
			// The Video is passed as a Serializable under "video", and the player activity is
			// started from the host activity with this bundle.
			bundle.putSerializable("video", rowItem.get("video"));
			intent.putExtras(bundle);
			
			intent.setClass(getActivity(), ActivityVideoPlayer.class);
			getActivity().startActivity( intent );
		}

	}

	public class VideoAdapter extends SimpleAdapter {
		private LayoutInflater mInflater;

		public VideoAdapter(Context context, List<HashMap<String, Video>> list,
				int resource, String[] from, int[] to) {
			super(context, list, resource, from, to);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Replaces the contents of the fragment's list rather than the reference, so the adapter
		 * stays bound to it. notifyDataSetChanged is not called here.
		 */
		public void setData(List<HashMap<String, Video>> mList) {
			list.clear();
			list.addAll(mList);
		}
		
	   /**
	    * Populate new items in the list.
	   */
	   @Override public View getView(int position, View convertView, ViewGroup parent) {
	       View view;

	       final ViewHolder holder;
	       // New cells get a ViewHolder stored as the view's tag, so recycled views skip the
	       // findViewById lookups. A null holder leaves the cell unbound.
	       if (convertView == null) {
	           view = mInflater.inflate(R.layout.video_item_gridview, parent, false);
	           if ( null != view ) {
		           holder = new ViewHolder();
		           holder.title = (TextView) view.findViewById(R.id.video_title);
		           holder.item = (ImageView) view.findViewById(R.id.video_image);
		           view.setTag(holder);	               
	           } else {
	        	   holder = null;
	           }
	       } else {
	           view = convertView;
	           holder = (ViewHolder) convertView.getTag();
	       }
	       if ( null != holder ) {
			   HashMap<String, Video> rowItem = list.get(position);
			   holder.title.setText(rowItem.get("video").getName());
			   // The thumbnail is loaded asynchronously by Universal Image Loader into the cell's
			   // ImageView, which may be a recycled one.
			   String internalUrl = rowItem.get("video").getThumbnailImageUrl();
			   ImageLoader.getInstance().displayImage(internalUrl, holder.item);
	       }
	       
	       return view;
	   }
		
		public final class ViewHolder {
			TextView title;
			ImageView item;
		}
	}

}

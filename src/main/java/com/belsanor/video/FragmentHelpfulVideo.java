/*
 * Requests the TUTORIAL video list through GetawayManagerServiceTask and shows the returned videos
 * as a grid of titles and thumbnails. onActivityCreated binds the adapter to list and starts the
 * request with CallbackId.HELPFUL_VIDEO; onRequestComplete appends the response's maps to list,
 * replaces it with the result of removeDuplicateWithOrder, sorts it with compare_name_a_z and
 * refreshes the grid. A tap opens ActivityVideoPlayer with the chosen Video. Unlike the
 * destination fragment, it does not override onProgressUpdate and does not cancel an earlier task.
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

/**
 * Lists TUTORIAL videos in a grid. Errors are shown only while the fragment is attached.
 */
public class FragmentHelpfulVideo extends VideoBaseFragment{
	VideoAdapter adapter;
	private GridView gridView;
	/**
	 * Each map holds its Video under "video"; the adapter and the click listener read it by
	 * position.
	 */
	List<HashMap<String, Video>> list = new ArrayList<HashMap<String, Video>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_videolist, container, false);
		gridView = (GridView) v.findViewById(R.id.videoGrid);		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

        // The SimpleAdapter keys go unused because getView draws from video_item_gridview.
        adapter = new VideoAdapter(getActivity(), list, R.layout.browse_item_listview, 
                new String[] {"resort_title", "resort_label", "resort_instruction"}, 
                new int[] {R.id.resort_title, R.id.resort_label, R.id.resort_instruction}
        );
        
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridViewOnItemClickListener());
        
		// A local variable, so the fragment's mTask field is not set by this request.
		GetawayManagerServiceTask mTask = new GetawayManagerServiceTask(this);	   
		VideoListRequestTO videoListRequest = app.getDefaultVideoListRequest();
		// HELPFUL_VIDEO is the only callback id handled in onRequestComplete; responses carrying
		// any other id are passed to the base class.
		videoListRequest.setCallbackId(CallbackId.HELPFUL_VIDEO);
		videoListRequest.setVideoType("TUTORIAL");
		mTask.execute(videoListRequest);
	}
	
	@Override
	public boolean onRequestComplete(AbstractResponseTO result) {
		dismissProgress();
		if (result == null) {
			if (bAttached) {
				showError(getResources().getString(R.string.connect_error_msg));
			}
		} else if (result.getResult() == null || result.getResult().getResultCode() == null
				|| super.onRequestComplete(result)) {
			VideoListResponseTO response = (VideoListResponseTO)result;
			
			if (response.getVideoList() == null) {
				if (bAttached) {
					showError(getResources().getString(R.string.connect_error_msg));
				}
			} else {
				switch(result.getCallbackId()) {
				case HELPFUL_VIDEO:
					// Appended after existing entries.
					for (HashMap<String, Video> dtVideos : response.getVideoList()) {
						list.add(dtVideos);
					}
					
					if (list.isEmpty()) {
						if (bAttached) {
							showError(getResources().getString(R.string.connect_error_msg));
						}
					} else {
						// The returned list replaces the field that getView and the click listener
						// read.
						list = removeDuplicateWithOrder(list);
						Collections.sort(list, compare_name_a_z);
						adapter.notifyDataSetChanged();
					}
					break;
					default:
						return super.onRequestComplete(result);
				}
			}
		} else {
			if (bAttached) {
				showError(getResources().getString(R.string.connect_error_msg));
			}
		}
		return false;
	}
	

	public class VideoAdapter extends android.widget.SimpleAdapter {
	    private LayoutInflater mInflater;
	    
		public VideoAdapter(Context context, List<HashMap<String, Video>> data,
                int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			mInflater=(LayoutInflater)context.getSystemService
			        (Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Clears and refills the fragment's own list, keeping the same object.
		 */
		public void setData(List<HashMap<String, Video>> mList) {
			list.clear();
			list.addAll(mList);
		}
		
		@Override
		public View getView(int position, View convertView,
		        ViewGroup parent) {
			// Inflates a cell only when none is recycled; a recycled cell supplies its ViewHolder
			// from its tag.
			View vi=convertView;
			ViewHolder holder = null;
			
			if (convertView==null) {
				vi = mInflater.inflate(
				        R.layout.video_item_gridview, parent, false);
				if (vi != null) {
					holder=new ViewHolder();
					holder.title=(TextView)vi.findViewById(R.id.video_title);
					holder.item=(ImageView)vi.findViewById(R.id.video_image);
					vi.setTag(holder);
				}
			} else {
				holder=(ViewHolder)convertView.getTag();
			}
			
			if (holder != null) {
				final ViewHolder holderFinal = holder;
				HashMap<String, Video> aItem = list.get(position);
				// The map must hold a non-null Video under "video".
				holderFinal.title.setText(aItem.get("video").getName());
				String imageUrl = aItem.get("video").getThumbnailImageUrl();
				// The thumbnail is loaded asynchronously by ImageLoader into the cell's image
				// view.
				ImageLoader.getInstance().displayImage(imageUrl, holderFinal.item); 
			}
			return vi;
		}
		
		public final class ViewHolder {
	        ImageView item;
	        TextView title;
	    }
	}
	public class GridViewOnItemClickListener implements AdapterView.OnItemClickListener {
    	@Override
    	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    		// arg2 indexes list in the order the grid shows it.
    		HashMap<String, Video> map = list.get(arg2);
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle();
    		// Passed under "video" as a Serializable extra to ActivityVideoPlayer.
    		bundle.putSerializable("video", map.get("video"));
    		intent.putExtras(bundle);
    		intent.setClass(getActivity(), ActivityVideoPlayer.class);
    		getActivity().startActivity(intent);
    	}
    }	
}

/*
 * Loads the video list for the type given in its arguments and shows it as a grid of stretched
 * thumbnails and titles. ActivityVideoTabs creates one instance per tab with a VIDEO_TYPE
 * argument; onActivityCreated sends a request with that type, always tagged CallbackId.RESORT, so
 * onRequestComplete handles every tab in its RESORT branch. Results are appended to videoList,
 * deduplicated with removeDuplicateWithOrder, sorted with compare_name_a_z and copied into the
 * adapter's own list. The progress dialog is shown only between onResume and onPause, tracked by
 * isResumed.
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

public class FragmentVideos extends VideoBaseFragment {
	VideoAdapter adapter;
	private GridView gridView;
	/**
	 * The sorted list that the click listener indexes; the adapter draws from its own copy.
	 */
	List<HashMap<String, Video>> videoList = new ArrayList<HashMap<String, Video>>();
	List<HashMap<String, Video>> emptyList = new ArrayList<HashMap<String, Video>>();
	/**
	 * True between onResume and onPause; it keeps progress dialogs off a paused fragment.
	 */
	private boolean isResumed;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_videolist, container, false);
		gridView = (GridView) v.findViewById(R.id.videoGrid);
	   
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

        adapter = new VideoAdapter(getActivity(), videoList, R.layout.browse_item_listview, 
                new String[] {"resort_title", "resort_label", "resort_instruction"}, 
                new int[] {R.id.resort_title, R.id.resort_label, R.id.resort_instruction}
        );
        
        
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridViewOnItemClickListener());
        
        mTask = new GetawayManagerServiceTask(this);	   
		VideoListRequestTO videoListRequest = app.getDefaultVideoListRequest();
		// RESORT is used for every video type; a "TUTORIAL" tab is still tagged RESORT and handled
		// by that branch.
		videoListRequest.setCallbackId(CallbackId.RESORT);
		// The arguments must carry VIDEO_TYPE, as ActivityVideoTabs sets for each tab.
		videoListRequest.setVideoType(getArguments().getString(ActivityVideoTabs.VIDEO_TYPE));
		((GetawayManagerServiceTask)mTask).execute(videoListRequest);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		// If the request is still running when the fragment returns, the progress dialog shown
		// before onPause is brought back.
		if (mTask != null && mTask.isRunning()) {
			showProgressWithoutDismission("");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
		// Closes the dialog so it does not stay up while the fragment is paused.
		dismissProgress();
	}

	@Override
	public void onProgressUpdate(Integer i) {
		dismissProgress();
		// A count of 1 while paused closes the dialog and shows nothing; onResume shows it again
		// if the task is still running.
		if (i > 0 && isResumed) {
			
			showProgressWithoutDismission("");
		}
	}	
	
	@Override
	public boolean onRequestComplete(AbstractResponseTO result) {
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
				case RESORT:
					for (HashMap<String, Video> dtVideos : response.getVideoList()) {
						videoList.add(dtVideos);
					}
					
					if (videoList.isEmpty()) {
						// The empty-list error also requires a view, so no error appears once the
						// fragment's view is gone.
						if (getView() != null && bAttached) {
							showError(getResources().getString(R.string.connect_error_msg));
						}
					} else {
						videoList = removeDuplicateWithOrder(videoList);
						Collections.sort(videoList, compare_name_a_z);
						// Copies the sorted list into the adapter, whose getCount and getView read
						// only their own list.
						adapter.setData(videoList);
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
	
	public class VideoAdapter extends SimpleAdapter {
	    private LayoutInflater mInflater;
	    /**
	     * The adapter's own copy, filled only by setData, so the grid has no cells until a
	     * response arrives.
	     */
	    List<HashMap<String, Video>> list = new ArrayList<HashMap<String, Video>>();

		public VideoAdapter(Context context, List<HashMap<String, Video>> data,
                int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			mInflater=(LayoutInflater)context.getSystemService
			        (Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setData(List<HashMap<String, Video>> mList) {
			list.clear();
			list.addAll(mList);
		}
		@Override
		public int getCount() {
			// Counts the copied list, not the data passed to the SimpleAdapter constructor.
			return list.size();
		}
		
		@Override
		public View getView(int position, View convertView,
		        ViewGroup parent) {
			// A recycled cell is reused with the ViewHolder from its tag; only a new cell is
			// inflated.
			View vi=convertView;
			ViewHolder holder = null;
			
			if (convertView==null) {

				vi = mInflater.inflate(R.layout.video_item_gridview, parent, false);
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
				// Each map must hold a non-null Video under "video".
				holderFinal.title.setText(aItem.get("video").getName());
				String imageUrl = aItem.get("video").getThumbnailImageUrl();
				
				// FIT_XY stretches the thumbnail to fill the cell whatever its aspect ratio.
				holderFinal.item.setScaleType(ImageView.ScaleType.FIT_XY);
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
    		// videoList and the adapter's copy share the same order, since setData copies after
    		// sorting, so arg2 picks the tapped video.
    		HashMap<String, Video> item = videoList.get(arg2);
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle();
    		Video v = item.get("video");
    		// The Video goes in under "video" as a Serializable extra for ActivityVideoPlayer.
    		bundle.putSerializable("video", v);
    		intent.putExtras(bundle);
    		intent.setClass(getActivity(), ActivityVideoPlayer.class);
    		getActivity().startActivity(intent);
    	}
    }	
}

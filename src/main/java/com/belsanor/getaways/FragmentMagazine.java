/*
 * Shows a grid of magazine issues fetched from a remote service and opens a tapped issue in a web
 * view activity. onCreateView inflates the layout, wires the grid's click listener and starts a
 * MagazineManagerServiceTask with the app's magazines request. The task reaches back into
 * onServiceCall to fetch, onProgressUpdate to toggle the progress indicator and onRequestComplete
 * with the response. The response list is kept in infoList, which both the adapter and the click
 * listener index by position, so it has to be set before the grid is filled or tapped.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.integration.rest.MagazineManagerService;
import com.valvira.integration.rest.MagazineManagerServiceTask;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.GetMagazinesInfoRequestTO;
import com.valvira.integration.rest.dto.getaway.GetMagazinesInfoResponseTO;
import com.valvira.integration.rest.dto.getaway.MagazinesInfoData;
import com.belsanor.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FragmentMagazine extends GetawayBaseFragment implements View.OnClickListener,
		MagazineManagerServiceTask.MagazineTaskCallback {

	private static String TAG = "FragmentHD";
	View rootView;
	ListView listView;

	MagazineManagerService service = new MagazineManagerService();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The running request is cancelled and its reference dropped once the fragment leaves its
		// activity.
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}

	/**
	 * Returns false for every back press, so nothing is handled here.
	 */
	public boolean onBackPressed() {
		return false;
	}

	Animation animation_left, animation_right;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_magazine, container, false);

		magazineGridView = (GridView) rootView.findViewById(R.id.magazine_grid);

		magazineGridView.setOnItemClickListener(new GridViewOnItemClickListener());
		// The task is held in mTask so onDetach can cancel it; the request itself is built by the
		// app object.
		mTask = new MagazineManagerServiceTask(this);
		GetMagazinesInfoRequestTO videoListRequest = app.getMagazinesInfoRequest();
		((MagazineManagerServiceTask) mTask).execute(videoListRequest);

		return rootView;
	}

	GridView magazineGridView;

	@Override
	public void onClick(View view) {
		// No id has its own case, so every click reaches the default branch and does nothing.
		switch (view.getId()) {

		default:
			break;
		}
	}

	List<MagazinesInfoData> infoList;

	/** Grid view item click listener */
	public class GridViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The position indexes infoList directly, which lines up with the grid because the
			// adapter was built from this same list. The title is the label and the year joined by
			// one space, matching the text in the grid cell.
			MagazinesInfoData infoData = infoList.get(position);
			Intent intent = new Intent(getActivity(), ActivityInfoWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", infoData.getUrltext() + " " + infoData.getYear());
			bundle.putString("content", infoData.getUrl());
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	/**
	 * When the list has no items, the grid shows the empty view. That is also the case when the
	 * response carried a null list.
	 */
	private void showMagazines(List<MagazinesInfoData> infoList) {

		magazineGridView.setAdapter(new MagazineAdapter(getActivity(), R.layout.magazine_gridview_item, infoList));
		magazineGridView.setEmptyView(rootView.findViewById(R.id.empty_tv));

	}

	/**
	 * Fills each grid cell with the view-holder pattern: a recycled cell keeps its child views in
	 * its tag, so findViewById runs only when a cell is first inflated.
	 */
	public class MagazineAdapter extends ArrayAdapter<MagazinesInfoData> {
		private LayoutInflater mInflater;
		public final class ViewHolder {
			TextView title;
			ImageView item;
			TextView currentIssueTv;
		}

		public MagazineAdapter(Context context, int resource, List<MagazinesInfoData> objects) {
			super(context, resource, objects);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.magazine_gridview_item, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.magazine_one_tv);
				holder.item = (ImageView) convertView.findViewById(R.id.magazine_one_iv);
				holder.currentIssueTv = (TextView) convertView.findViewById(R.id.magazine_current_indicator_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				final ViewHolder holderFinal = holder;
				// Reads the fragment's infoList rather than the adapter's items, which is the same
				// list that showMagazines passed in.
				MagazinesInfoData infoData = infoList.get(position);
				holderFinal.title.setText(infoData.getUrltext() + " " + infoData.getYear());

				// the first item is the current issue
				if (position == 0) {
					holder.currentIssueTv.setVisibility(View.VISIBLE);
				} else {
					// The indicator is also hidden explicitly, because a recycled cell that last
					// showed position 0 would otherwise keep it visible.
					holder.currentIssueTv.setVisibility(View.GONE);
				}

				final String imageUrl = infoData.getImage();

				// The shared ImageLoader fetches the image from its URL and displays it in the
				// cell's ImageView.
				ImageLoader.getInstance().displayImage( imageUrl, holderFinal.item);
				
				
			}
			return convertView;
		}
	}

	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		// Clearing mTask marks the request as finished for onDetach. A null list becomes an empty
		// one, so later get(position) calls and the adapter have a list to work on.
		mTask = null;
		GetMagazinesInfoResponseTO getMagazinesInfoResponseTO = (GetMagazinesInfoResponseTO) response;
		infoList = getMagazinesInfoResponseTO.getInfoDataList();
		if (infoList == null) {
			infoList = new ArrayList<MagazinesInfoData>();
		}
		showMagazines(infoList);

		return true;
	}

	@Override
	public AbstractResponseTO onServiceCall(AbstractRequestTO request) {
		// Casts the generic request back to the magazines request and fetches through the service
		// held on the callback interface, not through the fragment's own service field.
		return MagazineManagerServiceTask.MagazineTaskCallback.service.getMagazinesInfo((GetMagazinesInfoRequestTO) request);
	}

	@Override
	public void onProgressUpdate(Integer progress) {
		// The indicator is dismissed first and shown again only for a positive value, so zero or a
		// negative value leaves it hidden.
		dismissProgress();
		if (progress > 0) {
			showProgress();
		}
	}
}

/*
 * Fetches a list of magazine issues from the remote magazine service and shows them in a grid
 * whose cells open the chosen issue in a web view. onCreate starts a MagazineManagerServiceTask
 * with this activity as its callback. The task calls onServiceCall to perform the request and
 * onRequestComplete to hand back the response, which stores the list in infoList and installs the
 * adapter. The adapter and the click listener both read the shared infoList field, so they rely on
 * it being the same list the adapter was built on. Progress callbacks toggle the base class's
 * progress indicator.
 */
package com.belsanor.getaways;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityMagazineGrid extends GetawayBaseActivity implements MagazineManagerServiceTask.MagazineTaskCallback {

    GridView magazineGridView;
    /**
     * Set only in onRequestComplete and never null after that. The grid has no adapter before
     * then, so item clicks and getView calls only happen once it holds the response list.
     */
    List<MagazinesInfoData> infoList;
    MagazineManagerService service = new MagazineManagerService();
    /**
     * Cleared in onRequestComplete once the request has finished.
     */
    MagazineManagerServiceTask mTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine);
        setTitleBar(null, R.drawable.ic_title_prev, "Magazines", null, 0);
        magazineGridView = (GridView) findViewById(R.id.magazine_grid);
        magazineGridView.setOnItemClickListener(new GridViewOnItemClickListener());
        mTask = new MagazineManagerServiceTask(this);
        GetMagazinesInfoRequestTO videoListRequest = app.getMagazinesInfoRequest();
        // The request object comes from the application; the results arrive through
        // onRequestComplete, not as a return value here.
        mTask.execute(videoListRequest);
    }
    
    @Override
    protected String getEvents() {
        return "event20";
    }
    
    @Override
    protected Map<String, String> getEveryPageEVar() {
        return new HashMap<String, String>();
    }
    
    private void showMagazines(List<MagazinesInfoData> infoList) {
        magazineGridView.setAdapter(new MagazineAdapter(this, R.layout.magazine_gridview_item, infoList));
        // The empty view is set together with the adapter, so it shows when the service returned
        // no issues, including a null list that was replaced by an empty one.
        magazineGridView.setEmptyView(findViewById(R.id.empty_tv));
    }
    
    public class GridViewOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // position indexes infoList directly, which lines up with the grid because the adapter
            // was built on that same list.
            MagazinesInfoData infoData = infoList.get(position);
            Intent intent = new Intent(ActivityMagazineGrid.this, ActivityInfoWebView.class);
            Bundle bundle = new Bundle();
            // The title matches the grid label: the issue's URL text, a space, then its year.
            bundle.putString("title", infoData.getUrltext() + " " + infoData.getYear());
            bundle.putString("content", infoData.getUrl());
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    public class MagazineAdapter extends ArrayAdapter<MagazinesInfoData> {

        private LayoutInflater mInflater;

        public MagazineAdapter(Context context, int resource, List<MagazinesInfoData> objects) {
            super(context, resource, objects);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reuses convertView and its tagged ViewHolder when one is given; otherwise it inflates a
         * cell without attaching it to parent and tags it with a new holder. When no holder is
         * available the view is returned unfilled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;

            if (convertView == null) {
                view = mInflater.inflate(R.layout.magazine_gridview_item, parent, false);
                if (view != null) {
                    holder = new ViewHolder();
                    holder.title = (TextView) view.findViewById(R.id.magazine_one_tv);
                    holder.item = (ImageView) view.findViewById(R.id.magazine_one_iv);
                    holder.currentIssueTv = (TextView) view.findViewById(R.id.magazine_current_indicator_tv);
                    view.setTag(holder);
                }
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                ViewHolder holderFinal = holder;
                // Reads the activity's infoList rather than the adapter's own items; both are the
                // same list object.
                final MagazinesInfoData infoData = infoList.get(position);
                holderFinal.title.setText(infoData.getUrltext() + " " + infoData.getYear());
                // the first item is the current issue
                if (position == 0) {
                    // Both branches are needed because recycled cells keep the visibility they had
                    // for the position they showed before.
                    holder.currentIssueTv.setVisibility(View.VISIBLE);
                } else {
                    holder.currentIssueTv.setVisibility(View.GONE);
                }
                String imageUrl = infoData.getImage();
                ImageLoader.getInstance().displayImage(imageUrl, holderFinal.item);
            }

            return view;
        }

        public final class ViewHolder {
            TextView title;
            ImageView item;
            TextView currentIssueTv;
        }

    }

    @Override
    public boolean onRequestComplete(AbstractResponseTO response) {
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
        // Performs the actual request by passing it, cast to GetMagazinesInfoRequestTO, to the
        // service reached through MagazineTaskCallback.
        return MagazineManagerServiceTask.MagazineTaskCallback.service.getMagazinesInfo((GetMagazinesInfoRequestTO) request);
    }
    
    @Override
    public void onClick(View v) {
        // The base handler runs first; the back arrow in the title bar then closes the activity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibtn_prev:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onProgressUpdate(Integer progress) {
        dismissProgress();
        if (progress > 0) {
            showProgress();
        }
    }
}

/*
 * Backs a list of resort entries, each a string map, with recycled rows: getView inflates a row
 * once, caches its child views in a ViewMyHolder stored as the view tag, then on every call fills
 * the title, label and instruction text, loads the image through the shared ImageLoader and shows
 * a tier icon when the tier key resolves.
 */
package com.belsanor.getaways;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanor.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResortDirectoryItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    /**
     * Held by reference, not copied, so changes to the caller's list show after
     * notifyDataSetChanged; getItemId simply returns the position.
     */
    private List<? extends Map<String, ?>> data;


    public ResortDirectoryItemAdapter(Context context, List<? extends Map<String, ?>> data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
    }

    @Override
	public int getCount() {
		return data.size();
	}

    @Override
	public Object getItem(int position) {

		return data.get(position);
	}

    @Override
	public long getItemId(int position) {

		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewMyHolder holder;
        if (convertView == null) {
            holder = new ViewMyHolder();
            convertView = mInflater.inflate(R.layout.browse_item_listview, null);

            holder.title = (TextView) convertView.findViewById(R.id.resort_title);
            holder.label = (TextView) convertView.findViewById(R.id.resort_label);
            holder.item = (ImageView) convertView.findViewById(R.id.browse_itemlist_item_image);

            holder.tvIconType = (RelativeLayout)convertView.findViewById(R.id.tvIconType);
            holder.tvIcon = (TextView)convertView.findViewById(R.id.tvIcon);
            holder.tvIconImg = (ImageView)convertView.findViewById(R.id.icon_type);
            

            convertView.setTag(holder);
		} else {
            holder = (ViewMyHolder) convertView.getTag();
		}


		// Each row map must actually be a HashMap with string values; another Map implementation
		// fails this cast with ClassCastException.
		@SuppressWarnings("unchecked")
		HashMap<String, String> hashMap = (HashMap<String, String>) data.get(position);

        holder.title.setText(hashMap.get("resort_title"));
            // The resort_label value goes to the tier icon's text view, while the label view shows
            // resort_instruction.
            holder.tvIcon.setText(hashMap.get("resort_label"));
        holder.label.setText(hashMap.get("resort_instruction"));


            // The certificate image is shown as "not available" instead
            String getawayURL = hashMap.get("resort_image");
            // resort_image must be present, since equals is called on it; only this exact URL is
            // swapped.
            if(getawayURL.equals("http://www.resortportal.example/images/accommodation-certificates.gif")) {
                getawayURL = "http://resortportal.example/images/not_available.jpg";
            }

            ImageLoader.getInstance().displayImage(getawayURL, holder.item);

            // A tier key that TierType does not recognize hides the icon, so a recycled row never
            // keeps the previous row's icon.
            TierType tourType = TierType.getTierTypeByKey(hashMap.get("resort_tier"));
            if (tourType != null) {
                holder.tvIconImg.setVisibility(View.VISIBLE);
                holder.tvIconImg.setImageResource(tourType.getImgsrc());
            } else {
                holder.tvIconImg.setVisibility(View.GONE);
            }

		return convertView;
	}

    class ViewMyHolder {
        TextView title;
        TextView label;
        ImageView item;

        RelativeLayout tvIconType;
        TextView tvIcon;
        ImageView tvIconImg;

        CheckBox arrow;
    }

}

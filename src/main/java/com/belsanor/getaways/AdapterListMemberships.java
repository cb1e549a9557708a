/*
 * Fills list rows with memberships, one row each. A row shows the member number, the name of the
 * first ownership's resort and a card image chosen from the highest product's code. A check mark
 * is visible only on the row whose membership equals the one passed in as selected. Rows are
 * recycled through a ViewHolder stored as the view's tag, so views are looked up only when a row
 * is first inflated.
 */
package com.belsanor.getaways;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.integration.rest.dto.common.Membership;
import com.valvira.integration.rest.dto.common.Product;
import com.belsanor.android.R;

import java.util.List;

public class AdapterListMemberships extends ArrayAdapter<Membership> {
    private List<Membership> mMemberships;
    private Resources res;
    /**
     * Static, so the same layout is handed to the superclass constructor and inflated in getView.
     */
    private static int layoutId = R.layout.list_item_membership;
    /**
     * Compared with equals in getView, so the check mark depends on Membership's equals; a null
     * here leaves every check mark hidden.
     */
    private Membership selectedMembership;

    public AdapterListMemberships(Context context, List<Membership> memberships, Membership selectedMem) {
        super(context, layoutId, memberships);

        this.mMemberships = memberships;
        this.res = context.getResources();
        this.selectedMembership = selectedMem;
    }

    @Override
    public int getCount() {
        return this.mMemberships.size();
    }

    @Override
    public Membership getItem(int index) {
        return this.mMemberships.get(index);
    }

    @Override
	public View getView(int position, View convertView, ViewGroup v) {
		ViewHolder holder = null;
		View view;
		
		// A recycled view already carries its ViewHolder as its tag, so only new rows pay for
		// inflation and the findViewById lookups.
		if(convertView == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(layoutId, null);
			
			if(view != null) {
				holder = new ViewHolder();
				holder.textViewMember = (TextView)view.findViewById(R.id.member);
				holder.textViewResort = (TextView)view.findViewById(R.id.resort);
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.checkMark = (ImageView) view.findViewById(R.id.checkmark);
				view.setTag(holder);
			}
		}
		else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(holder != null) {
			Membership membership = mMemberships.get(position);
			
			// A null membership keeps whatever text and image the recycled row last showed, and
			// only its check mark is hidden.
			if (membership != null) {
				holder.textViewMember.setText(res.getString(R.string.label_member) + " " + membership.getMemberNumber());
				// A membership with no ownerships shows the resort label followed by a space and
				// an empty name.
				String resortName = membership.getOwnerships().isEmpty() ? "" : membership.getOwnerships().get(0).getName();
				holder.textViewResort.setText(res.getString(R.string.label_resort) + " " + resortName);
				holder.image.setImageResource(getProductImage(membership.getHighestProduct()));
			}
			
			if (membership != null && membership.equals(selectedMembership)) {
                holder.checkMark.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkMark.setVisibility(View.INVISIBLE);
            }
		}
		
		return view;
	}

    /**
     * Maps a product code to a card image by the ordinal of its ProductCodeEnum constant. For
     * example, the third constant, ordinal 2, gives membercard_gold. valueOf throws
     * IllegalArgumentException when the code does not exactly match a constant name.
     */
    private static int getProductImage(Product product) {
        // Stays 0 when the ordinal is above 3, which gives setImageResource no valid image.
        int imageID = 0;

        // product codes in enum order: basic, cig, gold, platinum
        switch(Membership.ProductCodeEnum.valueOf(product.getCode()).ordinal()) {
            case 0: {
                imageID = R.raw.membercard_basic;
                break;
            }
            case 1: {
                imageID = R.raw.membercard_cig;
                break;
            }
            case 2: {
                imageID = R.raw.membercard_gold;
                break;
            }
            case 3: {
                imageID = R.raw.membercard_platinum;
                break;
            }
        }

        return imageID;
    }
    
    /**
     * Holds the four row views found once at inflation so recycled rows can be rebound directly.
     */
    class ViewHolder {
    	private TextView textViewMember;
    	private TextView textViewResort;
    	private ImageView image;
    	private ImageView checkMark;
    }
}

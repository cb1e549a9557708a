/*
 * Shows a list of saved payment cards, one row each with the holder name, a details line and a
 * card image. The adapter hands its list to ArrayAdapter and also keeps it. getCount, getItem and
 * getView all read that kept list directly, so rows follow its current contents once the adapter
 * is notified. Row views are recycled through a ViewHolderBilling stored as each view's tag.
 */
package com.belsanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.integration.rest.dto.getaway.GetawaysCreditCard;
import com.belsanor.android.R;
import com.belsanor.getaways.GetawayBaseActivity;

import java.util.List;

public class AdapterListCreditCards extends ArrayAdapter<GetawaysCreditCard> {
	private GetawayBaseActivity mActivity;
	private List<GetawaysCreditCard> mCreditCards;

	/**
	 * Caches the three child views of a row so a recycled row skips the findViewById lookups.
	 */
	class ViewHolderBilling {
		private TextView tvName;
		private TextView tvCardDetails;
		private ImageView ivCard;
	}

	public AdapterListCreditCards(GetawayBaseActivity cont, List<GetawaysCreditCard> list) {
		super(cont, R.layout.list_item_creditcard, list);		
		this.mCreditCards = list;
		this.mActivity = cont;		
	}

	@Override
	public int getCount() {
		return mCreditCards.size();
	}

	@Override
	public GetawaysCreditCard getItem(int pos) {
		return mCreditCards.get(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderBilling holder;
		// A null convertView means there is no row to reuse; otherwise the holder is read back
		// from the tag set below.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = vi.inflate(R.layout.list_item_creditcard, null);
			holder = new ViewHolderBilling();

			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvCardDetails = (TextView) convertView.findViewById(R.id.tvCardDetails);
			holder.ivCard = (ImageView) convertView.findViewById(R.id.ivCard);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderBilling) convertView.getTag();
		}
		if (holder != null) {
			GetawaysCreditCard creditCard = mCreditCards.get(position);
			// A null card entry leaves the row's views as they were.
			if (creditCard != null) {
				holder.tvName.setText(creditCard.getCardHolderName());
				holder.tvCardDetails.setText(mActivity.app.getDisplayCardDetails(creditCard));
				holder.ivCard.setImageResource(creditCard.getImageResource());
			}
		}

		return convertView;
	}
}

/*
 * Binds Promotion entries to radio-button rows for ActivityBook. Each row's check state mirrors
 * the selection in the activity's promotion list view, and its text comes from
 * getPromotionDetails. getView recycles rows through ViewHolder tags, and the base price given to
 * the constructor is the divisor for percentage rewards.
 */
package com.belsanor.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvira.integration.rest.dto.common.Promotion;
import com.belsanor.android.R;
import com.belsanor.getaways.ActivityBook;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

public class PromotionsListAdapter extends ArrayAdapter<Promotion> {

	/**
	 * The same list instance handed to the ArrayAdapter superclass, so getCount, getItem and
	 * getView read whatever setPromotionsList writes into it.
	 */
	private List<Promotion> mPromotions;

	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	/**
	 * Base price used only by the PR branch of getPromotionDetails, where a zero value makes the
	 * division throw ArithmeticException.
	 */
	private BigDecimal mPrice;
	private ActivityBook activityBook;

	public PromotionsListAdapter(ActivityBook context, List<Promotion> units, BigDecimal price) {
		super(context, R.layout.list_item_promotion, units);
		activityBook = context;
		mPromotions = units;
		mPrice = price;
	}

	public void setPromotionsList(List<Promotion> units) {
		this.mPromotions.clear();
		this.mPromotions.addAll(units);
	}

	@Override
	public int getCount() {
		return mPromotions.size();
	}

	@Override
	public Promotion getItem(int index) {
		return mPromotions.get(index);
	}

	/**
	 * Formats with the default locale's DecimalFormat pattern, so in an en-US locale 12.00 prints
	 * as 12 and 1234.5 prints as 1,234.5.
	 */
	public String getDisplayShortPrice(BigDecimal price) {
		NumberFormat df = new DecimalFormat();

		return df.format(price);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		View rowView = contentView;

		if (contentView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = layoutInflater.inflate(R.layout.list_item_promotion, null);
			viewHolder = new ViewHolder();
			viewHolder.tvDetails = (TextView) rowView.findViewById(R.id.tvDetails);
			viewHolder.rbPromotionList = (RadioButton) rowView.findViewById(R.id.rbPromotionList);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		if (viewHolder != null) {
			Promotion promo = mPromotions.get(position);

			// The check state is recomputed on every bind, so a recycled row never keeps the check
			// from the position it showed before.
			viewHolder.rbPromotionList.setChecked(activityBook.mListViewPromotion.getCheckedItemPosition() == position);

			if (promo != null) {
				viewHolder.tvDetails.setText(getPromotionDetails(promo));
			}
		}
		return rowView;
	}

	/**
	 * FA puts the formatted amount before the offer text, and PR shows the amount as a percentage
	 * of mPrice; any other type shows only the offer text, with HTML stripped. For PR the quotient
	 * is rounded to two decimals, half-even, before multiplying by 100, so amount 25 over price
	 * 200 gives 0.125, then 0.12, then 12.00, shown as 12%.
	 */
	public String getPromotionDetails(Promotion promo) {
		return promo.getRewardType().equals("FA")
				? getDisplayShortPrice(promo.getAmount()) + " " + Html.fromHtml(promo.getOfferContent().getFragment())
				: promo.getRewardType().equals("PR")
						? getDisplayShortPrice(promo.getAmount().divide(mPrice, 2, BigDecimal.ROUND_HALF_EVEN).multiply(new BigDecimal(100))) + "% "
								+ Html.fromHtml(promo.getOfferContent().getFragment())
						: Html.fromHtml(promo.getOfferContent().getFragment()).toString();
	}

	class ViewHolder {
		private TextView tvDetails;
		private RadioButton rbPromotionList;
	}

}

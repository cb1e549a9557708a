package com.valvira.helper;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.widget.TextView;

public final class TextHelper {

	/**
	 * Shows the HTML in the text view, each link drawn with linkStyle in place of the link's own
	 * style (the links themselves are dropped).
	 */
	public static void setTextViewHTML(TextView textView, String html, CharacterStyle linkStyle) {
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
		for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
			text.setSpan(CharacterStyle.wrap(linkStyle), text.getSpanStart(link), text.getSpanEnd(link),
					text.getSpanFlags(link));
			text.removeSpan(link);
		}
		textView.setText(text);
	}

	private TextHelper() {
		// defeat instantiation.
	}
}

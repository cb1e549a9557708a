/*
 * Shows a fixed block of descriptive text in a screen that extends the shared menu activity. A
 * header image closes the screen, and a search button opens the resort browse screen. onCreate
 * must inflate the layout before it looks up any views, because each findViewById searches that
 * layout.
 */
package com.belsanor.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityAboutUs extends ActivityMenu {

    TextView aboutUsTextView;
    
    ImageButton imageButton;
    
    ImageView imageView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        setTitle("About Us");
        
        // The view with id ibtn_prev is cast to ImageView. Tapping it finishes this activity,
        // which returns the user to the screen beneath it on the back stack.
        imageView = (ImageView) this.findViewById(R.id.ibtn_prev);
        imageView.setOnClickListener(new ImageViewOnClickListener());
        
        // Each tap starts a new ActivityRDBrowse through an explicit intent, and this screen stays
        // on the stack under it.
        imageButton = (ImageButton) this.findViewById(R.id.legal_headerbar_searchbutton);
        imageButton.setOnClickListener(new SearchButtonOnClickListener());
        aboutUsTextView = (TextView) this.findViewById(R.id.about_us_textview);
        
        String legalText1 = "Interval International operates membership programs for vacationers and provides "
                + "value-added services to its developer clients worldwide. Based in Miami, Florida, the company has been "
                + "a pioneer and innovator in serving the vacation ownership market for more than 34 years.\n\n";

        String legalText2 = "Today, Interval has an exchange network of more than 2,500 resorts in over 75 nations. "
                + "Through offices in 15 countries, Interval offers high-quality products and benefits to resort clients "
                + "and approximately 2 million families who are enrolled in various membership programs. "
                + "Interval is an operating segment of Interval Leisure Group, Inc. (Nasdaq: IILG), a leading global "
                + "provider of membership and leisure services to the vacation industry.";

        // The first paragraph ends in two newlines, so joining the strings directly still renders
        // them as separate paragraphs.
        aboutUsTextView.setText(legalText1 + legalText2);
    }
    
    class ImageViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ActivityAboutUs.this.finish();
        }
    }
    
    class SearchButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(ActivityAboutUs.this, ActivityRDBrowse.class);
            ActivityAboutUs.this.startActivity(intent);
        }
    }
}

/*
 * Builds toasts that use a custom view instead of the default one. The public static show is the
 * entry point: it creates a fresh TextView with the toast_box background and white text and shows
 * it centred for the given duration. The constructor and the private helpers instead inflate the
 * mytoast layout and set its text view, duration and gravity.
 */
package com.belsanor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.belsanor.android.R;

public class CustomToast {

    /**
     * These match Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so they can be passed straight to
     * setDuration.
     */
    public static final int LENGTH_SHORT = 0x0;
    public static final int LENGTH_LONG = 0x1;

    android.widget.TextView message;

    Toast toast;

    private Activity ctx;

    public CustomToast(Context context) {
        // The context must be an Activity or this cast throws ClassCastException. Its layout
        // inflater is used for the mytoast layout.
        ctx = (Activity) context;
        Toast toast = new Toast(context);
        View layout = ctx.getLayoutInflater().inflate(R.layout.mytoast,null);

        message = (android.widget.TextView)layout.findViewById(R.id.textView1);

        toast.setDuration(LENGTH_LONG);
        toast.setView(layout);

    }

    /**
     * Inflates mytoast without a parent and puts the text into its textView1. The toast is
     * returned without being shown.
     */
    private final static Toast makeText(Context context,CharSequence message, int duration){
        Toast toast = new Toast(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.mytoast,null);

        android.widget.TextView text = (android.widget.TextView)layout.findViewById(R.id.textView1);

        text.setText(message);

        toast.setDuration(duration);
        toast.setView(layout);

        return toast;
    }
    
    public final static void show(Context context, CharSequence message, int duration) {
    	// A null context shows nothing. Each call builds a new view and a new Toast.
    	if ( context != null ) {
    		android.widget.TextView tv = new android.widget.TextView( context );
    		tv.setBackgroundResource( R.drawable.toast_box );
		    tv.setTextColor( Color.WHITE );    		
			tv.setText(message);
			
			Toast toast = new Toast( context );
			toast.setView( tv );
			toast.setGravity( Gravity.CENTER, 0, 0 );
            toast.setDuration(duration);
            toast.show();
    	}
    }

    /**
     * Works like the other makeText but takes a string resource id, which setText resolves to
     * text.
     */
    private final static Toast makeText(Context context,int message, int duration){
        Toast toast = new Toast(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.mytoast,null);

        android.widget.TextView text = (android.widget.TextView)layout.findViewById(R.id.textView1);

        text.setText(message);

        toast.setDuration(duration);
        toast.setView(layout);

        return toast;
    }

    private void setGravity(int gravity,int xOffset, int yOffset){
        toast.setGravity(gravity,xOffset,yOffset);
    }

    private void setText( CharSequence message) {
        this.message.setText(message);
    }

    private void setText( int message) {
        this.message.setText(message);
    }


    private void setDuration(int duration) {
        toast.setDuration(duration);
    }

    private void show() {
        toast.show();
    }

}

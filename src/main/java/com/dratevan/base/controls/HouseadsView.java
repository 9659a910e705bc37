/*
 * View showing one randomly picked promotional entry, with image, title and action label taken
 * from parallel resource arrays. loadRandomAd builds the candidates from the items array, dropping
 * the app's own short package name and every entry of the disabled list, then picks either the
 * default slot 0 or one candidate. The chosen slot indexes the image, title and action arrays, and
 * a shared click listener opens a market link, falling back to a web link when that throws.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratevan.base.activities.ExtendedActivity;
import com.dratevan.base.activities.PatchedActivity;
import com.dratevan.comicsmaskfree.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.util.BitmapUtil;
import app.util.Logger;
import app.util.ViewUtils;

public class HouseadsView extends RelativeLayout {
    private final ImageView image;
    private final TextView title;
    private final Button actionButton;
    
    public HouseadsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewUtils.inflateSafely(context, R.layout.houseads, this);
        image = findViewById(R.id.houseads_image);
        title = findViewById(R.id.houseads_title);
        actionButton = findViewById(R.id.houseads_button);
        // A single character is rendered as a white bitmap and set as the button's end compound
        // drawable.
        setArrowIcon(context);
    }
    
    private void setArrowIcon(Context context) {
        Resources res = context.getResources();
        Bitmap bmp = BitmapUtil.drawText(context, String.valueOf('\u25B6'), 10, Color.WHITE);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(res, bmp), null);
    }
    
    public void loadRandomAd() {
        Context context = getContext();
        final Resources res = context.getResources();
        final String packageNameFull = context.getPackageName();
        // Last dot-separated part of the package name, e.g. a.b.c gives c; used to skip the app's
        // own entry and as a URL argument.
        final String packageName = packageNameFull.substring(packageNameFull.lastIndexOf('.')+1);
        
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        String tag = null;
        // Comma-separated list matched by exact string equality.
        String[] disabledHouseads=res.getString(R.string.param_houseads_disabled).split(",");
        String[] houseadsArray = res.getStringArray(R.array.houseads_items);
        List<String> tags=new ArrayList<String>();
        for (String s:houseadsArray) {
        	if(packageName.equals(s))
        		continue;
        	boolean disabled=false;
        	for(String ds:disabledHouseads){
        		if(ds.equals(s)){
        			disabled=true;
        			break;
        		}
        			
        	}
        	if(!disabled)
        		tags.add(s);
        }
        // index 0 is the default entry, the others are offset by one
        int length = tags.size();
        // Draws from 0 to length, so the default slot has the same chance as each candidate; with
        // no candidates it is always 0.
        int index = random.nextInt(length+1);
        if (index > 0) {
            tag = tags.get(index - 1);
            // Maps the candidate back to its position in the full items array plus one, as the
            // resource arrays hold the default at 0: with items a,b,c,d and candidates b,d, index
            // 2 picks d, item 3, slot 4.
            index = Arrays.asList(houseadsArray).indexOf(tag)+1;
        }
        

        TypedArray typedArray = res.obtainTypedArray(R.array.houseads_images);
        image.setImageDrawable(typedArray.getDrawable(index));
        // Each TypedArray is recycled once read, before the next is obtained.
        typedArray.recycle();
        typedArray = res.obtainTypedArray(R.array.houseads_titles);
        image.setContentDescription(typedArray.getString(index));
        title.setText(typedArray.getString(index));
        typedArray.recycle();
        typedArray = res.obtainTypedArray(R.array.houseads_actions);
        actionButton.setText(typedArray.getString(index));
        typedArray.recycle();
        final String tgs = tag;
        final int ids = index;
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Links open only from a PatchedActivity context; any other context logs and
                // returns.
                if(!(context instanceof PatchedActivity)){
                	Logger.logTagError("HA", "context is not PatchedActivity");
                	return;
                }
        		String url;
        		// Any Throwable from building or opening the market URL switches to the web URL.
        		try { // try url to market first
            		url = buildUrl(R.string.param_url_house_company_market,R.string.param_url_house_item_market,ids,res,packageNameFull,packageName);
            		((ExtendedActivity)context).openUrl(url);
    			} catch (Throwable e) {
    	            url = buildUrl(R.string.param_url_house_company_web,R.string.param_url_house_item_web,ids,res,packageNameFull,packageName);
    	            ((ExtendedActivity)context).openUrl(url);
    			}
            }

			private String buildUrl(int company,int item,int ids,final Resources res, final String packageNameFull, final String packageName) {
				// Slot 0 formats the company string with the full and short package names; other
				// slots format the item string with the chosen tag under a fixed package prefix
				// and the short name.
				return ids==0?res.getString(company, packageNameFull, packageName):res.getString(item, "com.dratevan." + tgs, packageName);
			}};
			
        // The same listener serves both button and image.
        actionButton.setOnClickListener(listener);
        image.setOnClickListener(listener);
        requestLayout();
    }
}

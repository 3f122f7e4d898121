// Stand-in for the ad library's banner: it fetches nothing and shows a plain grey strip once an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
		setBackgroundColor(Color.LTGRAY);
	}
}

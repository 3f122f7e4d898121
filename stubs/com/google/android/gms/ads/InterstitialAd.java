// Stand-in for the ad library's full-screen ad: it fetches nothing; loadAd makes an ad ready and show uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	private boolean loaded;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void loadAd(AdRequest request)
	{
		loaded = true;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		loaded = false;
	}
}

/*
 * Stand-in for the ad banner. No ad service is built here: the view is empty and takes no room.
 */
package com.crazystudio.BubbleShoot;

import android.content.Context;
import android.view.View;

public class BannerView extends View {
	public BannerView(Context context) {
		super(context);
	}
}

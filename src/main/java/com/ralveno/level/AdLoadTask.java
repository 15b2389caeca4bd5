/*
 * When run, creates a banner view for the activity instance, stores it in the owning level's
 * viewHolder and adds it to the shared layout.
 */
package com.ralveno.level;

import com.crazystudio.BubbleShoot.AppActivity;
import com.crazystudio.BubbleShoot.BannerView;
import com.hlgames.lib.HualeActivity;

final class AdLoadTask implements Runnable {
	final ArcadeLevel owner;

	AdLoadTask(ArcadeLevel arcadeLevel) {
		this.owner = arcadeLevel;
	}

	@Override
	public final void run() {
		this.owner.viewHolder = new BannerView(AppActivity.instance);
		HualeActivity.layout.addView(this.owner.viewHolder);
	}
}

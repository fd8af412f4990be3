/*
 * Turns battery broadcasts into a percent label and one of ten battery images, on views handed in
 * by whoever registers it.
 */
package com.briritro.mochkila.fbb.haha.lko;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

public class PowerChangeReceiver extends BroadcastReceiver {
	private TextView tvPower;
	private ImageView imageView;

	private int[] imageArray = { R.drawable.bet_1, R.drawable.bet_2,
			R.drawable.bet_3, R.drawable.bet_4, R.drawable.bet_5,
			R.drawable.bet_6, R.drawable.bet_7, R.drawable.bet_8,
			R.drawable.bet_9, R.drawable.bet_10 };

	public PowerChangeReceiver(TextView tvPower, ImageView imageView) {
		this.tvPower = tvPower;
		this.imageView = imageView;

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
			// A missing level extra gives 0, shown as "0%" with the first image.
			int power = intent.getIntExtra("level", 0);
			String levelText = power + "%";

			this.tvPower.setText(levelText);

			// one image per 10% step, levels below 10% use the first one
			int i = power / 10;
			if (power >= 10) {
				// Example: 57 gives 57/10 - 1 = 4, bet_5; 100 gives 9, bet_10; 7 stays at 0,
				// bet_1.
				i = (power / 10) - 1;
			}

			imageView.setBackgroundResource(imageArray[i]);
		}
	}
}

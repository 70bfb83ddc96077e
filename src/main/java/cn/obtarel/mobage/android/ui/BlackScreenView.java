/*
 * Fills its whole area with the inflated mobage_black layout, drawn over an opaque black
 * background.
 */
package cn.obtarel.mobage.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import game.myandroid.R;

public class BlackScreenView extends FrameLayout {

	public BlackScreenView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no root, so the layout's own size attributes are dropped and fill-parent
		// is applied here.
		addView(inflater.inflate(R.layout.mobage_black, null),
				new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Opaque black, with alpha 0xff, behind the inflated layout.
		setBackgroundColor(0xff000000);
	}
}

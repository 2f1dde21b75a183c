/*
 * Stand-in for an ad service's banner: the app names no ad service and none is reached from here,
 * so the banner is a plain view that shows the word "Ad", with no network. It keeps the placement
 * it was loaded for as its content description.
 */
package adservice;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
	public BannerView(Context context, String placement) {
		super(context);
		setText("Ad");
		setContentDescription("Ad: " + placement);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFFFF59D);
		setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics()));
	}
}

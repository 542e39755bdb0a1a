/*
 * Shows a horizontal, centered radio-style row: a fixed 14dp icon, then a 12sp dark label 4dp to
 * its right. Callers mark selection by passing another drawable to setIconDrawable and set the
 * caption with setText.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;

public class RadioItemView extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public RadioItemView(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		imageView = new ImageView(context);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				ResourceUtil.getDip(context, 14.0F), ResourceUtil.getDip(context,
						14.0F));
		// Drawn as a background, the image is stretched to fill the 14x14dp box, and the row
		// starts with the unselected image.
		imageView.setBackgroundDrawable(ResourceUtil
				.getDrawable("radio_un_selected.png"));
		addView(imageView, imageParams);

		textView = new TextView(context);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(ResourceUtil.getDip(context, 4.0F), 0, 0, 0);
		textView.setTextSize(12);
		textView.setTextColor(0xFF333333);
		addView(textView, textParams);
	}

	public void setIconDrawable(Drawable drawable) {
		// Set as the background again, so any drawable passed here fills the same 14dp square.
		imageView.setBackgroundDrawable(drawable);
	}

	public void setText(String text) {
		textView.setText(text);
	}

}

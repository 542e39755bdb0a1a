/*
 * Builds one tile of the floating menu in code: a vertical card, inset and padded, with an icon
 * above a small centred label. Its background and text colour come from the FloatManager config.
 * Callers create the tile, then fill it through setImage and setText.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;

/**
 *  浮标菜单项
 *
 */
public class FloatMenuItem extends RelativeLayout {
	private ImageView imageView;
	private TextView textView;

	public FloatMenuItem(Context context) {
		super(context);
		init();
	}

	public void init() {
		LinearLayout linearLayout = new LinearLayout(getContext());
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The card background is the config's menuItemBg, resolved through
		// ResourceUtil.getDrawable, the same helper setImage uses for its argument.
		linearLayout.setBackgroundDrawable(ResourceUtil.getDrawable(FloatManager.getConfig(
				getContext()).menuItemBg));
		// The card gets a 3 dp outer margin and 2 dp inner padding, converted to pixels for the
		// current density.
		int margin = ResourceUtil.getDip(getContext(), 3);
		layoutParams.setMargins(margin, margin, margin, margin);
		int padding = ResourceUtil.getDip(getContext(), 2);
		linearLayout.setPadding(padding, padding, padding, padding);
		this.addView(linearLayout, layoutParams);

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		imageView = new ImageView(getContext());
		LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Icon and label are both laid out to fill the card and split its height by the weights 2
		// and 3.
		imageViewLayoutParams.weight = 2;
		linearLayout.addView(imageView, imageViewLayoutParams);

		textView = new TextView(getContext());
		LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		textViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		textViewLayoutParams.weight = 3;
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(FloatManager.getConfig(getContext()).menuItemTextColor);
		// Text size 10 is in scaled pixels, the unit TextView.setTextSize uses when none is given.
		textView.setTextSize(10);
		linearLayout.addView(textView, textViewLayoutParams);
	}

	public void setImage(String imageUrl) {
		if (imageView != null) {
			imageView.setImageDrawable(ResourceUtil.getDrawable(imageUrl));
		}
	}

	public void setText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

}

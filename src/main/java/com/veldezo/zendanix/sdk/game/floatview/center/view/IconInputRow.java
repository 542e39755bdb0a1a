/*
 * A horizontal input row: an 18 dp square icon view on the left and a single-line,
 * transparent-background EditText filling the remaining width, both drawn over the shared input
 * background. Callers reach the two children through the getters to set the icon drawable, the
 * hint and the text.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;

/**
 * <pre>
 *  带图标的输入条目
 *  <li>包含一个TextView用来显示 图标或其他；一个 EditText用来显示文本输入框</li>
 * </pre>
 */
public class IconInputRow extends LinearLayout {
  private EditText editText;
  private TextView iconView;

  public IconInputRow(Context context) {
    // Delegates to the two-argument constructor; the 70 has no effect on the views that are built.
    this(context, 70);
  }

  /**
   * 构造实例
   * 
   * @param context
   *          对象
   * @param maxLength
   *          未使用
   */
  public IconInputRow(Context context, int maxLength) {
    super(context);
    initView();
  }


  /**
   * 创建View
   */
  private void initView() {
    int padding = ResourceUtil.getDip(this.getContext(), 3);
    // Fixed 45 dp height with 3 dp above and below. The weight of 1 only matters when the parent
    // is a horizontal LinearLayout, where the row takes the width left beside fixed-size siblings.
    LayoutParams lp =
        new LayoutParams(LayoutParams.FILL_PARENT, ResourceUtil.getDip(getContext(), 45), 1);
    lp.setMargins(0, padding, 0, padding);
    setOrientation(LinearLayout.HORIZONTAL);
    setLayoutParams(lp);
    setBackgroundDrawable(ResourceUtil.getInputBackground(getContext()));

    // TextView
    iconView = new TextView(getContext());
    LayoutParams tvLp =
        new LayoutParams(ResourceUtil.getDip(getContext(), 18),
            ResourceUtil.getDip(getContext(), 18));
    tvLp.setMargins(padding * 2, 0,padding * 2, 0);
    iconView.setLayoutParams(tvLp);
    iconView.setGravity(Gravity.CENTER_VERTICAL);
    this.addView(iconView);

    // EditText
    editText = new EditText(getContext());
    // Zero width with weight 1 makes the EditText take all the width left after the icon and its 6
    // dp margins on each side.
    LayoutParams etLp = new LayoutParams(0, LayoutParams.FILL_PARENT, 1);
    editText.setLayoutParams(etLp);
    // Together with setSingleLine, this makes the keyboard show a done action instead of inserting
    // newlines.
    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    editText.setHintTextColor(Color.GRAY);
    editText.setTextSize(14);
    editText.setTextColor(Color.BLACK);
    editText.setBackgroundColor(Color.TRANSPARENT);
    editText.setGravity(Gravity.CENTER_VERTICAL);
    editText.setPadding(0, 0, padding, 0);
    editText.setSingleLine(true);
    this.addView(editText);
  }

  public TextView getIconView() {
    return iconView;
  }

  public EditText getEditText() {
    return editText;
  }

}

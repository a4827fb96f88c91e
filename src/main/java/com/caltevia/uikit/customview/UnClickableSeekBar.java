/*
 * A seek bar that ignores user touch: its touch handler reports every event as handled without
 * passing it on, so progress changes only when code sets it.
 */
package com.caltevia.uikit.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UnClickableSeekBar extends AppCompatSeekBar {
  public UnClickableSeekBar(Context context) {
    super(context);
  }

  public UnClickableSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UnClickableSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    /* consume every touch so the user cannot drag the thumb */
    return true;
  }
}

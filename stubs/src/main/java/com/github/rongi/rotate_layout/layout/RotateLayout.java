// Stand-in for rongi's rotate-layout (not served here): a FrameLayout that turns its children by
// angle (0, 90, 180 or 270), laying them out with width and height swapped when sideways.
package com.github.rongi.rotate_layout.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RotateLayout extends FrameLayout {
  private int angle;

  public RotateLayout(Context context) {
    this(context, null);
  }

  public RotateLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public int getAngle() {
    return angle;
  }

  public void setAngle(int angle) {
    int normalized = ((angle % 360) + 360) % 360 / 90 * 90;
    if (normalized != this.angle) {
      this.angle = normalized;
      requestLayout();
      invalidate();
    }
  }

  private boolean sideways() {
    return angle == 90 || angle == 270;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (!sideways()) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int width = right - left;
    int height = bottom - top;
    int childWidth = sideways() ? height : width;
    int childHeight = sideways() ? width : height;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      int childLeft = (width - childWidth) / 2;
      int childTop = (height - childHeight) / 2;
      child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
      child.setRotation(angle);
    }
  }
}

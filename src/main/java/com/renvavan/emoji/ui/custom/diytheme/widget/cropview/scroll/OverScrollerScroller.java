/*
 * Adapts android.widget.OverScroller to the AbstractScroller contract. fling starts an animation
 * that may overshoot the bounds by the overflow margins. Callers then call advance repeatedly and
 * read getCurrX and getCurrY until advance returns false or isFinished is true.
 */
package com.renvavan.emoji.ui.custom.diytheme.widget.cropview.scroll;

import android.content.Context;
import android.widget.OverScroller;

public class OverScrollerScroller extends AbstractScroller {

  /**
   * Protected so subclasses can drive the same animation with their own advance logic.
   */
  protected final OverScroller scroller;
  private boolean needsSkip = false;

  public OverScrollerScroller(Context context) {
    scroller = new OverScroller(context);
  }

  @Override
  public void fling(int startX, int startY, int vx, int vy, int minX, int maxX, int minY, int maxY, int overflowX, int overflowY) {
    scroller.fling(startX, startY, vx, vy, minX, maxX, minY, maxY, overflowX, overflowY);
  }

  @Override
  public boolean advance() {
    // Consume one extra step when a skip was requested
    if (needsSkip) {
      // The result of this extra step is discarded; only the second call's return value decides
      // whether scrolling continues.
      scroller.computeScrollOffset();
      needsSkip = false;
    }
    return scroller.computeScrollOffset();
  }

  @Override
  public boolean isFinished() {
    return scroller.isFinished();
  }

  @Override
  public void forceFinished(boolean finished) {
    scroller.forceFinished(finished);
  }

  @Override
  public int getCurrX() {
    return scroller.getCurrX();
  }

  @Override
  public int getCurrY() {
    return scroller.getCurrY();
  }

}

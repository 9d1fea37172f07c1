/*
 * Adapts the non-overscrolling android.widget.Scroller to AbstractScroller. Callers fling, poll
 * advance and read the current position exactly as with the OverScroller variant.
 */
package com.renvavan.emoji.ui.custom.diytheme.widget.cropview.scroll;

import android.content.Context;
import android.widget.Scroller;

public class PlainScroller extends AbstractScroller {

  private final Scroller scroller;

  public PlainScroller(Context context) {
    scroller = new Scroller(context);
  }

  @Override
  public void fling(int startX, int startY, int vx, int vy, int minX, int maxX, int minY, int maxY, int overflowX, int overflowY) {
    // Scroller has no overscroll support, so overflowX and overflowY are dropped and the fling's
    // final position is clamped to the min and max bounds.
    scroller.fling(startX, startY, vx, vy, minX, maxX, minY, maxY);
  }

  @Override
  public boolean advance() {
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

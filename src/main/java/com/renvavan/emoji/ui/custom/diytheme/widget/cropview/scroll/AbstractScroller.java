package com.renvavan.emoji.ui.custom.diytheme.widget.cropview.scroll;

/**
 * A fling scroller: one implementation per platform scroller class.
 */
public abstract class AbstractScroller {

  public abstract void fling(int startX, int startY, int vx, int vy, int minX, int maxX, int minY,
                             int maxY, int overflowX, int overflowY);

  /**
   * Moves to the next step of the fling; false once it has ended.
   */
  public abstract boolean advance();

  public abstract boolean isFinished();

  public abstract void forceFinished(boolean finished);

  public abstract int getCurrX();

  public abstract int getCurrY();
}

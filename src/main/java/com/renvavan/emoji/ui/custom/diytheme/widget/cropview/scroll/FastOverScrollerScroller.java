/*
 * Same OverScroller-backed scroller, except that advance takes exactly one animation step and
 * never consumes a pending skip.
 */
package com.renvavan.emoji.ui.custom.diytheme.widget.cropview.scroll;

import android.content.Context;

public class FastOverScrollerScroller extends OverScrollerScroller {

  public FastOverScrollerScroller(Context context) {
    super(context);
  }

  @Override
  public boolean advance() {
    return scroller.computeScrollOffset();
  }

}

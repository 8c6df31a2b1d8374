/*
 * RecyclerView decoration that gives every item the same spacing below and to its left, leaving
 * the top and right offsets unchanged.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int spacing;

  public GridSpacingDecoration(int spacing) {
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    Intrinsics.checkParameterIsNotNull(outRect, "outRect");
    Intrinsics.checkParameterIsNotNull(view, "view");
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    Intrinsics.checkParameterIsNotNull(state, "state");
    // The offsets are in pixels, so a spacing of 8 puts an 8 px gap under and to the left of each
    // item, including the first column and the last row.
    outRect.bottom = spacing;
    outRect.left = spacing;
  }
}

/*
 * Adapts a callback into a Comparator: compare casts the callback's result to Number and truncates
 * it with intValue, so a result of -0.5 becomes 0 and the two objects count as equal.
 */
package com.selnolix.yimultiscreen;

import java.util.Comparator;

import callbacks.CastResultCallback;

public final class FunctionComparatorAlt implements Comparator {
  public final CastResultCallback function;
  public FunctionComparatorAlt(SortFunctions$AltCompareFunction function) {
     this.function = function;
  }
  @Override
  public final int compare(Object first, Object second) {
     return ((Number)(function.invoke(first, second))).intValue();
  }
}

package com.selnolix.yimultiscreen;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

/**
 * Comparator that delegates to a two-argument function returning a number.
 */
public final class FunctionComparator implements Comparator {
  public final Function2 function;
  public FunctionComparator(Function2 function) {
    this.function = function;
  }
  /**
   * The result must be a Number, or a ClassCastException is thrown. intValue truncates, so 0.5
   * becomes 0 and compares as equal.
   */
  @Override
  public final int compare(Object first, Object second) {
    return ((Number)(function.invoke(first, second))).intValue();
  }
}

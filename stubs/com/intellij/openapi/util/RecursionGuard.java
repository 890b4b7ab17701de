// Stand-in for the host's RecursionGuard: a computation that refuses to reenter itself for one key.
package com.intellij.openapi.util;

import java.util.HashSet;
import java.util.Set;

public class RecursionGuard<K> {
  private final ThreadLocal<Set<K>> myKeysInProgress = ThreadLocal.withInitial(HashSet::new);

  /**
   * Computes unless the same key is already being computed on this thread, and then returns null.
   */
  public <T> T doPreventingRecursion(K key, boolean memoize, Computable<T> computation) {
    Set<K> keys = myKeysInProgress.get();
    if (!keys.add(key)) {
      return null;
    }
    try {
      return computation.compute();
    }
    finally {
      keys.remove(key);
    }
  }
}

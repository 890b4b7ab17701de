// Stand-in for the host's RecursionManager.
package com.intellij.openapi.util;

public final class RecursionManager {
  private RecursionManager() {
  }

  public static <K> RecursionGuard<K> createGuard(String id) {
    // The id is ignored, so each guard keeps its own keys, while the host's guards made with the
    // same id share them.
    return new RecursionGuard<>();
  }
}

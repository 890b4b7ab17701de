// Stand-in for the host's highlight holder: keeps the highlights in the order they come.
package com.intellij.codeInsight.daemon.impl.analysis;

import java.util.ArrayList;
import java.util.List;

public class HighlightInfoHolder {
  public record Highlight(int startOffset, int endOffset, String text) {
  }

  private final List<Highlight> myHighlights = new ArrayList<>();

  public void add(Highlight highlight) {
    myHighlights.add(highlight);
  }

  public List<Highlight> getHighlights() {
    return myHighlights;
  }
}

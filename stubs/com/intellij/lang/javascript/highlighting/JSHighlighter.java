// Stand-in for the host's JavaScript syntax highlighter of a dialect.
package com.intellij.lang.javascript.highlighting;

import com.intellij.lang.javascript.DialectOptionHolder;

public class JSHighlighter {
  public JSHighlighter(DialectOptionHolder dialectOptions, boolean forEditor) {
  }
}

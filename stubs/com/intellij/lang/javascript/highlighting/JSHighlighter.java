// Stand-in for the host's JavaScript syntax highlighter of a dialect.
package com.intellij.lang.javascript.highlighting;

import com.intellij.lang.javascript.DialectOptionHolder;

public class JSHighlighter {
  private final DialectOptionHolder myDialectOptions;
  private final boolean myForEditor;

  public JSHighlighter(DialectOptionHolder dialectOptions, boolean forEditor) {
    myDialectOptions = dialectOptions;
    myForEditor = forEditor;
  }
}

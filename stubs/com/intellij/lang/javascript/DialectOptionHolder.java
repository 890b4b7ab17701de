// Stand-in for the host's dialect options: here only whether the QML words are keywords.
package com.intellij.lang.javascript;

public class DialectOptionHolder {
  public final boolean isQML;

  public DialectOptionHolder(boolean isQML) {
    this.isQML = isQML;
  }
}

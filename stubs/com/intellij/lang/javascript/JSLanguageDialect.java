// Stand-in for the host's JavaScript dialect: a language variant with its options.
package com.intellij.lang.javascript;

public abstract class JSLanguageDialect {
  private final DialectOptionHolder myOptionHolder;

  protected JSLanguageDialect(DialectOptionHolder optionHolder) {
    myOptionHolder = optionHolder;
  }

  public DialectOptionHolder getOptionHolder() {
    return myOptionHolder;
  }
}

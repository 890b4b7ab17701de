package com.intellij.lang.qml;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;

public final class QmlLanguageDialect extends JSLanguageDialect {
  /**
   * Turns the QML words on in the lexer and the highlighter.
   */
  public static final DialectOptionHolder QML = new DialectOptionHolder(true);

  /**
   * This is created with the class, and the private constructor keeps it the only instance.
   */
  private static final QmlLanguageDialect ourInstance = new QmlLanguageDialect();

  private QmlLanguageDialect() {
  }

  public static QmlLanguageDialect getInstance() {
    return ourInstance;
  }
}

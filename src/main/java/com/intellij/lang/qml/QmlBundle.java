/*
 * Looks up a pattern by key in the messages.QmlBundle bundle and fills its placeholders through
 * MessageFormat.
 */
package com.intellij.lang.qml;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class QmlBundle {
  private static final ResourceBundle ourBundle = ResourceBundle.getBundle("messages.QmlBundle");

  private QmlBundle() {
  }

  public static String message(String key, Object... params) {
    return MessageFormat.format(ourBundle.getString(key), params);
  }
}

// Stand-in for the host's parser messages: a key gives its text, anything else is shown as it is.
package com.intellij.lang.javascript;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class JavaScriptParserBundle {
  private static final ResourceBundle ourBundle = ResourceBundle.getBundle("messages.JavaScriptParserBundle");

  private JavaScriptParserBundle() {
  }

  public static String message(String key, Object... params) {
    return ourBundle.containsKey(key) ? MessageFormat.format(ourBundle.getString(key), params) : key;
  }
}

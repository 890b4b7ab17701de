/*
 * Checks that the highlights, read back as text in order, are exactly the QML words in the import,
 * in Behavior on and in property declarations. signal, function, the int of a signal parameter and
 * var inside a function body stay unmarked.
 */
package com.intellij.lang.qml;

import example.QmlHost;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class QmlKeywordHighlighterTest {
  @Test
  void highlightsQmlWordsOfImportsObjectsAndPropertiesOnly() {
    String text = "import QtQuick.Controls 2.15 as QQC\nItem {\n Behavior on x { }\n readonly property alias a: b\n property int n\n"
                  + " property string s\n property var v\n property real r\n signal moved(int x)\n function f() { var t = 1 }\n}";
    assertEquals("[as, on, readonly, property, alias, property, int, property, string, property, var, property, real]",
                 QmlHost.highlight(QmlHost.parse(text, null)).stream().map(highlight -> text.substring(highlight.startOffset(), highlight.endOffset()))
                   .toList().toString());
  }
}

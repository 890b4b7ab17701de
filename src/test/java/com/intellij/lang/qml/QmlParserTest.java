/*
 * Checks the QML parser by parsing snippets through QmlHost and comparing a one-line print of the
 * tree, so each test pins node types and nesting together. tree drops _EXPRESSION from type names
 * and skips whitespace tokens. parse strips the outer FILE( and ), so expected strings start at
 * the top-level nodes. The tests also show where parsing switches between QML and JavaScript
 * rules, and how it recovers from errors.
 */
package com.intellij.lang.qml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.impl.JSFileImpl;
import example.QmlHost;
import org.junit.jupiter.api.Test;

import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class QmlParserTest {
  /**
   * The tree on one line: an element as TYPE(children), a token as its text, an error as <message>.
   */
  static String tree(ASTNode node) {
    // This check comes first: an error node has no children and empty text, so the branch below
    // would print its type name instead of the message.
    if (node.getErrorDescription() != null) {
      return "<" + node.getErrorDescription() + ">";
    }
    if (node.getChildren().isEmpty()) {
      // A childless node with empty text prints its type so that it stays visible; any other token
      // prints its own text, such as import or {.
      return node.getText().isEmpty() ? node.getElementType().toString() : node.getText();
    }
    // Only WHITE_SPACE is filtered, so a comment token would still appear in the print.
    return node.getElementType().toString().replace("_EXPRESSION", "") + node.getChildren().stream()
      .filter(child -> child.getElementType() != JSTokenTypes.WHITE_SPACE)
      .map(QmlParserTest::tree).collect(Collectors.joining(" ", "(", ")"));
  }

  /**
   * Cuts the five characters of FILE( and the final ) from a root that prints as FILE(...).
   */
  static String parse(String text) {
    String tree = tree(QmlHost.parse(text, null).getNode());
    return tree.substring("FILE(".length(), tree.length() - 1);
  }

  /**
   * The version 2.15 becomes a plain REFERENCE, and a quoted file path stays a bare token with no
   * reference node around it.
   */
  @Test
  void importsTakeModulesFilesVersionsAndAliases() {
    assertEquals("QML_IMPORT_DECLARATION(import QML_IMPORT_REFERENCE(QML_ELEMENT_REFERENCE(QtQuick)) REFERENCE(2.15)) "
                 + "QML_IMPORT_DECLARATION(import QML_IMPORT_REFERENCE(QML_ELEMENT_REFERENCE(QtQuick) . QML_ELEMENT_REFERENCE(Controls)) "
                 + "REFERENCE(2.15) as QML_IMPORT_ALIAS(QQC)) "
                 + "QML_IMPORT_DECLARATION(import \"utils.js\" as QML_IMPORT_ALIAS(Utils)) "
                 + "QML_IMPORT_DECLARATION(import QML_IMPORT_REFERENCE(QML_ELEMENT_REFERENCE(QtQuick)))",
                 parse("import QtQuick 2.15\nimport QtQuick.Controls 2.15 as QQC\nimport \"utils.js\" as Utils\nimport QtQuick"));
  }

  /**
   * id: root becomes a VAR_STATEMENT. A braced block given as a value is wrapped in FUNCTION, and
   * its body uses JavaScript REFERENCE nodes. An object given as a value, or placed inside an
   * array, is a QML_ELEMENT_DECLARATION. In Behavior on x, the word on stays a bare token.
   */
  @Test
  void objectsHoldBindingsAndObjects() {
    assertEquals("QML_ELEMENT_DECLARATION(QML_ELEMENT_REFERENCE(Item) BLOCK_STATEMENT_EAGER({ "
                 + "ASSIGNMENT(QML_ELEMENT_REFERENCE(id) : VAR_STATEMENT(VARIABLE(QML_ELEMENT_REFERENCE(root)))) "
                 + "ASSIGNMENT(QML_ELEMENT_REFERENCE(QML_ELEMENT_REFERENCE(anchors) . QML_ELEMENT_REFERENCE(fill)) : QML_ELEMENT_REFERENCE(parent)) "
                 + "ASSIGNMENT(QML_ELEMENT_REFERENCE(width) : BINARY(BINARY(QML_ELEMENT_REFERENCE(QML_ELEMENT_REFERENCE(parent) . "
                 + "QML_ELEMENT_REFERENCE(width)) / LITERAL(2)) + LITERAL(1))) "
                 + "FUNCTION(QML_ELEMENT_REFERENCE(onClicked) : BLOCK_STATEMENT_EAGER({ VAR_STATEMENT(var VARIABLE(a = "
                 + "REFERENCE(REFERENCE(root) . width)) ;) EXPRESSION_STATEMENT(CALL(REFERENCE(log) ARGUMENT_LIST(( REFERENCE(a) )))) })) "
                 + "ASSIGNMENT(QML_ELEMENT_REFERENCE(contentItem) : QML_ELEMENT_DECLARATION(QML_ELEMENT_REFERENCE(Rectangle) BLOCK_STATEMENT_EAGER({ }))) "
                 + "ASSIGNMENT(QML_ELEMENT_REFERENCE(children) : ARRAY_LITERAL([ QML_ELEMENT_DECLARATION(QML_ELEMENT_REFERENCE(Item) "
                 + "BLOCK_STATEMENT_EAGER({ })) , QML_ELEMENT_DECLARATION(QML_ELEMENT_REFERENCE(Text) BLOCK_STATEMENT_EAGER({ "
                 + "ASSIGNMENT(QML_ELEMENT_REFERENCE(text) : LITERAL(\"a\")) })) ])) "
                 + "QML_ELEMENT_DECLARATION(QML_ELEMENT_REFERENCE(Behavior) on QML_ELEMENT_REFERENCE(x) BLOCK_STATEMENT_EAGER({ "
                 + "QML_ELEMENT_DECLARATION(QML_ELEMENT_REFERENCE(NumberAnimation) BLOCK_STATEMENT_EAGER({ })) })) }))",
                 parse("Item {\n id: root\n anchors.fill: parent\n width: parent.width / 2 + 1\n onClicked: { var a = root.width; log(a) }\n"
                       + " contentItem: Rectangle { }\n children: [ Item { }, Text { text: \"a\" } ]\n Behavior on x { NumberAnimation { } }\n}"));
  }

  /**
   * After property, a braced value holding name: value pairs is an OBJECT_LITERAL and one holding
   * statements is a block; both sit inside FUNCTION. readonly: true without property is a
   * LABELED_STATEMENT.
   */
  @Test
  void propertiesTakeModifiersTypesAndValues() {
    assertEquals("QML_PROPERTY_DECLARATION(property QML_TYPE_REFERENCE(int) ASSIGNMENT(QML_ELEMENT_REFERENCE(count) : LITERAL(0))) "
                 + "QML_PROPERTY_DECLARATION(readonly property QML_TYPE_REFERENCE(string) ASSIGNMENT(QML_ELEMENT_REFERENCE(title) : LITERAL(\"Hi\"))) "
                 + "QML_PROPERTY_DECLARATION(default property QML_TYPE_REFERENCE(var) QML_ELEMENT_REFERENCE(items)) "
                 + "QML_PROPERTY_DECLARATION(required property QML_TYPE_REFERENCE(Item) QML_ELEMENT_REFERENCE(target)) "
                 + "VAR_STATEMENT(required QML_PROPERTY_DECLARATION(model)) "
                 + "QML_PROPERTY_DECLARATION(property QML_TYPE_REFERENCE(var) ASSIGNMENT(QML_ELEMENT_REFERENCE(config) : "
                 + "FUNCTION(OBJECT_LITERAL({ PROPERTY(name : LITERAL(\"x\")) , PROPERTY(size : LITERAL(2)) })))) "
                 + "QML_PROPERTY_DECLARATION(property QML_TYPE_REFERENCE(var) ASSIGNMENT(QML_ELEMENT_REFERENCE(block) : "
                 + "FUNCTION(BLOCK_STATEMENT_EAGER({ RETURN_STATEMENT(return REFERENCE(REFERENCE(a) . b)) })))) "
                 + "LABELED_STATEMENT(readonly : EXPRESSION_STATEMENT(LITERAL(true)))",
                 parse("property int count: 0\nreadonly property string title: \"Hi\"\ndefault property var items\n"
                       + "required property Item target\nrequired model\nproperty var config: { name: \"x\", size: 2 }\n"
                       + "property var block: { return a.b }\nreadonly: true"));
  }

  /**
   * A signal without parentheses prints as FUNCTION and one with a parameter list prints as
   * FUNCTION_DECLARATION; in int x the type comes first.
   */
  @Test
  void signalsTakeTheirNamesAndTypedParameters() {
    assertEquals("FUNCTION(signal clicked) "
                 + "FUNCTION_DECLARATION(signal moved PARAMETER_LIST(( FORMAL_PARAMETER(QML_TYPE_REFERENCE(int) FORMAL_PARAMETER(x)) , "
                 + "FORMAL_PARAMETER(QML_TYPE_REFERENCE(int) FORMAL_PARAMETER(y)) ))) "
                 + "FUNCTION_DECLARATION(signal renamed PARAMETER_LIST(( FORMAL_PARAMETER(QML_TYPE_REFERENCE(name) : QML_TYPE_REFERENCE(string)) )))",
                 parse("signal clicked\nsignal moved(int x, int y)\nsignal renamed(name: string)"));
  }

  /**
   * A constant may take = value, while the braces and commas stay plain tokens.
   */
  @Test
  void enumsTakeConstantsWithValues() {
    assertEquals("QML_ENUM_DECLARATION(enum QML_ELEMENT_REFERENCE(Color) { QML_ELEMENT_REFERENCE(Red) , QML_ELEMENT_REFERENCE(Green) = LITERAL(2) })",
                 parse("enum Color { Red, Green = 2 }"));
  }

  @Test
  void inlineComponentsAndPragmas() {
    assertEquals("pragma Singleton QML_ELEMENT_DECLARATION(component QML_ELEMENT_REFERENCE(Badge) : QML_ELEMENT_REFERENCE(Rectangle) "
                 + "BLOCK_STATEMENT_EAGER({ }))",
                 parse("pragma Singleton\ncomponent Badge: Rectangle { }"));
  }

  /**
   * The same text a.b gives JavaScript REFERENCE nodes in the function body and QML nodes in the
   * binding after it, so QML rules must return once the function ends.
   */
  @Test
  void functionsTakeJavaScriptRulesAndTheRestQmlRules() {
    assertEquals("QML_ELEMENT_DECLARATION(QML_ELEMENT_REFERENCE(Item) BLOCK_STATEMENT_EAGER({ FUNCTION_DECLARATION(function f "
                 + "PARAMETER_LIST(( FORMAL_PARAMETER(a) , FORMAL_PARAMETER(b) )) BLOCK_STATEMENT_EAGER({ "
                 + "VAR_STATEMENT(var VARIABLE(s = REFERENCE(REFERENCE(a) . b)) ;) RETURN_STATEMENT(return BINARY(REFERENCE(s) + REFERENCE(b))) })) "
                 + "ASSIGNMENT(QML_ELEMENT_REFERENCE(x) : QML_ELEMENT_REFERENCE(QML_ELEMENT_REFERENCE(a) . QML_ELEMENT_REFERENCE(b))) }))",
                 parse("Item { function f(a, b) { var s = a.b; return s + b }\nx: a.b }"));
  }

  /**
   * indexOf finds the 1 of return 1 and the 2 of width: 2. Reparsing a.b with each of these as
   * context gives JavaScript references and QML references in turn. tree is called directly here,
   * so FILE( stays in the expected text.
   */
  @Test
  void reparseTakesTheRulesOfItsContext() {
    JSFileImpl file = QmlHost.parse("Item {\n function f() { return 1 }\n width: 2\n}", null);
    assertEquals("FILE(EXPRESSION_STATEMENT(REFERENCE(REFERENCE(a) . b)))",
                 tree(QmlHost.parse("a.b", file.findElementAt(file.getText().indexOf('1'))).getNode()));
    assertEquals("FILE(EXPRESSION_STATEMENT(QML_ELEMENT_REFERENCE(QML_ELEMENT_REFERENCE(a) . QML_ELEMENT_REFERENCE(b))))",
                 tree(QmlHost.parse("a.b", file.findElementAt(file.getText().indexOf('2'))).getNode()));
  }

  @Test
  void errorsLeaveWhatFollowsParsed() {
    assertEquals("pragma <Singleton expected> EXPRESSION_STATEMENT(QML_ELEMENT_REFERENCE(Library)) "
                 + "QML_IMPORT_DECLARATION(import <Type name or * expected>) EXPRESSION_STATEMENT(LITERAL(5)) "
                 + "QML_ENUM_DECLARATION(enum <Name expected> { QML_ELEMENT_REFERENCE(A) }) "
                 + "QML_ENUM_DECLARATION(enum QML_ELEMENT_REFERENCE(E) { QML_ELEMENT_REFERENCE(A) , <Property name expected> 1 }) "
                 + "enum QML_ELEMENT_REFERENCE(E) <{ expected> EXPRESSION_STATEMENT(QML_ELEMENT_REFERENCE(A)) "
                 + "QML_ELEMENT_DECLARATION(QML_ELEMENT_REFERENCE(Item) BLOCK_STATEMENT_EAGER({ }))",
                 parse("pragma Library\nimport 5\nenum { A }\nenum E { A, 1 }\nenum E A\nItem { }"));
  }
}

// Stand-in for the host's JavaScript token types: those the QML code names and those the stand-in
// lexer and parsers need. Keywords and punctuators are found by their text.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class JSTokenTypes {
  public static final Map<String, IElementType> KEYWORDS = new HashMap<>();
  /**
   * Keywords only with the QML option; where a name is expected they still act as identifiers.
   */
  public static final Map<String, IElementType> QML_KEYWORDS = new HashMap<>();
  public static final Map<String, IElementType> PUNCTUATORS = new HashMap<>();

  public static final IElementType WHITE_SPACE = new IElementType("WHITE_SPACE");
  public static final IElementType COMMENT = new IElementType("COMMENT");
  public static final IElementType BAD_CHARACTER = new IElementType("BAD_CHARACTER");
  public static final IElementType IDENTIFIER = new IElementType("IDENTIFIER");
  public static final IElementType ANY_IDENTIFIER = new IElementType("ANY_IDENTIFIER");
  public static final IElementType NUMERIC_LITERAL = new IElementType("NUMERIC_LITERAL");
  public static final IElementType STRING_LITERAL = new IElementType("STRING_LITERAL");

  public static final IElementType LBRACE = punctuator("LBRACE", "{");
  public static final IElementType RBRACE = punctuator("RBRACE", "}");
  public static final IElementType LPAR = punctuator("LPAR", "(");
  public static final IElementType RPAR = punctuator("RPAR", ")");
  public static final IElementType LBRACKET = punctuator("LBRACKET", "[");
  public static final IElementType RBRACKET = punctuator("RBRACKET", "]");
  public static final IElementType SEMICOLON = punctuator("SEMICOLON", ";");
  public static final IElementType COMMA = punctuator("COMMA", ",");
  public static final IElementType DOT = punctuator("DOT", ".");
  public static final IElementType COLON = punctuator("COLON", ":");
  public static final IElementType QUEST = punctuator("QUEST", "?");
  public static final IElementType EQ = punctuator("EQ", "=");

  public static final IElementType DEFAULT_KEYWORD = keyword(KEYWORDS, "default");
  public static final IElementType ENUM_KEYWORD = keyword(KEYWORDS, "enum");
  public static final IElementType IMPORT_KEYWORD = keyword(KEYWORDS, "import");
  public static final IElementType FUNCTION_KEYWORD = keyword(KEYWORDS, "function");
  public static final IElementType VAR_KEYWORD = keyword(KEYWORDS, "var");
  public static final IElementType LET_KEYWORD = keyword(KEYWORDS, "let");
  public static final IElementType CONST_KEYWORD = keyword(KEYWORDS, "const");
  public static final IElementType IF_KEYWORD = keyword(KEYWORDS, "if");
  public static final IElementType ELSE_KEYWORD = keyword(KEYWORDS, "else");
  public static final IElementType FOR_KEYWORD = keyword(KEYWORDS, "for");
  public static final IElementType WHILE_KEYWORD = keyword(KEYWORDS, "while");
  public static final IElementType RETURN_KEYWORD = keyword(KEYWORDS, "return");
  public static final IElementType NEW_KEYWORD = keyword(KEYWORDS, "new");
  public static final IElementType THIS_KEYWORD = keyword(KEYWORDS, "this");
  public static final IElementType TRUE_KEYWORD = keyword(KEYWORDS, "true");
  public static final IElementType FALSE_KEYWORD = keyword(KEYWORDS, "false");
  public static final IElementType NULL_KEYWORD = keyword(KEYWORDS, "null");

  public static final IElementType PROPERTY_KEYWORD = keyword(QML_KEYWORDS, "property");
  public static final IElementType SIGNAL_KEYWORD = keyword(QML_KEYWORDS, "signal");
  public static final IElementType READONLY_KEYWORD = keyword(QML_KEYWORDS, "readonly");
  public static final IElementType REQUIRED_KEYWORD = keyword(QML_KEYWORDS, "required");
  public static final IElementType COMPONENT_KEYWORD = keyword(QML_KEYWORDS, "component");
  public static final IElementType PRAGMA_KEYWORD = keyword(QML_KEYWORDS, "pragma");
  public static final IElementType SINGLETON_KEYWORD = keyword(QML_KEYWORDS, "Singleton");
  public static final IElementType ALIAS_KEYWORD = keyword(QML_KEYWORDS, "alias");
  public static final IElementType REAL_KEYWORD = keyword(QML_KEYWORDS, "real");
  public static final IElementType BOOL_KEYWORD = keyword(QML_KEYWORDS, "bool");
  public static final IElementType DOUBLE_KEYWORD = keyword(QML_KEYWORDS, "double");
  public static final IElementType INT_KEYWORD = keyword(QML_KEYWORDS, "int");
  public static final IElementType STRING_KEYWORD = keyword(QML_KEYWORDS, "string");
  public static final IElementType URL_KEYWORD = keyword(QML_KEYWORDS, "url");
  public static final IElementType ON_KEYWORD = keyword(QML_KEYWORDS, "on");
  public static final IElementType AS_KEYWORD = keyword(QML_KEYWORDS, "as");

  static {
    for (String word : ("break case catch class continue debugger delete do export extends finally in instanceof super switch "
                        + "throw try typeof void with yield").split(" ")) {
      keyword(KEYWORDS, word);
    }
    // No "=>", "..." or "?." punctuator is listed, so the stub lexer splits each into shorter
    // tokens, while the real JavaScript token types have one token for each.
    for (String text : ">>>= === !== **= <<= >>= >>> == != <= >= && || ?? ++ -- += -= *= /= %= &= |= ^= << >> ** < > + - * / % & | ^ ! ~"
      .split(" ")) {
      PUNCTUATORS.put(text, new IElementType(text));
    }
  }

  private JSTokenTypes() {
  }

  private static IElementType punctuator(String name, String text) {
    IElementType type = new IElementType(name);
    PUNCTUATORS.put(text, type);
    return type;
  }

  private static IElementType keyword(Map<String, IElementType> keywords, String word) {
    IElementType type = new IElementType(word.toUpperCase(Locale.ROOT) + "_KEYWORD");
    keywords.put(word, type);
    return type;
  }
}

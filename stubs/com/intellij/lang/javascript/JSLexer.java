// Stand-in for the host's JavaScript lexer. With the QML option the QML words are keywords too.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class JSLexer {
  public record Token(IElementType type, int start, int end) {
  }

  /**
   * This pattern has no regular-expression or template literals: "/" is always an operator and a
   * backtick a one-character bad token, whereas the real JavaScript lexer reads both.
   */
  private static final Pattern TOKEN = Pattern.compile(
    "(\\s+)|(//.*|/\\*(?s:.*?)(?:\\*/|\\z))|([\\p{L}_$][\\p{L}\\d_$]*)|(0[xX]\\p{XDigit}+|(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][+-]?\\d+)?)"
    + "|('(?:[^'\\\\\\n]|\\\\.)*'?|\"(?:[^\"\\\\\\n]|\\\\.)*\"?)|("
    + JSTokenTypes.PUNCTUATORS.keySet().stream()
      .sorted(Comparator.comparing(String::length).reversed()).map(Pattern::quote).collect(Collectors.joining("|"))
    + ")");

  private final DialectOptionHolder myDialectOptions;

  public JSLexer(DialectOptionHolder dialectOptions) {
    myDialectOptions = dialectOptions;
  }

  public List<Token> tokenize(CharSequence text) {
    List<Token> tokens = new ArrayList<>();
    Matcher matcher = TOKEN.matcher(text);
    for (int start = 0; start < text.length(); ) {
      IElementType type = JSTokenTypes.BAD_CHARACTER;
      int end = start + 1;
      matcher.region(start, text.length());
      if (matcher.lookingAt()) {
        end = matcher.end();
        type = matcher.group(1) != null ? JSTokenTypes.WHITE_SPACE
               : matcher.group(2) != null ? JSTokenTypes.COMMENT
               : matcher.group(3) != null ? wordType(matcher.group())
               : matcher.group(4) != null ? JSTokenTypes.NUMERIC_LITERAL
               : matcher.group(5) != null ? JSTokenTypes.STRING_LITERAL
               : JSTokenTypes.PUNCTUATORS.get(matcher.group());
      }
      tokens.add(new Token(type, start, end));
      start = end;
    }
    return tokens;
  }

  private IElementType wordType(String word) {
    IElementType keyword = JSTokenTypes.KEYWORDS.get(word);
    if (keyword == null && myDialectOptions.isQML) {
      keyword = JSTokenTypes.QML_KEYWORDS.get(word);
    }
    return keyword != null ? keyword : JSTokenTypes.IDENTIFIER;
  }
}

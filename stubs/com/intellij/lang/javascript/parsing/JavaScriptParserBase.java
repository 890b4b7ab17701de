// Stand-in for the host's common base of the expression, statement and function parsers.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.psi.tree.IElementType;

public class JavaScriptParserBase<P extends ES6Parser<?, ?, ?, ?>> {
  protected final P myJavaScriptParser;
  protected final PsiBuilder builder;

  protected JavaScriptParserBase(P parser) {
    myJavaScriptParser = parser;
    builder = parser.getBuilder();
  }

  protected boolean isIdentifierToken(IElementType type) {
    return myJavaScriptParser.isIdentifierToken(type);
  }

  /**
   * Consumes the token when it matches; else leaves an error, given as a message key or as a text.
   */
  public static boolean checkMatches(PsiBuilder builder, IElementType type, String keyOrText) {
    if (builder.getTokenType() == type) {
      builder.advanceLexer();
      return true;
    }
    builder.error(JavaScriptParserBundle.message(keyOrText));
    return false;
  }
}

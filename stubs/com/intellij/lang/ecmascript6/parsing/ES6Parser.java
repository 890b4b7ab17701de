// Stand-in for the host's ES6 parser: holds the expression, statement and function parsers that
// every nested parse goes through, and parses a whole text.
package com.intellij.lang.ecmascript6.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.parsing.ExpressionParser;
import com.intellij.lang.javascript.parsing.FunctionParser;
import com.intellij.lang.javascript.parsing.JSPsiTypeParser;
import com.intellij.lang.javascript.parsing.StatementParser;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unchecked")
public class ES6Parser<E extends ES6ExpressionParser<?>, S extends ES6StatementParser<?>, F extends ES6FunctionParser<?>,
  T extends JSPsiTypeParser<?>> {
  protected final PsiBuilder builder;
  protected ExpressionParser<?> myExpressionParser;
  protected StatementParser<?> myStatementParser;
  protected FunctionParser<?> myFunctionParser;

  /**
   * This stub ignores the dialect and leaves the three parsers null for a subclass to set, whereas
   * the platform's ES6Parser creates its own.
   */
  public ES6Parser(JSLanguageDialect dialect, PsiBuilder builder) {
    this.builder = builder;
  }

  public PsiBuilder getBuilder() {
    return builder;
  }

  public E getExpressionParser() {
    return (E)myExpressionParser;
  }

  public S getStatementParser() {
    return (S)myStatementParser;
  }

  public F getFunctionParser() {
    return (F)myFunctionParser;
  }

  /**
   * Prepares a reparse of a fragment found at the context element; the base parser keeps no state
   * of its own that depends on it.
   */
  public void fillBuilderDataFromContext(@NotNull PsiElement context) {
  }

  public void parseJS(IElementType root) {
    PsiBuilder.Marker rootMarker = builder.mark();
    while (!builder.eof()) {
      getStatementParser().parseSourceElement();
    }
    rootMarker.done(root);
  }

  public void buildTokenElement(IElementType type) {
    PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();
    marker.done(type);
  }

  public boolean isIdentifierToken(IElementType type) {
    return type == JSTokenTypes.IDENTIFIER || JSTokenTypes.QML_KEYWORDS.containsValue(type);
  }

  public boolean isIdentifierName(IElementType type) {
    return isIdentifierToken(type) || JSTokenTypes.KEYWORDS.containsValue(type);
  }
}

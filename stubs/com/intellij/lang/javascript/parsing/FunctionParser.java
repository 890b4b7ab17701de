// Stand-in for the host's JavaScript function parser.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.psi.tree.IElementType;

public class FunctionParser<P extends ES6Parser<?, ?, ?, ?>> extends JavaScriptParserBase<P> {
  public enum Context {
    SOURCE_ELEMENT, EXPRESSION
  }

  protected FunctionParser(P parser) {
    super(parser);
  }

  /**
   * The modifiers before a function; the stand-in dialects have none, so the list stays empty.
   */
  public boolean parseAttributesList() {
    builder.mark().done(JSStubElementTypes.ATTRIBUTE_LIST);
    return true;
  }

  /**
   * Everything after the marker: attributes, an optional function keyword and name, the parameters
   * and the body.
   */
  public void parseFunctionNoMarker(Context context, PsiBuilder.Marker function) {
    parseAttributesList();
    if (builder.getTokenType() == JSTokenTypes.FUNCTION_KEYWORD) {
      builder.advanceLexer();
    }
    if (isIdentifierToken(builder.getTokenType())) {
      builder.advanceLexer();
    }
    PsiBuilder.Marker parameters = builder.mark();
    if (checkMatches(builder, JSTokenTypes.LPAR, "javascript.parser.message.expected.lparen")) {
      while (builder.getTokenType() != JSTokenTypes.RPAR && parseSingleParameter(builder.mark())
             && builder.getTokenType() == JSTokenTypes.COMMA) {
        builder.advanceLexer();
      }
      checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
    }
    parameters.done(JSStubElementTypes.PARAMETER_LIST);
    myJavaScriptParser.getStatementParser().parseFunctionBody();
    function.done(context == Context.EXPRESSION ? getFunctionExpressionElementType() : JSStubElementTypes.FUNCTION_DECLARATION);
  }

  /**
   * Closes the parameter's marker itself: done when a name is there, dropped when not.
   */
  public boolean parseSingleParameter(PsiBuilder.Marker parameter) {
    if (!isIdentifierToken(builder.getTokenType())) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.formal.parameter.name"));
      parameter.drop();
      return false;
    }
    builder.advanceLexer();
    parameter.done(getParameterType());
    return true;
  }

  protected IElementType getFunctionExpressionElementType() {
    return JSStubElementTypes.FUNCTION_EXPRESSION;
  }

  protected IElementType getParameterType() {
    return JSStubElementTypes.FORMAL_PARAMETER;
  }
}

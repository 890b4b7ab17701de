/*
 * Parses QML signal declarations and limits attribute-list parsing to JavaScript function bodies.
 * parseSignal consumes the signal keyword. It either finishes a signal that has no parameter list,
 * or parses the rest as a function while myParsingSignal is set. While the flag is set,
 * parseSingleParameter accepts typed parameters written as "type name" or "name: type". The flag
 * is cleared in a finally block, so a failing parse cannot leave it set.
 */
package com.intellij.lang.qml.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6FunctionParser;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.parsing.FunctionParser;
import com.intellij.lang.qml.QmlBundle;

public class QmlFunctionParser<T extends QmlParser<?, ?, ?, ?>>
  extends ES6FunctionParser<T> {

  /**
   * True only during parseSignal's call to parseFunctionNoMarker; readable through
   * isParsingSignal.
   */
  private boolean myParsingSignal = false;

  protected QmlFunctionParser(T parser) {
    super(parser);
  }

  @Override
  public boolean parseAttributesList() {
    if (myJavaScriptParser.isInsideJsFunction()) {
      return super.parseAttributesList();
    }
    else {
      // Outside JavaScript functions, reports success without consuming any tokens.
      return true;
    }
  }

  public void parseSignal() {
    PsiBuilder.Marker marker = builder.mark();

    if (builder.getTokenType() == JSTokenTypes.SIGNAL_KEYWORD) {
      builder.advanceLexer();

      // A signal without a parameter list, as in "signal clicked", takes its name and is finished
      // as a function expression without parsing a body.
      if (builder.getTokenType() == JSTokenTypes.IDENTIFIER && builder.lookAhead(1) != JSTokenTypes.LPAR) {
        builder.advanceLexer();
        marker.done(getFunctionExpressionElementType());
      }
      else {
        try {
          myParsingSignal = true;
          parseFunctionNoMarker(FunctionParser.Context.SOURCE_ELEMENT, marker);
        }
        finally {
          myParsingSignal = false;
        }
      }
    }
    else {
      // Without the signal keyword, an error is reported and the marker is dropped, so no node is
      // created.
      builder.error(QmlBundle.message("qml.parser.message.signal.singleton"));
      marker.drop();
    }
  }

  /**
   * On success the marker becomes a parameter node; on failure it is dropped, leaving the parsed
   * tokens in place without a parameter node.
   */
  private void markDoneOrDropParameter(PsiBuilder.Marker parameter, boolean success) {
    if (success) {
      parameter.done(getParameterType());
      return;
    }

    parameter.drop();
  }

  @Override
  public boolean parseSingleParameter(PsiBuilder.Marker parameter) {
    if (!myParsingSignal) {
      return super.parseSingleParameter(parameter);
    }

    // A leading type, as int in int x, is consumed here. Only when no type parses is the parameter
    // parsed as a plain one in a nested marker, and failure there ends the parameter.
    if (!myJavaScriptParser.getStatementParser().parseType()) {
      PsiBuilder.Marker paramMarker = builder.mark();

      if (!super.parseSingleParameter(paramMarker)) {
        markDoneOrDropParameter(parameter, false);
        return false;
      }
    }
    if (builder.getTokenType() == JSTokenTypes.COMMA || builder.getTokenType() == JSTokenTypes.RPAR) {
      markDoneOrDropParameter(parameter, true);
      return true;
    }

    // Handles the name-then-type form, where a type after the colon completes the parameter.
    if (builder.getTokenType() == JSTokenTypes.COLON) {
      builder.advanceLexer();
      if (myJavaScriptParser.getStatementParser().parseType()) {
        markDoneOrDropParameter(parameter, true);
        return true;
      }
    }

    // Any other continuation, such as the name after a leading type, is parsed as an ordinary
    // parameter, and its result decides whether the outer marker is kept.
    PsiBuilder.Marker paramMarker = builder.mark();

    boolean result = super.parseSingleParameter(paramMarker);
    markDoneOrDropParameter(parameter, result);
    return result;
  }

  public boolean isParsingSignal() {
    return myParsingSignal;
  }
}

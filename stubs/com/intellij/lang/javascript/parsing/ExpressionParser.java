// Stand-in for the host's JavaScript expression parser.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;

import java.util.EnumSet;

public class ExpressionParser<P extends ES6Parser<?, ?, ?, ?>> extends JavaScriptParserBase<P> {
  public enum ParseLeftHandSideExpressionOptions {
  }

  /**
   * Binary operators from the loosest to the tightest binding.
   */
  private static final String[] BINARY_OPERATORS = {
    "??", "||", "&&", "|", "^", "&", "== != === !==", "< > <= >= instanceof in", "<< >> >>>", "+ -", "* / %", "**"};
  private static final String ASSIGNMENT_OPERATORS = "= += -= *= /= %= **= <<= >>= >>>= &= |= ^=";
  private static final String PREFIX_OPERATORS = "! ~ + - ++ -- typeof void delete";

  protected ExpressionParser(P parser) {
    super(parser);
  }

  private boolean isOperator(String operators) {
    String text = builder.getTokenText();
    return text != null && (" " + operators + " ").contains(" " + text + " ");
  }

  private void expectedExpression() {
    builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.expression"));
  }

  public void parseExpression() {
    if (!parseAssignmentExpression(true)) {
      expectedExpression();
    }
  }

  /**
   * The real parser also reads arrow functions and yield at this level, but this stub does not.
   * With "=>" lexed as "=" then ">", "(a) => a" becomes an assignment whose right side is missing
   * at ">", with an "expected expression" error.
   */
  public boolean parseAssignmentExpression(boolean allowIn) {
    PsiBuilder.Marker expression = builder.mark();
    if (!parseConditionalExpression(allowIn)) {
      expression.drop();
      return false;
    }
    if (!isOperator(ASSIGNMENT_OPERATORS)) {
      expression.drop();
      return true;
    }
    builder.advanceLexer();
    if (!parseAssignmentExpression(allowIn)) {
      expectedExpression();
    }
    expression.done(JSElementTypes.ASSIGNMENT_EXPRESSION);
    return true;
  }

  private boolean parseConditionalExpression(boolean allowIn) {
    PsiBuilder.Marker expression = builder.mark();
    if (!parseBinaryExpression(0, allowIn)) {
      expression.drop();
      return false;
    }
    if (builder.getTokenType() != JSTokenTypes.QUEST) {
      expression.drop();
      return true;
    }
    builder.advanceLexer();
    parseExpression();
    checkMatches(builder, JSTokenTypes.COLON, "javascript.parser.message.expected.colon");
    if (!parseAssignmentExpression(allowIn)) {
      expectedExpression();
    }
    expression.done(JSElementTypes.CONDITIONAL_EXPRESSION);
    return true;
  }

  private boolean parseBinaryExpression(int level, boolean allowIn) {
    if (level == BINARY_OPERATORS.length) {
      return parseUnaryExpression();
    }
    PsiBuilder.Marker expression = builder.mark();
    if (!parseBinaryExpression(level + 1, allowIn)) {
      expression.drop();
      return false;
    }
    while (isOperator(BINARY_OPERATORS[level]) && (allowIn || !"in".equals(builder.getTokenText()))) {
      builder.advanceLexer();
      if (!parseBinaryExpression(level + 1, allowIn)) {
        expectedExpression();
      }
      expression.done(JSElementTypes.BINARY_EXPRESSION);
      expression = expression.precede();
    }
    expression.drop();
    return true;
  }

  private boolean parseUnaryExpression() {
    PsiBuilder.Marker expression = builder.mark();
    IElementType type = builder.getTokenType() == JSTokenTypes.NEW_KEYWORD ? JSElementTypes.NEW_EXPRESSION
                        : isOperator(PREFIX_OPERATORS) ? JSElementTypes.PREFIX_EXPRESSION : null;
    if (type != null) {
      builder.advanceLexer();
      if (!(type == JSElementTypes.NEW_EXPRESSION ? parseLeftHandSideExpression(EnumSet.noneOf(ParseLeftHandSideExpressionOptions.class))
                                                 : parseUnaryExpression())) {
        expectedExpression();
      }
      expression.done(type);
      return true;
    }
    if (!parseLeftHandSideExpression(EnumSet.noneOf(ParseLeftHandSideExpressionOptions.class))) {
      expression.drop();
      return false;
    }
    if (isOperator("++ --")) {
      builder.advanceLexer();
      expression.done(JSElementTypes.POSTFIX_EXPRESSION);
    }
    else {
      expression.drop();
    }
    return true;
  }

  /**
   * A primary expression followed by any number of member accesses, indexes and calls.
   */
  public boolean parseLeftHandSideExpression(EnumSet<ParseLeftHandSideExpressionOptions> options) {
    // Optional chaining, which the real parser reads, is missing here. In "a?.b" the loop stops at
    // "?", the conditional parser takes it and then reports a missing expression at "." and a
    // missing colon.
    Ref<PsiBuilder.Marker> markerRef = new Ref<>(builder.mark());
    if (!parsePrimaryExpression()) {
      markerRef.get().drop();
      return false;
    }
    while (true) {
      IElementType tokenType = builder.getTokenType();
      IElementType type;
      if (isReferenceQualifierSeparator(tokenType)) {
        builder.advanceLexer();
        if (myJavaScriptParser.isIdentifierName(builder.getTokenType())) {
          builder.advanceLexer();
        }
        else {
          builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"));
        }
        type = JSElementTypes.REFERENCE_EXPRESSION;
      }
      else if (parseDialectSpecificMemberExpressionPart(markerRef, false)) {
        continue;
      }
      else if (tokenType == JSTokenTypes.LBRACKET) {
        builder.advanceLexer();
        parseExpression();
        checkMatches(builder, JSTokenTypes.RBRACKET, "javascript.parser.message.expected.rbracket");
        type = JSElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION;
      }
      else if (tokenType == JSTokenTypes.LPAR) {
        parseArgumentList();
        type = JSElementTypes.CALL_EXPRESSION;
      }
      else {
        break;
      }
      PsiBuilder.Marker marker = markerRef.get();
      marker.done(type);
      markerRef.set(marker.precede());
    }
    markerRef.get().drop();
    return true;
  }

  protected boolean isReferenceQualifierSeparator(IElementType tokenType) {
    return tokenType == JSTokenTypes.DOT;
  }

  /**
   * A dialect's own member syntax; it closes the marker in the ref and puts a preceding one there.
   */
  protected boolean parseDialectSpecificMemberExpressionPart(Ref<PsiBuilder.Marker> markerRef, boolean isInExtendsOrImplementsList) {
    return false;
  }

  private void parseArgumentList() {
    PsiBuilder.Marker arguments = builder.mark();
    builder.advanceLexer();
    while (builder.getTokenType() != JSTokenTypes.RPAR && parseAssignmentExpression(true)
           && builder.getTokenType() == JSTokenTypes.COMMA) {
      builder.advanceLexer();
    }
    checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
    arguments.done(JSElementTypes.ARGUMENT_LIST);
  }

  /**
   * Only names, this, literals, parentheses, array and object literals and function expressions
   * are read here. Super, class expressions, template strings and regular expressions, which the
   * real parser handles, make this return false.
   */
  public boolean parsePrimaryExpression() {
    IElementType type = builder.getTokenType();
    if (isIdentifierToken(type)) {
      myJavaScriptParser.buildTokenElement(JSElementTypes.REFERENCE_EXPRESSION);
    }
    else if (type == JSTokenTypes.THIS_KEYWORD) {
      myJavaScriptParser.buildTokenElement(JSElementTypes.THIS_EXPRESSION);
    }
    else if (type == JSTokenTypes.NUMERIC_LITERAL || type == JSTokenTypes.STRING_LITERAL || type == JSTokenTypes.TRUE_KEYWORD
             || type == JSTokenTypes.FALSE_KEYWORD || type == JSTokenTypes.NULL_KEYWORD) {
      String error = validateLiteral();
      if (error != null) {
        builder.error(error);
      }
      myJavaScriptParser.buildTokenElement(JSElementTypes.LITERAL_EXPRESSION);
    }
    else if (type == JSTokenTypes.LPAR) {
      PsiBuilder.Marker expression = builder.mark();
      builder.advanceLexer();
      parseExpression();
      checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
      expression.done(JSElementTypes.PARENTHESIZED_EXPRESSION);
    }
    else if (type == JSTokenTypes.LBRACKET) {
      parseArrayLiteral();
    }
    else if (type == JSTokenTypes.LBRACE) {
      parseObjectLiteral();
    }
    else if (type == JSTokenTypes.FUNCTION_KEYWORD) {
      myJavaScriptParser.getFunctionParser().parseFunctionNoMarker(FunctionParser.Context.EXPRESSION, builder.mark());
    }
    else {
      return false;
    }
    return true;
  }

  /**
   * The message for a malformed literal at the current token, else null.
   */
  protected String validateLiteral() {
    String text = builder.getTokenText();
    if (builder.getTokenType() == JSTokenTypes.STRING_LITERAL
        && (text.length() < 2 || text.charAt(text.length() - 1) != text.charAt(0))) {
      return JavaScriptParserBundle.message("javascript.parser.message.unterminated.string");
    }
    return null;
  }

  private void parseArrayLiteral() {
    PsiBuilder.Marker array = builder.mark();
    builder.advanceLexer();
    while (builder.getTokenType() != JSTokenTypes.RBRACKET && !builder.eof()) {
      if (builder.getTokenType() != JSTokenTypes.COMMA && !parseArrayElement()) {
        break;
      }
      if (builder.getTokenType() != JSTokenTypes.COMMA) {
        break;
      }
      builder.advanceLexer();
    }
    checkMatches(builder, JSTokenTypes.RBRACKET, "javascript.parser.message.expected.rbracket");
    array.done(JSElementTypes.ARRAY_LITERAL_EXPRESSION);
  }

  /**
   * Spread elements, which the real parser accepts, are not read. "..." lexes as three dots, this
   * returns false at the first one, and the array then ends with an "expected ]" error.
   */
  protected boolean parseArrayElement() {
    return parseAssignmentExpression(true);
  }

  private void parseObjectLiteral() {
    PsiBuilder.Marker object = builder.mark();
    builder.advanceLexer();
    while (builder.getTokenType() != JSTokenTypes.RBRACE && !builder.eof()) {
      PsiBuilder.Marker property = builder.mark();
      if (!parsePropertyName()) {
        property.drop();
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.property.name"));
        break;
      }
      if (builder.getTokenType() == JSTokenTypes.LPAR) {
        parseFunctionPropertyNoMarker(property, false);
      }
      else {
        // A name with no colon is a shorthand property.
        if (builder.getTokenType() == JSTokenTypes.COLON) {
          builder.advanceLexer();
          if (!parseAssignmentExpression(true)) {
            expectedExpression();
          }
        }
        property.done(JSElementTypes.PROPERTY);
      }
      if (builder.getTokenType() != JSTokenTypes.COMMA) {
        break;
      }
      builder.advanceLexer();
    }
    checkMatches(builder, JSTokenTypes.RBRACE, "javascript.parser.message.expected.rbrace");
    object.done(JSElementTypes.OBJECT_LITERAL_EXPRESSION);
  }

  /**
   * A name, a literal or a computed [name]; returns whether the lexer advanced.
   */
  protected boolean parsePropertyName() {
    if (builder.getTokenType() == JSTokenTypes.LBRACKET) {
      builder.advanceLexer();
      parseExpression();
      checkMatches(builder, JSTokenTypes.RBRACKET, "javascript.parser.message.expected.rbracket");
      return true;
    }
    if (!JSKeywordSets.PROPERTY_NAMES.contains(builder.getTokenType())) {
      return false;
    }
    builder.advanceLexer();
    return true;
  }

  /**
   * A method: its name is already behind the marker, the parameters and body follow.
   */
  protected boolean parseFunctionPropertyNoMarker(PsiBuilder.Marker property, boolean inObjectLiteral) {
    myJavaScriptParser.getFunctionParser().parseFunctionNoMarker(FunctionParser.Context.EXPRESSION, property);
    return true;
  }
}

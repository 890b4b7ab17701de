// Stand-in for the host's JavaScript statement parser.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.psi.tree.IElementType;

public class StatementParser<P extends ES6Parser<?, ?, ?, ?>> extends JavaScriptParserBase<P> {
  protected StatementParser(P parser) {
    super(parser);
  }

  public void parseSourceElement() {
    if (builder.getTokenType() == JSTokenTypes.FUNCTION_KEYWORD) {
      myJavaScriptParser.getFunctionParser().parseFunctionNoMarker(FunctionParser.Context.SOURCE_ELEMENT, builder.mark());
      return;
    }
    PsiBuilder.Marker marker = builder.mark();
    if (!parseDialectSpecificSourceElements(marker)) {
      marker.rollbackTo();
      parseStatement();
    }
  }

  /**
   * A dialect's own source element; it closes the marker when it takes one and returns false when not.
   */
  protected boolean parseDialectSpecificSourceElements(PsiBuilder.Marker start) {
    return false;
  }

  /**
   * Only import, block, empty, var/let/const, if, while, for, labelled, return and expression
   * statements are read. Break, continue, do, switch, try, throw, class and export fall to the
   * "expected statement" error, which skips one token, whereas the real parser handles them all.
   */
  public void parseStatement() {
    IElementType type = builder.getTokenType();
    if (type == JSTokenTypes.IMPORT_KEYWORD) {
      parseES6ImportStatement();
      return;
    }
    if (type == JSTokenTypes.LBRACE) {
      parseBlockBodyDeeply(false);
      return;
    }
    if (type == JSTokenTypes.SEMICOLON) {
      myJavaScriptParser.buildTokenElement(JSElementTypes.EMPTY_STATEMENT);
      return;
    }
    PsiBuilder.Marker statement = builder.mark();
    if (isVarKeyword(type)) {
      parseVarStatement(statement);
    }
    else if (type == JSTokenTypes.IF_KEYWORD) {
      builder.advanceLexer();
      parseCondition();
      myJavaScriptParser.getStatementParser().parseStatement();
      if (builder.getTokenType() == JSTokenTypes.ELSE_KEYWORD) {
        builder.advanceLexer();
        myJavaScriptParser.getStatementParser().parseStatement();
      }
      statement.done(JSElementTypes.IF_STATEMENT);
    }
    else if (type == JSTokenTypes.WHILE_KEYWORD) {
      builder.advanceLexer();
      parseCondition();
      myJavaScriptParser.getStatementParser().parseStatement();
      statement.done(JSElementTypes.WHILE_STATEMENT);
    }
    else if (type == JSTokenTypes.FOR_KEYWORD) {
      parseForStatement(statement);
    }
    else if (isIdentifierToken(type) && builder.lookAhead(1) == JSTokenTypes.COLON) {
      builder.advanceLexer();
      builder.advanceLexer();
      myJavaScriptParser.getStatementParser().parseStatement();
      statement.done(JSElementTypes.LABELED_STATEMENT);
    }
    else if (type == JSTokenTypes.RETURN_KEYWORD) {
      builder.advanceLexer();
      if (builder.getTokenType() != JSTokenTypes.SEMICOLON && builder.getTokenType() != JSTokenTypes.RBRACE && !builder.eof()) {
        myJavaScriptParser.getExpressionParser().parseExpression();
      }
      endStatement(statement, JSElementTypes.RETURN_STATEMENT);
    }
    else if (myJavaScriptParser.getExpressionParser().parseAssignmentExpression(true)) {
      endStatement(statement, JSElementTypes.EXPRESSION_STATEMENT);
    }
    else {
      statement.drop();
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.statement"));
      builder.advanceLexer();
    }
  }

  /**
   * The semicolon is optional; its absence is no error.
   */
  private void endStatement(PsiBuilder.Marker statement, IElementType type) {
    if (builder.getTokenType() == JSTokenTypes.SEMICOLON) {
      builder.advanceLexer();
    }
    statement.done(type);
  }

  private static boolean isVarKeyword(IElementType type) {
    return type == JSTokenTypes.VAR_KEYWORD || type == JSTokenTypes.LET_KEYWORD || type == JSTokenTypes.CONST_KEYWORD;
  }

  private void parseCondition() {
    checkMatches(builder, JSTokenTypes.LPAR, "javascript.parser.message.expected.lparen");
    myJavaScriptParser.getExpressionParser().parseExpression();
    checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
  }

  private void parseVarStatement(PsiBuilder.Marker statement) {
    builder.advanceLexer();
    while (true) {
      PsiBuilder.Marker variable = builder.mark();
      if (!parseVarName(variable)) {
        break;
      }
      if (builder.getTokenType() == JSTokenTypes.EQ) {
        parseVariableInitializer(true);
      }
      variable.done(getVariableElementType());
      if (builder.getTokenType() != JSTokenTypes.COMMA) {
        break;
      }
      builder.advanceLexer();
    }
    endStatement(statement, JSElementTypes.VAR_STATEMENT);
  }

  /**
   * Only the three-part form is read. For-in and for-of loops, which the real parser handles, end
   * in errors here: for example "for (x of y)" reports a missing semicolon after "x".
   */
  private void parseForStatement(PsiBuilder.Marker statement) {
    builder.advanceLexer();
    checkMatches(builder, JSTokenTypes.LPAR, "javascript.parser.message.expected.lparen");
    if (isVarKeyword(builder.getTokenType())) {
      parseVarStatement(builder.mark());
    }
    else {
      parseForPart(JSTokenTypes.SEMICOLON, "javascript.parser.message.expected.semicolon");
    }
    parseForPart(JSTokenTypes.SEMICOLON, "javascript.parser.message.expected.semicolon");
    parseForPart(JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
    myJavaScriptParser.getStatementParser().parseStatement();
    statement.done(JSElementTypes.FOR_STATEMENT);
  }

  private void parseForPart(IElementType end, String message) {
    if (builder.getTokenType() != end) {
      myJavaScriptParser.getExpressionParser().parseExpression();
    }
    checkMatches(builder, end, message);
  }

  /**
   * Consumes the name into the variable's marker; with no name there, drops the marker.
   */
  protected boolean parseVarName(PsiBuilder.Marker variable) {
    if (!isIdentifierToken(builder.getTokenType())) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.variable.name"));
      variable.drop();
      return false;
    }
    builder.advanceLexer();
    return true;
  }

  protected void parseVariableInitializer(boolean allowIn) {
    builder.advanceLexer();
    if (!myJavaScriptParser.getExpressionParser().parseAssignmentExpression(allowIn)) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.expression"));
    }
  }

  protected IElementType getVariableElementType() {
    return JSElementTypes.VARIABLE;
  }

  /**
   * import "module"; import names from "module"
   */
  protected void parseES6ImportStatement() {
    // Tokens are skipped up to the first string literal or semicolon, and no inner elements such
    // as import specifiers or the from clause are built, unlike the real parser.
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.SEMICOLON) {
      IElementType type = builder.getTokenType();
      builder.advanceLexer();
      if (type == JSTokenTypes.STRING_LITERAL) {
        break;
      }
    }
    endStatement(statement, JSElementTypes.IMPORT_DECLARATION);
  }

  public boolean parseFunctionBody() {
    parseBlockBodyDeeply(false);
    return true;
  }

  /**
   * { source elements } with no element of its own.
   */
  public void parseBlockAndAttachStatementsDirectly() {
    if (!checkMatches(builder, JSTokenTypes.LBRACE, "javascript.parser.message.expected.lbrace")) {
      return;
    }
    while (builder.getTokenType() != JSTokenTypes.RBRACE && !builder.eof()) {
      myJavaScriptParser.getStatementParser().parseSourceElement();
    }
    checkMatches(builder, JSTokenTypes.RBRACE, "javascript.parser.message.expected.rbrace");
  }

  public void parseBlockBodyDeeply(boolean eager) {
    PsiBuilder.Marker block = builder.mark();
    parseBlockAndAttachStatementsDirectly();
    block.done(eager ? JSElementTypes.BLOCK_STATEMENT_EAGER : JSElementTypes.BLOCK_STATEMENT);
  }
}

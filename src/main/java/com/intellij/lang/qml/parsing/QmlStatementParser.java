package com.intellij.lang.qml.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6StatementParser;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.lang.javascript.parsing.ExpressionParser;
import com.intellij.lang.qml.QmlBundle;
import com.intellij.lang.qml.QmlElementTypes;
import com.intellij.psi.tree.IElementType;

import java.util.EnumSet;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/**
 * The type parameter lets callers use the QML parser's own accessors, such as the function
 * parser's signal support, through myJavaScriptParser.
 */
public class QmlStatementParser<P extends QmlParser<?, ?, ?, ?>> extends ES6StatementParser<P> {
  /**
   * When false, every override defers to ES6 behaviour, so the same class also serves plain
   * JavaScript parsing.
   */
  private final boolean myUseQmlSpecifics;

  protected QmlStatementParser(final P parser, boolean useQmlSpecifics) {
    super(parser);
    myUseQmlSpecifics = useQmlSpecifics;
  }

  @Override
  public void parseStatement() {
    if (!myUseQmlSpecifics) {
      super.parseStatement();
      return;
    }

    final IElementType firstToken = builder.getTokenType();
    // The colon lookahead keeps bindings that use these keywords as names, such as "property: 1",
    // on the ordinary path; only a following non-colon starts a property declaration.
    if ((firstToken == JSTokenTypes.DEFAULT_KEYWORD
         || firstToken == JSTokenTypes.READONLY_KEYWORD
         || firstToken == JSTokenTypes.REQUIRED_KEYWORD
         || firstToken == JSTokenTypes.PROPERTY_KEYWORD)
        && builder.lookAhead(1) != JSTokenTypes.COLON) {
      // parseProperty rolls back on failure, so the keyword is consumed here without a node and
      // the rest goes to the ES6 parser; without the advance the same keyword would be retried
      // forever.
      if (!parseProperty()) {
        builder.advanceLexer();
        super.parseStatement(); // parse default as identifier with possible error
      }
      return;
    }
    else if (firstToken == JSTokenTypes.COMPONENT_KEYWORD) {
      // Expects "component Name : Base { ... }"; on failure the keyword is skipped exactly as for
      // property modifiers.
      if (!parseInlineComponent()) {
        builder.advanceLexer();
        super.parseStatement(); // parse inline Component as identifier with possible error
      }
      return;
    }
    else if (firstToken == JSTokenTypes.PRAGMA_KEYWORD) {
      builder.advanceLexer();
      if (builder.getTokenType() == JSTokenTypes.SINGLETON_KEYWORD) {
        builder.advanceLexer();
      }
      else {
        builder.error(QmlBundle.message("qml.parser.message.expected.singleton"));
      }
      return;
    }
    else if (firstToken == JSTokenTypes.SIGNAL_KEYWORD) {
      // Signals are parsed by the function parser, and parseFunctionBody below recognises this
      // through isParsingSignal and parses no body.
      myJavaScriptParser.getFunctionParser().parseSignal();
      return;
    }
    else if (firstToken ==  JSTokenTypes.ENUM_KEYWORD) {
      parseEnum();
      return;
    }
    else {
      super.parseStatement();
      return;
    }
  }

  @SuppressWarnings("SameParameterValue")
  protected boolean parseInlineComponent() {
    final PsiBuilder.Marker start = builder.mark();

    builder.advanceLexer(); // component keyword
    if (!markElementReference(start)) return false;

    if (!checkMatches(builder, JSTokenTypes.COLON,
                      JavaScriptParserBundle.message("javascript.parser.message.expected.colon"))) {
      // Rolling back also discards the error that checkMatches just reported, so a failed attempt
      // leaves no trace in the tree.
      start.rollbackTo();
      return false;
    }
    if (!markElementReference(start)) return false;

    if (builder.getTokenType() != JSTokenTypes.LBRACE) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.lbrace"));
      start.rollbackTo();
      return false;
    }

    parseBlock();

    start.done(QmlElementTypes.QML_ELEMENT_DECLARATION);

    return true;
  }

  @Contract(mutates = "this")
  private boolean markElementReference(PsiBuilder.Marker start) {
    if (!isIdentifierToken(builder.getTokenType())) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"));
      start.rollbackTo();
      return false;
    }
    final PsiBuilder.Marker newComponent = builder.mark();
    builder.advanceLexer();
    newComponent.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
    return true;
  }

  /**
   * Parses "enum Name { A, B = 2, C }". A missing name followed by "{" only reports an error and
   * the body is still parsed; with neither, the marker is dropped after the keyword has been
   * consumed, so no enum node is built.
   */
  protected void parseEnum() {
    final PsiBuilder.Marker enumStrucStart = builder.mark();

    builder.advanceLexer(); // enum keyword


    // name

    if (isIdentifierToken(builder.getTokenType())) {
      final PsiBuilder.Marker enumName = builder.mark();
      builder.advanceLexer();
      enumName.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
    }
    else {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"));
      if (builder.getTokenType() != JSTokenTypes.LBRACE) {
        // give up
        enumStrucStart.drop();
        return;
      }
    }

    if (!checkMatches(builder, JSTokenTypes.LBRACE, "javascript.parser.message.expected.lbrace")) {
      // give up
      enumStrucStart.drop();
      return;
    }

    // enum body
    boolean isProcessingQuestionableStructure = false;

    // Once an unexpected token is seen, recovery mode skips each token up to the first closing
    // brace or end of input, with no counting of nested braces.
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACE) {
      if (isProcessingQuestionableStructure) {
        builder.advanceLexer();
      }
      else {
        // Constants must be plain IDENTIFIER tokens, whereas the enum name is accepted by the
        // wider isIdentifierToken check.
        if (builder.getTokenType() == JSTokenTypes.IDENTIFIER) {
          final PsiBuilder.Marker propertyOrElement = builder.mark();
          builder.advanceLexer(); // enum constant name

          propertyOrElement.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);

          if (builder.getTokenType() == JSTokenTypes.EQ) {
            parseVariableInitializer(false);
          }
          // A trailing comma is allowed: in "A, }" the comma is consumed and the loop then stops
          // at the brace.
          if (builder.getTokenType() == JSTokenTypes.COMMA) {
            builder.advanceLexer();
          }
          else if (builder.getTokenType() != JSTokenTypes.RBRACE) {
            // unexpected token: skip everything up to the closing brace
            builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.comma.or.rbrace"));
            builder.advanceLexer();
            isProcessingQuestionableStructure = true;
          }
        }
        else {
          builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.property.name"));
          builder.advanceLexer();
          // skip everything up to the closing brace
          isProcessingQuestionableStructure = true;
        }
      }
    }

    // Called even at end of input so that a missing brace is reported; the enum node is completed
    // either way.
    checkMatches(builder, JSTokenTypes.RBRACE, "javascript.parser.message.expected.rbrace");
    enumStrucStart.done(QmlElementTypes.QML_ENUM_DECLARATION);
  }

  @SuppressWarnings("UnusedReturnValue")
  protected boolean parseProperty() {
    final PsiBuilder.Marker start = builder.mark();

    IElementType curToken = builder.getTokenType();
    if (curToken == JSTokenTypes.REQUIRED_KEYWORD) {
      builder.advanceLexer();
      while (builder.getTokenType() == JSTokenTypes.WHITE_SPACE) {
        builder.advanceLexer();
      }

      curToken = builder.getTokenType();

      if (curToken != JSTokenTypes.DEFAULT_KEYWORD &&
          curToken != JSTokenTypes.READONLY_KEYWORD &&
          curToken != JSTokenTypes.PROPERTY_KEYWORD) {
        // property name
        final PsiBuilder.Marker varName = builder.mark();
        // The short form yields a VAR_STATEMENT holding a property declaration for the name alone;
        // any failure rolls the whole statement back.
        if (!parseVarName(varName)) {
          start.rollbackTo();
          return false;
        }
        varName.done(QmlElementTypes.QML_PROPERTY_DECLARATION);
        start.done(JSStubElementTypes.VAR_STATEMENT);
        return true;
      }
    }

    if (curToken == JSTokenTypes.DEFAULT_KEYWORD) {
      builder.advanceLexer();
      while (builder.getTokenType() == JSTokenTypes.WHITE_SPACE) {
        builder.advanceLexer();
      }

      curToken = builder.getTokenType();
    }

    if (curToken == JSTokenTypes.READONLY_KEYWORD) {
      builder.advanceLexer();
      while (builder.getTokenType() == JSTokenTypes.WHITE_SPACE) {
        builder.advanceLexer();
      }

      curToken = builder.getTokenType();
    }

    // Modifier order is fixed: for "readonly default property", the default check is skipped,
    // readonly is consumed, then curToken is DEFAULT rather than PROPERTY, so the parse rolls
    // back.
    if (curToken != JSTokenTypes.PROPERTY_KEYWORD) {
      start.rollbackTo();
      return false;
    }

    builder.advanceLexer(); // property keyword

    // A missing type rolls everything back, including any modifiers already consumed.
    if (!parseType()) {
      start.rollbackTo();
      return false;
    }
    // Opened before the name so that, with a value, the assignment node spans "x: 5" from the name
    // on; it is dropped when no colon follows.
    final PsiBuilder.Marker expression = builder.mark();
    // when we can't parse expression properly, we should continue processing statements without error
    final PsiBuilder.Marker varName = builder.mark();
    if (!parseVarName(varName)) {
      expression.drop();
      start.rollbackTo();
      return false;
    }
    varName.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);

    if (builder.getTokenType() == JSTokenTypes.COLON) {
      builder.advanceLexer();
      if (builder.getTokenType() == JSTokenTypes.LBRACE) {
        final PsiBuilder.Marker functionExpression = builder.mark();

        // Braces after the colon hold either an object literal or statements; both are wrapped as
        // a function expression and parsed with the inside-function counter raised, which the
        // finally blocks always restore.
        if (myJavaScriptParser.getExpressionParser().isJSObject()) {
          myJavaScriptParser.increaseInsideJSFunctionCount();
          try {
            myJavaScriptParser.getExpressionParser().parsePrimaryExpression();
          }
          finally{
            myJavaScriptParser.decreaseInsideJSFunctionCount();
          }
        }
        else {
          // Anything else in braces after the colon is parsed as a block of statements, with the
          // counter raised as for a function body.
          myJavaScriptParser.increaseInsideJSFunctionCount();
          try {
            myJavaScriptParser.getStatementParser().parseBlockBodyDeeply(true);
          }
          finally{
            myJavaScriptParser.decreaseInsideJSFunctionCount();
          }
        }

        functionExpression.done(JSStubElementTypes.FUNCTION_EXPRESSION);
      }
      else if (!myJavaScriptParser.getExpressionParser().parseAssignmentExpression(true)) {
        expression.drop();
        start.rollbackTo();
        return false;
      }
      expression.done(JSStubElementTypes.ASSIGNMENT_EXPRESSION);
    }
    else {
      expression.drop();
    }

    start.done(QmlElementTypes.QML_PROPERTY_DECLARATION);
    return true;
  }

  @SuppressWarnings("WeakerAccess")
  public boolean parseType() {
    final PsiBuilder.Marker start = builder.mark();

    final IElementType curToken = builder.getTokenType();
    if (curToken == JSTokenTypes.ALIAS_KEYWORD ||
        curToken == JSTokenTypes.VAR_KEYWORD ||
        curToken == JSTokenTypes.REAL_KEYWORD ||
        curToken == JSTokenTypes.BOOL_KEYWORD ||
        curToken == JSTokenTypes.DOUBLE_KEYWORD ||
        curToken == JSTokenTypes.INT_KEYWORD ||
        curToken == JSTokenTypes.STRING_KEYWORD ||
        curToken == JSTokenTypes.URL_KEYWORD) {
      builder.advanceLexer();
      start.done(QmlElementTypes.QML_TYPE_REFERENCE_EXPRESSION);
      return true;
    }
    else if (curToken == JSTokenTypes.IDENTIFIER) {
      builder.advanceLexer();
      start.done(QmlElementTypes.QML_TYPE_REFERENCE_EXPRESSION);
      return true;
    }
    else {
      start.drop();
      return false;
    }
  }

  @Override
  protected boolean parseDialectSpecificSourceElements(PsiBuilder.Marker start) {
    if (!myUseQmlSpecifics) return super.parseDialectSpecificSourceElements(start);
    
    if (builder.getTokenType() != JSTokenTypes.IDENTIFIER) {
      return false;
    }
    
    final @Nullable String str = builder.getTokenText();
    if (str == null || str.isEmpty()) return false;

    // Consumes the head, which may be dotted, such as "anchors.left", before the following token
    // decides which form applies.
    myJavaScriptParser.getExpressionParser().parseLeftHandSideExpression(EnumSet.noneOf(ExpressionParser.ParseLeftHandSideExpressionOptions.class));

    if (builder.getTokenType() == JSTokenTypes.LBRACE) {
      parseBlock();

      start.done(QmlElementTypes.QML_ELEMENT_DECLARATION);
      return true;
    }
    else if (builder.getTokenType() == JSTokenTypes.ON_KEYWORD) {
      // In "Behavior on width { }" the property name becomes an element reference; a missing name
      // or brace reports an error but still yields a declaration node.
      builder.advanceLexer(); // on keyword
      final PsiBuilder.Marker propertyReference = builder.mark();
      if (checkMatches(builder, JSTokenTypes.IDENTIFIER, "javascript.parser.message.expected.identifier")) {
        propertyReference.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
      }
      else {
        propertyReference.drop();
      }
      if (builder.getTokenType() != JSTokenTypes.LBRACE) {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.lbrace"));
      }
      else {
        parseBlock();
      }

      start.done(QmlElementTypes.QML_ELEMENT_DECLARATION);

      return true;
    }
    else if (builder.getTokenType() == JSTokenTypes.COLON) {
      builder.advanceLexer();
      if (builder.getTokenType() == JSTokenTypes.LBRACE) {
        // A braced binding value such as "onClicked: { ... }" is parsed as a function body, and
        // the whole binding becomes a function expression.
        myJavaScriptParser.increaseInsideJSFunctionCount();
        myJavaScriptParser.getStatementParser().parseBlockBodyDeeply(true);
        myJavaScriptParser.decreaseInsideJSFunctionCount();
        start.done(JSStubElementTypes.FUNCTION_EXPRESSION);
      }
      else {
        // A value starting with "if" is parsed as a full statement instead of an expression.
        if (builder.getTokenType() == JSTokenTypes.IF_KEYWORD) {
          myJavaScriptParser.getStatementParser().parseStatement();
        }
        else {
          // For "id: root" the single following token is wrapped as a reference inside a variable
          // declaration inside a VAR_STATEMENT, so the id becomes a declared name visible to
          // resolution.
          if (str.equals("id")) {
            final PsiBuilder.Marker declStart = builder.mark();

            final PsiBuilder.Marker decl = builder.mark();
            final PsiBuilder.Marker varRef = builder.mark();
            builder.advanceLexer();
            varRef.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
            decl.done(getVariableElementType());

            declStart.done(JSStubElementTypes.VAR_STATEMENT);
          }
          else {
            // "delegate: Rectangle { }" holds an inline element, detected by an identifier
            // directly followed by "{".
            if (builder.getTokenType() == JSTokenTypes.IDENTIFIER && builder.lookAhead(1) == JSTokenTypes.LBRACE) {
              PsiBuilder.Marker componentStart = builder.mark();

              final PsiBuilder.Marker componentRef = builder.mark();
              builder.advanceLexer();
              componentRef.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
              myJavaScriptParser.getStatementParser().parseBlock();

              componentStart.done(QmlElementTypes.QML_ELEMENT_DECLARATION);
            }
            else {
              myJavaScriptParser.getExpressionParser().parseExpression();
            }
          }
        }

        // Every non-braced value ends as an ASSIGNMENT_EXPRESSION spanning from the binding name
        // to the end of its value.
        start.done(JSStubElementTypes.ASSIGNMENT_EXPRESSION);
      }

      return true;
    }
    return false;
  }

  @Override
  protected void parseES6ImportStatement() {
    if (!myUseQmlSpecifics) {
      super.parseES6ImportStatement();
      return;
    }
    final PsiBuilder.Marker importStatement = builder.mark();
    try {
      builder.advanceLexer();
      if (isIdentifierToken(builder.getTokenType())) {
        final PsiBuilder.Marker importReferenceExprMarker = builder.mark();
        //import mod1.mod2
        myJavaScriptParser.buildTokenElement(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);

        // A trailing dot is consumed and then the loop stops, leaving the dotted reference ending
        // at the dot.
        while (builder.getTokenType() == JSTokenTypes.DOT) {
          builder.advanceLexer();
          if (!isIdentifierToken(builder.getTokenType())) break;

          myJavaScriptParser.buildTokenElement(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
        }

        importReferenceExprMarker.done(QmlElementTypes.QML_IMPORT_REFERENCE_EXPRESSION);
      }
      else if (builder.getTokenType() == JSTokenTypes.STRING_LITERAL) {
        if (builder.eof()) return;

        builder.advanceLexer();
      }
      else {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.typename.or.*"));
        return;
      }

      if (builder.eof()) return;

      if (builder.getTokenType() == JSTokenTypes.NUMERIC_LITERAL) {
        final PsiBuilder.Marker version = builder.mark();
        // For a version made of several adjacent tokens, tokens are consumed until the next raw
        // token is whitespace, and the final advance takes the last one; a version followed
        // directly by whitespace is a single advance.
        while (builder.rawLookup(1) != JSTokenTypes.WHITE_SPACE && !builder.eof()) {
          builder.advanceLexer();
        }
        builder.advanceLexer();
        version.done(QmlElementTypes.REFERENCE_EXPRESSION);
      }

      // The alias is exactly the one token after "as", whatever its type.
      if (builder.getTokenType() == JSTokenTypes.AS_KEYWORD) {
        builder.advanceLexer();
        final PsiBuilder.Marker alias = builder.mark();
        builder.advanceLexer();
        alias.done(QmlElementTypes.QML_IMPORT_ALIAS_EXPRESSION);
      }
    }
    finally {
      importStatement.done(getImportDeclarationType());
    }
  }

  /**
   * Lets subclasses supply a different node type for the import declaration.
   */
  protected IElementType getImportDeclarationType() {
    return QmlElementTypes.QML_IMPORT_DECLARATION;
  }

  @Override
  public boolean parseFunctionBody() {
    if (!myUseQmlSpecifics) {
      return super.parseFunctionBody();
    }

    // Signals have no body to parse, so this succeeds without consuming tokens.
    if (myJavaScriptParser.getFunctionParser().isParsingSignal()) {
      return true; // TODO parse default values
    }
    else {
      myJavaScriptParser.increaseInsideJSFunctionCount();
      boolean result = parseBlock();
      myJavaScriptParser.decreaseInsideJSFunctionCount();
      return result;
    }
  }

  /**
   * Statements are attached straight into an eager block node. The method always returns true, so
   * the QML path of parseFunctionBody reports success whatever the block held.
   */
  public boolean parseBlock() {
    final PsiBuilder.Marker mark = builder.mark();

    parseBlockAndAttachStatementsDirectly();

    mark.done(QmlElementTypes.BLOCK_STATEMENT_EAGER);
    return true;
  }
}

/*
 * Parses expressions either exactly as the ES6 parser does or, when built with useQmlSpecifics,
 * with QML-specific tree nodes. In QML mode a bare identifier becomes an element reference. An
 * identifier followed by a brace inside an array literal becomes a nested element declaration.
 * Dotted names become chains of reference nodes, and no package qualification is parsed. QmlParser
 * keeps one instance of each mode and chooses by whether it is inside a JavaScript function.
 * isJSObject is a lookahead that always rolls the builder back.
 */
package com.intellij.lang.qml.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6ExpressionParser;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.lang.qml.QmlElementTypes;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;

public class QmlExpressionParser<T extends QmlParser<?, ?, ?, ?>>
  extends ES6ExpressionParser<T> {
  /**
   * Fixed at construction; each override checks it first and defers to the ES6 parser when it is
   * false.
   */
  private final boolean myUseQmlSpecifics;

  protected QmlExpressionParser(T parser, boolean useQmlSpecifics) {
    super(parser);
    myUseQmlSpecifics = useQmlSpecifics;
  }

  @Override
  public boolean parsePrimaryExpression() {
    if (!myUseQmlSpecifics) {
      return super.parsePrimaryExpression();
    }

    IElementType firstToken = builder.getTokenType();
    // The single identifier token is wrapped alone as an element reference, and no other
    // primary-expression forms are tried for it.
    if (isIdentifierToken(firstToken) || firstToken == JSTokenTypes.ANY_IDENTIFIER) {
      PsiBuilder.Marker refMarker = builder.mark();
      builder.advanceLexer();
      refMarker.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
      return true;
    }

    return super.parsePrimaryExpression();
  }

  /**
   * Used both for the name after a dot and for the node that wraps everything to its left, so
   * member chains consist only of this node type.
   */
  protected IElementType getNameReferenceElementType() {
    return QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION;
  }

  @Override
  protected boolean parseArrayElement() {
    if (!myUseQmlSpecifics) {
      return super.parseArrayElement();
    }

    // Example: in [Rectangle { }], Rectangle followed by a brace starts an element declaration.
    // The name becomes a reference node, the braces are parsed as a block by the current statement
    // parser, and both are wrapped in one declaration node.
    if (builder.getTokenType() == JSTokenTypes.IDENTIFIER && builder.lookAhead(1) == JSTokenTypes.LBRACE) {
      PsiBuilder.Marker marker = builder.mark();

      PsiBuilder.Marker refMarker = builder.mark();
      builder.advanceLexer();
      refMarker.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
      myJavaScriptParser.getStatementParser().parseBlock();

      marker.done(QmlElementTypes.QML_ELEMENT_DECLARATION);
      return true;
    }

    return super.parseArrayElement();
  }

  /**
   * Predicts whether the upcoming braces form a JavaScript object literal by trial-parsing the
   * first property after the current token. It accepts a computed name followed by a method or by
   * a colon and value, a lone identifier followed by a comma or closing brace, or a property name,
   * colon and value. The finally block rolls back every consumed token and marker, so callers see
   * an unchanged builder whatever the result.
   */
  public boolean isJSObject() {
    PsiBuilder.Marker marker = builder.mark();
    try {
      builder.advanceLexer();
      IElementType firstToken = builder.getTokenType();
      IElementType secondToken = builder.lookAhead(1);
      PsiBuilder.Marker property = builder.mark();
      if (firstToken == JSTokenTypes.LBRACKET) {
        boolean lexerAdvanced = parsePropertyName();
        assert lexerAdvanced : "must be advanced after LBRACKET";
        if (builder.getTokenType() == JSTokenTypes.LPAR) {
          return parseFunctionPropertyNoMarker(property, true);
        }
        else if (!checkMatches(builder, JSTokenTypes.COLON, "javascript.parser.message.expected.colon")) return false;
        return parseAssignmentExpression(true);
      }
      else if (myJavaScriptParser.isIdentifierName(firstToken) && (secondToken == JSTokenTypes.COMMA || secondToken == JSTokenTypes.RBRACE)) {
        // Shorthand entries such as { a } or { a, b } count as an object without further parsing.
        return true;
      }
      else if (!JSKeywordSets.PROPERTY_NAMES.contains(firstToken)) {
        return false;
      }

      // A non-null result from validateLiteral rejects the object guess before the name is
      // consumed.
      if (validateLiteral() != null) {
        return false;
      }
      builder.advanceLexer();

      if (!checkMatches(builder, JSTokenTypes.COLON, "javascript.parser.message.expected.colon")) return false;

      return parseAssignmentExpression(true);
    } finally {
      marker.rollbackTo();
    }
  }

  @Override
  protected boolean isReferenceQualifierSeparator(IElementType tokenType) {
    if (!myUseQmlSpecifics) {
      return super.isReferenceQualifierSeparator(tokenType);
    }

    // in QML we won't parse package names
    return false;
  }

  @Override
  protected boolean parseDialectSpecificMemberExpressionPart(final Ref<PsiBuilder.Marker> markerRef,
                                                             final boolean isInExtendsOrImplementsList) {
    if (!myUseQmlSpecifics) {
      return super.parseDialectSpecificMemberExpressionPart(markerRef, isInExtendsOrImplementsList);
    }

    // Returns false without consuming anything when the next token is not a dot.
    if (builder.getTokenType() != JSTokenTypes.DOT) {
      return false;
    }

    builder.advanceLexer();
    IElementType tokenType = builder.getTokenType();

    // A missing name after the dot is reported and the token is left to the caller; the dot is
    // consumed, so malformed input cannot stall the member loop.
    if (tokenType == JSTokenTypes.ANY_IDENTIFIER || myJavaScriptParser.isIdentifierName(tokenType)) {
      PsiBuilder.Marker childMarker = builder.mark();
      builder.advanceLexer();
      childMarker.done(getNameReferenceElementType());
    } else {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"));
    }

    // For a.b.c, the marker opened at a is finished as a reference covering a.b. A new marker
    // placed before it is stored, so the next dot wraps a.b into a.b.c, which nests the references
    // left to right.
    PsiBuilder.Marker marker = markerRef.get();
    marker.done(getNameReferenceElementType());
    markerRef.set(marker.precede());
    return true;
  }
}

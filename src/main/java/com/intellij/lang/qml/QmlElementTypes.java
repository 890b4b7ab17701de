/*
 * Declares the element types that the QML parser gives to syntax nodes. Four of these types pass
 * an Impl constructor that takes an ASTNode; ASTNode.getPsi asks a node's type to createPsi once
 * and then keeps the result. QmlParserTest prints these names without the _EXPRESSION suffix.
 */
package com.intellij.lang.qml;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl;
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl;
import com.intellij.lang.qml.psi.impl.QmlPropertyDeclarationImpl;
import com.intellij.lang.qml.psi.impl.QmlTypeExpressionImpl;
import com.intellij.psi.tree.IElementType;

/**
 * The QML element types; the JavaScript ones such as REFERENCE_EXPRESSION come from the interface
 * this one extends.
 */
public interface QmlElementTypes extends JSElementTypes {
  IElementType QML_IMPORT_DECLARATION = new IElementType("QML_IMPORT_DECLARATION", QmlImportDeclarationImpl::new);
  /**
   * Wraps a dotted module name such as QtQuick.Controls, one QML_ELEMENT_REFERENCE_EXPRESSION per
   * part; QML_IMPORT_ALIAS_EXPRESSION wraps the name after as.
   */
  IElementType QML_IMPORT_REFERENCE_EXPRESSION = new IElementType("QML_IMPORT_REFERENCE_EXPRESSION");
  IElementType QML_IMPORT_ALIAS_EXPRESSION = new IElementType("QML_IMPORT_ALIAS_EXPRESSION");
  IElementType QML_ELEMENT_DECLARATION = new IElementType("QML_ELEMENT_DECLARATION", QmlElementDeclarationImpl::new);
  IElementType QML_ELEMENT_REFERENCE_EXPRESSION = new IElementType("QML_ELEMENT_REFERENCE_EXPRESSION");
  IElementType QML_PROPERTY_DECLARATION = new IElementType("QML_PROPERTY_DECLARATION", QmlPropertyDeclarationImpl::new);
  IElementType QML_TYPE_REFERENCE_EXPRESSION = new IElementType("QML_TYPE_REFERENCE_EXPRESSION", QmlTypeExpressionImpl::new);
  IElementType QML_ENUM_DECLARATION = new IElementType("QML_ENUM_DECLARATION");
}

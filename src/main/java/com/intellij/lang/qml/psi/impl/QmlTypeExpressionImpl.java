/*
 * Wraps a QML_TYPE_REFERENCE_EXPRESSION node, such as int in property int n.
 */
package com.intellij.lang.qml.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public class QmlTypeExpressionImpl extends PsiElement {
  public QmlTypeExpressionImpl(ASTNode node) {
    super(node);
  }
}

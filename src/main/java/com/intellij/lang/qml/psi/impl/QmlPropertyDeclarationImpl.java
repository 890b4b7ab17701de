/*
 * Wraps a QML_PROPERTY_DECLARATION node as PSI, adding nothing to its base.
 */
package com.intellij.lang.qml.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public class QmlPropertyDeclarationImpl extends PsiElement {
  public QmlPropertyDeclarationImpl(ASTNode node) {
    super(node);
  }
}

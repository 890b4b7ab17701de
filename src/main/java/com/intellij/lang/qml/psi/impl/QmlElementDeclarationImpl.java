/*
 * Wraps a QML_ELEMENT_DECLARATION node as PSI, adding nothing to its base.
 */
package com.intellij.lang.qml.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public class QmlElementDeclarationImpl extends PsiElement {
  public QmlElementDeclarationImpl(ASTNode node) {
    super(node);
  }
}

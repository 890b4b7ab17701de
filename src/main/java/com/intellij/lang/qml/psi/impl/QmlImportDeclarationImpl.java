/*
 * Wraps a QML_IMPORT_DECLARATION node as PSI, adding nothing to its base.
 */
package com.intellij.lang.qml.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public class QmlImportDeclarationImpl extends PsiElement {
  public QmlImportDeclarationImpl(ASTNode node) {
    super(node);
  }
}

// Stand-in for the host's JavaScript function PSI.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public class JSFunction extends PsiElement {
  public JSFunction(ASTNode node) {
    super(node);
  }
}

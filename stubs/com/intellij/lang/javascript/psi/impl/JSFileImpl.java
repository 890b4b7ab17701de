// Stand-in for the host's JavaScript file PSI: the root of a parsed tree.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;

public class JSFileImpl extends PsiFile {
  public JSFileImpl(ASTNode node) {
    super(node);
  }

  public ASTNode getTreeElement() {
    return getNode();
  }
}

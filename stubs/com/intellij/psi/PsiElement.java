// Stand-in for the host's PSI element: a view of one syntax tree node.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public class PsiElement {
  private final ASTNode myNode;

  public PsiElement(ASTNode node) {
    myNode = node;
  }

  public ASTNode getNode() {
    return myNode;
  }

  public PsiElement getParent() {
    ASTNode parent = myNode.getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  public PsiFile getContainingFile() {
    PsiElement element = this;
    while (element != null && !(element instanceof PsiFile)) {
      element = element.getParent();
    }
    return (PsiFile)element;
  }

  /**
   * Always the node's start; the host's may give a named element's name offset.
   */
  public int getTextOffset() {
    return myNode.getStartOffset();
  }

  public String getText() {
    return myNode.getText();
  }

  public ASTNode findChildByType(IElementType type) {
    return myNode.findChildByType(type);
  }
}

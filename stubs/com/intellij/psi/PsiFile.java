// Stand-in for the host's PSI file: the root of a parsed tree.
package com.intellij.psi;

import com.intellij.lang.ASTNode;

public class PsiFile extends PsiElement {
  public PsiFile(ASTNode node) {
    super(node);
  }

  public PsiFile getOriginalFile() {
    return this;
  }

  /**
   * The innermost element, a token as a rule, that covers the offset.
   */
  public PsiElement findElementAt(int offset) {
    ASTNode node = getNode();
    ASTNode child = node;
    while (child != null) {
      node = child;
      child = null;
      for (ASTNode candidate : node.getChildren()) {
        if (candidate.getStartOffset() <= offset && offset < candidate.getEndOffset()) {
          child = candidate;
        }
      }
    }
    return node == getNode() ? null : node.getPsi();
  }
}

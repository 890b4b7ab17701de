// Stand-in for the host's element type: a named kind of tree node that creates the PSI of its nodes.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import java.util.function.Function;

public class IElementType {
  private final String myDebugName;
  private final Function<ASTNode, PsiElement> myPsiFactory;

  /**
   * Takes no language and registers nothing, unlike the host's element types, which are made with
   * a language.
   */
  public IElementType(String debugName) {
    this(debugName, PsiElement::new);
  }

  public IElementType(String debugName, Function<ASTNode, PsiElement> psiFactory) {
    myDebugName = debugName;
    myPsiFactory = psiFactory;
  }

  public PsiElement createPsi(ASTNode node) {
    return myPsiFactory.apply(node);
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}

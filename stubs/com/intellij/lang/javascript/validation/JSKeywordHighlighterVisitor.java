// Stand-in for the host's keyword highlighting pass; the lexer already colours the JavaScript
// keywords, so the base adds nothing of its own.
package com.intellij.lang.javascript.validation;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.highlighting.JSHighlighter;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

public class JSKeywordHighlighterVisitor extends PsiElementVisitor {
  private final HighlightInfoHolder myHolder;

  public JSKeywordHighlighterVisitor(HighlightInfoHolder holder, JSHighlighter highlighter) {
    myHolder = holder;
  }

  /**
   * A keyword highlight for each direct child token of that type.
   */
  protected void highlightChildKeywordOfType(PsiElement element, IElementType tokenType) {
    for (ASTNode child : element.getNode().getChildren()) {
      if (child.getElementType() == tokenType) {
        myHolder.add(new HighlightInfoHolder.Highlight(child.getStartOffset(), child.getEndOffset(), child.getText()));
      }
    }
  }
}

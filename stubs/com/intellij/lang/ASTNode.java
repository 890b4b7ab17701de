// Stand-in for the host's syntax tree node: a token, an error or an element with its children.
package com.intellij.lang;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class ASTNode {
  private final IElementType myType;
  private final CharSequence myFileText;
  private final int myStartOffset;
  private final int myEndOffset;
  private final String myErrorDescription;
  private final List<ASTNode> myChildren = new ArrayList<>();
  private ASTNode myParent;
  private PsiElement myPsi;

  ASTNode(IElementType type, CharSequence fileText, int startOffset, int endOffset, String errorDescription) {
    myType = type;
    myFileText = fileText;
    myStartOffset = startOffset;
    myEndOffset = endOffset;
    myErrorDescription = errorDescription;
  }

  void addChild(ASTNode child) {
    child.myParent = this;
    myChildren.add(child);
  }

  public IElementType getElementType() {
    return myType;
  }

  public String getText() {
    return myFileText.subSequence(myStartOffset, getEndOffset()).toString();
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myChildren.isEmpty() ? myEndOffset : myChildren.get(myChildren.size() - 1).getEndOffset();
  }

  /**
   * The message of an error node, null for every other node.
   */
  public String getErrorDescription() {
    return myErrorDescription;
  }

  public ASTNode getTreeParent() {
    return myParent;
  }

  /**
   * Returns the live child list with no filter; the platform's ASTNode.getChildren takes a
   * TokenSet filter and returns an array.
   */
  public List<ASTNode> getChildren() {
    return myChildren;
  }

  public ASTNode findChildByType(IElementType type) {
    for (ASTNode child : myChildren) {
      if (child.myType == type) {
        return child;
      }
    }
    return null;
  }

  public PsiElement getPsi() {
    if (myPsi == null) {
      myPsi = myType.createPsi(this);
    }
    return myPsi;
  }
}

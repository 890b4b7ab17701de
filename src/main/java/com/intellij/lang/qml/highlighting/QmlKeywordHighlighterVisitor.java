/*
 * Marks QML-only keywords for highlighting and then hands every element to the JavaScript keyword
 * visitor. Import declarations get their as keyword, element declarations their on keyword, and
 * property declarations the QML special words. Property declarations also get the special words
 * plus string, int and var inside their type reference, which covers declarations like "property
 * int count". The call to the base visitor comes last in every branch, so the ordinary JavaScript
 * keyword rules still apply to these elements.
 */
package com.intellij.lang.qml.highlighting;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.highlighting.JSHighlighter;
import com.intellij.lang.javascript.validation.JSKeywordHighlighterVisitor;
import com.intellij.lang.qml.QmlElementTypes;
import com.intellij.lang.qml.QmlLanguageDialect;
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl;
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl;
import com.intellij.lang.qml.psi.impl.QmlPropertyDeclarationImpl;
import com.intellij.lang.qml.psi.impl.QmlTypeExpressionImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlKeywordHighlighterVisitor extends JSKeywordHighlighterVisitor {

  public QmlKeywordHighlighterVisitor(HighlightInfoHolder holder) {
    // The base visitor gets a highlighter built for the QML dialect instead of plain JavaScript.
    super(holder, new JSHighlighter(QmlLanguageDialect.QML, true));
  }

  @Override
  public void visitElement(@NotNull PsiElement element) {
    if (element instanceof QmlImportDeclarationImpl) {
      highlightChildKeywordOfType(element, JSTokenTypes.AS_KEYWORD);
    }
    else if (element instanceof QmlElementDeclarationImpl) {
      highlightChildKeywordOfType(element, JSTokenTypes.ON_KEYWORD);
    }
    else if (element instanceof QmlPropertyDeclarationImpl) {
      for (IElementType child : JSKeywordSets.SpecialWordsHolder.QML_SPECIAL_WORDS.getTypes()) {
        highlightChildKeywordOfType(element, child);
      }

      // The type reference child exists only when the declaration names a type, so it may be null
      // and is checked before use.
      final @Nullable ASTNode classNode = ((QmlPropertyDeclarationImpl)element).findChildByType(QmlElementTypes.QML_TYPE_REFERENCE_EXPRESSION);
      if (classNode != null && classNode.getPsi() instanceof QmlTypeExpressionImpl qmlType) {
        for (IElementType child : JSKeywordSets.SpecialWordsHolder.QML_SPECIAL_WORDS.getTypes()) {
          highlightChildKeywordOfType(qmlType, child);
        }

        // These JavaScript keyword tokens also serve as QML property types, so they are
        // highlighted only inside the type expression and not anywhere else in the declaration.
        highlightChildKeywordOfType(qmlType, JSTokenTypes.STRING_KEYWORD);
        highlightChildKeywordOfType(qmlType, JSTokenTypes.INT_KEYWORD);
        highlightChildKeywordOfType(qmlType, JSTokenTypes.VAR_KEYWORD);
      }
    }

    // Runs for every element, including the three QML kinds above, so no JavaScript keyword
    // highlighting is lost.
    super.visitElement(element);
  }
}

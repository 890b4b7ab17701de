/*
 * Drives QML parsing with two statement parsers and two expression parsers: QML-specific ones and
 * plain JavaScript ones built with false. A depth counter decides which pair the getters return,
 * and one function parser serves both modes. Callers raise and lower the counter with
 * increaseInsideJSFunctionCount and decreaseInsideJSFunctionCount, so the two calls must stay
 * balanced. When a fragment is parsed from a context element, fillBuilderDataFromContext starts
 * the counter at one if that context sits inside a JSFunction of the original file.
 */
package com.intellij.lang.qml.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.javascript.parsing.JSPsiTypeParser;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.impl.JSFileImpl;
import com.intellij.lang.qml.QmlLanguageDialect;
import com.intellij.openapi.util.RecursionGuard;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class QmlParser<
                      E extends QmlExpressionParser<QmlParser<?, ?, ?, ?>>,
                      S extends QmlStatementParser<QmlParser<?, ?, ?, ?>>,
                      F extends QmlFunctionParser<QmlParser<?, ?, ?, ?>>,
                      T extends JSPsiTypeParser<QmlParser<?, ?, ?, ?>>>
                      extends ES6Parser<E, S, F, T> {

  protected S myJSStatementParser;
  protected E myJSExpressionParser;

  /**
   * Any positive value selects the JavaScript parsers; each increase needs a matching decrease, or
   * later code stays in JavaScript mode.
   */
  private int myInsideJsFunctionCount = 0;

  /**
   * Static, so it is shared by all parser instances and keyed by the file being searched.
   */
  private static final RecursionGuard<PsiFile> ourGuard
    = RecursionManager.createGuard("functionContextGuard");

  @Override
  @SuppressWarnings("unchecked")
  public S getStatementParser() {
    if (isInsideJsFunction()) {
      return myJSStatementParser;
    }
    else {
      return (S) myStatementParser;
    }
  }

  public boolean isInsideJsFunction() {
    return myInsideJsFunctionCount > 0;
  }

  public void increaseInsideJSFunctionCount() {
    myInsideJsFunctionCount++;
  }

  public void decreaseInsideJSFunctionCount() {
    myInsideJsFunctionCount--;
  }

  @Override
  @SuppressWarnings("unchecked")
  public E getExpressionParser() {
    if (isInsideJsFunction()) {
      return myJSExpressionParser;
    }
    else {
      return (E) myExpressionParser;
    }
  }

  public QmlParser(PsiBuilder builder) {
    super(QmlLanguageDialect.getInstance(), builder);

    // The fields from the base class hold the QML-mode parsers, and the fields declared here hold
    // the JavaScript-mode ones.
    myStatementParser = (S)new QmlStatementParser<QmlParser<?, ?, ?, ?>>(this, true);
    myFunctionParser = (F)new QmlFunctionParser<QmlParser<?, ?, ?, ?>>(this);
    myExpressionParser = (E)new QmlExpressionParser<QmlParser<?, ?, ?, ?>>(this, true);
    myJSStatementParser = (S)new QmlStatementParser<QmlParser<?, ?, ?, ?>>(this, false);
    myJSExpressionParser = (E)new QmlExpressionParser<QmlParser<?, ?, ?, ?>>(this, false);
  }

  @Override
  public void fillBuilderDataFromContext(@NotNull PsiElement context) {
    super.fillBuilderDataFromContext(context);

    PsiFile origPsi = context.getContainingFile();
    if (origPsi != null) {
      origPsi = origPsi.getOriginalFile();
      // Only files whose tree is already built are searched, so this lookup does not build one.
      if (origPsi instanceof JSFileImpl && ((JSFileImpl) origPsi).getTreeElement() != null) {

        // Find JS function in the PSI tree
        // findElementAt is called under the recursion guard
        PsiFile finalOrigPsi = origPsi;

        // If a lookup on the same file is already in progress, the guard skips the call and yields
        // null, leaving the counter unchanged.
        PsiElement elem = ourGuard.doPreventingRecursion(origPsi, false, () -> finalOrigPsi.findElementAt(context.getTextOffset()));

        // Walks up from the leaf to the nearest function or to the file, whichever comes first.
        while (elem != null && !((elem instanceof JSFunction) || (elem instanceof PsiFile))) {
          elem = elem.getParent();
        }

        if (elem instanceof JSFunction) {
          myInsideJsFunctionCount++;
        }
      }
    }
  }
}

// Stand-in for the host's keyword sets.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

public final class JSKeywordSets {
  /**
   * Tokens that can name an object property: identifiers, every keyword and literals.
   */
  public static final TokenSet PROPERTY_NAMES;

  static {
    List<IElementType> names = new ArrayList<>(List.of(JSTokenTypes.IDENTIFIER, JSTokenTypes.STRING_LITERAL, JSTokenTypes.NUMERIC_LITERAL));
    names.addAll(JSTokenTypes.KEYWORDS.values());
    names.addAll(JSTokenTypes.QML_KEYWORDS.values());
    PROPERTY_NAMES = TokenSet.create(names.toArray(IElementType[]::new));
  }

  private JSKeywordSets() {
  }

  public static final class SpecialWordsHolder {
    /**
     * The QML-only words that the JavaScript highlighter shows as plain identifiers.
     */
    public static final TokenSet QML_SPECIAL_WORDS = TokenSet.create(
      JSTokenTypes.READONLY_KEYWORD, JSTokenTypes.REQUIRED_KEYWORD, JSTokenTypes.PROPERTY_KEYWORD, JSTokenTypes.SIGNAL_KEYWORD,
      JSTokenTypes.COMPONENT_KEYWORD, JSTokenTypes.PRAGMA_KEYWORD, JSTokenTypes.SINGLETON_KEYWORD, JSTokenTypes.ALIAS_KEYWORD,
      JSTokenTypes.REAL_KEYWORD, JSTokenTypes.BOOL_KEYWORD, JSTokenTypes.DOUBLE_KEYWORD, JSTokenTypes.URL_KEYWORD);

    private SpecialWordsHolder() {
    }
  }
}

// Stand-in for the host's TokenSet: an ordered set of element types.
package com.intellij.psi.tree;

import java.util.Arrays;

public class TokenSet {
  private final IElementType[] myTypes;

  private TokenSet(IElementType[] types) {
    myTypes = types;
  }

  public static TokenSet create(IElementType... types) {
    // The given order and any duplicates are kept, while the host's set holds each type once.
    return new TokenSet(types);
  }

  public boolean contains(IElementType type) {
    return Arrays.asList(myTypes).contains(type);
  }

  public IElementType[] getTypes() {
    return myTypes.clone();
  }
}

// Stand-in for the host's JavaScript declaration element types.
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.psi.tree.IElementType;

/**
 * Each is a plain element type here, while the real ones also build and index stubs.
 */
public interface JSStubElementTypes {
  IElementType IMPORT_DECLARATION = new IElementType("IMPORT_DECLARATION");
  IElementType VAR_STATEMENT = new IElementType("VAR_STATEMENT");
  IElementType VARIABLE = new IElementType("VARIABLE");
  IElementType FUNCTION_DECLARATION = new IElementType("FUNCTION_DECLARATION", JSFunction::new);
  IElementType FUNCTION_EXPRESSION = new IElementType("FUNCTION_EXPRESSION", JSFunction::new);
  IElementType ATTRIBUTE_LIST = new IElementType("ATTRIBUTE_LIST");
  IElementType PARAMETER_LIST = new IElementType("PARAMETER_LIST");
  IElementType FORMAL_PARAMETER = new IElementType("FORMAL_PARAMETER");
  IElementType ASSIGNMENT_EXPRESSION = new IElementType("ASSIGNMENT_EXPRESSION");
}

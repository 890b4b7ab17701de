// Stand-in for the host's JavaScript element types: one per construct the stand-in parser builds.
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.psi.impl.JSFileImpl;
import com.intellij.psi.tree.IElementType;

public interface JSElementTypes extends JSStubElementTypes {
  IElementType FILE = new IElementType("FILE", JSFileImpl::new);
  IElementType BLOCK_STATEMENT = new IElementType("BLOCK_STATEMENT");
  IElementType BLOCK_STATEMENT_EAGER = new IElementType("BLOCK_STATEMENT_EAGER");
  IElementType EXPRESSION_STATEMENT = new IElementType("EXPRESSION_STATEMENT");
  IElementType EMPTY_STATEMENT = new IElementType("EMPTY_STATEMENT");
  IElementType IF_STATEMENT = new IElementType("IF_STATEMENT");
  IElementType WHILE_STATEMENT = new IElementType("WHILE_STATEMENT");
  IElementType FOR_STATEMENT = new IElementType("FOR_STATEMENT");
  IElementType LABELED_STATEMENT = new IElementType("LABELED_STATEMENT");
  IElementType RETURN_STATEMENT = new IElementType("RETURN_STATEMENT");
  IElementType REFERENCE_EXPRESSION = new IElementType("REFERENCE_EXPRESSION");
  IElementType THIS_EXPRESSION = new IElementType("THIS_EXPRESSION");
  IElementType LITERAL_EXPRESSION = new IElementType("LITERAL_EXPRESSION");
  IElementType PARENTHESIZED_EXPRESSION = new IElementType("PARENTHESIZED_EXPRESSION");
  IElementType ARRAY_LITERAL_EXPRESSION = new IElementType("ARRAY_LITERAL_EXPRESSION");
  IElementType OBJECT_LITERAL_EXPRESSION = new IElementType("OBJECT_LITERAL_EXPRESSION");
  IElementType PROPERTY = new IElementType("PROPERTY");
  IElementType INDEXED_PROPERTY_ACCESS_EXPRESSION = new IElementType("INDEXED_PROPERTY_ACCESS_EXPRESSION");
  IElementType CALL_EXPRESSION = new IElementType("CALL_EXPRESSION");
  IElementType ARGUMENT_LIST = new IElementType("ARGUMENT_LIST");
  IElementType NEW_EXPRESSION = new IElementType("NEW_EXPRESSION");
  IElementType PREFIX_EXPRESSION = new IElementType("PREFIX_EXPRESSION");
  IElementType POSTFIX_EXPRESSION = new IElementType("POSTFIX_EXPRESSION");
  IElementType BINARY_EXPRESSION = new IElementType("BINARY_EXPRESSION");
  IElementType CONDITIONAL_EXPRESSION = new IElementType("CONDITIONAL_EXPRESSION");
}

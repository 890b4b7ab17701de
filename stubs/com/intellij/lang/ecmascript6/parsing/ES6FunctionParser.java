// Stand-in for the host's ES6 function parser.
package com.intellij.lang.ecmascript6.parsing;

import com.intellij.lang.javascript.parsing.FunctionParser;

public class ES6FunctionParser<P extends ES6Parser<?, ?, ?, ?>> extends FunctionParser<P> {
  protected ES6FunctionParser(P parser) {
    super(parser);
  }
}

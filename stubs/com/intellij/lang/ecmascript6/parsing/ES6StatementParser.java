// Stand-in for the host's ES6 statement parser.
package com.intellij.lang.ecmascript6.parsing;

import com.intellij.lang.javascript.parsing.StatementParser;

public class ES6StatementParser<P extends ES6Parser<?, ?, ?, ?>> extends StatementParser<P> {
  protected ES6StatementParser(P parser) {
    super(parser);
  }
}

// Stand-in for the host's type parser: the stand-in dialects parse no type annotations.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.ecmascript6.parsing.ES6Parser;

public class JSPsiTypeParser<P extends ES6Parser<?, ?, ?, ?>> {
}

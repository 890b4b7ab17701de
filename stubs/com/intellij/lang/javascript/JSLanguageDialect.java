// Stand-in for the host's JavaScript dialect: a language variant that a parser is made for.
package com.intellij.lang.javascript;

public abstract class JSLanguageDialect {
}

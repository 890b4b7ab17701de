// Stand-in for the host's PsiBuilder: walks the lexer's tokens, skipping whitespace and comments,
// and turns the markers that the parser closes into a syntax tree.
package com.intellij.lang;

import com.intellij.lang.javascript.JSLexer;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class PsiBuilder {
  private static final IElementType ERROR_ELEMENT = new IElementType("ERROR_ELEMENT");

  private final CharSequence myText;
  private final List<JSLexer.Token> myTokens;
  /**
   * Markers, their ends and errors in the order of the tree they become.
   */
  private final List<Object> myProduction = new ArrayList<>();
  private int myPos;

  private record Done(Marker marker) {
  }

  private record Error(int position, String message) {
  }

  public PsiBuilder(CharSequence text, JSLexer lexer) {
    myText = text;
    myTokens = lexer.tokenize(text);
  }

  private boolean isSkipped(int index) {
    IElementType type = myTokens.get(index).type();
    return type == JSTokenTypes.WHITE_SPACE || type == JSTokenTypes.COMMENT;
  }

  private int nextSignificant(int index) {
    while (index < myTokens.size() && isSkipped(index)) {
      index++;
    }
    return index;
  }

  private IElementType typeAt(int index) {
    return index < myTokens.size() ? myTokens.get(index).type() : null;
  }

  public IElementType getTokenType() {
    return lookAhead(0);
  }

  public String getTokenText() {
    int index = nextSignificant(myPos);
    return index < myTokens.size() ? myText.subSequence(myTokens.get(index).start(), myTokens.get(index).end()).toString() : null;
  }

  public IElementType lookAhead(int steps) {
    int index = nextSignificant(myPos);
    for (; steps > 0; steps--) {
      index = nextSignificant(index + 1);
    }
    return typeAt(index);
  }

  /**
   * Counts whitespace and comments too: rawLookup(1) is the token right after the current one.
   */
  public IElementType rawLookup(int steps) {
    return typeAt(nextSignificant(myPos) + steps);
  }

  public boolean eof() {
    return getTokenType() == null;
  }

  public void advanceLexer() {
    if (!eof()) {
      myPos = nextSignificant(myPos) + 1;
    }
  }

  public void error(String message) {
    myProduction.add(new Error(nextSignificant(myPos), message));
  }

  public Marker mark() {
    Marker marker = new Marker(nextSignificant(myPos));
    myProduction.add(marker);
    return marker;
  }

  public class Marker {
    private final int myStart;
    private int myEnd;
    private IElementType myType;

    private Marker(int start) {
      myStart = start;
    }

    public void done(IElementType type) {
      int end = myPos;
      while (end > myStart && isSkipped(end - 1)) {
        end--;
      }
      myEnd = Math.max(end, myStart);
      myType = type;
      myProduction.add(new Done(this));
    }

    public void drop() {
      myProduction.remove(this);
    }

    /**
     * Restores the position and discards every marker and error made since this one.
     */
    public void rollbackTo() {
      myProduction.subList(myProduction.indexOf(this), myProduction.size()).clear();
      myPos = myStart;
    }

    /**
     * A new marker at the same start that will enclose this one.
     */
    public Marker precede() {
      Marker marker = new Marker(myStart);
      myProduction.add(myProduction.indexOf(this), marker);
      return marker;
    }
  }

  /**
   * The first marker closed at the end is the root; it gets every token of the text.
   */
  public ASTNode getTreeBuilt() {
    Deque<ASTNode> open = new ArrayDeque<>();
    ASTNode root = null;
    int token = 0;
    for (Object event : myProduction) {
      if (event instanceof Marker marker && marker.myType != null) {
        token = addTokens(open, token, marker.myStart);
        int offset = open.isEmpty() ? 0 : offsetOf(marker.myStart);
        ASTNode node = new ASTNode(marker.myType, myText, offset, offset, null);
        if (open.isEmpty()) {
          root = node;
        }
        else {
          open.peek().addChild(node);
        }
        open.push(node);
      }
      else if (event instanceof Done done) {
        // The outermost marker takes every remaining token, whatever its own end; the platform
        // builder reports tokens left outside the root as an error.
        token = addTokens(open, token, open.size() == 1 ? myTokens.size() : done.marker().myEnd);
        open.pop();
      }
      else if (event instanceof Error error) {
        token = addTokens(open, token, error.position());
        int offset = offsetOf(error.position());
        open.peek().addChild(new ASTNode(ERROR_ELEMENT, myText, offset, offset, error.message()));
      }
    }
    return root;
  }

  private int addTokens(Deque<ASTNode> open, int token, int end) {
    for (; token < end && !open.isEmpty(); token++) {
      JSLexer.Token leaf = myTokens.get(token);
      open.peek().addChild(new ASTNode(leaf.type(), myText, leaf.start(), leaf.end(), null));
    }
    return token;
  }

  private int offsetOf(int token) {
    return token < myTokens.size() ? myTokens.get(token).start() : myText.length();
  }
}

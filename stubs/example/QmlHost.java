// The example: plays the host's part for the QML support. "parse FILE" prints the tree with its
// errors, "highlight FILE" prints the QML keyword highlights, "settings PROFILE..." opens the QML
// settings page for profiles given as NAME:QT_BIN_DIR:QML_DIR, the first one current.
package example;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSLexer;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.impl.JSFileImpl;
import com.intellij.lang.qml.QmlLanguageDialect;
import com.intellij.lang.qml.highlighting.QmlKeywordHighlighterVisitor;
import com.intellij.lang.qml.parsing.QmlParser;
import com.intellij.lang.qml.settings.QmlConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.qt.common.settings.QtSettings;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class QmlHost {
  private QmlHost() {
  }

  public static void main(String[] args) throws Exception {
    String mode = args.length > 0 ? args[0] : "";
    if (mode.equals("settings")) {
      EventQueue.invokeLater(() -> showSettings(Arrays.copyOfRange(args, 1, args.length)));
    }
    else if (args.length == 2 && mode.equals("parse")) {
      System.out.print(printTree(parse(Files.readString(Path.of(args[1])), null).getNode(), ""));
    }
    else if (args.length == 2 && mode.equals("highlight")) {
      for (HighlightInfoHolder.Highlight highlight : highlight(parse(Files.readString(Path.of(args[1])), null))) {
        System.out.println(highlight.startOffset() + "-" + highlight.endOffset() + " " + highlight.text());
      }
    }
    else {
      System.err.println("usage: parse FILE | highlight FILE | settings NAME:QT_BIN_DIR:QML_DIR...");
      System.exit(2);
    }
  }

  /**
   * Parses the text as the host does; with a context element, as a fragment reparsed at that element.
   */
  public static JSFileImpl parse(String text, PsiElement context) {
    PsiBuilder builder = new PsiBuilder(text, new JSLexer(QmlLanguageDialect.QML));
    QmlParser<?, ?, ?, ?> parser = new QmlParser<>(builder);
    if (context != null) {
      parser.fillBuilderDataFromContext(context);
    }
    parser.parseJS(JSElementTypes.FILE);
    return (JSFileImpl)builder.getTreeBuilt().getPsi();
  }

  /**
   * An element a line, indented, with the text of each leaf and the message of each error.
   */
  public static String printTree(ASTNode node, String indent) {
    if (node.getElementType() == JSTokenTypes.WHITE_SPACE) {
      return "";
    }
    StringBuilder out = new StringBuilder(indent).append(node.getElementType());
    if (node.getErrorDescription() != null) {
      out.append(": ").append(node.getErrorDescription());
    }
    else if (node.getChildren().isEmpty()) {
      out.append(" '").append(node.getText()).append("'");
    }
    out.append('\n');
    for (ASTNode child : node.getChildren()) {
      out.append(printTree(child, indent + "  "));
    }
    return out.toString();
  }

  public static List<HighlightInfoHolder.Highlight> highlight(JSFileImpl file) {
    HighlightInfoHolder holder = new HighlightInfoHolder();
    visit(file.getNode(), new QmlKeywordHighlighterVisitor(holder));
    return holder.getHighlights();
  }

  private static void visit(ASTNode node, QmlKeywordHighlighterVisitor visitor) {
    visitor.visitElement(node.getPsi());
    for (ASTNode child : node.getChildren()) {
      visit(child, visitor);
    }
  }

  private static void showSettings(String[] profiles) {
    Project project = new Project();
    for (String profile : profiles) {
      String[] parts = (profile + "::").split(":", -1);
      QtSettings.getInstance(project).addProfile(parts[0], parts[1], parts[2]);
    }
    QmlConfigurable configurable = new QmlConfigurable(project);
    JFrame frame = new JFrame(configurable.getDisplayName());
    frame.add(new JScrollPane(configurable.createComponent()), BorderLayout.CENTER);
    configurable.reset();
    JButton ok = new JButton("OK");
    JButton apply = new JButton("Apply");
    JButton reset = new JButton("Reset");
    ok.addActionListener(e -> {
      if (configurable.isModified()) {
        configurable.apply();
      }
      frame.dispose();
    });
    apply.addActionListener(e -> {
      if (configurable.isModified()) {
        configurable.apply();
      }
    });
    reset.addActionListener(e -> configurable.reset());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(apply);
    buttons.add(reset);
    frame.add(buttons, BorderLayout.SOUTH);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);
  }
}

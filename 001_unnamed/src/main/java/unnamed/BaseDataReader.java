package unnamed;

import annotations.Nullable;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/**
 * The base of the readers of the plant text format: lines of keywords read with a tokenizer that reports
 * the ends of lines. Each line the loader hands on goes to {@link #parseLine}; components open elements
 * below the element being read, their properties are set on it, positions and orientations move it, and
 * an end line closes it. The elements read hang below the root, which is the tree read.
 */
public abstract class BaseDataReader extends AbstractSceneLoader {

   /** The root the elements read hang below. */
   protected ElementTree root = new ElementTree();

   /** Set while a begin block is read: lines that would be skipped are read then. */
   protected boolean skipping = false;

   /** How much the reader logs about the properties it reads (0: nothing). */
   protected int verbosity = 0;

   public BaseDataReader(@Nullable ErrorReport report) {
      super(report);
   }

   /** Reads one line that starts with a word; the amount read, for the progress. */
   public abstract int parseLine(StreamTokenizer tokenizer, URL origin) throws IOException;

   /** Reads the lines of an element up to its end; the amount read. */
   protected abstract int readEntry(ShapeElement entry, StreamTokenizer tokenizer) throws IOException;

   /** Reads a component line and the element it opens. */
   protected abstract boolean readComponent(ShapeElement entry, StreamTokenizer tokenizer) throws IOException;

   /** Reads a directive line (begin, finish, end, check). */
   protected abstract void readDirective(ShapeElement entry, StreamTokenizer tokenizer) throws IOException;

   /** The loader hands each line that starts with a word to {@link #parseLine}. */
   @Override
   public int readEntry(StreamTokenizer tokenizer, URL url) throws IOException {
      return this.parseLine(tokenizer, url);
   }

   @Override
   public Element2 createRoot() {
      return this.root;
   }

   @Override
   public void setVerbose(boolean verbose) {
      // Only levels 0 and 1 come from here; a subclass can set higher levels on the field itself.
      this.verbosity = verbose ? 1 : 0;
   }

   /** The tree read, or null when nothing was read. */
   public ElementTree getTree() {
      // An empty root gives null, so a file that held no element reads as no tree rather than a
      // bare root.
      return this.root.getChildren().isEmpty() ? null : this.root;
   }

   /**
    * The words and numbers after the current token up to the end of the line, joined by the separator;
    * the tokenizer is left on the end of the line.
    */
   public static String readRest(StreamTokenizer tokenizer, String separator) throws IOException {
      List<String> parts = new ArrayList<>();
      // The loop stops only on TT_EOL or TT_EOF; the tokenizer must have eolIsSignificant(true),
      // or the rest of the file is read as one line.
      while (tokenizer.nextToken() != StreamTokenizer.TT_EOL && tokenizer.ttype != StreamTokenizer.TT_EOF) {
         if (tokenizer.ttype == StreamTokenizer.TT_NUMBER) {
            double n = tokenizer.nval;
            // Whole numbers lose their ".0": 12.0 gives "12", 2.5 stays "2.5". Infinities are kept
            // out because the long cast would clamp them.
            parts.add(n == Math.rint(n) && !Double.isInfinite(n) ? String.valueOf((long) n) : String.valueOf(n));
         } else if (tokenizer.sval != null) {
            parts.add(tokenizer.sval);
         } else {
            // An ordinary character such as a comma has no sval; its ttype is the character
            // itself.
            parts.add(String.valueOf((char) tokenizer.ttype));
         }
      }
      return String.join(separator, parts);
   }

   /** Goes past the end of the current line and on to the first token of the next line that has one. */
   protected static void skipLine(StreamTokenizer tokenizer) throws IOException {
      while (tokenizer.ttype != StreamTokenizer.TT_EOL && tokenizer.ttype != StreamTokenizer.TT_EOF) {
         tokenizer.nextToken();
      }
      // This loop does nothing when the tokenizer is already on an end of line. Blank lines give
      // one TT_EOL after another, and all are passed, so the tokenizer ends on a word, a number or
      // TT_EOF.
      while (tokenizer.ttype == StreamTokenizer.TT_EOL) {
         tokenizer.nextToken();
      }
   }

   /** The keyword's token: the constant of that name (as written, else in capitals), NULL for others. */
   protected static PipeToken toToken(String keyword) {
      if (keyword != null) {
         for (PipeToken token : PipeToken.values()) {
            // The exact pass runs first. When two constants differ only in case, the one written
            // as given wins over the first in declaration order.
            if (token.name().equals(keyword)) {
               return token;
            }
         }
         for (PipeToken token : PipeToken.values()) {
            if (token.name().equalsIgnoreCase(keyword)) {
               return token;
            }
         }
      }
      return PipeToken.NULL;
   }

   /** The component type named (case is ignored), NULL for others. */
   protected static ComponentType toComponentType(String name) {
      if (name != null) {
         for (ComponentType type : ComponentType.values()) {
            // Unlike toToken, the name is trimmed, so surrounding blanks still match.
            if (type.name().equalsIgnoreCase(name.trim())) {
               return type;
            }
         }
      }
      return ComponentType.NULL;
   }

   /** A new element of the name below the entry (below the root when there is no entry). */
   protected ShapeElement createChild(ShapeElement entry, String name) {
      ShapeElement child = new ShapeElement();
      child.setName(name);
      (entry != null ? entry : this.root).addChild(child);
      return child;
   }

   /** Moves the element by the first three numbers of the text (x, y, z; missing ones are 0). */
   protected void applyPosition(ShapeElement entry, String text) {
      double[] v = numbers(text, 3);
      if (entry != null && v != null) {
         entry.translate(v[0], v[1], v[2], false);
      }
   }

   /** Turns the element by the first three numbers of the text: angles in degrees about x, then y, then z. */
   protected void applyOrientation(ShapeElement entry, String text) {
      double[] a = numbers(text, 3);
      if (entry == null || a == null) {
         return;
      }
      Matrix4d rotation = new Matrix4d();
      rotation.rotX(Math.toRadians(a[0]));
      Matrix4d step = new Matrix4d();
      step.rotY(Math.toRadians(a[1]));
      // The product is Rx·Ry·Rz, so on column vectors z turns first about the fixed axes.
      // Reordering the mul calls changes the result.
      rotation.mul(step);
      // rotZ sets the whole matrix, so reusing step after rotY carries nothing over.
      step.rotZ(Math.toRadians(a[2]));
      rotation.mul(step);
      geometry.Matrix4 shape = entry.getShape() != null ? entry.getShape() : AngleMath.create();
      shape.mul(rotation);
      entry.setShape(shape);
   }

   /** Reads the end line of the element up to its end; a name on it that is not the element's is reported. */
   protected void endElement(Element2 element, StreamTokenizer tokenizer) throws IOException {
      String name = readRest(tokenizer, " ");
      // An end line with no name passes. A wrong name is only warned about, e.g. "stem <> leaf
      // @12".
      if (element != null && !name.isEmpty() && !name.equals(element.getName())) {
         this.listener.warning(element.getName() + " <> " + name + " @" + tokenizer.lineno());
      }
   }

   private static double[] numbers(String text, int count) {
      if (text == null) {
         return null;
      }
      double[] values = new double[count];
      int found = 0;
      // Blanks and commas both separate, so "1, 2, 3" and "1 2 3" read alike. Numbers past count
      // are dropped.
      for (String part : text.trim().split("[\\s,]+")) {
         if (found == count) {
            break;
         }
         try {
            // Trailing letters are cut first, so "10mm" reads as 10. A part made only of letters
            // becomes "" and is skipped.
            values[found] = Double.parseDouble(part.replaceAll("[A-Za-z]+$", ""));
            found++;
         } catch (NumberFormatException ignored) {
            // words between the numbers (axis names, units) are passed over
         }
      }
      // No number at all gives null, so the callers leave the element as it was instead of
      // applying zeros.
      return found == 0 ? null : values;
   }
}

/*
 * Builds the main window and carries a picture from the parameter fields to the canvas and, during
 * a sequence, on to a written GIF. drawFromFields checks every field, copies them into the
 * canvas's FractalSpec and calls canvas.draw. When the producer finishes, the canvas calls
 * pictureDone on the event thread, which writes the picture and advances SeqSpec while runningP_
 * is set. The canvas spec is shared by the fields, the sequence and the producer, and showSpec
 * copies it back into the fields whenever something else changes it. The menu listeners are inner
 * classes that work on the same canvas, fields and sequence state.
 */
package PelvoNia;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import PelvoNia.FractalLoops.*;

/**
 * The main window: the canvas, the parameter panel beside it, the status line below, and the
 * menus for the trap image, colours, pane ratio and sequences.
 */
public class JQFrame extends Frame implements Messenger
  {
   /**
    * Passed as the decimals argument of the fields read as decimals; the integer fields pass 0 and
    * are read with intValue.
    */
   private static final int ALL_DECIMALS = Integer.MAX_VALUE;

   /**
    * The order matters: formulaChoice_ lists these classes in this order, so the choice's selected
    * index is also the index into this array.
    */
   private JQLooper[] loopers_ = {new Cpx8(), new Cpx2AxisTrap(), new Cpx2AxisTrapOnly(),
                                  new Cpx2CardTrapOnly(), new Cpx2TrapGIF(), new Cpx2InvTrapGIF(),
                                  new Cpx3TrapGIF()};
   private JQCanvas canvas_ = new JQCanvas(this);
   Choice formulaChoice_ = new Choice();
   Label formulaLabel_ = new Label();
   TextArea docArea_ = new TextArea("", 5, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
   /**
    * The first index is the quaternion (0 Z(0), 1 C, 2 T), as in readQuaternion and
    * showQuaternion; the second is r, i, j, k.
    */
   LabeledTextField[][] quatFields_ = new LabeledTextField[3][4]; // Z(0), C, T by r, i, j, k
   LabeledTextField rangeField_ = new LabeledTextField("range", ALL_DECIMALS, 6);
   LabeledTextField depthField_ = new LabeledTextField("depth", 0, 6);
   LabeledTextField cyclesField_ = new LabeledTextField("cycles", 0, 6);
   LabeledTextField panelsField_ = new LabeledTextField("panels", 0, 6);
   /**
    * Holds every text field in grid order: the twelve quaternion fields, then range, depth, cycles
    * and panels. drawFromFields checks every one of them before it reads any.
    */
   private Vector<LabeledTextField> fields_ = new Vector<LabeledTextField>();
   Choice ptsChoice_ = new Choice();
   Choice rangeOverChoice_ = new Choice();
   Checkbox colors256Box_ = new Checkbox("256 colours", true);
   Label status_ = new Label();
   private MenuItem startItem_ = new MenuItem("Start sequence");
   private SeqSpec seqSpec_ = new SeqSpec();
   private ColorEditor colorEditor_ = null;
   private String trapAnswer_ = "";
   /**
    * Set by StartLNR and cleared when writing fails or the sequence ends; pictureDone does nothing
    * while it is false.
    */
   boolean runningP_ = false;  // a sequence is running
   boolean waitingP_ = false;  // a paused sequence waits for Continue

   public JQFrame()
     {
      super("PelvoNia");
      MenuBar bar = new MenuBar();
      Menu file = new Menu("File");
      addItem(file, new MenuItem("Trap image..."), new TrapLNR());
      addItem(file, new MenuItem("Quit"), new QuitLNR());
      Menu options = new Menu("Options");
      addItem(options, new MenuItem("Colours..."), new ColorsLNR());
      addItem(options, new MenuItem("Pane ratio..."), new RatioLNR());
      Menu sequence = new Menu("Sequence");
      addItem(sequence, new MenuItem("Sequence..."), new SeqLNR());
      addItem(sequence, startItem_, new StartLNR());
      addItem(sequence, new MenuItem("Continue sequence"), new ContinueLNR());
      addItem(sequence, new MenuItem("Go to frame..."), new GoToLNR());
      bar.add(file);
      bar.add(options);
      bar.add(sequence);
      setMenuBar(bar);
      setEnableSeqStartMenu(false);

      for (JQLooper looper : loopers_) formulaChoice_.add(looper.getClass().getSimpleName());
      formulaChoice_.addItemListener(new FormulaLNR());
      Panel top = new Panel(new GridLayout(2, 1));
      top.add(formulaChoice_);
      top.add(formulaLabel_);

      Panel grid = new Panel(new GridLayout(0, 4, 4, 2));
      // Filling q by c into a four-column grid puts each quaternion on one row.
      for (int q = 0; q < 3; q++)
        for (int c = 0; c < 4; c++)
          {
           quatFields_[q][c] = new LabeledTextField("", ALL_DECIMALS, 6);
           fields_.addElement(quatFields_[q][c]);
          }
      fields_.addElement(rangeField_);
      fields_.addElement(depthField_);
      fields_.addElement(cyclesField_);
      fields_.addElement(panelsField_);
      for (LabeledTextField field : fields_) grid.add(field);
      for (String pts : new String[] {"1", "2", "4", "9"}) ptsChoice_.add(pts);
      // The choice's index equals spec.rangeOver, so drawFromFields and showSpec convert between
      // them with no table.
      for (String over : new String[] {"Z(0)", "C", "T"}) rangeOverChoice_.add(over);
      grid.add(labeled("points", ptsChoice_));
      grid.add(labeled("over", rangeOverChoice_));
      grid.add(colors256Box_);
      Button draw = new Button("Draw");
      draw.addActionListener(new DrawLNR());
      grid.add(draw);

      Panel parms = new Panel(new BorderLayout(0, 4));
      parms.add("North", top);
      parms.add("Center", grid);
      docArea_.setEditable(false);
      parms.add("South", docArea_);

      add("Center", canvas_);
      add("East", parms);
      add("South", status_);
      addWindowListener(new QuitLNR());

      // showSpec fills range, depth and the other fields from the spec. chooseFormula(0) then
      // overwrites the quaternion fields with the first formula's initial values. The draw comes
      // after pack and setVisible so that getSize in draw sees the laid-out canvas.
      showSpec();
      chooseFormula(0);
      pack();
      setVisible(true);
      drawFromFields();
     }

   public static void main(String[] args)
     {
      new JQFrame();
     }

   private static void addItem(Menu menu, MenuItem item, ActionListener listener)
     {
      item.addActionListener(listener);
      menu.add(item);
     }

   private static Panel labeled(String label, Component component)
     {
      Panel panel = new Panel(new BorderLayout(2, 0));
      panel.add("West", new Label(label, Label.RIGHT));
      panel.add("Center", component);
      return panel;
     }

   JQCanvas canvas() {return canvas_;}

   public void message(String text, boolean alarm)
     {
      status_.setForeground(alarm ? Color.red : Color.black);
      status_.setText(text);
     }

   public FastQuaternion parmsDAxis() {return orthogonalAxis(0);}

   public FastQuaternion parmsWAxis() {return orthogonalAxis(1);}

   /**
    * Axis n of the two orthogonal to the view's vx and vy: Gram-Schmidt over vx, vy, then r, i, j
    * and k in that order.
    */
   private FastQuaternion orthogonalAxis(int n)
     {
      FractalSpec spec = canvas_.spec();
      FastQuaternion[] candidates = {spec.vx, spec.vy, new FastQuaternion(1, 0, 0, 0),
                                     new FastQuaternion(0, 1, 0, 0), new FastQuaternion(0, 0, 1, 0),
                                     new FastQuaternion(0, 0, 0, 1)};
      Vector<FastQuaternion> basis = new Vector<FastQuaternion>();
      // Modified Gram-Schmidt: rest is updated in place, so each dot product uses what is left
      // after the earlier subtractions. A candidate left shorter than 1e-9 lies in the span
      // already and is dropped. For example, with vx = r and vy = i, the r and i candidates
      // vanish, so axis 0 is j and axis 1 is k. Because r, i, j and k span the space, basis ends
      // with four vectors.
      for (FastQuaternion candidate : candidates)
        {
         FastQuaternion rest = new FastQuaternion(candidate);
         for (FastQuaternion axis : basis) rest.plus_equal(axis.times_scalar(-rest.dot(axis)));
         double length = Math.sqrt(rest.dot(rest));
         if (length > 1e-9) basis.addElement(rest.times_scalar(1 / length));
        }
      return basis.elementAt(2 + n);
     }

   void setSeqSpec(SeqSpec spec, boolean start, boolean end)
     {
      seqSpec_.assignFrom(spec, start, end);
     }

   void setEnableSeqStartMenu(boolean enable)
     {
      startItem_.setEnabled(enable);
     }

   /** Loads the formula's initial Z(0), C and T with their labels, and shows its strings. */
   void chooseFormula(int index)
     {
      JQLooper looper = loopers_[index];
      canvas_.setLooper(looper);
      // With the default labels, q1String is "Z(0)/i/j/k", so the Z(0) row is labelled Z(0), i, j
      // and k.
      String[] labels = {looper.q1String(), looper.q2String(), looper.q3String()};
      FastQuaternion[] inits = {looper.q1Init(), looper.q2Init(), looper.q3Init()};
      for (int q = 0; q < 3; q++)
        {
         showQuaternion(q, inits[q].bigQuaternionValue());
         for (int c = 0; c < 4; c++)
           {
            String label = JQLooper.piece(labels[q], c);
            // An empty piece falls back to the component's letter taken from "rijk".
            quatFields_[q][c].setLabel(label.length() > 0 ? label : "rijk".substring(c, c + 1));
           }
        }
      formulaLabel_.setText(looper.formulaString());
      docArea_.setText(looper.docString());
      // The new labels can change width, so the layout is run again.
      validate();
     }

   private void showQuaternion(int q, BigQuaternion value)
     {
      // stripped, so a zero that arithmetic left as 0E-18 shows as 0
      quatFields_[q][0].setText(value.r.stripTrailingZeros().toPlainString());
      quatFields_[q][1].setText(value.i.stripTrailingZeros().toPlainString());
      quatFields_[q][2].setText(value.j.stripTrailingZeros().toPlainString());
      quatFields_[q][3].setText(value.k.stripTrailingZeros().toPlainString());
     }

   private BigQuaternion readQuaternion(int q)
     {
      return new BigQuaternion(quatFields_[q][0].bigDecimalValue(), quatFields_[q][1].bigDecimalValue(),
                               quatFields_[q][2].bigDecimalValue(), quatFields_[q][3].bigDecimalValue());
     }

   /** Shows the canvas spec in the fields. */
   void showSpec()
     {
      FractalSpec spec = canvas_.spec();
      showQuaternion(0, spec.center);
      showQuaternion(1, spec.coeff);
      showQuaternion(2, spec.trans);
      // A double shows with its decimal point, so the default range of 4 appears as "4.0".
      rangeField_.setText(Double.toString(spec.range));
      depthField_.setText(Integer.toString(spec.depth));
      cyclesField_.setText(Integer.toString(spec.color_cycles));
      panelsField_.setText(Integer.toString(spec.panels));
      ptsChoice_.select(Integer.toString(spec.pts_per_pixel));
      rangeOverChoice_.select(spec.rangeOver);
      colors256Box_.setState(spec.colorsIs256_p);
     }

   /** Takes the fields into the canvas spec and draws; a field that does not read draws nothing. */
   void drawFromFields()
     {
      // Every field is checked before anything is assigned, so a bad field leaves the spec and the
      // picture as they were.
      for (LabeledTextField field : fields_)
        if (!field.valueOk_p())
          {
           message("Not a number here: " + field.getText(), true);
           return;
          }
      FractalSpec spec = canvas_.spec();
      spec.center.assign_from(readQuaternion(0));
      spec.coeff.assign_from(readQuaternion(1));
      spec.trans.assign_from(readQuaternion(2));
      spec.range = rangeField_.doubleValue();
      spec.depth = depthField_.intValue();
      spec.color_cycles = cyclesField_.intValue();
      spec.panels = panelsField_.intValue();
      // The items are the digit strings added in the constructor, so parseInt always reads the
      // selection.
      spec.pts_per_pixel = Integer.parseInt(ptsChoice_.getSelectedItem());
      spec.rangeOver = rangeOverChoice_.getSelectedIndex();
      spec.colorsIs256_p = colors256Box_.getState();
      // Clears any earlier alarm once all the fields read.
      message("", false);
      canvas_.draw();
     }

   /**
    * The canvas's picture is finished: a running sequence writes it (unless paused) and advances
    * to the next frame or panel.
    */
   void pictureDone()
     {
      // Reached only through canvas.producerDone, and only for the producer that is current, so a
      // stopped picture never advances the sequence.
      if (!runningP_) return;
      // A paused sequence writes nothing; it only shows each frame. A failed write ends the
      // sequence and leaves writePicture's message on the status line.
      if (!seqSpec_.pause_p && !writePicture())
        {
         runningP_ = false;
         return;
        }
      if (!seqSpec_.advance(canvas_.spec(), this))
        {
         runningP_ = false;
         message("Sequence complete.", false);
         return;
        }
      showSpec();
      // While paused, the frame waits for ContinueLNR to draw it.
      if (seqSpec_.pause_p) waitingP_ = true;
      else canvas_.draw();
     }

   /** Writes the picture as a GIF at the sequence's pathname, a file or a URL. */
   private boolean writePicture()
     {
      String pathname = seqSpec_.pathname(canvas_.spec());
      try
        {
         OutputStream out;
         URLConnection connection = null;
         // Without a URL destination, the pathname is used as a plain file path.
         if (!seqSpec_.destinationURLP())
           out = new FileOutputStream(pathname);
         else if (pathname.toLowerCase().startsWith("file:"))
           out = new FileOutputStream(new File(new URL(pathname).toURI()));
         else
           {
            connection = new URL(pathname).openConnection();
            connection.setDoOutput(true);
            out = connection.getOutputStream();
           }
         // The finally block closes the stream even when writeGif throws. The exception then
         // reaches the catch below.
         try { canvas_.writeGif(out); }
         finally { out.close(); }
         // an HTTP request goes out when its answer is asked for
         if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).getResponseCode();
         return true;
        }
      catch (Exception ex)
        {
         message("Cannot write " + pathname + ": " + ex.getMessage(), true);
         return false;
        }
     }

   /** Asks with a UrlDialog; empty after CANCEL. */
   private String ask(String title, String initial)
     {
      UrlDialog dialog = new UrlDialog(title, this);
      dialog.setText(initial);
      dialog.show();
      String answer = dialog.getText().trim();
      dialog.dispose();
      return answer;
     }

   /** Loads a GIF from a URL or a file path as the trap, gives its palette to the map and redraws. */
   void loadTrap(String answer)
     {
      try
        {
         URL url;
         // Text that does not parse as a URL is taken as a file path relative to the working
         // directory. An error in toURL is itself an IOException and lands in the outer catch.
         try { url = new URL(answer); }
         catch (MalformedURLException ex) { url = new File(answer).toURI().toURL(); }
         canvas_.trap().load(url);
        }
      catch (IOException ex)
        {
         message("Trap image not loaded: " + ex.getMessage(), true);
         return;
        }
      // The palette is taken only after a load that succeeded. A failed load keeps the colours and
      // the picture.
      canvas_.setPalette(canvas_.trap().palette());
      message("Trap image: " + answer, false);
      canvas_.draw();
     }

   class FormulaLNR implements ItemListener
     {
      public void itemStateChanged(ItemEvent e)
        {
         // chooseFormula resets the quaternion fields to the new formula's initial values. The
         // draw that follows uses those values and the other fields as they are.
         chooseFormula(formulaChoice_.getSelectedIndex());
         drawFromFields();
        }
     }

   class DrawLNR implements ActionListener
     {
      public void actionPerformed(ActionEvent e)
        {
         drawFromFields();
        }
     }

   class TrapLNR implements ActionListener
     {
      public void actionPerformed(ActionEvent e)
        {
         String answer = ask("Trap image: URL or file path of a GIF", trapAnswer_);
         if (answer.length() == 0) return;
         // The answer is kept even if loading fails, so the next dialog opens with it for
         // correction.
         trapAnswer_ = answer;
         loadTrap(answer);
        }
     }

   /**
    * Serves both the Quit item and the window's close box.
    */
   class QuitLNR extends WindowAdapter implements ActionListener
     {
      public void actionPerformed(ActionEvent e) {System.exit(0);}

      public void windowClosing(WindowEvent e) {System.exit(0);}
     }

   class ColorsLNR implements ActionListener
     {
      public void actionPerformed(ActionEvent e)
        {
         // The editor is created on first use and then reused, so it keeps its place between
         // openings.
         if (colorEditor_ == null) colorEditor_ = new ColorEditor(JQFrame.this);
         colorEditor_.showColors();
        }
     }

   class RatioLNR implements ActionListener
     {
      public void actionPerformed(ActionEvent e)
        {
         // modal: the constructor returns when OK or CANCEL closes it
         RatioDialog dialog = new RatioDialog("Pane ratio", JQFrame.this, canvas_.ratio_);
         Dimension ratio = dialog.getDimension();
         dialog.dispose();
         // Dimension.equals compares width and height, so an unchanged ratio or a CANCEL that
         // returns the old one does not redraw.
         if (ratio.equals(canvas_.ratio_)) return;
         canvas_.ratio_ = ratio;
         canvas_.draw();
        }
     }

   class SeqLNR implements ActionListener
     {
      public void actionPerformed(ActionEvent e)
        {
         // modal: its OK hands the spec back through setSeqSpec
         new SeqDialog("Sequence", JQFrame.this, seqSpec_, JQFrame.this).dispose();
        }
     }

   class StartLNR implements ActionListener
     {
      public void actionPerformed(ActionEvent e)
        {
         if (!seqSpec_.readyP(JQFrame.this, true)) return;
         // The sequence starts at frame 0 from its start spec. runningP_ is set before the draw so
         // that pictureDone handles the first picture.
         seqSpec_.setToFrame(0);
         canvas_.spec().assignFrom(seqSpec_.startSpec());
         showSpec();
         runningP_ = true;
         // Clears a pause left by an earlier sequence, so a stale Continue cannot redraw.
         waitingP_ = false;
         canvas_.draw();
        }
     }

   class ContinueLNR implements ActionListener
     {
      public void actionPerformed(ActionEvent e)
        {
         // Acts only while a paused sequence waits. At other times Continue does nothing.
         if (!waitingP_) return;
         waitingP_ = false;
         canvas_.draw();
        }
     }

   class GoToLNR implements ActionListener
     {
      public void actionPerformed(ActionEvent e)
        {
         String answer = ask("Go to frame", "");
         if (answer.length() == 0) return;
         int frame;
         try { frame = Integer.parseInt(answer); }
         catch (NumberFormatException ex)
           {
            message("Not a frame number: " + answer, true);
            return;
           }
         // runningP_ is left as it is. With no running sequence, the chosen frame is drawn but not
         // written. During a running sequence, pictureDone continues from this frame.
         if (!seqSpec_.manualStep(canvas_.spec(), frame, JQFrame.this))
           {
            message("No sequence set to go to a frame of.", true);
            return;
           }
         showSpec();
         canvas_.draw();
        }
     }
  }

/*
 * Drives the pane-ratio dialog from the frame's menu and checks how the chosen width-to-height
 * ratio sets the canvas spec's pixel size, then tests LabeledTextField's number parsing on its
 * own. The first test chains calls on one frame, so each step starts from the ratio the previous
 * one left.
 */
package PelvoNia;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Dimension;
import java.util.List;
import org.junit.Test;

public class RatioDialogTest
  {
   /** Answers the dialog that the menu item opens: the button labels to press, width and height. */
   private static void ratio(JQFrame frame, String toggle, String width, String height, String close) throws Exception
     {
      Gui.answer(RatioDialog.class, Gui.item(frame, "Pane ratio..."), d -> Gui.edt(() -> {
        List<LabeledTextField> fields = Gui.all(d, LabeledTextField.class);  // height, width
        // A null argument leaves that part of the dialog untouched.
        if (toggle != null) Gui.press(d, toggle);
        if (width != null) fields.get(1).setText(width);
        if (height != null) fields.get(0).setText(height);
        Gui.press(d, close);
      }));
      Gui.settle(frame);
     }

   @Test public void theEnabledRatioShapesThePicture() throws Exception
     {
      JQFrame frame = Gui.open();
      try
        {
         // The spec is read once, and the assertions below check this same object after each
         // change.
         FractalSpec spec = frame.canvas().spec();
         int w = frame.canvas().getWidth(), h = frame.canvas().getHeight();
         // Pressing the button labelled "Disabled" turns the ratio on, and the next dialog shows
         // "Enabled". With 2:1 the width stays the canvas width and the height halves, so 800 wide
         // gives 400.
         ratio(frame, "Disabled", "2", "1", "OK");
         assertEquals(w, spec.pix_width);
         assertEquals(w / 2, spec.pix_height);
         String[] shown = new String[3];
         // Reopens the dialog only to read back its label and fields, then cancels so nothing
         // changes.
         Gui.answer(RatioDialog.class, Gui.item(frame, "Pane ratio..."), d -> {
           shown[0] = Gui.all(d, Button.class).get(0).getLabel();
           shown[1] = Gui.all(d, LabeledTextField.class).get(1).getText();
           shown[2] = Gui.all(d, LabeledTextField.class).get(0).getText();
           Gui.press(d, "CANCEL");
         });
         assertArrayEquals(new String[] {"Enabled", "2", "1"}, shown);
         assertEquals(new Dimension(2, 1), frame.canvas().ratio_);
         ratio(frame, "Enabled", null, null, "OK");   // disabled: the whole canvas
         assertEquals(h, spec.pix_height);
         // With 1:3 the height keeps the canvas height and the width is a third of it, so 600 high
         // gives 200.
         ratio(frame, "Disabled", "1", "3", "OK");
         assertEquals(h / 3, spec.pix_width);
         ratio(frame, null, "0", "3", "OK");           // a zero width is off
         assertEquals(w, spec.pix_width);
         ratio(frame, "Disabled", "abc", "1", "OK");   // not a number: -1 x -1
         assertEquals(new Dimension(-1, -1), frame.canvas().ratio_);
        }
      finally { frame.dispose(); }
     }

   /**
    * The second constructor argument acts as the number of decimals: 0 gives "1500", and 9 gives
    * the nine places of "0.000000010".
    */
   @Test public void aLabeledFieldReadsExponentsAndKeepsItsDecimals()
     {
      LabeledTextField whole = new LabeledTextField("Width", 0, 1);
      whole.setText("1.5e3");
      assertEquals("1500", whole.getText());
      assertTrue(whole.valueOk_p());
      assertEquals(1500, whole.intValue());
      // Two decimals don't fit a field with none, so the value reads as invalid.
      whole.setText("2.50");
      assertFalse(whole.valueOk_p());
      LabeledTextField two = new LabeledTextField("x", 9, 1);
      two.setText("1.0E-8");
      assertEquals("0.000000010", two.getText());
      assertTrue(two.valueOk_p());
      assertEquals(1e-8, two.doubleValue(), 0);
     }
  }

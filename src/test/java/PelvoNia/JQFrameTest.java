/*
 * Drives the main window through Gui: each test opens a fresh frame, waits for its first picture
 * and disposes of it afterwards. The tests check the starting Cpx8 picture and what choosing each
 * formula loads. They also check that the fields reach the producer's spec on Draw, and that an
 * unreadable field raises the alarm without starting a drawing.
 */
package PelvoNia;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Label;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import PelvoNia.FractalLoops.JQLooper;

public class JQFrameTest
  {
   JQFrame frame;

   @Before public void open() throws Exception
     {
      frame = Gui.open();
     }

   @After public void close() {frame.dispose();}

   /**
    * Joins the label texts of quaternion q's fields, taking each field's first component as its
    * label.
    */
   private String labels(int q)
     {
      String text = "";
      for (LabeledTextField field : frame.quatFields_[q]) text += ((Label) field.getComponent(0)).getText() + " ";
      return text.trim();
     }

   @Test public void startDrawsCpx8OverTheWholeCanvas()
     {
      JQCanvas canvas = frame.canvas();
      assertEquals("Cpx8", frame.formulaChoice_.getSelectedItem());
      assertEquals(canvas.getSize(), new java.awt.Dimension(canvas.spec().pix_width, canvas.spec().pix_height));
      int w = canvas.spec().pix_width, h = canvas.spec().pix_height;
      assertEquals(0, Gui.index(frame, w / 2, h / 2));   // the centre never escapes: black
      assertEquals(3, Gui.index(frame, 0, 0));           // a corner escapes at once
     }

   @Test public void eachFormulaLoadsItsValuesLabelsAndStringsAndDraws() throws Exception
     {
      // Only the first seven formulas are chosen; after the loop the seventh, Cpx3TrapGIF, stays
      // selected.
      for (int n = 0; n < 7; n++)
        {
         Gui.choose(frame.formulaChoice_, frame.formulaChoice_.getItem(n));
         Gui.settle(frame);
         JQLooper looper = frame.canvas().looper();
         FractalSpec spec = frame.canvas().spec();
         assertEquals(frame.formulaChoice_.getItem(n), looper.getClass().getSimpleName());
         // The spec's start values must equal the looper's own initial quaternions, compared by
         // value.
         assertTrue(spec.center.equal_p(looper.q1Init().bigQuaternionValue()));
         assertTrue(spec.coeff.equal_p(looper.q2Init().bigQuaternionValue()));
         assertTrue(spec.trans.equal_p(looper.q3Init().bigQuaternionValue()));
         assertEquals(looper.formulaString(), frame.formulaLabel_.getText());
         assertEquals(looper.docString(), frame.docArea_.getText());
         // A TrapImageProducer draws the picture only when the formula accepts a trap GIF.
         assertEquals(looper.acceptsTrapGif(), frame.canvas().producer_ instanceof TrapImageProducer);
         if (n == 3) assertEquals("real i rmid hits", labels(1));  // from rString..kString
         if (n == 4) assertEquals("T i cclk size", labels(2));     // from q3String
        }
      assertEquals("Z(0) i - ret", labels(0));  // Cpx3TrapGIF: an empty piece keeps the letter
     }

   @Test public void theFieldsSetThePicture() throws Exception
     {
      // Gui.choose and Gui.press run at once inside this block, because Gui.edt runs its action
      // directly on the event thread, so every setting is in place before Draw.
      Gui.edt(() -> {
        frame.rangeField_.setText("1");
        frame.depthField_.setText("50");
        frame.cyclesField_.setText("3");
        frame.panelsField_.setText("2");
        Gui.choose(frame.ptsChoice_, "9");
        Gui.choose(frame.rangeOverChoice_, "C");
        frame.colors256Box_.setState(false);
        frame.quatFields_[2][3].setText("1e-3");
        Gui.press(frame, "Draw");
      });
      Gui.settle(frame);
      FractalSpec spec = frame.canvas().producer_.spec_;
      // Range 1 reads back as the double 1.0, rangeOver C as index 1, and 1e-3 as 0.001.
      assertEquals("1.0 50 3 2 9 1 false 0.001", spec.range + " " + spec.depth + " " + spec.color_cycles + " " + spec.panels + " "
                   + spec.pts_per_pixel + " " + spec.rangeOver + " " + spec.colorsIs256_p + " " + spec.trans.k);
     }

   @Test public void aFieldThatDoesNotReadGivesAnAlarmAndNoDrawing()
     {
      Q1ImageProducer producer = frame.canvas().producer_;
      Gui.edt(() -> frame.depthField_.setText("abc"));
      Gui.press(frame, "Draw");
      // The same producer object shows that Draw stopped before computing anything; the red status
      // line names the bad text.
      assertSame(producer, frame.canvas().producer_);
      assertEquals(Color.red, frame.status_.getForeground());
      assertTrue(frame.status_.getText().contains("abc"));
     }
  }

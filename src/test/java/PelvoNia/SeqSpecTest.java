/*
 * Tests SeqSpec without a window: the readiness checks, output file naming, panel stepping and the
 * per-frame values for zoom, pivot and shift. JUnit builds new fields for each test, so every test
 * starts from a default SeqSpec. Each test also gets empty start and values specs and a Last
 * messenger whose captured text stands in for the result of a failed check.
 */
package PelvoNia;

import static org.junit.Assert.*;

import org.junit.Test;

public class SeqSpecTest
  {
   /** Keeps the last message. */
   static class Last implements Messenger
     {
      String text;
      public void message(String text, boolean alarm) {this.text = text;}
      public FastQuaternion parmsDAxis() {return null;}
      public FastQuaternion parmsWAxis() {return null;}
     }

   Last last = new Last();
   SeqSpec seq = new SeqSpec();
   FractalSpec start = new FractalSpec(), values = new FractalSpec();

   /**
    * Turns success into "ready" and failure into the message readyP sent, so both outcomes compare
    * as one string.
    */
   private String ready()
     {
      return seq.readyP(last, true) ? "ready" : last.text;
     }

   /**
    * Each assignment clears exactly the problem just reported, which shows the checks run in this
    * order and only the first failure is reported.
    */
   @Test public void readyReportsTheFirstProblemInOrder()
     {
      seq.destination = null;  // what SeqDialog's OK stores for an empty destination
      assertEquals("Need to specify destination pathname.", ready());
      seq.destination = "d/";
      assertEquals("Sequence is not initialized.", ready());
      seq.enabled_p = true;
      assertEquals("First frame is not initialized.", ready());
      seq.setStartSpec(start);
      assertEquals("One sequence frame and one panel is not a sequence.", ready());
      // Three frames under the default ZOOM choice still lack an end spec.
      seq.frames = 3;
      assertEquals("No final frame chosen for ZOOM sequence.", ready());
      seq.choice = SeqSpec.PIVOT;
      seq.degrees = 0;
      assertEquals("Total degrees of PIVOT = 0, so no sequence.", ready());
      seq.choice = SeqSpec.SHIFT;
      assertEquals("Total SHIFT = 0, so no sequence.", ready());
      seq.shift = 1;
      assertEquals("ready", ready());
     }

   @Test public void pathnameNamesThePanelThenTheFrame()
     {
      seq.destination = "out/";
      seq.frames = 10;
      // Frame 4 of 10 appears in the name as "04".
      seq.setToFrame(4);
      values.panels = 3;
      values.panel_x = 2;
      values.panel_y = 1;
      // By default y comes before x, and the frame number follows a 'z' for zoom.
      assertEquals("out/y1-x2z04.gif", seq.pathname(values));
      seq.xFirstInPathname_p = true;
      seq.choice = SeqSpec.SHIFT;
      // The 's' marks a shift sequence.
      assertEquals("out/x2-y1s04.gif", seq.pathname(values));
     }

   /**
    * Records each panel advance reaches as x then y, until advance returns false. The part after
    * the slash shows where values was left after the wrap.
    */
   private String panels()
     {
      String order = "";
      while (seq.advance(values, last)) order += values.panel_x + "" + values.panel_y + " ";
      return order + "/ " + values.panel_x + values.panel_y;
     }

   @Test public void panelsAdvanceForwardOrBackwardThenWrap()
     {
      start.panels = 2;
      seq.setStartSpec(start);
      // Two panels form a 2 by 2 grid. Row by row from 00 the order is 10, 01, 11, then advance
      // wraps to 00 and returns false.
      assertEquals("10 01 11 / 00", panels());
      seq.advanceRowByRow_p = false;
      // Column by column, 01 comes before 10.
      assertEquals("01 10 11 / 00", panels());
      seq.advancePanelsBackwards_p = true;
      values.panel_x = values.panel_y = 1;
      // Backwards from 11, the order runs 10, 01, 00 and then wraps to 11.
      assertEquals("10 01 00 / 11", panels());
     }

   @Test public void zoomBlendsDepthEasesTheCentreAndMovesRangeGeometrically()
     {
      FractalSpec end = new FractalSpec();
      end.range = 1;
      end.depth = 200;
      end.center = new BigQuaternion(1, 0, 0, 0);
      seq.setStartSpec(start);
      seq.setEndSpec(end);
      seq.frames = 2;
      seq.enabled_p = true;
      assertTrue(seq.manualStep(values, 1, last));
      // Frame 1 of 2 is the halfway point. Range 2 is the geometric middle of 4 and 1, and depth
      // 150 is the linear middle of 100 and 200.
      assertEquals(2, values.range, 1e-12);
      assertEquals(150, values.depth);
      assertEquals(Math.sin(Math.PI / 3), values.center.r.doubleValue(), 1e-12);
     }

   @Test public void pivotTurnsAnAxisTowardVzAndShiftMovesAlongIt()
     {
      double cos36 = Math.cos(Math.toRadians(36)), sin36 = Math.sin(Math.toRadians(36));
      start.rangeOver = 1;
      seq.setStartSpec(start);
      seq.frames = 5;
      seq.choice = SeqSpec.PIVOT;
      seq.degrees = 90;
      assertFalse(seq.manualStep(values, 2, last));  // not enabled, one panel
      seq.enabled_p = true;
      seq.setHorizontalPivotP(true);
      seq.manualStep(values, 2, last);
      // Frame 2 of 5 at 90 degrees is 36 degrees. vy has turned from i toward j while vx.r stays
      // 1.
      assertArrayEquals(new double[] {1, cos36, sin36}, new double[] {values.vx.r, values.vy.i, values.vy.j}, 1e-12);
      seq.choice = SeqSpec.SHIFT;
      seq.shift = 0.5;
      values.depth = 7;
      // Frame 3 with a shift of 0.5 gives 1.5. The depth of 7 set on values is replaced, so each
      // step rebuilds values rather than adding to them.
      seq.manualStep(values, 3, last);
      assertEquals(1.5, values.coeff.j.doubleValue(), 0);  // rangeOver 1 moves C
      assertEquals(100, values.depth);                     // the rest from the start
     }
  }

/*
 * Tests Q1ImageProducer on a canvas with no frame, whose producerDone does nothing. The tests
 * cover where each pixel lands, sample averaging in both producers, guessed rows against a full
 * computation, and the turn from loop counts to colour indexes. producer sets the spec's pixel
 * size and builds a producer from it.
 */
package PelvoNia;

import static org.junit.Assert.*;

import org.junit.Test;

import PelvoNia.FractalLoops.Cpx2AxisTrap;
import PelvoNia.FractalLoops.Cpx8;
import PelvoNia.FractalLoops.JQLooper;

public class Q1ImageProducerTest
  {
   // a canvas without a window or frame
   JQCanvas canvas = new JQCanvas(null) { void producerDone(Q1ImageProducer producer) {} };

   private Q1ImageProducer producer(FractalSpec spec, int width, int height)
     {
      spec.pix_width = width;
      spec.pix_height = height;
      return new Q1ImageProducer(spec, canvas);
     }

   @Test public void theCentrePanelsAndRangeOverPlaceThePixels()
     {
      FractalSpec spec = new FractalSpec();
      spec.center = new BigQuaternion(0.5, 0.25, 0, 0);
      Q1ImageProducer p = producer(spec, 40, 30);  // range 4: 0.1 a pixel
      Gui.assertQ(0.5, 0.25, 0, 0, p.pointAt(20, 15));
      // Pixel (0, 0) is the centre less 20 steps of 0.1 in r and 15 steps of -0.1 in i: (0.5 - 2,
      // 0.25 + 1.5).
      Gui.assertQ(-1.5, 1.75, 0, 0, p.pointAt(0, 0));
      spec.vx = new FastQuaternion(0, 0, 1, 0);   // rightward along j
      Gui.assertQ(0.5, 0.25, 0.1, 0, producer(spec, 40, 30).pointAt(21, 15));
      spec.vx = new FastQuaternion(1, 0, 0, 0);
      spec.panels = 2;                            // 0.05 a pixel, panel (1, 1) starts at the centre
      spec.panel_x = spec.panel_y = 1;
      // Two panels make a step of 0.05, and panel 1's offset 1 * 40 - 40 * 2 / 2 = 0 puts pixel
      // (0, 0) on the centre.
      Gui.assertQ(0.5, 0.25, 0, 0, producer(spec, 40, 30).pointAt(0, 0));
      spec.panel_x = 0;
      spec.rangeOver = 2;                         // the picture spans T about T
      spec.trans = new BigQuaternion(0, 0, 0, 3);
      // Panel x 0 starts 40 steps, -2, before T's r, while panel y 1 starts at T's i.
      Gui.assertQ(-2, 0, 0, 3, producer(spec, 40, 30).pointAt(0, 0));
     }

   /** r * (-i) * 10000: a pixel step of 0.1 gives different averages over 2, 4 and 9 samples. */
   static class Product extends JQLooper
     {
      public int loop(FastQuaternion point, FastQuaternion coeff, FastQuaternion trans, int depth)
        {
         return (int) Math.round(point.r * -point.i * 10000);
        }
     }

   @Test public void bothProducersAverageTwoFourAndNinePoints()
     {
      canvas.setLooper(new Product());
      FractalSpec spec = new FractalSpec();
      spec.colorsIs256_p = false;
      FastQuaternion zero = new FastQuaternion(0, 0, 0, 0);
      // Two samples give 0 at the corner and 0.05 * 0.05 * 10000 = 25 at the half step, averaging
      // 12.5; four samples add two zeros, for 6.25.
      double[] expected = {0, 12.5, 6.25, 11};  // nine: (11 + 22 + 22 + 44) / 9
      int[] pts = {1, 2, 4, 9};
      for (int n = 0; n < 4; n++)
        {
         spec.pts_per_pixel = pts[n];
         Q1ImageProducer q1 = producer(spec, 40, 30);
         Q1ImageProducer trap = new TrapImageProducer(spec, canvas, new TrapFrame());
         assertEquals(expected[n], q1.call_loop_function(zero, zero, zero, 100), 1e-9);
         assertEquals(expected[n], trap.call_loop_function(zero, zero, zero, 100), 1e-6);
        }
      spec.colorsIs256_p = true;  // 12.5 rounded to a whole count
      spec.pts_per_pixel = 2;
      // Math.round takes 12.5 up to 13.
      assertEquals(13, producer(spec, 40, 30).call_loop_function(zero, zero, zero, 100), 0);
     }

   @Test public void guessingMatchesAFullComputation() throws Exception
     {
      canvas.setSize(90, 61);
      canvas.spec().range = 2.5;
      canvas.draw();
      // Joining the drawing thread waits for the whole picture.
      canvas.thread_.join();
      Q1ImageProducer p = canvas.producer_;
      int differ = 0;
      for (int y = 0; y < 61; y++)
        for (int x = 0; x < 90; x++)
          {
           FastQuaternion point = p.pointAt(x, y), one = new FastQuaternion(1, 0, 0, 0);
           // Recomputes each pixel alone, with the point as Z(0), C = 1 and T = 0, so only the
           // guessed odd rows may differ.
           int full = p.colorIndex(p.reverseLoops256(100, p.call_loop_function(point, one, point.times_scalar(0), 100)));
           if (full != (p.pixels_[x + y * 90] & 255))
             {
              assertTrue("computed row " + y, y % 2 == 1);
              differ++;
             }
           assertEquals(canvas.getColorAt(p.pixels_[x + y * 90]).getRGB(), p.image_.getRGB(x, y));
          }
      // Fewer than 109 of the 5490 pixels, under 2%, may be guessed wrong.
      assertTrue(differ < 90 * 61 / 50);
     }

   @Test public void loopCountsBecomeColourIndexes()
     {
      FractalSpec spec = new FractalSpec();
      canvas.setLooper(new Cpx8());  // an iteration count
      Q1ImageProducer p = producer(spec, 4, 4);
      assertEquals(0, p.colorIndex(100));   // depth is black
      // Half of depth 100 lands halfway along the non-black indexes 1..254, at 128.
      assertEquals(128, p.colorIndex(50));
      assertEquals(8, p.reverseLoops256(100, 7.6));  // rounded
      // A count past depth is held at depth.
      assertEquals(100, p.reverseLoops256(100, 150));
      assertEquals(7.6, p.reverseLoopsMillions(100, 7.6), 0);
      spec.color_cycles = 2;
      // With two cycles, count 50 completes the first cycle, so the index wraps back to 1.
      assertEquals(1, producer(spec, 4, 4).colorIndex(50));  // the second cycle begins
      canvas.setLooper(new Cpx2AxisTrap());  // a colour index as it is, clamped
      p = producer(spec, 4, 4);
      // A formula that outputs colour indexes is clamped to 0..255 and not spread over depth or
      // cycles.
      assertEquals(255, p.colorIndex(300));
      assertEquals(40, p.colorIndex(40));
     }
  }

/*
 * Draws a picture by running points through loop_function.trapLoop with the TrapFrame given at
 * construction, and can average several sample points per pixel. Each pixel's result is clamped to
 * 0..255, stored as a byte in pixels_, optionally recorded in guide, and its colour is passed to
 * the parent for display. A false return from the parent's keepCurrentDrawLine sets stop_p_.
 * frDrawline fills a whole run of one row the same way.
 */
package PelvoNia;

import java.awt.Color;
import java.awt.Image;

class TrapImageProducer extends Q1ImageProducer {
  TrapFrame trap_ = null;
  private int debugCount_ = 0;

  TrapImageProducer(FractalSpec spec, JQCanvas canvas, TrapFrame trap) {
    super(spec, canvas);
    trap_ = trap;
  }

  TrapImageProducer(Image refresher, FractalSpec spec, JQCanvas canvas, TrapFrame trap) {
    super(refresher, spec, canvas);
    trap_ = trap;
  }

  public boolean trapImageProducerP() { return true; }

  // averages the trap loop over 1, 2, 4 or 9 sample points per pixel
  public double call_loop_function(FastQuaternion point_in, FastQuaternion coeff, FastQuaternion trans, int depth) { // override
    if (spec_.pts_per_pixel == 1) {
      return loop_function.trapLoop(point_in, coeff, trans, depth, trap_);
    }

    // The copy matters because plus_equal moves the point in place, which would otherwise shift
    // the caller's point.
    FastQuaternion point = new FastQuaternion(point_in); // take local copy

    // Two samples: the point itself and the point offset by half a pixel in both x and y.
    if (spec_.pts_per_pixel == 2) {
      FastQuaternion halfx = incxFast.times_scalar(0.5);
      FastQuaternion halfy = incyFast.times_scalar(0.5);
      double loops = loop_function.trapLoop(point, coeff, trans, depth, trap_);
      point.plus_equal(halfx).plus_equal(halfy);
      loops += loop_function.trapLoop(point, coeff, trans, depth, trap_);
      // With 256 colours the average is rounded to a whole loop count; 3 and 4 average to 3.5,
      // which rounds to 4.
      if (spec_.colorsIs256_p) { return Math.round(loops / 2); }
      else { return loops / 2; }
    }
    else if (spec_.pts_per_pixel <= 4) {
      FastQuaternion halfx = incxFast.times_scalar(0.5);
      FastQuaternion halfy = incyFast.times_scalar(0.5);
      FastQuaternion point2 = point.plus(halfx);
      double loops = 0;
      for (int i = 0;; point.plus_equal(halfy), point2.plus_equal(halfy), ++i) {
        loops += loop_function.trapLoop(point, coeff, trans, depth, trap_);
        loops += loop_function.trapLoop(point2, coeff, trans, depth, trap_);
        if (i == 1) { break; }
      }
      if (spec_.colorsIs256_p) { return Math.round(loops / 4); }
      else { return loops / 4; }
    }
    else if (spec_.pts_per_pixel > 4) {
      FastQuaternion thirdx = incxFast.times_scalar(0.333333333333);
      FastQuaternion thirdy = incyFast.times_scalar(0.333333333333);
      FastQuaternion point2 = point.plus(thirdx);
      FastQuaternion point3 = point2.plus(thirdx);
      double loops = 0;
      for (int i = 0;; point.plus_equal(thirdy), point2.plus_equal(thirdy), point3.plus_equal(thirdy), ++i) {
        loops += loop_function.trapLoop(point, coeff, trans, depth, trap_);
        loops += loop_function.trapLoop(point2, coeff, trans, depth, trap_);
        loops += loop_function.trapLoop(point3, coeff, trans, depth, trap_);
        if (i == 2) { break; }
      }
      if (spec_.colorsIs256_p) { return Math.round(loops / 9); }
      else { return loops / 9; }
    }
    else { // pts_per_pixel is invalid, probably 0
      System.err.println("Q1ImageProducer::call_loop_function error: " + spec_.pts_per_pixel);
      return loop_function.trapLoop(point, coeff, trans, depth, trap_);
    }
  }

  /**
   * Truncates rather than rounds and caps at depth: with depth 100, 37.9 gives 37 and 120.7 gives
   * 100.
   */
  int reverseLoops256(int depth, double loops) {
    return Math.min(depth, (int) loops); // no round up
  }

  double reverseLoopsMillions(int depth, double loops) {
    return loops;
  }

  /**
   * Stores one pixel at row-major index x + y × width, optionally records it in guide at gdidx,
   * and asks the parent to draw its colour; returns the clamped value.
   */
  double pixout(int x, int y, int loops, int gdidx, boolean recordd) {
    // clamp to the byte range of the pixel buffer
    loops = Math.min(255, loops);
    loops = Math.max(0, loops);
    if (recordd) { guide.aset(gdidx, x, loops); }
    int i = x + y * width;
    pixels_[i] = (byte) loops;
    Color indexColor = parent.getColorAt(loops);
    if (parent.keepCurrentDrawLine(x, x, y, indexColor) == false) {
      if (stop_p_ == false) {
        stop_p_ = true;
      }
    }
    return loops;
  }

  /**
   * Fills columns xleft through xright inclusive of row yndx with one value, using a single colour
   * lookup and one keepCurrentDrawLine call for the run.
   */
  void frDrawline(int xleft, int xright, int yndx, int loops) {
    int end = xright + (yndx * width);
    for (int i = xleft + (yndx * width); i <= end; ++i) {
      pixels_[i] = (byte) loops;
    }
    Color indexColor = parent.getColorAt(loops);
    parent.keepCurrentDrawLine(xleft, xright, yndx, indexColor);
  }
}

package PelvoNia;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import PelvoNia.FractalLoops.JQLooper;

/**
 * Computes one picture, or one panel of a multi-panel picture, on its own thread: a colour index
 * a pixel in pixels_, drawn through the canvas into image_.
 */
class Q1ImageProducer implements Runnable
  {
   FractalSpec spec_ = new FractalSpec();
   JQLooper loop_function;
   JQCanvas parent;
   int width, height;
   FastQuaternion incxFast, incyFast;  // one pixel's step right and down
   Guide guide;
   byte[] pixels_;
   BufferedImage image_;
   volatile boolean stop_p_ = false;
   private FastQuaternion origin_;  // the varying quaternion at pixel (0, 0)
   private FastQuaternion[] fixed_; // Z(0), C and T as they stay

   /** Starts a new image of the spec's pixel size. */
   Q1ImageProducer(FractalSpec spec, JQCanvas canvas)
     {
      this(new BufferedImage(spec.pix_width, spec.pix_height, BufferedImage.TYPE_INT_RGB), spec, canvas);
     }

   /** Draws over refresher, so the old picture stays until overdrawn. */
   Q1ImageProducer(Image refresher, FractalSpec spec, JQCanvas canvas)
     {
      spec_.assignFrom(spec);
      parent = canvas;
      loop_function = canvas.looper();
      image_ = (BufferedImage) refresher;
      width = spec_.pix_width;
      height = spec_.pix_height;
      pixels_ = new byte[width * height];
      guide = new Guide(width);
      fixed_ = new FastQuaternion[] {spec_.center.fastQuaternionValue(),
                                     spec_.coeff.fastQuaternionValue(),
                                     spec_.trans.fastQuaternionValue()};
      double step = spec_.range / (width * spec_.panels);
      incxFast = spec_.vx.times_scalar(step);
      incyFast = spec_.vy.times_scalar(-step);
      origin_ = fixed_[spec_.rangeOver]
        .plus(incxFast.times_scalar(spec_.panel_x * width - width * spec_.panels / 2.0))
        .plus(incyFast.times_scalar(spec_.panel_y * height - height * spec_.panels / 2.0));
     }

   public boolean trapImageProducerP() { return false; }

   /** The varying quaternion, the one rangeOver names, at pixel (x, y). */
   FastQuaternion pointAt(int x, int y)
     {
      return origin_.plus(incxFast.times_scalar(x)).plus(incyFast.times_scalar(y));
     }

   /**
    * Even rows are computed, in guide rows 0 and 1 in turn; each odd row between two is guessed
    * where both guide rows agree.
    */
   public void run()
     {
      int row = 0;
      computeRow(0, row, true);
      for (int y = 2; y < height && !stop_p_; y += 2)
        {
         row = 1 - row;
         computeRow(y, row, true);
         guessRow(y - 1);
        }
      // a last row with no row below
      if (height % 2 == 0 && !stop_p_) computeRow(height - 1, 0, false);
      if (!stop_p_) parent.producerDone(this);
     }

   private void computeRow(int y, int gdidx, boolean recordd)
     {
      for (int x = 0; x < width && !stop_p_; x++) computePixel(x, y, gdidx, recordd);
     }

   private void computePixel(int x, int y, int gdidx, boolean recordd)
     {
      FastQuaternion[] q = fixed_.clone();
      q[spec_.rangeOver] = pointAt(x, y);
      double loops = call_loop_function(q[0], q[1], q[2], spec_.depth);
      pixout(x, y, spec_.colorsIs256_p ? reverseLoops256(spec_.depth, loops)
                                       : (int) reverseLoopsMillions(spec_.depth, loops), gdidx, recordd);
     }

   private void guessRow(int y)
     {
      int[] above = guide.rows[0], below = guide.rows[1];
      for (int x = 0; x < width && !stop_p_; )
        {
         if (above[x] != below[x])
           {
            computePixel(x, y, 0, false);
            x++;
            continue;
           }
         int end = x;
         while (end + 1 < width && above[end + 1] == above[x] && below[end + 1] == above[x]) end++;
         frDrawline(x, end, y, above[x]);
         x = end + 1;
        }
     }

   /**
    * The loop averaged over 1, 2, 4 or 9 samples of the pixel, moving the varying quaternion: two
    * are the corner and half a step along both x and y, four and nine a grid of halves or thirds.
    */
   public double call_loop_function(FastQuaternion point, FastQuaternion coeff, FastQuaternion trans, int depth)
     {
      int pts = spec_.pts_per_pixel;
      if (pts <= 1) return loop_function.loop(point, coeff, trans, depth);
      int side = (pts <= 4) ? 2 : 3;
      FastQuaternion[] q = {point, coeff, trans};
      FastQuaternion corner = q[spec_.rangeOver];
      double loops = 0;
      int samples = 0;
      for (int a = 0; a < side; a++)
        for (int b = 0; b < side; b++)
          {
           if (pts == 2 && a != b) continue;
           q[spec_.rangeOver] = corner.plus(incxFast.times_scalar((double) a / side))
                                      .plus(incyFast.times_scalar((double) b / side));
           loops += loop_function.loop(q[0], q[1], q[2], depth);
           samples++;
          }
      // In 256-color mode the average is rounded to a whole loop count.
      return spec_.colorsIs256_p ? Math.round(loops / samples) : loops / samples;
     }

   int reverseLoops256(int depth, double loops)
     {
      return (int) Math.min(depth, Math.round(loops));
     }

   double reverseLoopsMillions(int depth, double loops)
     {
      return Math.min(depth, loops);
     }

   /**
    * A formula's colour index as it is; an iteration count black at depth, else one of 1..254,
    * cycling color_cycles times over depth.
    */
   int colorIndex(int loops)
     {
      if (loop_function.outputsColorIndexP()) return Math.max(0, Math.min(255, loops));
      if (loops >= spec_.depth) return 0;
      int cycles = Math.max(1, spec_.color_cycles);
      return 1 + (int) ((long) loops * SeqSpec.NON_BLACKS * cycles / spec_.depth % SeqSpec.NON_BLACKS);
     }

   double pixout(int x, int y, int loops, int gdidx, boolean recordd)
     {
      if (recordd) { guide.aset(gdidx, x, loops); }
      int index = colorIndex(loops);
      pixels_[x + y * width] = (byte) index;
      if (!parent.keepCurrentDrawLine(x, x, y, parent.getColorAt(index))) { stop_p_ = true; }
      return loops;
     }

   void frDrawline(int xleft, int xright, int yndx, int loops)
     {
      int index = colorIndex(loops);
      Arrays.fill(pixels_, xleft + yndx * width, xright + yndx * width + 1, (byte) index);
      parent.keepCurrentDrawLine(xleft, xright, yndx, parent.getColorAt(index));
     }

   /** The loop counts of the last two computed rows. */
   static class Guide
     {
      int[][] rows;

      Guide(int width) { rows = new int[2][width]; }

      void aset(int row, int x, int value) { rows[row][x] = value; }
     }
  }

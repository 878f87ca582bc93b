package PelvoNia;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.IOException;
import java.net.URL;
import javax.imageio.ImageIO;

/**
 * The loaded trap image, placed in the plane: its centre, rotation and width (the range).
 */
public class TrapFrame
  {
   private Raster raster_ = null;  // the image's palette indexes; null until a GIF is loaded
   private IndexColorModel palette_ = null;
   private double centerX_ = 0, centerY_ = 0;
   private double cos_ = 1, sin_ = 0;
   private double range_ = 1;
   private int hitIndex_ = 0;

   /**
    * Reads a GIF; an image without a palette, or no image, is an error and keeps the trap that was
    * loaded before.
    */
   public void load(URL url) throws IOException
     {
      BufferedImage image = ImageIO.read(url);
      if (image == null) throw new IOException("No image at " + url);
      if (!(image.getColorModel() instanceof IndexColorModel))
        throw new IOException("The image has no palette: " + url);
      palette_ = (IndexColorModel) image.getColorModel();
      raster_ = image.getRaster();
     }

   IndexColorModel palette() {return palette_;}

   public void setCenter(double x, double y)
     {
      centerX_ = x;
      centerY_ = y;
     }

   /** degrees counter-clockwise */
   public void setRotation(double degrees)
     {
      double radians = Math.toRadians(degrees);
      cos_ = Math.cos(radians);
      sin_ = Math.sin(radians);
     }

   public boolean setRange(double width)
     {
      if (raster_ == null || width <= 0) return false;
      range_ = width;
      return true;
     }

   public double width() {return range_;}

   public double height() {return range_ * raster_.getHeight() / raster_.getWidth();}

   /**
    * True when (x, y), relative to the centre and turned back by the rotation, falls on a pixel
    * of the image that is not the transparent one. The image's top is toward +i.
    */
   public boolean hitP(double x, double y)
     {
      if (raster_ == null) return false;
      double dx = x - centerX_;
      double dy = y - centerY_;
      double across = dx*cos_ + dy*sin_;
      double up = dy*cos_ - dx*sin_;
      int px = (int) Math.floor((across / width() + 0.5) * raster_.getWidth());
      int py = (int) Math.floor((0.5 - up / height()) * raster_.getHeight());
      if (px < 0 || py < 0 || px >= raster_.getWidth() || py >= raster_.getHeight()) return false;
      int index = raster_.getSample(px, py, 0);
      if (index == palette_.getTransparentPixel()) return false;
      hitIndex_ = index;
      return true;
     }

   /** The palette index of the last hit. */
   public int hitColorMapIndex() {return hitIndex_;}
  }

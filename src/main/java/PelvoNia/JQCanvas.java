package PelvoNia;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

import PelvoNia.FractalLoops.Cpx8;
import PelvoNia.FractalLoops.JQLooper;

/**
 * Shows the picture that its producer computes, with the colour map, the formula and the trap.
 */
class JQCanvas extends Canvas
  {
   private FractalSpec spec_ = new FractalSpec();
   private JQLooper looper_ = new Cpx8();
   private TrapFrame trap_ = new TrapFrame();
   private Color[] colors_ = new Color[256];
   private JQFrame frame_;
   Q1ImageProducer producer_ = null;
   volatile Thread thread_ = null;
   Dimension ratio_ = new Dimension(-1, -1);  // the pane ratio, off while RatioDialog.offP says so

   JQCanvas(JQFrame frame)
     {
      frame_ = frame;
      setKeyColors(new Color(0x0000FF), new Color(0xFFFF00));
     }

   FractalSpec spec() {return spec_;}

   JQLooper looper() {return looper_;}

   void setLooper(JQLooper looper) {looper_ = looper;}

   TrapFrame trap() {return trap_;}

   Color getColorAt(int index) {return colors_[index & 255];}

   /** Entries 0 and 255 black; 1..254 blend from first to last. */
   void setKeyColors(Color first, Color last)
     {
      colors_[0] = colors_[255] = Color.black;
      for (int n = 1; n <= SeqSpec.NON_BLACKS; n++)
        {
         double t = (n - 1) / 253.0;
         colors_[n] = new Color((int) Math.round(first.getRed() + t * (last.getRed() - first.getRed())),
                                (int) Math.round(first.getGreen() + t * (last.getGreen() - first.getGreen())),
                                (int) Math.round(first.getBlue() + t * (last.getBlue() - first.getBlue())));
        }
     }

   /** A trap image's palette takes its own entries of the map, so hits show its colours. */
   void setPalette(IndexColorModel palette)
     {
      for (int n = 0; n < palette.getMapSize(); n++) colors_[n] = new Color(palette.getRGB(n));
     }

   /** Draws a line into the producer's image; false once the drawing is being replaced. */
   boolean keepCurrentDrawLine(int xleft, int xright, int y, Color color)
     {
      Q1ImageProducer producer = producer_;
      for (int x = xleft; x <= xright; x++) producer.image_.setRGB(x, y, color.getRGB());
      repaint(xleft, y, xright - xleft + 1, 1);
      return !producer.stop_p_;
     }

   /**
    * Draws the spec over the whole canvas, or the largest rectangle of the pane ratio, once the
    * running producer has stopped.
    */
   void draw()
     {
      Dimension size = getSize();
      if (!RatioDialog.offP(ratio_))
        {
         if (size.width * ratio_.height > size.height * ratio_.width)
           size.width = size.height * ratio_.width / ratio_.height;
         else
           size.height = size.width * ratio_.height / ratio_.width;
        }
      stop();
      spec_.pix_width = Math.max(1, size.width);
      spec_.pix_height = Math.max(1, size.height);
      BufferedImage refresher = (producer_ != null && producer_.width == spec_.pix_width
                                 && producer_.height == spec_.pix_height) ? producer_.image_ : null;
      if (looper_.acceptsTrapGif())
        producer_ = (refresher == null) ? new TrapImageProducer(spec_, this, trap_)
                                        : new TrapImageProducer(refresher, spec_, this, trap_);
      else
        producer_ = (refresher == null) ? new Q1ImageProducer(spec_, this)
                                        : new Q1ImageProducer(refresher, spec_, this);
      thread_ = new Thread(producer_);
      thread_.start();
      if (refresher == null) repaint();  // clears what lies outside a smaller picture
     }

   /** Stops the running producer and waits for it. */
   void stop()
     {
      if (thread_ == null) return;
      producer_.stop_p_ = true;
      try { thread_.join(); }
      catch (InterruptedException e) {}
     }

   /** Told on the producer's thread; the frame hears of it on the event thread. */
   void producerDone(Q1ImageProducer producer)
     {
      EventQueue.invokeLater(() -> { if (producer == producer_) frame_.pictureDone(); });
     }

   /** Repaints the picture in the present colours from the indexes it holds. */
   void recolor()
     {
      Q1ImageProducer producer = producer_;
      if (producer == null) return;
      for (int y = 0; y < producer.height; y++)
        for (int x = 0; x < producer.width; x++)
          producer.image_.setRGB(x, y, getColorAt(producer.pixels_[x + y * producer.width]).getRGB());
      repaint();
     }

   void writeGif(OutputStream out) throws IOException
     {
      byte[] reds = new byte[256], greens = new byte[256], blues = new byte[256];
      for (int n = 0; n < 256; n++)
        {
         reds[n] = (byte) colors_[n].getRed();
         greens[n] = (byte) colors_[n].getGreen();
         blues[n] = (byte) colors_[n].getBlue();
        }
      Q1ImageProducer producer = producer_;
      BufferedImage gif = new BufferedImage(producer.width, producer.height, BufferedImage.TYPE_BYTE_INDEXED,
                                            new IndexColorModel(8, 256, reds, greens, blues));
      gif.getRaster().setDataElements(0, 0, producer.width, producer.height, producer.pixels_);
      ImageIO.write(gif, "gif", out);
     }

   public void update(Graphics g) {paint(g);}  // no clearing first, so the picture does not flicker

   public void paint(Graphics g)
     {
      Q1ImageProducer producer = producer_;
      if (producer == null) return;
      g.drawImage(producer.image_, 0, 0, null);
      g.setColor(getBackground());
      g.fillRect(producer.width, 0, getWidth(), getHeight());
      g.fillRect(0, producer.height, getWidth(), getHeight());
     }

   public Dimension getPreferredSize() {return new Dimension(480, 360);}
  }

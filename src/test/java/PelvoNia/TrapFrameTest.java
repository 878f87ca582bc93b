/*
 * Tests trap images two ways. The first test loads a GIF through the Trap image... menu and checks
 * that Cpx2TrapGIF draws with the GIF's palette colours. It also checks that cancelling, a missing
 * file or a non-GIF keeps the old image. The second test checks TrapFrame's placement, rotation
 * and pixel lookup directly. The comments there imply a 40 by 20 pixel GIF with a red square, a
 * green square and a transparent corner.
 */
package PelvoNia;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TrapFrameTest
  {
   @Rule public TemporaryFolder folder = new TemporaryFolder();

   @Test public void trapImageFromTheMenuDrawsTheGifFormulasInItsColours() throws Exception
     {
      File gif = Gui.trapGif(folder.getRoot());
      File png = folder.newFile("plain.png");
      ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
      JQFrame frame = Gui.open();
      try
        {
         Gui.ask(frame, "Trap image...", gif.getPath());
         Gui.choose(frame.formulaChoice_, "Cpx2TrapGIF");
         Gui.settle(frame);
         // Colour map entries 1 and 2 take the GIF's red and green.
         assertEquals(Color.red, frame.canvas().getColorAt(1));
         assertEquals(Color.green, frame.canvas().getColorAt(2));
         boolean[] seen = new boolean[256];
         // Masking with 255 turns each signed byte into a palette index from 0 to 255.
         for (byte index : frame.canvas().producer_.pixels_) seen[index & 255] = true;
         assertTrue(seen[1] && seen[2]);

         Q1ImageProducer producer = frame.canvas().producer_;
         // A null answer cancels, and the producer stays the same object.
         Gui.ask(frame, "Trap image...", null);   // CANCEL
         assertSame(producer, frame.canvas().producer_);
         // A missing path and a PNG URL both turn the status red and leave the producer unchanged.
         for (String bad : new String[] {new File(folder.getRoot(), "missing.gif").getPath(), png.toURI().toString()})
           {
            Gui.ask(frame, "Trap image...", bad);
            assertEquals(Color.red, frame.status_.getForeground());
            assertSame(producer, frame.canvas().producer_);
           }
         assertTrue(frame.canvas().trap().setRange(1));  // the GIF stays loaded
        }
      finally { frame.dispose(); }
     }

   @Test public void hitPlacesTurnsAndReadsTheImage() throws Exception
     {
      TrapFrame trap = new TrapFrame();
      // Before any image loads, both setRange and hitP return false.
      assertFalse(trap.setRange(1));     // no image loaded
      assertFalse(trap.hitP(0, 0));
      trap.load(Gui.trapGif(folder.getRoot()).toURI().toURL());
      assertFalse(trap.setRange(0));
      trap.setCenter(1, 1);
      // Width 4 over 40 pixels is 0.1 a pixel, and the 2:1 image makes the height 2.
      assertTrue(trap.setRange(4));       // 4 x 2: 0.1 an image pixel
      assertEquals(2, trap.height(), 0);
      // x maps to (−1.45 + 2) / 0.1 = 5.5, column 5. y maps to (1 − 0.45) / 0.1 = 5.5, row 5, so
      // rows count down from the top as y rises.
      assertTrue(trap.hitP(1 - 1.45, 1 + 0.45));  // pixel (5, 5): the red square
      assertEquals(1, trap.hitColorMapIndex());
      assertTrue(trap.hitP(1 + 0.55, 1 + 0.45));  // pixel (25, 5): the green one
      assertEquals(2, trap.hitColorMapIndex());
      assertFalse(trap.hitP(1 - 1.95, 1 + 0.95)); // pixel (0, 0) is transparent
      assertFalse(trap.hitP(1 + 2.1, 1));         // outside the image
      assertEquals(2, trap.hitColorMapIndex());   // kept from the last hit
      trap.setRotation(90);                       // counter-clockwise
      assertFalse(trap.hitP(1 - 1.45, 1 + 0.45));
      // Turned 90 degrees, the offset (−0.45, −1.45) maps back to (−1.45, 0.45), the red square
      // again.
      assertTrue(trap.hitP(1 - 0.45, 1 - 1.45));
      assertEquals(1, trap.hitColorMapIndex());
     }
  }

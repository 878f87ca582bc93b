/*
 * Checks the colour editor against the canvas's colour map. Entering key colours recolours the
 * finished picture from its stored indexes, with no new computation, and a bad entry raises the
 * alarm and puts back the old value. The new colours carry into the next drawing and into the
 * written GIF's palette. The second test reads the blended map of a bare canvas directly.
 */
package PelvoNia;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;

public class ColorEditorTest
  {
   @Test public void enterInAColourFieldRecoloursThePictureAtOnce() throws Exception
     {
      JQFrame frame = Gui.open();
      try
        {
         JQCanvas canvas = frame.canvas();
         Q1ImageProducer producer = canvas.producer_;
         Gui.menu(frame, "Colours...");
         ColorEditor editor = Gui.waitFor(ColorEditor.class);
         // The first key colour starts as blue, written as six hex digits.
         assertEquals("0000FF", editor.first.field.getText());
         Gui.edt(() -> {
           editor.first.field.setText("FF0000");
           editor.first.field.actionPerformed(null);   // Enter
           editor.last.field.setText("00FF00");
           editor.last.field.actionPerformed(null);
         });
         assertSame(producer, canvas.producer_);      // no new computation
         // Pixel (0, 0) holds index 3 in the first picture, and the kept image already shows that
         // index's new colour.
         assertEquals(canvas.getColorAt(3).getRGB(), producer.image_.getRGB(0, 0));
         // Index 3 is two steps into a blend from red at 1 to green at 254; 255 * 2 / 253 is about
         // 2, which fits (253, 2, 0).
         assertEquals(new Color(253, 2, 0), canvas.getColorAt(3));
         Gui.edt(() -> {
           editor.first.field.setText("zz");
           editor.first.field.actionPerformed(null);
         });
         assertEquals(Color.red, frame.status_.getForeground());
         assertEquals("FF0000", editor.first.field.getText());
         Gui.press(editor, "Close");
         assertFalse(editor.isVisible());

         Gui.press(frame, "Draw");
         Gui.settle(frame);
         assertEquals(new Color(253, 2, 0).getRGB(), canvas.producer_.image_.getRGB(0, 0));
         ByteArrayOutputStream gif = new ByteArrayOutputStream();
         canvas.writeGif(gif);
         IndexColorModel map = (IndexColorModel) ImageIO.read(new ByteArrayInputStream(gif.toByteArray())).getColorModel();
         // Palette entry 254 of the written GIF holds the last key colour.
         assertEquals(Color.green.getRGB(), map.getRGB(254));
        }
      finally { frame.dispose(); }
     }

   @Test public void theMapBlendsBetweenTheKeyColoursWithBlackEnds()
     {
      JQCanvas canvas = new JQCanvas(null);
      canvas.setKeyColors(Color.red, Color.green);
      assertEquals(Color.black, canvas.getColorAt(0));
      assertEquals(Color.black, canvas.getColorAt(255));
      // Index 128 is 127 of 253 steps from red: 255 * 127 / 253 is about 128 of green, fitting
      // (127, 128, 0).
      assertEquals(new Color(127, 128, 0), canvas.getColorAt(128));
      assertEquals(Color.red, canvas.getColorAt(257));  // index & 255
     }
  }

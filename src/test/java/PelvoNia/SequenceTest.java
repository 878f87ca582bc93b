/*
 * Runs whole sequences on a live frame: it fills the Sequence... dialog, starts the run from the
 * menu, then checks the GIF files in a temporary folder and the canvas's final spec. Before each
 * test a frame opens, and destination is set to the folder path plus "/" so file names are
 * appended straight to it. The sequence helper fills the dialog's fields in the order destination,
 * frames, value. The run helper picks a menu item and waits for the frame to settle, so assertions
 * see the finished drawing.
 */
package PelvoNia;

import static org.junit.Assert.*;

import java.awt.Choice;
import java.awt.FileDialog;
import java.awt.TextField;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SequenceTest
  {
   @Rule public TemporaryFolder folder = new TemporaryFolder();
   JQFrame frame;
   String destination;

   @Before public void open() throws Exception
     {
      frame = Gui.open();
      destination = folder.getRoot().getPath() + "/";
     }

   @After public void close() {frame.dispose();}

   /** Sequence...: pause or not, the choice, frames and degrees or increment, then OK. */
   private void sequence(boolean pause, String choice, String frames, String value) throws Exception
     {
      Gui.answer(SeqDialog.class, Gui.item(frame, "Sequence..."), d -> {
        List<TextField> fields = Gui.all(d, TextField.class);  // destination, frames, value
        List<Choice> choices = Gui.all(d, Choice.class);       // save or pause, sequence type
        if (pause) Gui.choose(choices.get(0), "pause for screen capture.");
        if (choice != null) Gui.choose(choices.get(1), choice);
        // The destination is set directly on the event thread, while the other fields are typed.
        Gui.edt(() -> fields.get(0).setText(destination));
        Gui.type(fields.get(1), frames);
        if (value != null) Gui.type(fields.get(2), value);
        Gui.press(d, "OK");
      });
     }

   private void run(String item) throws Exception
     {
      Gui.menu(frame, item);
      Gui.settle(frame);
     }

   /** The frames' GIFs exist and each differs from the one before. */
   private void assertFramesDiffer(String... names) throws Exception
     {
      // Starting from null lets the first file pass, since Arrays.equals(null, gif) is false. A
      // missing file makes readAllBytes throw, and that fails the test.
      byte[] last = null;
      for (String name : names)
        {
         byte[] gif = Files.readAllBytes(new File(folder.getRoot(), name).toPath());
         assertFalse(name, Arrays.equals(last, gif));
         last = gif;
        }
     }

   @Test public void zoomMovesGeometricallyFromTheFirstViewToTheSecond() throws Exception
     {
      // The "Start sequence" item stays disabled until a sequence has an end view.
      assertFalse(frame.getMenuBar().getMenu(2).getItem(1).isEnabled());
      sequence(false, null, "5", null);         // start set at the first view
      Gui.edt(() -> {
        // A second view, with the first quaternion field at 0.3 and range 1, is drawn to serve as
        // the zoom's end.
        frame.quatFields_[0][0].setText("0.3");
        frame.rangeField_.setText("1");
        Gui.press(frame, "Draw");
      });
      Gui.settle(frame);
      // "Click to Set" takes the view now shown as the end spec, and after this the start item is
      // enabled.
      Gui.answer(SeqDialog.class, Gui.item(frame, "Sequence..."), d -> { Gui.press(d, "Click to Set"); Gui.press(d, "OK"); });
      assertTrue(frame.getMenuBar().getMenu(2).getItem(1).isEnabled());
      run("Start sequence");
      assertFramesDiffer("z0.gif", "z1.gif", "z2.gif", "z3.gif", "z4.gif");
      // The last frame, 4 of 5, lies 0.8 of the way: 4·0.25^0.8 ≈ 1.32, so it doesn't reach the
      // end range of 1.
      assertEquals(4 * Math.pow(0.25, 0.8), frame.canvas().spec().range, 1e-12);
      assertEquals("Sequence complete.", frame.status_.getText());
     }

   @Test public void pivotTurnsTheViewTowardD() throws Exception
     {
      // the destination from Browse...'s file dialog
      destination = null;
      // The destination is read back from the dialog after Browse..., so the value set before this
      // call is replaced.
      Gui.answer(SeqDialog.class, Gui.item(frame, "Sequence..."), d -> {
        Gui.choose(Gui.all(d, Choice.class).get(1), "Pivot");
        Gui.type(Gui.all(d, TextField.class).get(1), "5");
        Gui.type(Gui.all(d, TextField.class).get(2), "90");
        // Setting a directory and file "b" and hiding the file dialog fills the destination field
        // with that directory plus "/b".
        Gui.answer(FileDialog.class, Gui.click(d, "Browse..."), fd -> Gui.edt(() -> {
          fd.setDirectory(folder.getRoot().getPath());
          fd.setFile("b");
          fd.setVisible(false);
        }));
        destination = Gui.all(d, TextField.class).get(0).getText();
        Gui.press(d, "OK");
      });
      assertEquals(folder.getRoot().getPath() + "/b", destination);
      run("Start sequence");
      // "b" becomes a prefix of each file name, followed by 'p' for pivot.
      assertFramesDiffer("bp0.gif", "bp1.gif", "bp2.gif", "bp3.gif", "bp4.gif");
      // Frame 4 of 5 at 90 degrees is 72 degrees, so vx has turned from r toward j by that angle.
      Gui.assertQ(Math.cos(Math.toRadians(72)), 0, Math.sin(Math.toRadians(72)), 0, frame.canvas().spec().vx);
     }

   @Test public void shiftMovesAlongWByOnePixelAFrame() throws Exception
     {
      Gui.edt(() -> frame.quatFields_[1][3].setText("0.5"));   // C.k, so that Z(0).k enters C*Z(0)
      Gui.press(frame, "Draw");
      Gui.settle(frame);
      // The value "*" goes into the shift field, and the final assertion shows it moves one pixel
      // per frame.
      sequence(false, "Shift", "5", "*");
      run("Start sequence");
      assertFramesDiffer("s0.gif", "s1.gif", "s2.gif", "s3.gif", "s4.gif");
      // One pixel is 4 divided by the pixel width, cast to float; 400 pixels give 0.01, so frame 4
      // puts k at 0.04.
      float pixel = (float) (4.0 / frame.canvas().spec().pix_width);
      assertEquals(4 * pixel, frame.canvas().spec().center.k.doubleValue(), 1e-12);
     }

   @Test public void panelsMakeOnePictureThroughAFileUrl() throws Exception
     {
      // Two panels give a 2 by 2 grid, and each panel is saved as its own y-x file.
      Gui.edt(() -> frame.panelsField_.setText("2"));
      Gui.press(frame, "Draw");
      Gui.settle(frame);
      destination = "file://" + destination;
      // With one frame the file names carry no frame part.
      sequence(false, null, "1", null);
      run("Start sequence");
      File[] panels = {new File(folder.getRoot(), "y0-x0.gif"), new File(folder.getRoot(), "y0-x1.gif"),
                       new File(folder.getRoot(), "y1-x0.gif"), new File(folder.getRoot(), "y1-x1.gif")};
      // the whole picture's centre, black, is the first pixel of the last panel
      assertEquals(0, ImageIO.read(panels[3]).getRaster().getSample(0, 0, 0));
      assertNotEquals(0, ImageIO.read(panels[0]).getRaster().getSample(0, 0, 0));
      // Each panel is a full canvas wide.
      assertEquals(frame.canvas().getWidth(), ImageIO.read(panels[1]).getWidth());
      assertTrue(panels[2].exists());
     }

   @Test public void aPausedSequenceWaitsForContinue() throws Exception
     {
      // An empty destination with pausing saves no files, as the check at the end confirms.
      destination = "";
      sequence(true, "Pivot", "3", "90");
      run("Start sequence");
      // Each run or continue draws one frame and stops with this status.
      assertEquals("Frame 1 of 3 complete.", frame.status_.getText());
      run("Continue sequence");
      assertEquals("Frame 2 of 3 complete.", frame.status_.getText());
      run("Continue sequence");
      assertEquals("Sequence complete.", frame.status_.getText());
      assertEquals(0, folder.getRoot().list().length);
     }

   @Test public void goToFrameDrawsThatFrame() throws Exception
     {
      sequence(false, "Pivot", "5", "90");
      // Frame 3 of 5 at 90 degrees is 54 degrees, read from the spec the producer drew with.
      Gui.ask(frame, "Go to frame...", "3");
      Gui.settle(frame);
      assertEquals(Math.cos(Math.toRadians(54)), frame.canvas().producer_.spec_.vx.r, 1e-12);
      Gui.ask(frame, "Go to frame...", "abc");
      assertEquals("Not a frame number: abc", frame.status_.getText());
     }
  }

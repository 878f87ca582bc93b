package PelvoNia;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

/** Drives the program's windows as a user would, from the test thread or a second one. */
public class Gui
  {
   /** A 40 x 20 GIF: a red square (index 1) left, a green one (2) right, on transparent 0. */
   public static File trapGif(File folder) throws IOException
     {
      byte[] r = {0, (byte) 255, 0, 0}, g = {0, 0, (byte) 255, 0}, b = {0, 0, 0, (byte) 255};
      BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_BYTE_INDEXED,
                                              new IndexColorModel(8, 4, r, g, b, 0));
      for (int y = 2; y < 18; y++)
        for (int x = 2; x < 18; x++)
          {
           image.getRaster().setSample(x, y, 0, 1);
           image.getRaster().setSample(x + 20, y, 0, 2);
          }
      File file = new File(folder, "trap.gif");
      ImageIO.write(image, "gif", file);
      return file;
     }

   static void assertQ(double r, double i, double j, double k, FastQuaternion q)
     {
      org.junit.Assert.assertArrayEquals(new double[] {r, i, j, k}, new double[] {q.r, q.i, q.j, q.k}, 1e-12);
     }

   static <T> List<T> all(Container container, Class<T> type)
     {
      List<T> found = new ArrayList<T>();
      for (Component c : container.getComponents())
        {
         if (type.isInstance(c)) found.add(type.cast(c));
         if (c instanceof Container) found.addAll(all((Container) c, type));
        }
      return found;
     }

   static void press(Container container, String label)
     {
      for (Button b : all(container, Button.class))
        if (b.getLabel().equals(label))
          {
           b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
           return;
          }
      throw new AssertionError("no button " + label);
     }

   static void type(TextField field, String text)
     {
      field.setText(text);
      field.dispatchEvent(new TextEvent(field, TextEvent.TEXT_VALUE_CHANGED));
     }

   static void choose(Choice choice, String item)
     {
      choice.select(item);
      choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
     }

   /** Runs a menu item's action on this thread; a modal dialog blocks it until answered. */
   static void menu(Frame frame, String label)
     {
      MenuBar bar = frame.getMenuBar();
      for (int m = 0; m < bar.getMenuCount(); m++)
        for (int n = 0; n < bar.getMenu(m).getItemCount(); n++)
          {
           MenuItem item = bar.getMenu(m).getItem(n);
           if (item.getLabel().equals(label))
             {
              item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
              return;
             }
          }
      throw new AssertionError("no menu item " + label);
     }

   /** On a second thread, waits for a dialog of the type to show and acts on it. */
   static <T extends Dialog> Thread answer(Class<T> type, Consumer<T> actions)
     {
      Thread thread = new Thread(() -> actions.accept(waitFor(type)));
      thread.start();
      return thread;
     }

   static <T extends Dialog> T waitFor(Class<T> type)
     {
      for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; )
        {
         for (Window w : Window.getWindows())
           if (type.isInstance(w) && w.isShowing()) return type.cast(w);
         try { Thread.sleep(50); } catch (InterruptedException e) { break; }
        }
      throw new AssertionError("no " + type.getSimpleName() + " showed");
     }

   /** Answers a UrlDialog with text, or CANCEL when text is null, while the menu item runs. */
   static void ask(Frame frame, String item, String text) throws Exception
     {
      Thread t = answer(UrlDialog.class, d -> {
        if (text == null) press(d, "CANCEL");
        else { d.setText(text); press(d, "OK"); }
      });
      menu(frame, item);
      t.join();
     }

   /** Waits until the picture, or a running sequence that is not paused, is finished. */
   static void settle(JQFrame frame) throws Exception
     {
      do
        {
         Thread t = frame.canvas().thread_;
         if (t != null) t.join();
         EventQueue.invokeAndWait(() -> {});
        }
      while (frame.runningP_ && !frame.waitingP_);
     }

   static int index(JQFrame frame, int x, int y)
     {
      Q1ImageProducer p = frame.canvas().producer_;
      return p.pixels_[x + y * p.width] & 255;
     }
  }

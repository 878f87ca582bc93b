package PelvoNia;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.*;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

/** Drives the program's windows as a user would: on the event thread, never waiting past a limit. */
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

   /** Posts what a user does to the event thread; the task is done when it has run. */
   static FutureTask<Void> post(Runnable action)
     {
      FutureTask<Void> task = new FutureTask<Void>(action, null);
      EventQueue.invokeLater(task);
      return task;
     }

   /** Waits at most 10 s for a posted action; its failure fails the test. */
   static void finish(FutureTask<Void> task)
     {
      try { task.get(10, TimeUnit.SECONDS); }
      catch (Exception e) { throw new AssertionError(e); }
     }

   /** Does the action on the event thread and waits for it. */
   static void edt(Runnable action)
     {
      if (EventQueue.isDispatchThread()) action.run();
      else finish(post(action));
     }

   /** Opens the main window on the event thread and waits for its first picture. */
   static JQFrame open() throws Exception
     {
      JQFrame[] frame = new JQFrame[1];
      edt(() -> frame[0] = new JQFrame());
      settle(frame[0]);
      return frame[0];
     }

   /** A click on the button, to run on the event thread. */
   static Runnable click(Container container, String label)
     {
      for (Button b : all(container, Button.class))
        if (b.getLabel().equals(label))
          return () -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
      throw new AssertionError("no button " + label);
     }

   static void press(Container container, String label) {edt(click(container, label));}

   static void type(TextField field, String text)
     {
      edt(() -> {
        field.setText(text);
        field.dispatchEvent(new TextEvent(field, TextEvent.TEXT_VALUE_CHANGED));
      });
     }

   static void choose(Choice choice, String item)
     {
      edt(() -> {
        choice.select(item);
        choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
      });
     }

   /** A click on the menu item, to run on the event thread. */
   static Runnable item(Frame frame, String label)
     {
      MenuBar bar = frame.getMenuBar();
      for (int m = 0; m < bar.getMenuCount(); m++)
        for (int n = 0; n < bar.getMenu(m).getItemCount(); n++)
          {
           MenuItem item = bar.getMenu(m).getItem(n);
           if (item.getLabel().equals(label))
             return () -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
          }
      throw new AssertionError("no menu item " + label);
     }

   static void menu(Frame frame, String label) {edt(item(frame, label));}

   /**
    * Opens a modal dialog of the type by a user's action on the event thread, acts on it from
    * this thread once it shows, and waits for the action that opened it to end.
    */
   static <T extends Dialog> void answer(Class<T> type, Runnable opener, Consumer<T> actions)
     {
      FutureTask<Void> opening = post(opener);
      actions.accept(waitFor(type));
      finish(opening);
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
   static void ask(Frame frame, String item, String text)
     {
      answer(UrlDialog.class, item(frame, item), d -> {
        if (text != null) edt(() -> d.setText(text));
        press(d, text == null ? "CANCEL" : "OK");
      });
     }

   /** Waits, at most a minute, until the picture, or a running sequence not paused, is finished. */
   static void settle(JQFrame frame) throws Exception
     {
      long end = System.currentTimeMillis() + 60000;
      do
        {
         Thread t = frame.canvas().thread_;
         if (t != null) t.join(Math.max(1, end - System.currentTimeMillis()));
         edt(() -> {});
         if (System.currentTimeMillis() > end) throw new AssertionError("still drawing");
        }
      while (frame.runningP_ && !frame.waitingP_);
     }

   static int index(JQFrame frame, int x, int y)
     {
      Q1ImageProducer p = frame.canvas().producer_;
      return p.pixels_[x + y * p.width] & 255;
     }
  }

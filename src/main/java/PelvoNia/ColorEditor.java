package PelvoNia;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Non-modal editor of the first and last non-black colours of the map, entries 1 and 254; the
 * entries between blend from one to the other.
 */
class ColorEditor extends Dialog
  {
   private JQFrame frame_;
   ColorProducer first = new ColorProducer();
   ColorProducer last = new ColorProducer();

   ColorEditor(JQFrame jQFrame)
     {
      super(jQFrame, "Colours", false);
      frame_ = jQFrame;
      setLayout(new GridLayout(3, 2, 4, 4));
      add(new Label("First colour"));
      add(first.field);
      add(new Label("Last colour"));
      add(last.field);
      add(new Label());
      Button close = new Button("Close");
      close.addActionListener(new CloseLNR());
      add(close);
      first.field.setWatcherAndParent(first, this);
      last.field.setWatcherAndParent(last, this);
      pack();
     }

   /** Shows the canvas's present key colours and opens the editor. */
   void showColors()
     {
      first.setColor(frame_.canvas().getColorAt(1));
      last.setColor(frame_.canvas().getColorAt(SeqSpec.NON_BLACKS));
      setVisible(true);
     }

   /** Takes the producer's typed colour into the map; text that is no colour keeps the colour. */
   void shareValue(ColorProducer producer, boolean redraw)
     {
      String text = producer.field.getText().trim();
      if (!text.matches("[0-9A-Fa-f]{6}"))
        {
         frame_.message("Not a colour (RRGGBB): " + text, true);
         producer.setColor(producer.color);
         return;
        }
      producer.setColor(new Color(Integer.parseInt(text, 16)));
      frame_.canvas().setKeyColors(first.color, last.color);
      if (redraw) frame_.canvas().recolor();
     }

   class CloseLNR implements ActionListener
     {
      public void actionPerformed(ActionEvent e)
        {
         setVisible(false);
        }
     }
  }

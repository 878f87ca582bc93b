/*
 * A text field that, when its action fires (as on Enter), asks its ColorEditor to share the value
 * with its ColorProducer; setWatcherAndParent must run first, since actionPerformed dereferences
 * parent.
 */
package PelvoNia;

import java.awt.Dimension;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WatchedTextField extends TextField implements ActionListener
  {
   ColorProducer watcher = null;
   ColorEditor parent;
   WatchedTextField(int cols)
     {
      addActionListener(this);
     }
   
   void setWatcherAndParent(ColorProducer colorProducer, ColorEditor colorEditor)
     {
      watcher = colorProducer;
      parent  = colorEditor;
     }

   public void actionPerformed(ActionEvent event)
     {
      // A missing watcher only logs a message, and shareValue still gets null.
      if (watcher == null) System.out.println("WatchedTextField lacks a watcher.");
      parent.shareValue(watcher,true);
     }

   //Fixed minimum and preferred sizes for the layout manager
   public Dimension getMinimumSize(){return new Dimension(40,15);}
   public Dimension getPreferredSize(){return new Dimension(40,15);}
  } //end of WatchedTextField class definition

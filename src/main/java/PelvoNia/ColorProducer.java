package PelvoNia;

import java.awt.Color;

/**
 * One key colour of the colour map with the field that shows it as RRGGBB.
 */
class ColorProducer
  {
   Color color = Color.black;
   WatchedTextField field = new WatchedTextField(6);

   void setColor(Color newColor)
     {
      color = newColor;
      field.setText(String.format("%06X", newColor.getRGB() & 0xFFFFFF));
     }
  }

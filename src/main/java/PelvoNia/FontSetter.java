package PelvoNia;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Gives components the font of the first preferred name that this machine has.
 */
class FontSetter
  {
   private Font font_ = null;  // null when the machine has none of the names

   FontSetter(String[] preferredNames, int style, int size)
     {
      List<String> families = Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
      for (String name : preferredNames)
        if (families.contains(name))
          {
           font_ = new Font(name, style, size);
           return;
          }
     }

   void setComponentFonts(Vector components)
     {
      if (font_ == null) return;
      for (Object component : components) ((Component) component).setFont(font_);
     }
  }

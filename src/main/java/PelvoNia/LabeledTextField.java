package PelvoNia;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.math.BigDecimal;

/**
 * A label beside a text field holding a number of at most decimals decimal places (0: whole
 * numbers).
 */
class LabeledTextField extends Panel
  {
   private Label label_;
   private TextField field_;
   private int decimals_;

   LabeledTextField(String label, int decimals, int columns)
     {
      setLayout(new BorderLayout(2, 0));
      label_ = new Label(label, Label.RIGHT);
      field_ = new TextField(columns);
      decimals_ = decimals;
      add("West", label_);
      add("Center", field_);
     }

   void setLabel(String label) {label_.setText(label);}

   /** Shows the text without an exponent, so 1.0E-5 shows as 0.000010. */
   void setText(String text) {field_.setText(Utility.removeExponent(text));}

   String getText() {return field_.getText();}

   boolean valueOk_p()
     {
      try { return bigDecimalValue().stripTrailingZeros().scale() <= decimals_; }
      catch (NumberFormatException ex) { return false; }
     }

   BigDecimal bigDecimalValue() {return new BigDecimal(field_.getText().trim());}

   int intValue() {return bigDecimalValue().intValue();}

   double doubleValue() {return bigDecimalValue().doubleValue();}
  }

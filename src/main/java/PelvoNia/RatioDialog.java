package PelvoNia;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/***********************************************************************
 * Dialog for handling pane ratio.
 * 
 ***********************************************************************/
public class RatioDialog extends Dialog {

    private LabeledTextField widthField_, heightField_;

    private Dimension answer_;

    /**
     * The value this dialog was opened with; getDimension returns it on cancel.
     */
    private Dimension oldValue_ = new Dimension (1,1);
    
    private Button offButton_;

    private boolean enabled_p_ = false;
    
    private boolean cancelled_p_ = false; //Set when the cancel button is pushed.
    
    public RatioDialog (String title, Frame jQFrame, Dimension inputValue) {
        // Modal, so show() at the end of this constructor blocks until OK or CANCEL hides the
        // dialog; callers read getDimension after it returns.
        super(jQFrame, title, true);

        Vector components = new Vector(10);
        
        this.setLayout(new GridLayout(2,1,0,10));

        widthField_ = new LabeledTextField("Width",0,1);
        components.addElement (widthField_);
        heightField_ = new LabeledTextField("Height",0,1);
        components.addElement (heightField_);

        Panel textBox = new Panel();
        textBox.setLayout (new GridLayout(1,2, 4, 4));
        // Height goes in first, so it takes the left cell and width the right.
        textBox.add (heightField_);
        textBox.add (widthField_);

        Panel buttonBox = new Panel();
        buttonBox.setLayout(new GridLayout(1,4, 4, 4));

        //the on off button; its label is set in loadValues.
        offButton_ = new Button ();
        components.addElement (offButton_);
        offButton_.addActionListener (new OffLNR());
        buttonBox.add (offButton_);
        
        //An extra cell for spacing,
        buttonBox.add (new Label());
        
        Button oK = new Button("OK");
        components.addElement(oK);
        oK.addActionListener (new OKLNR());
        buttonBox.add (oK);

        Button cancel = new Button("CANCEL");
        components.addElement(cancel);
        cancel.addActionListener (new CancelLNR());
        buttonBox.add (cancel);

        this.add (textBox);
        this.add (buttonBox);
        
        this.setSize (240, 50);

        String [] preferredFonts = new String[]{"Courier", "courier", "Dialog", "dialog", "Times", "times"};
        FontSetter setter = new FontSetter (preferredFonts, Font.BOLD, 9);
        setter.setComponentFonts(components);
        
        // Must run before show(), which blocks on a modal dialog.
        this.loadValues (inputValue);
        this.show();
    }

    /********************
     * Return the user selected value, or a special default, according to
     * the user's entries and actions. If cancelled, the values the dialog
     * was opened with are returned; if disabled or invalid, -1x-1.
     */
    public Dimension getDimension () {
        if (cancelled_p_) {
            return oldValue_;
        }
        else if (enabled_p_ && widthField_.valueOk_p() && heightField_.valueOk_p()){
            int width, height;
            width = widthField_.intValue();
            if (width == 0) {
                // A zero entry becomes -1, so offP of the result reports panes off.
                width = -1;
            }
            else if (! enabled_p_ && width > 0) {
                width *= -1;
            }
            
            height = heightField_.intValue();
            if (height == 0) {
                height = -1;
            }

            return new Dimension (width, height);
        }
        else
            return new Dimension (-1,-1);
    }
    
    /**
     * Loads the given values into the dialog.
     */
    private void loadValues (Dimension valuesIn) {

        // Stored as a new Dimension, not the caller's object.
        oldValue_ = new Dimension(valuesIn);
        cancelled_p_ = false;
        
        // Any non-positive dimension starts the dialog disabled; the fields still show usable
        // numbers.
        enabled_p_ = ! offP (valuesIn);
        offButton_.setLabel (enabled_p_ ? "Enabled" : "Disabled");
        offButton_.setBackground (enabled_p_ ? (Color.green) : (Color.red));

        //Map inputvalues and set defaults when needed. Negative values are
        //shown as their positive counterparts, zero as 1.
        int width, height;
        // Example: input -3x0 gives fields 3 and 1 with the button reading Disabled.
        if (valuesIn.width < 0)
            width = - valuesIn.width;
        else if (valuesIn.width == 0)
            width = 1;
        else
            width = valuesIn.width;
        
        if (valuesIn.height < 0)
            height = - valuesIn.height;
        else if (valuesIn.height == 0)
            height = 1;
        else
            height = valuesIn.height;

        widthField_.setText (Integer.toString(width));
        heightField_.setText (Integer.toString(height));
    }

   /******************************************************************
    * Return true if the value given disables panes, that is, if either
    * dimension is zero or negative.
    */
   public static boolean offP (Dimension values) {
       // Example: 2x0 or -1x5 is off; 1x1 is on.
       return (values.width <= 0 || values.height <= 0);
   }
   
   class OffLNR implements ActionListener {
       public void actionPerformed (ActionEvent e) {
           // Toggling changes only the flag and button; the fields keep their text.
           enabled_p_ = ! (enabled_p_);

           offButton_.setLabel (! enabled_p_ ? "Disabled" : "Enabled");
           offButton_.setBackground (enabled_p_ ? (Color.green) : (Color.red));
       }
   }
   
   class OKLNR implements ActionListener {
       public void actionPerformed (ActionEvent e) {
           // OK only hides; getDimension reads the fields afterwards, and cancelled_p_ stays
           // false.
           setVisible (false);
       }
   }
   
   class CancelLNR implements ActionListener {
       public void actionPerformed (ActionEvent e) {
           setVisible (false);
           cancelled_p_ = true;
       }
   }
   
}

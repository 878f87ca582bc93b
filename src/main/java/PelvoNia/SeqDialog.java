/*
 * Runs a modal dialog that edits a sequence specification: zoom, pivot or shift mode, frame count,
 * per-frame degrees or shift increment, zoom end frame, and whether each drawing is saved to a
 * path or paused for capture. The constructor builds the controls, then prepForDisplay takes the
 * canvas's current spec as the start frame and clears the end frame, and setDisplay copies spec_
 * into the controls. Listeners write each edit back into spec_ as the user works, and two
 * CardLayouts swap controls to suit the chosen mode. OK hands spec_ to the frame and enables its
 * sequence-start menu; Cancel marks spec_ disabled and drops its start frame.
 */
package PelvoNia;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

/*******************************************************************
 * dialog for modifications of the sequence
 *
 *******************************************************************/
public class SeqDialog extends Dialog
{
        /**
         * PauseLNR maps the selected item to spec_.pause_p, and setDisplay selects the item back
         * from that flag.
         */
        private Choice savePauseButton_;
        /**
         * The menu labels below are also the keys the listeners compare getSelectedItem against,
         * so each string is both display text and selection key.
         */
        private final String saveImageString_ = "save image and continue. ";
        private final String pauseSeqString_ = "pause for screen capture.";
        private final String zoomString_ ="Zoom";
        private final String pivotString_ ="Pivot";
        private final String shiftString_ ="Shift";
        private TextField pathnameText_, framesText_;
        private Choice  choicesMenuButton_ = null;
        private Label degreesIncLabel_;
        private TextField degreesIncText_;
        private Button setFinalFrameButton_;
        private boolean setFinalFrameArmedp_ = false; // not used.
        private final String finalFrameString_ ="Final Frame:";
        private final String finalFrameIsString_ ="is Set.";
        private final String finalFrameNeedesString_ ="Click to Set";
        /**
         * cardLayout_ switches buttonTextSwap_ between the "float Text" field and the "final Frame
         * Button"; cardLayout2_ switches labelButtonSwap_ between "blank" and "pivot button". The
         * card names passed to show must match those given to add.
         */
        private CardLayout cardLayout_, cardLayout2_; 
        private Panel buttonTextSwap_;
        private Button finalFrameButton_;
        private Panel labelButtonSwap_;
        private Button vertPivotButton_;
        private Messenger jQCentral_;
        private SeqDialog self_ = null;
        /**
         * The constructor and setSpec fill spec_, every listener edits it, and OKLNR passes it to
         * the frame through setSeqSpec.
         */
        private SeqSpec spec_;
        private JQFrame frame_;
        private int tempInt_; //holds the value parsed by setTempInt
        /**
         * Read only after setTempFloat returns true; a failed parse leaves the previous value in
         * place.
         */
        private float tempFloat_;
        /**
         * While true, the next final-frame click captures the end spec; ffbLNR clears it, and
         * prepForDisplay and MenuLNR set it again.
         */
        private boolean finalFrameButtonArmedP_ = true;
    
        /**
         * Labels for vertPivotButton_, chosen from spec_.horizontalPivotP().
         */
        private final String pivotHString="Pivot -";
        private final String pivotVString="Pivot |";

    public SeqDialog (String title, JQFrame jQFrame, SeqSpec spec, Messenger jQCentral)
    {
        // The true argument makes the dialog modal, so the show() at the end of this constructor
        // blocks until OK or Cancel hides it.
        super(jQFrame, title, true);
        
        self_ = this;
        jQCentral_ = jQCentral;
        
        Vector components = new Vector (10); //Components to set fonts for.
        
        spec_ = new SeqSpec (spec, true, true);
        frame_ = jQFrame;
            // Set while the dialog is open; CancelLNR sets it to false and OKLNR sets it to true
            // again.
            spec_.enabled_p = true;
        
        
        // Two rows: the top holds the save-or-pause choice and the destination path, the bottom
        // the mode, frame count, mode-specific value and the buttons.
        this.setLayout (new GridLayout(2,1,0,15));
        
        Panel topHalf = new Panel();
        Panel botHalf= new Panel();
        this.add (topHalf);
        this.add (botHalf);
        
        topHalf.setLayout (new GridLayout(3,1,0,5));
        
        Panel line1 = new Panel();
        topHalf.add(line1);
        line1.setLayout (new BorderLayout (0,0));
        savePauseButton_ = new Choice();
        savePauseButton_.add (saveImageString_);
        savePauseButton_.add (pauseSeqString_);
        savePauseButton_.select (0);
        savePauseButton_.addItemListener (new PauseLNR());
        components.addElement (savePauseButton_);
        // Under BorderLayout the choice keeps its preferred width at the right, and the
        // right-aligned label fills the rest, so the text reads straight into the menu.
        line1.add ("East", savePauseButton_);
        Label line1Label = new Label ("After each drawing ", Label.RIGHT);
        line1.add ("Center", line1Label);
        components.addElement (line1Label);
    
        Panel line2 = new Panel();
        topHalf.add(line2);
        line2.setLayout(new BorderLayout(0,0));
        Label line2Label = new Label ("Folder/prefix for save", Label.LEFT);
        components.addElement (line2Label);
        Button browsebutton = new Button ("Browse...");
        browsebutton.addActionListener (new BrowseLNR());
        components.addElement (browsebutton);
            
        line2.add ("East", browsebutton);
        line2.add ("Center", line2Label); 
    
        // BrowseLNR fills this field, and OKLNR reads it as the destination, so typed edits also
        // take effect.
        pathnameText_ = new TextField();
        topHalf.add(pathnameText_);
        components.addElement (pathnameText_);
            
        botHalf.setLayout(new GridLayout(3,1,0,5));
    
        Panel line4 = new Panel();
        botHalf.add(line4);
            line4.setLayout(new GridLayout(1,3,5,0));
            Label label4a = new Label ("Choose", Label.CENTER);
            Label label4b = new Label ("No. of Frames", Label.CENTER);
            // Header over the third column; setDisplay changes its text and colour by mode, with
            // red meaning the zoom end frame is not yet set and green meaning it is.
            degreesIncLabel_ = new Label (finalFrameString_ , Label.CENTER);
            line4.add (label4a);
            line4.add (label4b);
            line4.add (degreesIncLabel_);
            components.addElement (label4a);
            components.addElement (label4b);
            components.addElement (degreesIncLabel_);
    
        Panel line5 = new Panel();
        botHalf.add(line5);
            line5.setLayout(new GridLayout(1,3,5,0));
            choicesMenuButton_ = new Choice();
            choicesMenuButton_.add (zoomString_);
            choicesMenuButton_.add (pivotString_);
            choicesMenuButton_.add(shiftString_);
            choicesMenuButton_.select (0);
            line5.add (choicesMenuButton_);
            components.addElement (choicesMenuButton_);
            choicesMenuButton_.addItemListener(new MenuLNR());
            framesText_ = new TextField();
            // framesLNR parses the text on every change and updates spec_.frames only when it is a
            // valid integer.
            framesText_.addTextListener(new framesLNR());
            
            line5.add (framesText_);
            components.addElement (framesText_);
            buttonTextSwap_ = new Panel();
            cardLayout_ = new CardLayout();
            buttonTextSwap_.setLayout (cardLayout_);
            degreesIncText_ = new TextField();
            degreesIncText_.addTextListener(new degreesLNR());
            buttonTextSwap_.add ("float Text", degreesIncText_);
            components.addElement (degreesIncText_);
            finalFrameButton_ = new Button(finalFrameNeedesString_);
            finalFrameButton_.addActionListener (new ffbLNR());
            buttonTextSwap_.add ("final Frame Button", finalFrameButton_);
            components.addElement (finalFrameButton_);
            // Starts on the final-frame button to match the default zoom selection; setDisplay
            // then picks the card for the actual mode.
            cardLayout_.show (buttonTextSwap_, "final Frame Button");
            line5.add (buttonTextSwap_);
    
        
        Panel line6 = new Panel();
        botHalf.add (line6);
        line6.setLayout(new GridLayout(1,3,5,0));
        Button oK = new Button("OK");
        components.addElement(oK);
        oK.addActionListener (new OKLNR());
        Button cancel = new Button("CANCEL");
        components.addElement(cancel);
        cancel.addActionListener (new CancelLNR());
        // Cancel is added first, so it sits to the left of OK.
        line6.add (cancel);
        line6.add (oK);
        labelButtonSwap_ = new Panel();
        cardLayout2_ = new CardLayout();
        labelButtonSwap_.setLayout (cardLayout2_);
        // The blank card is shown for zoom and shift, the pivot-direction button only for pivot.
        labelButtonSwap_.add ("blank", new Label());
        vertPivotButton_ = new Button(" - ");
        vertPivotButton_.addActionListener (new VPivotLNR());
        labelButtonSwap_.add ("pivot button", vertPivotButton_);
        components.addElement (vertPivotButton_);
        line6.add (labelButtonSwap_);
        
        this.setSize (300, 150);

        String [] preferredFonts = new String[]{"Courier", "courier", "Dialog", "dialog", "Times", "times"};
        FontSetter setter = new FontSetter (preferredFonts, Font.BOLD, 9);
        setter.setComponentFonts(components);
            
        // prepForDisplay must run first so the start spec and its axis value are set before
        // setDisplay reads spec_, and show() must come last because it blocks.
        prepForDisplay();
            setDisplay(); //Sets the dialog's controls from spec_.
        this.show();
    }

    /********************************************
     * Shorten the string form of a float to no more than the specified number
     * of characters, keeping any exponent intact. Return the shortened string,
     * or null if it cannot be cut.<br><br>
     *
     * The purpose here is to aid the user by removing extra decimal places.
     */
    public String floatStringTrim (String stringValue, final int digits) {
        try {
            // With an exponent, the exponent is kept and the mantissa is cut. For "1.2345678E-5"
            // and digits 8: eIndex is 9, mantissaLength is min(8 - 3, 9) = 5, giving "1.234" +
            // "E-5" = "1.234E-5".
            if (stringValue.indexOf('E') >= 0 || stringValue.indexOf('e') >= 0) { //If there is an exponent, cut the mantissa only.
                int eIndex = Math.max(stringValue.indexOf('E'), stringValue.indexOf('e'));
                // The min with eIndex stops the mantissa from running into the exponent when
                // digits exceeds the string length.
                int mantissaLength = Math.min (digits - (stringValue.length() - eIndex), eIndex); //length of mantissa if exponent is maintained.

                return stringValue.substring(0, mantissaLength) + stringValue.substring(eIndex, stringValue.length());
            }
            else { //If no 'e' or 'E' simply cut to length of 'digits'.
                // "3.14159265358979" with digits 12 gives "3.1415926535"; shorter strings come
                // back whole.
                int longness = Math.min(digits, stringValue.length());
                return stringValue.substring(0,longness);
            }
        }
        catch (Throwable except) {
            // Reached when digits is too small to hold the exponent, making mantissaLength
            // negative so substring throws, or when stringValue is null.
            return null;
        }
    }
    
    public void prepForDisplay ()
    {
       // Each preparation starts from the canvas's current view and clears the end spec, so a zoom
       // needs its final frame captured again.
       spec_.setStartSpec (frame_.canvas().spec());
       spec_.setEndSpec (null);

       // Pivot stores the messenger's D-axis value in the start spec's vz, shift the W-axis value;
       // zoom only resets the button label and turns the header red.
       if (spec_.choice == SeqSpec.PIVOT)
        {
            degreesIncLabel_.setForeground (Color.black);
            spec_.startSpec().vz = jQCentral_.parmsDAxis();
        }
       else if (spec_.choice == SeqSpec.SHIFT)
       {
            degreesIncLabel_.setForeground (Color.black);
            spec_.startSpec().vz = jQCentral_.parmsWAxis();
       }
       else
       {
           degreesIncLabel_.setForeground (Color.red);
           finalFrameButton_.setLabel(finalFrameNeedesString_);
       }
       // Re-arms the final-frame button so the next click captures a new end spec.
       finalFrameButtonArmedP_ = true;
    }

   /***********************************************************************
    * Sets the contents of the dialog from the given spec.
    */
   public void setSpec (SeqSpec spec)
   {
    // Unlike the constructor, this does not call prepForDisplay, so start and end specs come from
    // the given spec.
    spec_.assignFrom (spec, true, true);
    setDisplay();
   }

   /*********************************************************************
    * Set the contents of the dialog.
    */
   private void setDisplay ()
   {
        pathnameText_.setText (spec_.destination);
        savePauseButton_.select (spec_.pause_p ? pauseSeqString_ : saveImageString_);
        framesText_.setText (String.valueOf(spec_.frames));
        if (spec_.choice == SeqSpec.ZOOM)
        {
            choicesMenuButton_.select (zoomString_);
            // A null end spec means no zoom target has been captured; red and "Final Image:"
            // prompt for one, green and "is set" confirm it.
            if (spec_.endSpec() == null)
            {
                degreesIncLabel_.setForeground (Color.red);
            }
            else
            {
                degreesIncLabel_.setForeground (Color.green);
            }
            cardLayout_.show (buttonTextSwap_, "final Frame Button");
            cardLayout2_.show (labelButtonSwap_, "blank");
            if (spec_.endSpec() == null)
            {
                degreesIncLabel_.setText("Final Image:");
                degreesIncLabel_.setAlignment (Label.CENTER);
            }
            else
            {
                degreesIncLabel_.setText("Final Image is set");
                degreesIncLabel_.setAlignment (Label.CENTER);
            }
        }
        else if (spec_.choice == SeqSpec.PIVOT)
        {
            choicesMenuButton_.select (pivotString_);
            // Trimmed to at most 12 characters for the field; a trim failure yields null.
            String stringValue = String.valueOf(spec_.degrees);
            degreesIncText_.setText (floatStringTrim (stringValue, 12));
            degreesIncLabel_.setForeground (Color.black);
                vertPivotButton_.setLabel (spec_.horizontalPivotP() ? pivotHString : pivotVString);
                cardLayout_.show (buttonTextSwap_, "float Text");
                cardLayout2_.show (labelButtonSwap_, "pivot button");
    
            degreesIncLabel_.setText("Degrees");
            degreesIncLabel_.setAlignment (Label.CENTER);
        }
        else if (spec_.choice == SeqSpec.SHIFT)
        {
            choicesMenuButton_.select (shiftString_);
            //compute shift if 0.
            if (spec_.shift == 0.0)
            {
                // A zero shift defaults to one pixel's width in view units: range 4.0 over
                // pix_width 400 gives 0.01.
                spec_.shift = frame_.canvas().spec().range / frame_.canvas().spec().pix_width;
            }
            String stringValue = String.valueOf (spec_.shift);
                degreesIncText_.setText (floatStringTrim (stringValue, 12));
            degreesIncLabel_.setForeground (Color.black);
                cardLayout_.show (buttonTextSwap_, "float Text");
                cardLayout2_.show (labelButtonSwap_, "blank");

            degreesIncLabel_.setText("Increment");
            degreesIncLabel_.setAlignment (Label.CENTER);
        }
        else 
            jQCentral_.message ("Error in choice in SeqDialog.setDisplay", true);
   }

   /***********************************************************
    * Pop up a save dialog and return the chosen path, or null if cancelled. 
    */
   public String pathFromDialog()
   {
    // A save-mode file dialog on the main frame with no title.
    FileDialog fd = new FileDialog (frame_, null, FileDialog.SAVE);
        
    try
    {
      // For the modal FileDialog, show() returns once the user picks a file or cancels; any error
      // there is treated as a cancel.
      fd.show();
    }
    catch (Throwable e)
    {
      return null;
    }
        
    String dir = fd.getDirectory();
        
    // getDirectory returns null when the user cancels, so null is passed on to BrowseLNR.
    if (dir == null)
        return null;
        
    // Adds a '/' only when the directory lacks one: "/home/x" and "a.png" give "/home/x/a.png".
    boolean haslash = dir.charAt (dir.length()-1) == '/';
        
    return dir + (haslash ? "" : "/") + fd.getFile();
   }
    
   private boolean setTempInt (String arg)
   {
    try
        {
            // Integer.valueOf throws on empty or non-numeric text; the catch turns that into false
            // and leaves tempInt_ unchanged.
            tempInt_ = Integer.valueOf (arg).intValue();
        return true;
        }
    catch (Throwable except)
        {
            return false;
        }
   }
   
   private boolean setTempFloat (String arg)
   {
       
    try
        {
            tempFloat_ = Float.valueOf(arg).floatValue();
        return true;
        }
    catch (Throwable except)
        {
            return false;
        }
   }


    class PauseLNR implements ItemListener {
        public void itemStateChanged (ItemEvent e) {
             // The dialog's two items set pause_p to false or true; the third branch only reports
             // an item that matches neither string.
             if (savePauseButton_.getSelectedItem().equals (saveImageString_)) {
                 spec_.pause_p = false;
                 jQCentral_.message ("SeqDialog$PauseLNR spec_.pause_p = false", false);
             }
             else if (savePauseButton_.getSelectedItem().equals (pauseSeqString_)) {
                 spec_.pause_p = true;
                 jQCentral_.message ("SeqDialog$PauseLNR spec_.pause_p = true", false);
             }
             else {
                 System.err.println ("SeqDialog$PauseLNR received illegal value: " + savePauseButton_.getSelectedItem());
             }
        }
    }
    
    class BrowseLNR implements ActionListener
    {
        public void actionPerformed (ActionEvent e)
        {
            // A cancelled browse returns null and leaves both the text and spec_.destination as
            // they were.
            String pathname = pathFromDialog();
            if (pathname != null)
            {
            pathnameText_.setText (pathname);
                spec_.destination = pathname;
            }
        }
    }
   
    class MenuLNR implements ItemListener
    {
        public void itemStateChanged (ItemEvent e)
        {
            // Zoom keeps the current start and end specs; pivot and shift call prepForDisplay,
            // which resets the start spec to the canvas view, clears the end spec and loads the
            // axis value into vz.
            if (choicesMenuButton_.getSelectedItem().equals (zoomString_))
            {
                spec_.choice = SeqSpec.ZOOM;
            }
            else if (choicesMenuButton_.getSelectedItem().equals (pivotString_))
            {
                spec_.choice = SeqSpec.PIVOT;
                prepForDisplay();
                finalFrameButton_.setLabel(finalFrameNeedesString_);
                degreesIncLabel_.setForeground (Color.red);
                finalFrameButtonArmedP_ = true;
            }
            else if (choicesMenuButton_.getSelectedItem().equals (shiftString_))
            {
                spec_.choice = SeqSpec.SHIFT;
                prepForDisplay();
                finalFrameButton_.setLabel(finalFrameNeedesString_);
                degreesIncLabel_.setForeground (Color.red);
                finalFrameButtonArmedP_ = true;
            }
            else
            {
                jQCentral_.message ("Error in choice in SeqDialog$MenuLNR.actionPerformed", true);
                choicesMenuButton_.select (0);
                spec_.choice = SeqSpec.ZOOM;
            }
        // Runs after every branch so the cards, header and field text match the new mode.
        setDisplay();
        }
    }

    class framesLNR implements TextListener
    {
        public void textValueChanged (TextEvent e)
        {
            // Invalid text, including an empty field, turns red and leaves spec_.frames at its
            // last valid value.
            if (setTempInt(framesText_.getText()))
            {
                framesText_.setForeground (Color.black);
                spec_.frames = tempInt_;
            }
            else
                framesText_.setForeground (Color.red);
        }
    }
    
    class degreesLNR implements TextListener
    {
        public void textValueChanged (TextEvent e)
        {
            // In shift mode a lone "*" sets the increment to one pixel, range divided by
            // pix_width, as in setDisplay.
            if (spec_.choice == SeqSpec.SHIFT && degreesIncText_.getText().equals("*"))
            {
                spec_.shift = frame_.canvas().spec().range / frame_.canvas().spec().pix_width;
                degreesIncText_.setText(String.valueOf(spec_.shift));
                jQCentral_.message ("Shift increment set to one pixel", false);
            }
            else if (setTempFloat(degreesIncText_.getText()))
            {
                degreesIncText_.setForeground (Color.black);
                // In zoom mode a parsed number is accepted but stored nowhere.
                if (spec_.choice == SeqSpec.PIVOT)
                    spec_.degrees = tempFloat_;
                else if (spec_.choice == SeqSpec.SHIFT)
                    spec_.shift = tempFloat_;  
            }
            else {
                degreesIncText_.setForeground (Color.red);
            }
        }
    }

    class ffbLNR implements ActionListener
    {
        public void actionPerformed (ActionEvent e)
        {
            // Only the first click after arming captures the canvas spec; later clicks do nothing
            // until prepForDisplay or a mode change re-arms it.
            if (finalFrameButtonArmedP_) {
                    spec_.setEndSpec (frame_.canvas().spec());
                    finalFrameButton_.setLabel ("Set");
                degreesIncLabel_.setForeground (Color.green);
                degreesIncLabel_.repaint();
                finalFrameButtonArmedP_ = false;
            }
        }
    }
    
    class OKLNR implements ActionListener
    {
        public void actionPerformed (ActionEvent e)
        {
            setVisible (false);

            // An empty path is stored as null.
            spec_.destination = pathnameText_.getText();
            if (spec_.destination != null && spec_.destination.length() == 0)
                spec_.destination = null;
        
            // Parses the value field once more at OK; if the text is invalid, the last value
            // stored by degreesLNR stays.
            if (choicesMenuButton_.getSelectedItem().equals (pivotString_))
            {
                if (setTempFloat(degreesIncText_.getText()))
                    spec_.degrees = tempFloat_;
            }
            else if (choicesMenuButton_.getSelectedItem().equals (shiftString_))
            {
                if (setTempFloat(degreesIncText_.getText()))
                    spec_.shift = tempFloat_;
            }
            // When the end frame equals the start frame, the start spec is dropped, so setSeqSpec
            // below receives false for its start flag.
            if (spec_.startSpec() != null && spec_.endSpec() != null && spec_.startSpec().equal_p (spec_.endSpec()))
            {
                spec_.setStartSpec (null); //if the ending image equals the starting one.
            }
            spec_.enabled_p = true;
            // The two booleans tell the frame whether a start spec and an end spec are present.
            frame_.setSeqSpec (spec_, spec_.startSpec() != null, spec_.endSpec() != null);
                frame_.setEnableSeqStartMenu (true);
        }
    }
    
    class CancelLNR implements ActionListener
    {
        public void actionPerformed (ActionEvent e)
        {
            // Cancel does not call the frame; it only marks spec_ disabled and drops its start
            // spec before hiding.
            spec_.enabled_p = false;
            spec_.setStartSpec (null);

            setVisible (false);
        }
    }


    class VPivotLNR implements ActionListener
        {
          public void actionPerformed (ActionEvent e)
            {
                // Toggles the pivot direction and relabels the button to match.
                spec_.setHorizontalPivotP (!spec_.horizontalPivotP());
              vertPivotButton_.setLabel (spec_.horizontalPivotP() ? pivotHString : pivotVString);
                // A frame count of 0 or 1 is raised to 90 and shown in the field, so a pivot has
                // frames to step through.
                if (spec_.frames <= 1)
                {
                    spec_.frames = 90;
                    framesText_.setText (String.valueOf(spec_.frames));
                }
            }
        }
}

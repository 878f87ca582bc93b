package PelvoNia;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Modal dialog requesting a single line of text.
public class UrlDialog extends Dialog
  {
   TextField textField_;
   
   public UrlDialog (String title, Frame jQFrame)
	{
     // Modal, so show() blocks the calling thread until the dialog is hidden.
     super(jQFrame,title,true);   //construct modal dialog
	 setLayout(new GridLayout(2,1,4,10));
     textField_ =  new TextField(40);
     add(textField_);
     Panel buttonBox = new Panel();
     add(buttonBox);
     buttonBox.setLayout(new GridLayout(1,4,4,4));
     // Two empty labels fill the left half of the four-column row, so OK and CANCEL sit at the
     // right.
     buttonBox.add(new Label());
     buttonBox.add(new Label());
     Button oK = new Button ("OK");
	 oK.addActionListener(new OKLNR());
	 buttonBox.add(oK);
     Button cancel = new Button("CANCEL");
	 cancel.addActionListener(new CancelLNR());
	 buttonBox.add(cancel);
     setSize(400,140);       
   }
	
   public String getText()    //busy loop until an OK or cancel is pressed
	 {
	  // If this runs on the AWT event thread, the buttons can never fire and it never returns. If
	  // the dialog was never shown, it returns at once.
	  while (isVisible())
	    {
		 try{  Thread.sleep(500L); }
		 catch (Throwable e) {};
		}
	  // Empty after CANCEL; otherwise the field text as typed.
	  return textField_.getText();
	 }


   public void setText(String initialString)
	 {
	  textField_.setText(initialString);
	 }

   //OK hides the dialog and keeps the entered text;
   //cancel hides it and clears the field.
   class OKLNR implements ActionListener
	 {
	  public void actionPerformed(ActionEvent e)
		{
		 setVisible(false);
	    }
     }
     
   class CancelLNR implements ActionListener
     {
	  public void actionPerformed(ActionEvent e)
		{
		 setVisible(false);
		 textField_.setText("");
	    }
     }
       
  } // end Dialog URL

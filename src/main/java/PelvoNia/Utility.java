package PelvoNia;

import java.math.BigDecimal;

class Utility 
  {
   /**
   *Remove any exponent and return the value in plain decimal notation. 
   *
   * @param text a string which must contain no white space
   * @return floating point string
   */    
  public static String removeExponent(String text)
    {
     int eIndex = text.indexOf('e');
     if (eIndex < 0) eIndex = text.indexOf('E');
     // Text without an exponent is returned unchanged, even if it is not a number.
     if (eIndex < 0) return text;
     String exponentStr = text.substring(eIndex+1);
     String mantissaStr = text.substring(0,eIndex); 
     int exponent; BigDecimal mantissa;
     try
	   {
	    exponent = Integer.valueOf(exponentStr);
	    mantissa = new BigDecimal(mantissaStr);
	   }
	 catch (NumberFormatException ex)
	   {
		System.err.println("Labeled_Text_Field.removeExponent error: "+ex);
	    // A malformed mantissa or exponent is logged and read as zero.
	    return "0.0";
	   }
	  // For example, "1.5e3" gives 1.5 moved 3 places, "1500", and "2E-2" gives "0.02".
	  return mantissa.movePointRight(exponent).toPlainString();
    }
  }

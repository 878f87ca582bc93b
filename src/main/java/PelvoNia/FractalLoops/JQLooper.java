package PelvoNia.FractalLoops;

import PelvoNia.FastQuaternion;
import PelvoNia.TrapFrame;

/**
 * Base of the formulas. loop iterates one point of the picture.
 */
public abstract class JQLooper
{
 public abstract int loop(FastQuaternion point,
                          FastQuaternion coeff,
                          FastQuaternion trans,
                          int depth);

 public int trapLoop(FastQuaternion point,
                     FastQuaternion coeff,
                     FastQuaternion trans,
                     int depth,
                     TrapFrame trap)
   {
    return loop(point, coeff, trans, depth);
   }

 public boolean acceptsTrapGif() {return false;}

 /** True when loop returns a colour map index, false when it returns an iteration count. */
 public boolean outputsColorIndexP() {return true;}

 public String formulaString() {return "Z(n+1) = Z(n)^2 + C*Z(0) + T";}

 public String docString() {return "";}

 public FastQuaternion q1Init() {return (new FastQuaternion (0.0,0.0,0.0,0.0));}

 public FastQuaternion q2Init() {return (new FastQuaternion (1.0,0.0,0.0,0.0));}

 public FastQuaternion q3Init() {return (new FastQuaternion (0.0,0.0,0.0,0.0));}

 /**
  * Labels of one component for Z(0), C and T, "/"-separated; a string without "/" serves all
  * three.
  */
 public String rString() {return "Z(0)/C/T";}
 public String iString() {return "i";}
 public String jString() {return "j";}
 public String kString() {return "k";}

 /**
  * Labels of one quaternion's r, i, j and k fields, "/"-separated; an empty piece keeps the
  * component's letter. By default built from rString..kString, so whichever set a formula
  * overrides shows.
  */
 public String q1String() {return qString(0);}
 public String q2String() {return qString(1);}
 public String q3String() {return qString(2);}

 private String qString(int n)
   {
    return piece(rString(), n) + "/" + piece(iString(), n) + "/" + piece(jString(), n) + "/"
      + piece(kString(), n);
   }

 /** Piece n of a "/"-separated label string; a string without "/" is every piece. */
 public static String piece(String labels, int n)
   {
    String[] pieces = labels.split("/", -1);
    if (pieces.length == 1) return labels;
    return (n < pieces.length) ? pieces[n] : "";
   }
}

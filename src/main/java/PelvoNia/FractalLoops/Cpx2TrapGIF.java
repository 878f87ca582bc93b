/*
 * Iterates Z(n+1) = Z(n)^2 + C*Z(0) + T and colors a point by the first orbit value that lands on
 * a GIF image placed at (Rmid, Imid) = (C.j, C.k), rotated by T.j and scaled by T.k. trapLoop
 * returns the image's color index on a hit, and ret from Z(0).k on escape or at depth, so both
 * non-hit outcomes share one color.
 */
package PelvoNia.FractalLoops;

import PelvoNia.FastQuaternion;
import PelvoNia.TrapFrame;

public class Cpx2TrapGIF extends JQLooper
  {
   public int loop(FastQuaternion Q1,
				   FastQuaternion Q2,
				   FastQuaternion Q3,
				   int depth)
	 {
	  return 0;
	 }

   public boolean acceptsTrapGif (){return true;}

   public String formulaString()
	 {
	  return "Z(n+1) = Z(n)^2 + C*Z(0) + T";
	 }
   
   public FastQuaternion q1Init() {return (new FastQuaternion (-0.75, 0.0, 0.0,0.0));}

   public FastQuaternion q2Init() {return (new FastQuaternion ( 1.0, 0.0, 0.0,0.0));}

   public FastQuaternion q3Init() {return (new FastQuaternion ( 0.0, 0.0,0.0,0.18));}
	
   public String docString()
	 {
	  return "This is my original Image Trap loop.\n"+
          "Load a GIF file for the trap.\n"+
	      "Ret is the color map index returned if the depth is reached."+
          "R and Imid set the position of the image.\n"+
          "Cclk is a degrees rotation of the image.\n"+         
          "Size is the size of the embedded image.";
	 }

    public String q1String()
	  {
	   return "Z(0)//-/ret";
      }
    
    public String q2String()
	  {
	   return "C//Rmid/Imid";
      }
    
    public String q3String()
	  {
	   return "T//cclk/size";
      }
    
  
   public int trapLoop(FastQuaternion Q1,
		       FastQuaternion Q2,
		       FastQuaternion Q3,
		       int depth,
		       TrapFrame trap)
     {
      trap.setCenter(Q2.j,Q2.k);
      trap.setRotation(Q3.j);
      // A size of 0 falls back to range 1.0, and if the trap rejects the range, ret is returned at
      // once.
      boolean oKay = trap.setRange(Q3.k == 0.0 ? 1.0 : Q3.k );
      if (!oKay) return (int) Q1.k;
      // The trap is tried only inside a box around (Rmid, Imid), sized from the trap's range. Size
      // 0.18 gives a real half-width of about 0.128, and the imaginary half-width is scaled by the
      // image's height/width.
      double realHalfRange = trap.width() / 1.41;
      double imagHalfRange =  trap.height()/1.41;
      // The complex product Z(0)*C plus T is written out on r and i only, so ret and the image
      // center held in C never enter it.
      double add_r = Q1.r * Q2.r - Q1.i * Q2.i + Q3.r;
      double add_i = Q1.r * Q2.i + Q1.i * Q2.r + Q3.i;
      double z_r = Q1.r;
      double z_i = Q1.i;
      double zrsq  = z_r*z_r;
      double zisq  = z_i*z_i;
      for (int i = 1; i < depth; i++)
	{
	 double real = zrsq - zisq + add_r;
	 z_i = 2*z_r*z_i + add_i;
	 z_r = real;
	 zrsq = z_r*z_r;
	 zisq = z_i*z_i;
         double realOffCenter = z_r - Q2.j ;
         double imagOffCenter = z_i - Q2.k ;
         
	 if (Math.abs(realOffCenter) <=  realHalfRange)
          { if (Math.abs(imagOffCenter) <=  imagHalfRange)
           {
	        if (trap.hitP(z_r,z_i)) return trap.hitColorMapIndex();
	       }
	      }
	 // The trap test comes first, so a value inside the image on its escaping step still counts as
	 // a hit; escape here uses >= 4.
	 if ( zrsq + zisq >= 4 ) return (int)Q1.k;
	}
      return (int)Q1.k;
     }      
	}

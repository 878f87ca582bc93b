/*
 * Iterates the cubic Z(n+1) = Z(n)^3 + C*Z(0) + T and returns the GIF image's color index for the
 * first orbit value that hits the image placed at (C.j, C.k), rotated by T.j and sized by T.k.
 * Escape past radius 2 or reaching depth returns ret from Z(0).k instead.
 */
package PelvoNia.FractalLoops;

import PelvoNia.FastQuaternion;
import PelvoNia.TrapFrame;

public class Cpx3TrapGIF extends JQLooper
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
	  return "Z(n+1) = Z(n)^3 + C*Z(0) + T";
	 }
   
   public FastQuaternion q1Init() {return (new FastQuaternion ( 0.0, 0.0, 0.0,0.0));}

   public FastQuaternion q2Init() {return (new FastQuaternion ( 1.0, 0.0, 0.0,0.0));}

   public FastQuaternion q3Init() {return (new FastQuaternion ( 0.0, 0.0,0.0,0.18));}
	
   public String docString()
	 {
	  return "This is my second Image Trap loop.\n"+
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
      boolean oKay = trap.setRange(Q3.k == 0.0 ? 1.0 : Q3.k );
      // A size of 0 falls back to 1.0, and a rejected range returns ret without iterating.
      if (!oKay) return (int) Q1.k;
      double diagonal = Math.sqrt(trap.height()*trap.height() + trap.width()*trap.width());
      // Both half-widths come from the image diagonal, giving the same square box on both axes:
      // width 0.2 and height 0.1 give a diagonal of about 0.224 and a half-width of about 0.159.
      double realHalfRange = diagonal / 1.41;  //Just to be sure it is big enough
      double imagHalfRange =  realHalfRange;
      FastQuaternion Q1Prime = new FastQuaternion(Q1);
      Q1Prime.j = 0.0;
      Q1Prime.k = 0.0;
      FastQuaternion add = Q2.times(Q1Prime).plus(Q3);
      double z_r = Q1.r;
      double z_i = Q1.i;
      double add_r = add.r;
      double add_i = add.i;
      double zrsq  = z_r*z_r;
      double zisq  = z_i*z_i;
      for (int i = 1; i < depth; i++)
	{
	 // The cube is expanded from (x+iy)^3 = x^3 - 3xy^2 + i(3x^2y - y^3), using zrsq and zisq from
	 // the previous step.
	 double real = zrsq*z_r - 3*z_r*zisq + add_r;
	 z_i = 3*zrsq*z_i - z_i*zisq + add_i;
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
	 // Checked after the trap test, so a hit on the escaping step still wins.
	 if ( zrsq + zisq > 4 ) return (int)Q1.k;
	}
      return (int)Q1.k;
     }      
	}

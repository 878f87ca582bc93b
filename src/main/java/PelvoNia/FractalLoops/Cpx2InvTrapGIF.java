/*
 * Iterates Z(n+1) = Z(n)^2 + C*Z(0) + T and colors a point from a GIF trap frame by reflecting
 * orbit values beyond radius 2 into the image. The trap is centered at the origin and rotated by
 * T.j, and Bnd (C.k) sets the outer edge of the reflected band. trapLoop does the iterating and
 * returns either the image's color index at the first hit or the ret value held in Z(0).k.
 */
package PelvoNia.FractalLoops;

import PelvoNia.FastQuaternion;
import PelvoNia.TrapFrame;

public class Cpx2InvTrapGIF extends JQLooper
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

   public FastQuaternion q2Init() {return (new FastQuaternion ( 1.0, 0.0, 0.0,6.0));}

   public FastQuaternion q3Init() {return (new FastQuaternion ( 0.0, 0.0,0.0,0.0));}
	
   public String docString()
	 {
	  return "This is my original Image Trap loop.\n"
             + "Load a GIF file for the trap.\n"
	         + "Ret is the color map index returned if the depth is reached."
             + "Image is reflected around circle of radius 2 out to Bnd."
             + "Cclk is a degrees rotation of the image.\n"
             + "Size is the size of the embedded image.";
	 }

    public String q1String()
	  {
	   return "Z(0)//-/ret";
      }
    
    public String q2String()
	  {
	   return "C//-/Bnd";
      }
    
    public String q3String()
	  {
	   return "T//cclk/-";
      }
    
  
   public int trapLoop(FastQuaternion Q1,
		       FastQuaternion Q2,
		       FastQuaternion Q3,
		       int depth,
		       TrapFrame trap)
     {
      trap.setCenter(0.0,0.0);
      trap.setRotation(Q3.j);
      boolean oKay = trap.setRange(1.0);
      // When the trap rejects the range, ret is returned without iterating.
      if (!oKay) return (int) Q1.k;
      double bound = Q2.k;
      double donut = bound - 2.0;    //This is the original image reflection
      FastQuaternion Q1Prime = new FastQuaternion(Q1);
      // Clearing j and k keeps the ret value out of the C*Z(0) product.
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
	 double real = zrsq - zisq + add_r;
	 z_i = 2*z_r*z_i + add_i;
	 z_r = real;
	 zrsq = z_r*z_r;
	 zisq = z_i*z_i;
         
         //Only trap if the magnitude is 2 or more.  This makes a nice
         //display and not the series of straight lines one would get.
         if (z_r*z_r + z_i*z_i > 4)
          {
           // Maps the band from 2 to Bnd onto 1 down to 0: with Bnd 6, donut is 4, and z_r = 4
           // gives (6-4)/4 = 0.5. Orbits never stop on escape, only on a hit or at depth.
           if (trap.hitP((bound - z_r)/donut, (bound - z_i)/donut))//The reflection is implemented here
	        {
             return trap.hitColorMapIndex();
            }   
	    }   
       }
      return (int)Q1.k;
     }      
	}

/*
 * Iterates Z(n+1) = Z(n)^8 + C*Z(0) + T in the complex plane and returns the step at which |Z|
 * first exceeds 2, or depth if it never does; outputsColorIndexP returns false.
 */
package PelvoNia.FractalLoops;

import PelvoNia.FastQuaternion;

public class Cpx8 extends JQLooper
  {
   public boolean outputsColorIndexP() {return false;}
   
   public FastQuaternion q1Init() {return (new FastQuaternion (0.0,0.0,0.0,0.0));}

   public FastQuaternion q2Init() {return (new FastQuaternion ( 1.0,0.0,0.0,0.0));}

   public FastQuaternion q3Init() {return (new FastQuaternion ( 0.0,0.0,0.0,0.0));}
	
   public String docString()
	 {
	  return " Mandelbrot-like fractal using 8th power in the complex plane";
	 }
 
   public String formulaString() { return "Z(n+1) = Z(n)^8 + C*Z(0) + T";}
  
    public String q1String(){return "Z(0)//-/-";}
    
    public String q2String(){return "C//-/-";}
    
    public String q3String(){return "T//-/-";}

    public int loop(FastQuaternion point,
			FastQuaternion coeff,
			FastQuaternion trans,
			int depth)
      {     
       FastQuaternion add = coeff.times(point).plus(trans);

       double z_r    = point.r;
       double z_i    = point.i;
       double add_r  = add.r;
       double add_i  = add.i;
       double zrsq   = z_r*z_r;
       double zisq   = z_i*z_i;

       for (int i = 1; i < depth; i++)
         {
	  //Z^4, then squared once more with the additive term gives Z^8
	  double real = zrsq*zrsq - 6*zrsq*zisq + zisq*zisq;
	  // The fourth power comes from (x+iy)^4 = x^4 - 6x^2y^2 + y^4 + i(4x^3y - 4xy^3).
	  z_i = 4*zrsq*z_r*z_i - 4*zisq*z_r*z_i;
	  z_r = real;
	  real   = z_r*z_r - z_i*z_i + add_r;
	  z_i = 2*z_r*z_i + add_i;
	  z_r = real;
	  zrsq     = z_r*z_r;
	  zisq     = z_i*z_i;
                    
	  // Z(0) = 1.1 with C = 1 and T = 0 gives 1.1^8 + 1.1 ≈ 3.24 on the first step, so 1 is
	  // returned.
	  if ( zrsq + zisq > 4 ) 
	   return i;
	 }

       return depth;
      }
 }

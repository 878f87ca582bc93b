package PelvoNia.FractalLoops;

import PelvoNia.FastQuaternion;

public class Cpx2CardTrapOnly extends JQLooper
{
  /**
   * These labels name the fields on screen; j and k hold the cardioid centre, trans.j the start
   * cycle and trans.k the size.
   */
  public String rString(){return ("real");} //overrride the default Z(0)
  public String iString(){return ("i");} //overrride the default Z(0)
  
  public String jString(){return ("-/rmid/imid");}
  public String kString(){return ("-/hits/size");}
  
public int loop (FastQuaternion point,
		FastQuaternion coeff, 
		FastQuaternion trans, 
		int depth)
 {
  double reduction = trans.k;
  double piOver2 = Math.PI/2;
  FastQuaternion add = coeff.times(point).plus(trans);
  double z_r = point.r;
  double z_i = point.i;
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

	 //No escape test: only the trapping points end the loop.
	 if (i > trans.j) //the trans.j value is the start trapping cycle (could be zero)
	 {
	  double realCard = z_r-coeff.j;
	  double imagCard = z_i-coeff.k;
	  double angle;
	  // Avoids dividing by zero; cos(pi/2) = 0 makes the bound equal to reduction.
	  if (realCard == 0.0) angle = piOver2;
	  else if (realCard > 0.0) angle = Math.atan(imagCard/realCard);
	  else angle = Math.PI - Math.atan(imagCard/realCard);
	  // Cardioid in polar form about (coeff.j, coeff.k): widest (2*reduction) at angle 0, zero at
	  // angle pi. Only cos(angle) is used, so the angle's sign in the left half-plane does not
	  // matter.
	  double bound = reduction * (1 + Math.cos(angle) );
	  double magnitude = Math.sqrt(realCard*realCard + imagCard*imagCard);
	  
	  if (magnitude < bound) 
	  {
		// For example, magnitude 0.3 inside bound 0.6 with depth 100 gives 50.
		return (int)(magnitude*depth/bound);
	  } 

	 }

	}
  return depth;
 }
}

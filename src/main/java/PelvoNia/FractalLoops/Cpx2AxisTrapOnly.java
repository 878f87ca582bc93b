package PelvoNia.FractalLoops;

import PelvoNia.FastQuaternion;

public class Cpx2AxisTrapOnly extends JQLooper
{
public int loop (FastQuaternion point,
				 FastQuaternion coeff, 
				 FastQuaternion trans, 
				 int depth)
 {
  double bound = trans.k; //the trans.k value is the trap size.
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
	 double temp  = (z_r-coeff.j)*(z_r-coeff.j);
	 // Iterations up to trans.j neither trap nor escape. An orbit that overflows to infinity or
	 // NaN fails both tests and runs to depth.
	 if (i > trans.j) //the trans.j value is the start trapping cycle (could be zero)
	 {
	 if (temp < bound)
	   {
		 return (int)(temp*depth/bound);
	   }
	 temp  = (z_i-coeff.k)*(z_i-coeff.k);
	 if (temp < bound)
	   {
		return (int) (temp*depth/bound);
	   }
	 }

	}
  // Reached only if nothing was trapped.
  return depth;
 }
}

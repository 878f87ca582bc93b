/*
 * Iterates Z(n+1) = Z(n)^2 + C*Z(0) + T, stopping on escape past radius 2 or when Z's squared
 * distance to the line Re = coeff.j or Im = coeff.k falls below trans.k.
 */
package PelvoNia.FractalLoops;

import PelvoNia.FastQuaternion;

public class Cpx2AxisTrap extends JQLooper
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
	 if ( zrsq + zisq > 4 ) return i;
	 double temp  = (z_r-coeff.j)*(z_r-coeff.j);
	 if (temp < bound)
	   {
		// Squared distance 0.05, bound 0.1 and depth 100 give 50.
		return (int)(temp*depth/bound);
	   }
	 temp  = (z_i-coeff.k)*(z_i-coeff.k);
	 if (temp < bound)
	   {
		return (int) (temp*depth/bound);
	   }

	}
  return depth;
 }
}

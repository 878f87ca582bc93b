package PelvoNia;

/**
 * Quaternion in doubles, for the formulas' inner loops and the picture's directions.
 */
public class FastQuaternion
  {
   public double r, i, j, k;

   public FastQuaternion(double r, double i, double j, double k)
     {
      this.r = r; this.i = i; this.j = j; this.k = k;
     }

   public FastQuaternion(FastQuaternion q)
     {
      this(q.r, q.i, q.j, q.k);
     }

   /** The quaternion product this*q; with j = k = 0 it is complex multiplication. */
   public FastQuaternion times(FastQuaternion q)
     {
      return new FastQuaternion(r*q.r - i*q.i - j*q.j - k*q.k,
                                r*q.i + i*q.r + j*q.k - k*q.j,
                                r*q.j - i*q.k + j*q.r + k*q.i,
                                r*q.k + i*q.j - j*q.i + k*q.r);
     }

   public FastQuaternion plus(FastQuaternion q)
     {
      return new FastQuaternion(r + q.r, i + q.i, j + q.j, k + q.k);
     }

   public FastQuaternion times_scalar(double s)
     {
      return new FastQuaternion(r*s, i*s, j*s, k*s);
     }

   public FastQuaternion plus_equal(FastQuaternion q)
     {
      r += q.r; i += q.i; j += q.j; k += q.k;
      return this;
     }

   public void assign_from(FastQuaternion q)
     {
      r = q.r; i = q.i; j = q.j; k = q.k;
     }

   /** The four-dimensional dot product. */
   double dot(FastQuaternion q)
     {
      return r*q.r + i*q.i + j*q.j + k*q.k;
     }

   public boolean equal_p(FastQuaternion q)
     {
      return r == q.r && i == q.i && j == q.j && k == q.k;
     }

   /**
    * base turned by degrees toward target, in the plane of the two: the part of target orthogonal
    * to base, at base's length, is the 90 degree direction.
    */
   public static FastQuaternion rotate(double degrees, FastQuaternion base, FastQuaternion target)
     {
      double baseSq = base.dot(base);
      FastQuaternion ortho = target.plus(base.times_scalar(-target.dot(base) / baseSq));
      ortho = ortho.times_scalar(Math.sqrt(baseSq / ortho.dot(ortho)));
      double radians = Math.toRadians(degrees);
      return base.times_scalar(Math.cos(radians)).plus(ortho.times_scalar(Math.sin(radians)));
     }

   public BigQuaternion bigQuaternionValue()
     {
      return new BigQuaternion(r, i, j, k);
     }
  }

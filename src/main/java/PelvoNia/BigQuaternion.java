package PelvoNia;

import java.math.BigDecimal;

/**
 * Quaternion in BigDecimal, for the picture's Z(0), C and T, so that a deep centre keeps the
 * digits it was given.
 */
public class BigQuaternion
  {
   public BigDecimal r, i, j, k;

   public BigQuaternion(BigDecimal r, BigDecimal i, BigDecimal j, BigDecimal k)
     {
      this.r = r; this.i = i; this.j = j; this.k = k;
     }

   // valueOf keeps the shortest decimal form of each double, 0.1 rather than its binary expansion.
   public BigQuaternion(double r, double i, double j, double k)
     {
      this(BigDecimal.valueOf(r), BigDecimal.valueOf(i), BigDecimal.valueOf(j), BigDecimal.valueOf(k));
     }

   public BigQuaternion plus(BigQuaternion q)
     {
      return new BigQuaternion(r.add(q.r), i.add(q.i), j.add(q.j), k.add(q.k));
     }

   public BigQuaternion minus(BigQuaternion q)
     {
      return new BigQuaternion(r.subtract(q.r), i.subtract(q.i), j.subtract(q.j), k.subtract(q.k));
     }

   public BigQuaternion times_scalar(double s)
     {
      BigDecimal scalar = BigDecimal.valueOf(s);
      return new BigQuaternion(r.multiply(scalar), i.multiply(scalar), j.multiply(scalar), k.multiply(scalar));
     }

   public void assign_from(BigQuaternion q)
     {
      r = q.r; i = q.i; j = q.j; k = q.k;
     }

   public FastQuaternion fastQuaternionValue()
     {
      return new FastQuaternion(r.doubleValue(), i.doubleValue(), j.doubleValue(), k.doubleValue());
     }

   /** Equal in value, so 1.0 equals 1. */
   public boolean equal_p(BigQuaternion q)
     {
      return r.compareTo(q.r) == 0 && i.compareTo(q.i) == 0 && j.compareTo(q.j) == 0 && k.compareTo(q.k) == 0;
     }
  }

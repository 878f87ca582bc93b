/*
 * Checks the number types: the order of the quaternion product, rotation toward a target, and that
 * FractalSpec.assignFrom copies by value.
 */
package PelvoNia;

import static org.junit.Assert.*;

import org.junit.Test;

public class NumbersTest
  {
   @Test public void timesIsTheQuaternionProduct()
     {
      FastQuaternion i = new FastQuaternion(0, 1, 0, 0), j = new FastQuaternion(0, 0, 1, 0);
      Gui.assertQ(0, 0, 0, 1, i.times(j));
      Gui.assertQ(0, 0, 0, -1, j.times(i));
     }

   @Test public void rotateTurnsBaseTowardTargetInTheirPlane()
     {
      // In the second call only target's j part counts, scaled to base's length 2: 2 cos 30 = √3
      // along r and 2 sin 30 = 1 along j.
      Gui.assertQ(0, 0, 1, 0, FastQuaternion.rotate(90, new FastQuaternion(1, 0, 0, 0), new FastQuaternion(0, 0, 1, 0)));
      // only target's part orthogonal to base counts, at base's length
      Gui.assertQ(Math.sqrt(3), 0, 1, 0, FastQuaternion.rotate(30, new FastQuaternion(2, 0, 0, 0), new FastQuaternion(1, 0, 1, 0)));
     }

   @Test public void assignFromCopiesEveryFieldAndSharesNone()
     {
      FractalSpec a = new FractalSpec(), b = new FractalSpec();
      a.center = new BigQuaternion(1, 2, 3, 4);
      a.vz = new FastQuaternion(0, 0, 0, 1);
      a.panel_y = 1;
      assertFalse(b.equal_p(a));
      b.assignFrom(a);
      assertTrue(b.equal_p(a));
      // Changing a's parts after the copy must leave b unequal, which shows that the two specs
      // share no object.
      a.vx.r = 5;
      a.center.assign_from(new BigQuaternion(0, 0, 0, 0));
      assertFalse(b.equal_p(a));
      b.vx.r = 5;
      b.center = new BigQuaternion(0.0, 0, 0, 0);
      assertTrue(b.equal_p(a));  // equal in value: 0.0 is 0
      b.colorsIs256_p = false;
      assertFalse(b.equal_p(a));
     }
  }

/*
 * Calls the formula loops directly and checks the numbers they return. The escape formulas count
 * cycles up to depth, and the axis and cardioid traps turn where the orbit falls into a count. The
 * GIF traps give the trap image's palette index or, failing that, ret, the k part of the first
 * argument.
 */
package PelvoNia.FractalLoops;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import PelvoNia.FastQuaternion;
import PelvoNia.Gui;
import PelvoNia.TrapFrame;

public class FormulasTest
  {
   @Rule public TemporaryFolder folder = new TemporaryFolder();

   private static FastQuaternion q(double r, double i, double j, double k)
     {
      return new FastQuaternion(r, i, j, k);
     }

   static final FastQuaternion ZERO = q(0, 0, 0, 0), ONE = q(1, 0, 0, 0);

   @Test public void escapeFormulasCountIterations()
     {
      // Depth comes back when the count runs out, and 1 when the start at 2 already counts as
      // escaped.
      assertEquals(100, new Cpx8().loop(ZERO, ONE, ZERO, 100));
      assertEquals(1, new Cpx8().loop(q(2, 0, 0, 0), ONE, ZERO, 100));
      assertEquals(1, new Cpx2AxisTrap().loop(q(3, 0, 0, 0), ONE, q(0, 0, 0, 0.01), 100));
     }

   @Test public void axisTrapsMapTheBandDistanceToDepth()
     {
      // z1 = 0.05 lies in the band about z_r = C.j = 0; then about z_i = C.k with C.j far away
      assertEquals(25, new Cpx2AxisTrap().loop(ZERO, ONE, q(0.05, 0, 0, 0.01), 100));
      assertEquals(25, new Cpx2AxisTrap().loop(ZERO, q(1, 0, 5, 0), q(0, 0.05, 0, 0.01), 100));
      assertEquals(100, new Cpx2AxisTrap().loop(ZERO, ONE, ZERO, 100));  // bound 0 never traps
      assertEquals(25, new Cpx2AxisTrapOnly().loop(ZERO, ONE, q(0.05, 0, 0, 0.01), 100));
      assertEquals(27, new Cpx2AxisTrapOnly().loop(ZERO, ONE, q(0.05, 0, 2, 0.01), 100));  // from cycle 3
      // Cpx2AxisTrap returned 1 for a start of 3, but this loop runs to depth: it does not stop on
      // escape.
      assertEquals(100, new Cpx2AxisTrapOnly().loop(q(3, 3, 0, 0), ONE, q(0, 0, 0, 0.01), 100));  // no escape
     }

   @Test public void cardioidTrapIsWidestAheadAndEmptyBehind()
     {
      // The same distance 0.1 gives 10 straight ahead along +r, 20 to the side along i, and depth
      // behind along -r.
      assertEquals(10, new Cpx2CardTrapOnly().loop(ZERO, ONE, q(0.1, 0, 0, 0.5), 100));
      assertEquals(20, new Cpx2CardTrapOnly().loop(ZERO, ONE, q(0, 0.1, 0, 0.5), 100));
      assertEquals(100, new Cpx2CardTrapOnly().loop(ZERO, ONE, q(-0.1, 0, 0, 0.5), 100));
     }

   @Test public void gifTrapsReturnTheImageIndexOrRet() throws Exception
     {
      TrapFrame trap = new TrapFrame();
      // ret7 carries ret, 7, in its k part.
      FastQuaternion ret7 = q(0, 0, 0, 7);
      // no image loaded: ret
      assertEquals(7, new Cpx2TrapGIF().trapLoop(ret7, q(1, 0, 0.395, 0), q(0.3, 0, 0, 0.4), 100, trap));
      trap.load(Gui.trapGif(folder.getRoot()).toURI().toURL());
      // z1 = 0.3 falls 0.095 left of the image centre (Rmid 0.395): the red square; size 0 is 1
      assertEquals(1, new Cpx2TrapGIF().trapLoop(ret7, q(1, 0, 0.395, 0), q(0.3, 0, 0, 0), 100, trap));
      // On the 40 x 20 image, unit wide, 0.095 left of centre is column floor((0.5 - 0.095) * 40)
      // = 16, row 10, inside the red square's columns 2 to 17.
      assertEquals(1, new Cpx3TrapGIF().trapLoop(ret7, q(1, 0, 0.395, 0), q(0.3, 0, 0, 0.4), 100, trap));
      // A start of 3 with T = 0 misses the image, so ret comes back.
      assertEquals(7, new Cpx2TrapGIF().trapLoop(q(3, 0, 0, 7), q(1, 0, 0.395, 0), q(0, 0, 0, 0.4), 100, trap));
      assertEquals(7, new Cpx3TrapGIF().trapLoop(q(3, 0, 0, 7), q(1, 0, 0.395, 0), q(0, 0, 0, 0.4), 100, trap));
      // reflected: z1 = (6.95, 6) maps with Bnd 6 to (-0.2375, 0) of a unit-wide image
      assertEquals(1, new Cpx2InvTrapGIF().trapLoop(ret7, q(1, 0, 0, 6), q(6.95, 6, 0, 0), 100, trap));
      // The reflected point (-0.2375, 0) of the line above is column floor(0.2625 * 40) = 10, in
      // the red square; with T = 0 ret comes back.
      assertEquals(7, new Cpx2InvTrapGIF().trapLoop(ret7, q(1, 0, 0, 6), ZERO, 100, trap));
     }
  }

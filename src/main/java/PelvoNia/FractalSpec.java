package PelvoNia;

/**
 * One picture's settings.
 */
public class FractalSpec
  {
   public BigQuaternion center = new BigQuaternion(0, 0, 0, 0);  // Z(0)
   public BigQuaternion coeff  = new BigQuaternion(1, 0, 0, 0);  // C
   public BigQuaternion trans  = new BigQuaternion(0, 0, 0, 0);  // T
   public FastQuaternion vx = new FastQuaternion(1, 0, 0, 0); // rightward unit direction
   public FastQuaternion vy = new FastQuaternion(0, 1, 0, 0); // upward unit direction
   public FastQuaternion vz = new FastQuaternion(0, 0, 1, 0); // PIVOT target or SHIFT direction
   public double range = 4;  // the whole picture's width in the plane
   public int depth = 100;
   public int color_cycles = 1;
   public int rangeOver = 0; // the picture spans 0: Z(0), 1: C, 2: T
   public int pts_per_pixel = 1;
   public int pix_width, pix_height;  // set by the canvas when it draws
   public int panels = 1;  // the picture is a panels x panels grid of canvas-sized panels
   public int panel_x, panel_y;
   public boolean colorsIs256_p = true;

   public void assignFrom(FractalSpec s)
     {
      center.assign_from(s.center);
      coeff.assign_from(s.coeff);
      trans.assign_from(s.trans);
      vx.assign_from(s.vx);
      vy.assign_from(s.vy);
      vz.assign_from(s.vz);
      range = s.range;
      depth = s.depth;
      color_cycles = s.color_cycles;
      rangeOver = s.rangeOver;
      pts_per_pixel = s.pts_per_pixel;
      pix_width = s.pix_width;
      pix_height = s.pix_height;
      panels = s.panels;
      panel_x = s.panel_x;
      panel_y = s.panel_y;
      colorsIs256_p = s.colorsIs256_p;
     }

   public boolean equal_p(FractalSpec s)
     {
      return center.equal_p(s.center) && coeff.equal_p(s.coeff) && trans.equal_p(s.trans)
        && vx.equal_p(s.vx) && vy.equal_p(s.vy) && vz.equal_p(s.vz) && range == s.range
        && depth == s.depth && color_cycles == s.color_cycles && rangeOver == s.rangeOver
        && pts_per_pixel == s.pts_per_pixel && pix_width == s.pix_width
        && pix_height == s.pix_height && panels == s.panels && panel_x == s.panel_x
        && panel_y == s.panel_y && colorsIs256_p == s.colorsIs256_p;
     }
  }

/*
 * Holds the settings of an animated or multi-panel picture sequence and works out, for each panel
 * and frame, the FractalSpec to draw. Callers fill the public fields and set the start and end
 * specs, check readyP, then call advance after each picture. advance steps the panel grid first
 * and moves to the next frame only when the grid wraps, deriving that frame from the start spec by
 * a zoom, pivot or shift. manualStep jumps straight to a given frame instead, and pathname turns
 * the current panel and frame into a .gif file name.
 */
package PelvoNia;

public class SeqSpec {
  public static final int ZOOM  = 0;
  public static final int PIVOT = 1;
  public static final int SHIFT = 2;

  /**
   * The colour map's non-black entries, 1..254; advanceTheZoom caps color_cycles at depth / 254.
   */
  public static final int NON_BLACKS = 254;

  /**
   * One of ZOOM, PIVOT or SHIFT; selects which routine derives each frame. Any other value makes
   * advance, and readyP when frames is above 1, report an internal error.
   */
  public int choice = ZOOM;
  public boolean enabled_p = false;
  public boolean pause_p = false; // pause or .gif option?
  public boolean xFirstInPathname_p = false; // put x or y first in pathname?
  public boolean advancePanelsBackwards_p = false;
  public boolean advanceRowByRow_p = true;
  public String destination = ""; // directory name
  /**
   * Frame numbers run from 0 to frames - 1, and advance ends the sequence once frameNumber_
   * reaches this value.
   */
  public int frames = 1;

  public double degrees = 180; // user just enter any old PIVOT angle

  public double shift = 0; // user just enter any old SHIFT increment

  /**
   * Zero-based index of the current frame; it sets the interpolation ratio frameNumber_ / frames
   * and the frame digits in pathname.
   */
  private int frameNumber_ = 0;
  /**
   * Chooses which start quaternion a pivot turns: vx when false, vy when true.
   */
  private boolean horiz_p_ = false;
  /**
   * Once allocated, this object is reused: setters and copies fill it through assignFrom, so a
   * reference returned by startSpec() sees later changes.
   */
  private FractalSpec startSpec_ = null; // null means never allocated yet
  private FractalSpec endSpec_ = null;

  public SeqSpec() {   
  }

  /**
   * Copies the sequence settings. The start and end specs are copied only when their flags are
   * set, and a null source spec leaves the copy's spec null.
   */
  public SeqSpec(SeqSpec source, boolean start_too_p, boolean end_too_p) {
    choice = source.choice;
    enabled_p = source.enabled_p;
    pause_p = source.pause_p;
    destination = source.destination;
    frames = source.frames;
    degrees = source.degrees;
    shift = source.shift;
    if (start_too_p) {
      if (source.startSpec() == null) {
        startSpec_ = null;
      }
      else {
        if (startSpec_ == null) {
          startSpec_ = new FractalSpec();
        }
        startSpec_.assignFrom(source.startSpec());
      }
    }
    if (end_too_p) {
      if (source.endSpec() == null) {
        endSpec_ = null;
      }
      else {
        if (endSpec_ == null) {
          endSpec_ = new FractalSpec();
        }
        endSpec_.assignFrom(source.endSpec());
      }
    }
  }

  /**
   * Like the copy constructor but into an existing object, also taking the pivot axis and current
   * frame number; a spec whose flag is false keeps its current value.
   */
  public void assignFrom(SeqSpec source, boolean start_too_p, boolean end_too_p) {
    choice = source.choice;
    enabled_p = source.enabled_p;
    pause_p = source.pause_p;
    destination = source.destination;
    frames = source.frames;
    degrees = source.degrees;
    shift = source.shift;
    horiz_p_ = source.horiz_p_;
    frameNumber_ = source.frameNumber_;
    if (start_too_p) {
      if (source.startSpec() == null) {
        startSpec_ = null;
      }
      else {
        if (startSpec_ == null) {
          startSpec_ = new FractalSpec();
        }
        startSpec_.assignFrom(source.startSpec());
      }
    }
    if (end_too_p) {
      if (source.endSpec() == null) {
        endSpec_ = null;
      }
      else {
        if (endSpec_ == null) {
          endSpec_ = new FractalSpec();
        }
        endSpec_.assignFrom(source.endSpec());
      }
    }
  }

  // access methods
  public boolean horizontalPivotP() { return horiz_p_; }
  public void setHorizontalPivotP(boolean horizontal) {
    horiz_p_ = horizontal;
  }

  public FractalSpec startSpec() {
    return startSpec_;
  }
  public FractalSpec endSpec() {
    return endSpec_;
  }
  /**
   * Copies spec into the held start spec, allocating it on first use; null clears it.
   */
  public void setStartSpec(FractalSpec spec) {
    if (spec == null) {
      startSpec_ = null;
      return;
    }
    if (startSpec_ == null) {
      startSpec_ = new FractalSpec();
    }
    startSpec_.assignFrom(spec);
  }
  public void setEndSpec(FractalSpec spec) {
    if (spec == null) {
      endSpec_ = null;
      return;
    }
    if (endSpec_ == null) {
      endSpec_ = new FractalSpec();
    }
    endSpec_.assignFrom(spec);
  }

  /**
   * Checks in order the destination, the enabled flag, the start spec, and that there is more than
   * one frame or panel. It returns false at the first failure and posts a message only when
   * verboseP is true. A destination shorter than two characters counts as missing unless pause_p
   * is set.
   */
  public boolean readyP(Messenger msg, boolean verboseP) {
    if (!pause_p && (destination == null || destination.length() < 2)) {
      if (verboseP) { 
        msg.message("Need to specify destination pathname.", false);
      }
      return false;
    }
    if (!enabled_p) {
      if (verboseP) { 
        msg.message("Sequence is not initialized.", false);
      }
      return false;
    }
    if (startSpec_ == null) {
      if (verboseP) { 
        msg.message("First frame is not initialized.", false);
      }
      return false;
    }

    if (frames <= 1 && startSpec_.panels <= 1) {
      if (verboseP) { 
        msg.message("One sequence frame and one panel is not a sequence.", false);
      }
      return false;
    }
    // A single frame with several panels needs no end spec, angle or shift, so the per-choice
    // checks are skipped; frames 1 with panels 3 is ready here.
    if (frames == 1) { // multi-paneled single frame
      return true;
    }

    else if (choice == ZOOM) {
      if (endSpec_ == null) {
        if (verboseP) { 
          msg.message("No final frame chosen for ZOOM sequence.", false);
        }
        return false;
      }
    }
    else if (choice == PIVOT) {
      if (degrees == 0) {
        if (verboseP) { 
          msg.message("Total degrees of PIVOT = 0, so no sequence.", false);
        }
        return false;
      }
    }
    else if (choice == SHIFT) {
      if (shift == 0) {
        if (verboseP) { 
          msg.message("Total SHIFT = 0, so no sequence.", false);
        }
        return false;
      }
    }
    else {
      if (verboseP) { 
        msg.message("Internal error in sequence type choice.", false);
      }
      return false;
    }    
    return true;
  }

  public void setToFrame(int frame) {
    frameNumber_ = frame;
  }

  public boolean destinationURLP() {
    String lower = destination.toLowerCase();
    return (lower.startsWith("http://") ||
      lower.startsWith("ftp://") ||
      lower.startsWith("file://"));
  }

  /**
   * Pads valueNow with leading zeros to the digit count of max, using floor(log10) digit counts.
   * For max 120 and valueNow 7, max_digits is 2 and digits_now 0, giving "007"; valueNow 45 gives
   * "045".
   */
  private String ZeroPaddedIntString(int valueNow, int max) {
    StringBuffer buf = new StringBuffer(8);    
    int max_digits = (int) Math.floor(Math.log(max) / Math.log(10));
    int digits_now;
    if (valueNow == 0) {
      digits_now = 0;
    }
    else if (valueNow < 0) {
      digits_now = 1 + (int) Math.floor(Math.log(-valueNow) / Math.log(10));
    }
    else {
      digits_now = (int) Math.floor(Math.log(valueNow) / Math.log(10));
    }
    for (int i = 0; i < max_digits - digits_now; ++i) {
      buf.append('0');
    }
    buf.append(valueNow);
    return buf.toString();
  }

  /**
   * Builds destination plus a panel part, a frame part and ".gif". destination is prefixed as is,
   * so it must carry its own separator. The panel part appears only when panels > 1 and the frame
   * part only when frames > 1. Example: destination "out/", panels 3, panel_y 1, panel_x 2, ZOOM
   * with frames 20 at frame 5 gives "out/y1-x2z05.gif".
   */
  public String pathname(FractalSpec spec) { 
    StringBuffer buf = new StringBuffer(8);
    if (spec.panels > 1) {
      if (xFirstInPathname_p) {
        buf.append("x");
        buf.append(ZeroPaddedIntString(spec.panel_x, spec.panels));
        buf.append("-");
      }
      buf.append("y");
      buf.append(ZeroPaddedIntString(spec.panel_y, spec.panels));
      if (!xFirstInPathname_p) {
        buf.append("-x");
        buf.append(ZeroPaddedIntString(spec.panel_x, spec.panels));
      }
    }
    if (frames > 1) {
      if (choice == ZOOM) {
        buf.append("z");
      }
      else if (choice == PIVOT) {
        buf.append("p");
      }
      else if (choice == SHIFT) {
        buf.append("s");
      }
      // Padding against frames gives every frame number of a sequence the same width, so the names
      // sort in frame order.
      buf.append(ZeroPaddedIntString(frameNumber_, frames));
    }
    buf.append(".gif");

    return destination + buf.toString(); 
  }

  // multi-panel pictures advance even when the sequence is not enabled
  public boolean advance(FractalSpec values, Messenger jQCentral) {
    boolean debug = false;
    if (startSpec_.panels > 1 || enabled_p) { 
      if (advanceThePanel(values, jQCentral)) {
        if (debug) {
          System.out.println("SeqSpec.advance exit 2t");
        }
        return true;
      }
      // Example: with frames 3 and one panel, calls move frameNumber_ to 1 and then 2, and the
      // third call reaches 3 and returns false.
      ++frameNumber_;
      if (frameNumber_ >= frames) {
        if (debug) {
          System.out.println("SeqSpec.advance exit 3f");
        }
        enabled_p = false;
        return false;
      }
  
      // The transform routines rewrite only their own fields of values, so the panel indices just
      // advanced are kept.
      if (choice == ZOOM) {
        if (endSpec_ != null) {
          if (debug) {
            System.out.println("SeqSpec.advance exit 4");
          }
          return advanceTheZoom(values, jQCentral);
        }
        else {
          System.err.println("No final frame given for zoom sequence.");
          return false;
        }
      }
      else if (choice == PIVOT) {
        if (degrees != 0) {
          if (debug) {
            System.out.println("SeqSpec.advance exit 5");
          }
          return advanceThePivot(values, jQCentral);
        }
        else {
          System.err.println("Zero degrees given for pivot, stopping.");
          return false;
        }
      }
      else if (choice == SHIFT) {
        if (shift != 0) {
          if (debug) {
            System.out.println("SeqSpec.advance exit 6");
          }
          return advanceTheShift(values, jQCentral);
        }
        else {
          System.err.println("Zero increment given for shift, stopping.");
          return false;
        }
      }
      else {
        jQCentral.message("Internal error in SeqSpec.advance: choice = " + choice, true);
        return false;
      }
    }
    else {
      if (debug) {
        System.out.println("SeqSpec.advance exit 1f");
      }
      return false;
    }
  }

  /**
   * Jumps directly to frameNumber by resetting values to the start spec and applying the chosen
   * transform for that frame. Multi-panel sequences are stepped even when not enabled, but a
   * missing start spec returns false.
   */
  public boolean manualStep(FractalSpec values, int frameNumber, Messenger jQCentral) {
    if (startSpec_ == null || startSpec_.panels <= 1) {
      if (!enabled_p || startSpec_ == null) {
        return false;
      }
    }
    frameNumber_ = frameNumber;
    // Resetting first makes the transform start from the start spec rather than from whatever
    // values held.
    values.assignFrom(startSpec_);
    if (choice == ZOOM) {
      if (endSpec_ != null) {
        return advanceTheZoom(values, jQCentral);
      }
      else {
        System.err.println("No final frame given for zoom sequence.");
        return false;
      }
    }
    else if (choice == PIVOT) {
      if (degrees != 0) {
        return advanceThePivot(values, jQCentral);
      }
      else {
        System.err.println("Zero degrees given for pivot, stopping sequence.");
        return false;
      }
    }
    else if (choice == SHIFT) {
      if (shift != 0) {
        return advanceTheShift(values, jQCentral);
      }
      else {
        System.err.println("Zero increment given for shift, stopping sequence.");
        return false;
      }
    }
    else {
      jQCentral.message("Internal error in SeqSpec.advance: choice = " + choice, true);
      return false;
    }
  }

  /**
   * Moves values to the next panel of a panels-by-panels grid and returns true, or wraps to the
   * first panel and returns false when the grid is done. Row by row moves panel_x fastest,
   * otherwise panel_y. Forward, row by row, with panels 2: (x0,y0), (1,0), (0,1), (1,1), then back
   * to (0,0) with false. Backwards runs the same path in reverse and wraps to the last corner.
   */
  private boolean advanceThePanel(FractalSpec values, Messenger jQCentral) {
    if (startSpec_ == null || startSpec_.panels <= 1) {
      return false;
    }
    if (advanceRowByRow_p) {
      if (advancePanelsBackwards_p) {
        if (values.panel_x > 0) {
          --values.panel_x;
        }
        else if (values.panel_y > 0) { 
          --values.panel_y;
          values.panel_x = startSpec_.panels - 1;
        }
        else {
          values.panel_y = startSpec_.panels - 1;
          values.panel_x = startSpec_.panels - 1;
          return false;
        }
      }
      else { // else advancePanelsBackwards_p
        if (values.panel_x < startSpec_.panels - 1) {
          ++values.panel_x;
        }
        else if (values.panel_y < startSpec_.panels - 1) { 
          ++values.panel_y;
          values.panel_x = 0;
        }
        else {
          values.panel_y = 0;
          values.panel_x = 0;
          return false;
        }
      }
    }
    else { // else advanceRowByRow_p
      if (advancePanelsBackwards_p) {
        if (values.panel_y > 0) {
          --values.panel_y;
        }
        else if (values.panel_x > 0) { 
          --values.panel_x;
          values.panel_y = startSpec_.panels - 1;
        }
        else {
          values.panel_x = startSpec_.panels - 1;
          values.panel_y = startSpec_.panels - 1;
          return false;
        }
      }
      else { // else advancePanelsBackwards_p
        if (values.panel_y < startSpec_.panels - 1) {
          ++values.panel_y;
        }
        else if (values.panel_x < startSpec_.panels - 1) { 
          ++values.panel_x;
          values.panel_y = 0;
        }
        else {
          values.panel_x = 0;
          values.panel_y = 0;
          return false;
        }
      }
    }
    jQCentral.message("Beginning panel: vert = " + values.panel_y + " horiz = " + values.panel_x,
      false);
    return true;
  }

  /**
   * Sets current to the frame lying frameNumber_ / frames of the way from the start spec to the
   * end spec; if either spec is missing it clears enabled_p and returns false.
   */
  private boolean advanceTheZoom(FractalSpec current, Messenger jQCentral) {
    if (pause_p) {
      jQCentral.message("Frame " + frameNumber_ + " of " + frames + " complete.", false);
    }
    else {
      jQCentral.message("Drawing frame " + (frameNumber_ + 1) + " of " + frames, false);
    }

    boolean gotErrorP = false;
    if (startSpec_ == null) {
      gotErrorP = true;
      jQCentral.message("Sequence start frame has been lost.", true);
    }
    if (endSpec_ == null) {
      gotErrorP = true;
      jQCentral.message("Sequence end frame has been lost.", true);
    }
    if (gotErrorP) {
      enabled_p = false;
      return false;
    }

    // Example: frame 3 of 10 gives ratio 0.3. advance never calls this with frameNumber_ equal to
    // frames, so there the ratio stays below 1.
    double ratio = (double) frameNumber_ / frames;

    // rangeOver: 0 = center, 1 = coefficient, 2 = transform
    if (startSpec_.rangeOver != 0) {
      current.center.assign_from(startSpec_.center.plus(endSpec_.center.minus(startSpec_.center).times_scalar(ratio)));
    }
    if (startSpec_.rangeOver != 1) {
      current.coeff.assign_from(startSpec_.coeff.plus(endSpec_.coeff.minus(startSpec_.coeff).times_scalar(ratio)));
    }
    if (startSpec_.rangeOver != 2) {
      current.trans.assign_from(startSpec_.trans.plus(endSpec_.trans.minus(startSpec_.trans).times_scalar(ratio)));
    }
    
    // Depth is interpolated linearly and truncated, and color_cycles follows it: depth 1000 gives
    // 1000 / 254 = 3, capped by the end spec's value.
    current.depth = (int) (startSpec_.depth + ratio * (endSpec_.depth - startSpec_.depth));
    current.color_cycles = Math.min(endSpec_.color_cycles, current.depth / NON_BLACKS);

    // Each component of vx and vy is blended as an angle: acos maps it to [0, π], the angle is
    // interpolated, and cos maps it back. Components must therefore lie in [-1, 1], or the result
    // is NaN.
    double startAngle = Math.acos(startSpec_.vx.r);
    double newAngle = startAngle + ratio * (Math.acos(endSpec_.vx.r) - startAngle);
    current.vx.r = Math.cos(newAngle);
    // The comparison is also true for -0.0, so this turns a negative zero into positive zero.
    if (current.vx.r == 0) { current.vx.r = 0; }

    startAngle = Math.acos(startSpec_.vx.i);
    current.vx.i = Math.cos(startAngle + ratio * (Math.acos(endSpec_.vx.i) - startAngle));
    if (current.vx.i == 0) { current.vx.i = 0; }

    startAngle = Math.acos(startSpec_.vx.j);
    current.vx.j = Math.cos(startAngle + ratio * (Math.acos(endSpec_.vx.j) - startAngle));
    if (current.vx.j == 0) { current.vx.j = 0; }

    startAngle = Math.acos(startSpec_.vx.k);
    current.vx.k = Math.cos(startAngle + ratio * (Math.acos(endSpec_.vx.k) - startAngle));
    if (current.vx.k == 0) { current.vx.k = 0; }

    startAngle = Math.acos(startSpec_.vy.r);
    current.vy.r = Math.cos(startAngle + ratio * (Math.acos(endSpec_.vy.r) - startAngle));
    if (current.vy.r == 0) { current.vy.r = 0; }

    startAngle = Math.acos(startSpec_.vy.i);
    current.vy.i = Math.cos(startAngle + ratio * (Math.acos(endSpec_.vy.i) - startAngle));
    if (current.vy.i == 0) { current.vy.i = 0; }

    startAngle = Math.acos(startSpec_.vy.j);
    current.vy.j = Math.cos(startAngle + ratio * (Math.acos(endSpec_.vy.j) - startAngle));
    if (current.vy.j == 0) { current.vy.j = 0; }

    startAngle = Math.acos(startSpec_.vy.k);
    current.vy.k = Math.cos(startAngle + ratio * (Math.acos(endSpec_.vy.k) - startAngle));
    if (current.vy.k == 0) { current.vy.k = 0; }

    // range changes geometrically from start to end over the frames
    double log_range_change = Math.log(endSpec_.range / startSpec_.range);
    double range_ratio = Math.pow(Math.E, log_range_change * frameNumber_ / frames);
    // The loop sums the per-frame scale factors for frames 1..frames and keeps the partial sum up
    // to frameNumber_. Their quotient logRat runs from 0 at frame 0 to 1 when frameNumber_ equals
    // frames. With start 4, end 1 and frames 2, the terms are 0.5 and 0.25, so frame 1 gives 0.5 /
    // 0.75 = 0.667.
    double total_range_movement = 0;
    double sofar_range_movement = 0;
    for (int i = 1; i <= frames; ++i) {
      total_range_movement += Math.pow(Math.E, log_range_change * i / frames);
      if (i == frameNumber_) {
        sofar_range_movement = total_range_movement; // at or on the way to current
      }
    }
    double compensator = 1.0 / total_range_movement;
    double logRat = sofar_range_movement * compensator;

    // logRat is eased through a quarter sine: 0.667 gives LRsin = sin(60°) = 0.866 and LRest =
    // 0.134, the weights for the start and end quaternions below.
    double LRsin = Math.sin(logRat * Math.PI / 2);
    double LRest = 1.0 - LRsin;
    
    BigQuaternion currentQ;
    BigQuaternion startQ;
    BigQuaternion endQ;
    // rangeOver picks the quaternion that gets the blend: 1 coeff, 2 trans, any other value
    // center.
    if (startSpec_.rangeOver == 1) {
      currentQ = current.coeff;
      startQ = startSpec_.coeff;
      endQ = endSpec_.coeff;
    }
    else if (startSpec_.rangeOver == 2) {
      currentQ = current.trans;
      startQ = startSpec_.trans;
      endQ = endSpec_.trans;
    }
    else {
      currentQ = current.center;
      startQ = startSpec_.center;
      endQ = endSpec_.center;
    }

    // When the range shrinks, the start quaternion takes LRest and the end takes LRsin, so the
    // example gives 0.134 × start + 0.866 × end; otherwise the weights are swapped.
    if (startSpec_.range > endSpec_.range) {
      currentQ.assign_from(startQ.times_scalar(LRest).
        plus(endQ.times_scalar(LRsin)));
    }
    else {
      currentQ.assign_from(startQ.times_scalar(LRsin).
        plus(endQ.times_scalar(LRest)));
    }

    // The range itself follows the geometric range_ratio, not the sine weights.
    current.range = startSpec_.range * range_ratio;

    return true;
  }

  /**
   * Rotates the start spec's vx, or vy when horiz_p_ is set, toward vz by frameNumber_ × degrees /
   * frames, writing only that axis into values. Each frame is measured from the start spec rather
   * than built on the previous one; for example, degrees 180 over 12 frames puts frame 3 at 45.
   */
  private boolean advanceThePivot(FractalSpec values, Messenger jQCentral) {
    FastQuaternion base = (!horiz_p_) ? startSpec_.vx : startSpec_.vy;
    FastQuaternion target = startSpec_.vz;

    if (pause_p) {
      jQCentral.message("Frame " + frameNumber_ + " of " + frames + " complete.", false);
    }
    else {
      jQCentral.message("Drawing frame " + (frameNumber_ + 1) + " of " + frames, false);
    }
    double degreesAdvance = (frameNumber_ * degrees) / frames;
    if (!horiz_p_) {
      values.vx.assign_from(FastQuaternion.rotate(degreesAdvance, base, target));
    }
    else {
      values.vy.assign_from(FastQuaternion.rotate(degreesAdvance, base, target));
    }
    return true;
  }

  /**
   * Offsets the start spec's coeff, trans or center, chosen by rangeOver as in the zoom, by vz
   * scaled by frameNumber_ × shift; frame 4 with shift 0.5 adds 2 × vz. Each frame is measured
   * from the start spec, not from the previous frame.
   */
  private boolean advanceTheShift(FractalSpec values, Messenger jQCentral) {
    FastQuaternion base = (horiz_p_) ? startSpec_.vx : startSpec_.vy;
    BigQuaternion addIn = startSpec_.vz.times_scalar( frameNumber_ * shift ).bigQuaternionValue() ;

    // With pause_p the message reports the frame just finished; otherwise it numbers the frame
    // about to be drawn from 1.
    if (pause_p) {
      jQCentral.message("Frame " + frameNumber_ + " of " + frames + " complete.", false);
    }
    else {
      jQCentral.message("Drawing frame " + (frameNumber_ + 1) + " of " + frames, false);
    }

    if (startSpec_.rangeOver == 1) {
      values.coeff.assign_from( startSpec_.coeff.plus(addIn) );
    }
    else if (startSpec_.rangeOver == 2) {
      values.trans.assign_from( startSpec_.trans.plus(addIn) );
    }
    else {
      values.center.assign_from( startSpec_.center.plus(addIn) );
    }
    return true;
  }
}

package PelvoNia;

/**
 * What the dialogs and the sequence tell the main window, and ask of it.
 */
public interface Messenger
  {
   /** Shows text on the status line; alarm marks an error. */
   void message(String text, boolean alarm);

   /** The first unit axis orthogonal to the view's vx and vy: PIVOT turns toward it. */
   FastQuaternion parmsDAxis();

   /** The second unit axis orthogonal to the view's vx and vy: SHIFT moves along it. */
   FastQuaternion parmsWAxis();
  }

/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves: an abstract Canvas that
 * turns full-screen mode on, nothing more.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

  protected FullCanvas() {
    setFullScreenMode(true);
  }
}

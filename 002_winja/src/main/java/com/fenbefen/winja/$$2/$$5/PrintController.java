package com.fenbefen.winja.$$2.$$5;

import com.fenbefen.winja.$$2.$$5.$$1.ScreenPrinter;
import com.fenbefen.winja.$$2.$$5.$$1.TelnetConnection;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Image;

/**
 * Tracks the print worker and image sender; active gates data flow, initial and stopped are read
 * by the connection thread.
 */
public class PrintController {
  private WinJaMain owner;
  private boolean active = false;
  private boolean initial = true;
  private boolean stopped = false;
  private TelnetConnection worker;
  private ScreenPrinter imageSender;

  public PrintController(WinJaMain owner) {
    super();
    this.owner = owner;
    imageSender = new ScreenPrinter(this, owner);
  }

  /**
   * Creates a new worker when enabled, otherwise notifies the existing
   * worker. Afterwards the controller is no longer in its initial state.
   *
   * @param enabled set whether enabled or disabled.
   */
  public void setRunning(boolean enabled) {
    // Disabling assumes a worker exists from an earlier enabled call, otherwise this throws
    // NullPointerException.
    if (enabled)
      worker = new TelnetConnection(this, owner);
    else
      worker.onConnect();

    initial = false;
  }

  /*
   * passes the image to the image sender
  */
  public void sendImage(java.awt.Image image) {
    imageSender.addImage(image);
  }

  /**
   * stop printing.
   */
  public void stop() {
    // Stopped is set first so a connection failure raised while shutting down shows no error
    // message.
    stopped = true;
    imageSender.close();
    if (worker != null)
      worker.onDisconnect();
  }

  /**
   * passes data to the worker while active.
   */
  public void sendData(byte[] data) {
    if (worker != null && active)
      worker.onData(data);
  }

  public boolean isActive() {
    return active;
  }

  /**
   * sets active state
   *
   * @param a active state of the worker thread
   */
  public void setActive(boolean a) {
    active = a;
  }
  
  public boolean isInitial() {
    return initial;
  }

  public void setInitial(boolean init) {
    initial = init;
  }

  public boolean isStopped() {
    return stopped;
  }
}

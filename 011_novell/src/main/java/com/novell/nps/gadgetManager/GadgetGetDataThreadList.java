/*
 * Coordinates the worker threads of one container render. Threads register as waiting and move
 * themselves to a ready list when done. The rendering thread takes ready ones until all are
 * consumed or time runs out, then walks the ones still waiting. The clock starts at construction,
 * and the limit is the larger of the "Gadget Timeout" portal setting (8000 ms by default) and any
 * registered thread's own timeout.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/** The <U>GadgetGetDataThreadList</U> class Works with GadgetGetDataThreads to handle timeouts.
*
*/
public class GadgetGetDataThreadList {
  public void addWaiting(GadgetGetDataThread gadgetGetDataThread){
    long timeOutTmp = gadgetGetDataThread.getTimeOut();

    // The limit only grows: registering a thread with 12000 raises an 8000 limit to 12000 for the
    // whole batch.
    if(timeOutTmp > timeOut) {
      timeOut = timeOutTmp;
    }
    // Keyed by thread name, so a second thread with the same name replaces the first entry, yet
    // totalThreads counts both.
    waitingSet.put(gadgetGetDataThread.getName(),gadgetGetDataThread);
    totalThreads++;
   
  }

  public void changeToReady(GadgetGetDataThread gadgetGetDataThread) {
    waitingSet.remove(gadgetGetDataThread.getName());
    synchronized(readyList){
      readyList.addElement(gadgetGetDataThread);
      // Wakes the rendering thread blocked in getNextReady.
      readyList.notify();
    }
  }

  public GadgetGetDataThread getNextReady(){
    synchronized(readyList){
      /* handle the case where no threads are ready yet, or we have gotten
       * all the ready threads already
       */
      if(currentReadyIndex >= readyList.size()){
        /* can we wait? */
        try {
          // Time left in the batch: with a limit of 8000 and 3000 already elapsed, it waits at
          // most 5000 ms.
          long waitLength = timeOut - (System.currentTimeMillis() - startTime);
          if(waitLength <= 0){
            return null;
          }
          readyList.wait(waitLength);
          
          if(isTimedOut()){
            return null;
          }
        } catch (InterruptedException ie) {
          Debug.log("GadgetGetDataThreadList", Debug.LOG_HIGH, ie);
          return null;
        }
      }

      /* At this point we either did not wait or have been woken up by a gadget thread
       * after it hadn't been ready but is now.
       */
      if(currentReadyIndex >= readyList.size()){
        /* Something happened and we were unable to get a gadget from the ready list */
        return null;
      }
      // Advancing the index hands each ready thread out once, in the order threads became ready.
      return (GadgetGetDataThread)readyList.elementAt(currentReadyIndex++);
    }
  }

  public boolean isFinished() {
    if(currentReadyIndex >= totalThreads) {
      return true;
    } else if (!moreReady()&&isTimedOut()){
      return true;
    } else {
      return false;
    }
  } 

  public boolean moreReady() {
    synchronized(readyList){
      if(currentReadyIndex < readyList.size()){
        return true;
      } else {
        return false;
      }
    }
  }

  public boolean isTimedOut() {
    if(!timedOut) {
      // Latches: once timed out, it stays so. The first time, it takes an iterator over the
      // threads still waiting, which hasMoreTimedOut and getNextTimedOut then walk.
      timedOut = (System.currentTimeMillis() - startTime) > timeOut;
    }
    if(timedOut && null == timedOutList) {
      timedOutList = new Vector(waitingSet.values()).iterator();
    }
    return timedOut;
  }

  public void forceRead(boolean force) {
    forceRead = force;
  }

  public boolean hasMoreTimedOut() {
    if(null == timedOutList){
      return false;
    }
    
    return timedOutList.hasNext();
  }

  public GadgetGetDataThread getNextTimedOut(){
    return (GadgetGetDataThread)timedOutList.next();
  }

  private Hashtable waitingSet = new Hashtable();
  private Vector readyList = new Vector();
  private Iterator timedOutList;
  /* currentReadyIndex points to the next entry in readyList possibly ready. */
  private int currentReadyIndex = 0;
  private int totalThreads = 0;

  private long startTime = System.currentTimeMillis();
  private long timeOut = ConfigManager.getIntPortalSetting("Gadget Timeout",GadgetManager.DEFAULT_GADGET_TIMEOUT_VALUE);
  private boolean timedOut = false;
  private boolean forceRead = false;
}

/*
 * Passes Android key callbacks to a set of registered listeners and reports whether any of them
 * consumed the event. Each dispatch method walks the set and stops at the first listener that
 * returns true, so later listeners never see a consumed event. The set holds listeners only by
 * weak reference, so a listener with no other strong reference can disappear from it without a
 * call to removeListener. KeyEventListener returns false from every callback, so a subclass
 * overrides only the keys it cares about and passes the rest on.
 */
package com.jalsator.input;

import android.view.KeyEvent;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class KeyEventDispatcher
{
  //=============================================================|
  // NESTED                                                      |
  //=============================================================|
  
  public interface IKeyEventListener
  {
    /**
     * Each callback returns true to consume the event and end the dispatch loop, or false to let
     * the next listener try.
     */
    public boolean onKeyDownTriggered(int keyCode, KeyEvent event);

    public boolean onKeyLongPressTriggered(int keyCode, KeyEvent event);

    public boolean onKeyMultipleTriggered(int keyCode, KeyEvent event);

    public boolean onKeyPreImeTriggered(int keyCode, KeyEvent event);

    public boolean onKeyShortcutTriggered(int keyCode, KeyEvent event);

    public boolean onKeyUpTriggered(int keyCode, KeyEvent event);
  }
  
  /**
   * Adapter whose callbacks all decline the event; extend it instead of implementing every
   * interface method.
   */
  public static abstract class KeyEventListener implements IKeyEventListener
  {
    //=============================================================|
    // PUBLIC :: METHODS                                           |
    //=============================================================|
    
    public boolean onKeyDownTriggered(int keyCode, KeyEvent event)
    {
      // False means not handled, so the dispatcher moves on to the next listener.
      return false;
    }

    public boolean onKeyLongPressTriggered(int keyCode, KeyEvent event)
    {
      return false;
    }

    public boolean onKeyMultipleTriggered(int keyCode, KeyEvent event)
    {
      return false;
    }

    public boolean onKeyPreImeTriggered(int keyCode, KeyEvent event)
    {
      return false;
    }

    public boolean onKeyShortcutTriggered(int keyCode, KeyEvent event)
    {
      return false;
    }

    public boolean onKeyUpTriggered(int keyCode, KeyEvent event)
    {
      return false;
    }
  }
  
  //=============================================================|
  // PROTECTED :: VARIABLES                                      |
  //=============================================================|
  
  protected Set<IKeyEventListener> m_listeners;
  
  //=============================================================|
  // PUBLIC :: METHODS                                           |
  //=============================================================|
  
  public void addListener(IKeyEventListener p_listener)
  {
    // Adding the same listener twice has no extra effect, because the backing map keys on the
    // listener. An anonymous listener kept nowhere else can be collected and silently stop
    // receiving events.
    m_listeners.add(p_listener);
  }
  
  public boolean dispatchKeyDown(int keyCode, KeyEvent event)
  {
    // With no listeners the event is reported as not handled.
    if(m_listeners.size() > 0)
    {
      // The WeakHashMap key iterator is fail-fast, so a callback that adds or removes listeners
      // during this loop can throw ConcurrentModificationException.
      for(IKeyEventListener listener : m_listeners)
      {
        if(listener.onKeyDownTriggered(keyCode, event))
        {
          return true;
        }
      }
      
      return false;
    }
    
    return false;
  }

  public boolean dispatchKeyLongPress(int keyCode, KeyEvent event)
  {
    if(m_listeners.size() > 0)
    {
      for(IKeyEventListener listener : m_listeners)
      {
        if(listener.onKeyLongPressTriggered(keyCode, event))
        {
          return true;
        }
      }
      
      return false;
    }
    
    return false;
  }

  public boolean dispatchKeyPreIme(int keyCode, KeyEvent event)
  {
    if(m_listeners.size() > 0)
    {
      for(IKeyEventListener listener : m_listeners)
      {
        if(listener.onKeyPreImeTriggered(keyCode, event))
        {
          return true;
        }
      }
      
      return false;
    }
    
    return false;
  }
  
  /**
   * repeatCount is not passed on; listeners receive the same keyCode and event arguments as in the
   * other callbacks.
   */
  public boolean dispatchKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
  {
    if(m_listeners.size() > 0)
    {
      for(IKeyEventListener listener : m_listeners)
      {
        if(listener.onKeyMultipleTriggered(keyCode, event))
        {
          return true;
        }
      }
      
      return false;
    }
    
    return false;
  }

  public boolean dispatchKeyShortcut(int keyCode, KeyEvent event)
  {
    if(m_listeners.size() > 0)
    {
      for(IKeyEventListener listener : m_listeners)
      {
        if(listener.onKeyShortcutTriggered(keyCode, event))
        {
          return true;
        }
      }
      
      return false;
    }
    
    return false;
  }
  
  public boolean dispatchKeyUp(int keyCode, KeyEvent event)
  {
    if(m_listeners.size() > 0)
    {
      for(IKeyEventListener listener : m_listeners)
      {
        if(listener.onKeyUpTriggered(keyCode, event))
        {
          return true;
        }
      }
      
      return false;
    }
    
    return false;
  }
  
  public void removeListener(IKeyEventListener p_listener)
  {
    m_listeners.remove(p_listener);
  }
  
  public void removeListeners()
  {
    // Drops every listener at once; later dispatches return false until new listeners are added.
    m_listeners.clear();
  }
  
  //=============================================================|
  // CONSTRUCTOR                                                 |
  //=============================================================|
  
  public KeyEventDispatcher()
  {
    // Weak keys let listeners such as views be garbage collected without first being removed here.
    m_listeners = Collections.newSetFromMap(new WeakHashMap<IKeyEventListener, Boolean>());
  }
}

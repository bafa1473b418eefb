/*
 * Caches Typefaces loaded from app assets in one static table shared by all callers and keyed by a
 * chosen name.
 */
package com.jalsator.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

/**
 * FontRegistry is used to easily associate a font name to a physical font path.
 */
public class FontRegistry
{
  protected static Hashtable<String, Typeface> k_fonts = new Hashtable<>();

  public static boolean register(Context p_context, String p_fontName, String p_path)
  {
    try
    {
      // Registering a name again replaces the cached Typeface; on failure nothing is stored and
      // false is returned.
      k_fonts.put(p_fontName, Typeface.createFromAsset(p_context.getAssets(), p_path));
      return true;
    }
    catch(Exception e)
    {
      Log.e("FontRegistry", "error in registering font (" + p_fontName + "): " + e.getMessage());
      return false;
    }
  }

  public static Typeface get(Context p_context, String p_fontName)
  {
    if(p_fontName != null && !k_fonts.containsKey(p_fontName))
    {
      // An unknown name is tried as an asset path itself, so get(ctx, "fonts/a.ttf") loads and
      // caches that file; a failed load stores nothing, so the next call retries it.
      register(p_context, p_fontName, p_fontName);
    }

    // A null name skips both lookup and logging and simply returns null.
    Typeface font = null;

    if(p_fontName != null && k_fonts.containsKey(p_fontName))
    {
      font = k_fonts.get(p_fontName);
    }
    else if(p_fontName != null)
    {
      Log.e("FontRegistry", "Could not get typeface: " + p_fontName);
    }

    return font;
  }
}

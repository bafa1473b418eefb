/*
 * The lifecycle calls return nothing; timing is read back through getDuration and getPlayheadTime,
 * and module details through getModuleInfo.
 */
package tv.freewheel.staticlib.renderers.interfaces;

import java.util.HashMap;

/**
 * A renderer as its host drives it: load with a context, start, pause/resume, stop, dispose.
 */
public interface IRenderer {
    void load(IRendererContext context);

    void start();

    void pause();

    void resume();

    void stop();

    void dispose();

    HashMap<String, String> getModuleInfo();

    double getDuration();

    double getPlayheadTime();
}

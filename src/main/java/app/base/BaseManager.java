/*
 * Base for managers that keep one model saved as JSON plus a listener list. The constructor finds
 * the model class from the subclass's generic superclass, reads the file named by getInfoFileName
 * from the app's files dir, and falls back to a fresh instance. Subclasses change model and then
 * call saveInfo to write it back.
 */
package app.base;

import com.alibaba.fastjson.JSON;
import com.me.game.game_mod.lib.app.LibApplication;

import app.util.IoUtils;
import app.util.SizeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a model that is saved as JSON to getInfoFileName() under the app's files dir and read back
 * when the manager is built; a missing or unreadable file starts from a new model, so model is
 * never null.
 */
public abstract class BaseManager<M extends BaseModel, L> {

    protected M model;
    /**
     * Listeners may be added from other threads while events are dispatched.
     */
    protected List<L> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    protected BaseManager() {
        // Requires the concrete subclass to extend BaseManager directly with concrete type
        // arguments; index 0 is M, for example CategoryInfo for ModuleSwitchManager.
        // getInfoFileName is called during this constructor, so it must not depend on subclass
        // fields.
        Class<M> modelClass = (Class<M>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            model = JSON.parseObject(IoUtils.readToString(new FileInputStream(getInfoFile())), modelClass);
        } catch (Exception e) {
            // no saved info yet, or none that reads: start from a new model
        }
        if (model == null) {
            try {
                // M needs an accessible no-argument constructor, or the manager cannot be built at
                // all.
                model = modelClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void addListener(L listener) {
        listeners.add(listener);
    }

    public M getModel() {
        return model;
    }

    public abstract String getInfoFileName();

    private File getInfoFile() {
        return new File(LibApplication.instance.getFilesDir(), getInfoFileName());
    }

    /**
     * synchronized so that two saves never write the file at once; each save overwrites the whole
     * file with the current model as UTF-8 JSON, and a failure is only printed.
     */
    protected synchronized void saveInfo() {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getInfoFile());
            out.write(JSON.toJSONString(model).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SizeFormatter.closeQuietly(out);
        }
    }
}

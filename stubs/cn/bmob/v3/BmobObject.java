// Stand-in for the Bmob cloud SDK (cn.bmob.v3): base of the models, saved as rows of the local store.
package cn.bmob.v3;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * A row of the table named after the model's simple class name. All its fields (those of the
 * subclass too) are stored as JSON by Gson. Answers come on the main thread.
 */
public class BmobObject implements Serializable {

    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    private String table() {
        return getClass().getSimpleName();
    }

    /**
     * Adds this object as a new row; it gets a new objectId (the result) and createdAt.
     */
    public void save(SaveListener<String> listener) {
        try {
            String id;
            synchronized (BmobStore.LOCK) {
                JsonArray rows = BmobStore.read(table());
                id = BmobStore.newId(rows);
                String now = BmobStore.now();
                JsonObject row = BmobStore.gson().toJsonTree(this).getAsJsonObject();
                row.addProperty("objectId", id);
                row.addProperty("createdAt", now);
                row.addProperty("updatedAt", now);
                rows.add(row);
                BmobStore.write(table(), rows);
                objectId = id;
                createdAt = now;
                updatedAt = now;
            }
            BmobStore.post(() -> listener.done(id, null));
        } catch (BmobException e) {
            BmobStore.post(() -> listener.done(null, e));
        }
    }

    /**
     * Removes the row with that objectId from this model's table.
     */
    public void delete(String objectId, UpdateListener listener) {
        try {
            synchronized (BmobStore.LOCK) {
                JsonArray rows = BmobStore.read(table());
                int index = BmobStore.indexOf(rows, objectId);
                if (index < 0) {
                    throw BmobStore.notFound(objectId);
                }
                rows.remove(index);
                BmobStore.write(table(), rows);
            }
            BmobStore.post(() -> listener.done(null));
        } catch (BmobException e) {
            BmobStore.post(() -> listener.done(e));
        }
    }
}

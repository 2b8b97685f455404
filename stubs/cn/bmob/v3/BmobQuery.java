// Stand-in for the Bmob cloud SDK (cn.bmob.v3): queries over the rows of the local store.
package cn.bmob.v3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

/**
 * Query of one table (the listener's type argument): equality conditions on fields (compared as
 * JSON values), order by fields ("createdAt", "-createdAt", comma-separated), skip and limit (10
 * when unset, at most 500, as the server). Answers come on the main thread.
 */
public class BmobQuery<T> {

    private final Map<String, Object> mWhereEqual = new LinkedHashMap<>();
    private int mLimit = 10;
    private int mSkip;
    private String mOrder;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        mWhereEqual.put(key, value);
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        mLimit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        mSkip = skip;
        return this;
    }

    public BmobQuery<T> order(String order) {
        mOrder = order;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(FindListener<T> listener) {
        // In this stub the table file is read and filtered on the calling thread before
        // findObjects returns, and only the answer is posted to the main thread; the SDK instead
        // sends the query to the Bmob server and does not block the caller on it.
        try {
            Class<T> type = (Class<T>) BmobStore.typeArgument(listener, FindListener.class);
            JsonArray rows;
            synchronized (BmobStore.LOCK) {
                rows = BmobStore.read(type.getSimpleName());
            }
            List<Integer> found = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                if (matches(rows.get(i).getAsJsonObject())) {
                    found.add(i);
                }
            }
            if (mOrder != null && !mOrder.trim().isEmpty()) {
                found.sort(comparator(rows));
            }
            List<T> result = new ArrayList<>();
            int end = Math.min(found.size(), mSkip + Math.max(0, Math.min(mLimit, 500)));
            for (int i = Math.max(0, mSkip); i < end; i++) {
                result.add(BmobStore.gson().fromJson(rows.get(found.get(i)), type));
            }
            BmobStore.post(() -> listener.done(result, null));
        } catch (BmobException e) {
            BmobStore.post(() -> listener.done(null, e));
        }
    }

    /**
     * Fetches the row with that objectId; an unknown id answers error 101.
     */
    @SuppressWarnings("unchecked")
    public void getObject(String objectId, QueryListener<T> listener) {
        try {
            Class<T> type = (Class<T>) BmobStore.typeArgument(listener, QueryListener.class);
            JsonArray rows;
            synchronized (BmobStore.LOCK) {
                rows = BmobStore.read(type.getSimpleName());
            }
            int index = BmobStore.indexOf(rows, objectId);
            if (index < 0) {
                throw BmobStore.notFound(objectId);
            }
            T object = BmobStore.gson().fromJson(rows.get(index), type);
            BmobStore.post(() -> listener.done(object, null));
        } catch (BmobException e) {
            BmobStore.post(() -> listener.done(null, e));
        }
    }

    private boolean matches(JsonObject row) {
        for (Map.Entry<String, Object> where : mWhereEqual.entrySet()) {
            JsonElement value = row.get(where.getKey());
            if (value == null) {
                value = JsonNull.INSTANCE;
            }
            if (!value.equals(BmobStore.gson().toJsonTree(where.getValue()))) {
                return false;
            }
        }
        return true;
    }

    /** Orders row indexes by the order keys; ties keep save order (reversed for a "-" first key). */
    private Comparator<Integer> comparator(JsonArray rows) {
        String[] keys = mOrder.split(",");
        return (a, b) -> {
            for (String key : keys) {
                key = key.trim();
                boolean desc = key.startsWith("-");
                String field = desc ? key.substring(1) : key;
                int c = compare(rows.get(a).getAsJsonObject().get(field), rows.get(b).getAsJsonObject().get(field));
                if (c != 0) {
                    return desc ? -c : c;
                }
            }
            return keys[0].trim().startsWith("-") ? Integer.compare(b, a) : Integer.compare(a, b);
        };
    }

    /** Missing/null first, then numbers by value, booleans, strings and other JSON by text. */
    private static int compare(JsonElement a, JsonElement b) {
        boolean nullA = a == null || a.isJsonNull();
        boolean nullB = b == null || b.isJsonNull();
        if (nullA || nullB) {
            return Boolean.compare(!nullA, !nullB);
        }
        if (a.isJsonPrimitive() && b.isJsonPrimitive()) {
            JsonPrimitive pa = a.getAsJsonPrimitive();
            JsonPrimitive pb = b.getAsJsonPrimitive();
            if (pa.isNumber() && pb.isNumber()) {
                return Double.compare(pa.getAsDouble(), pb.getAsDouble());
            }
            if (pa.isBoolean() && pb.isBoolean()) {
                return Boolean.compare(pa.getAsBoolean(), pb.getAsBoolean());
            }
            return pa.getAsString().compareTo(pb.getAsString());
        }
        return a.toString().compareTo(b.toString());
    }
}

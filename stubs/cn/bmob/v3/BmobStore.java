// Stand-in for the Bmob cloud SDK (cn.bmob.v3): the local store behind the stand-in (not an SDK
// class). One JSON array file per table, named after the model's simple class name.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.bmob.v3.exception.BmobException;

/**
 * Table files, ids, timestamps and main-thread answers shared by the stand-in's classes. Callers
 * hold LOCK around a read-change-write of a table.
 */
public final class BmobStore {

    public static final int CODE_NOT_INITIALIZED = 9001;
    public static final int CODE_OTHER = 9015;
    public static final int CODE_NOT_FOUND = 101;

    public static final Object LOCK = new Object();

    private static final Gson GSON = new Gson();
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private BmobStore() {
    }

    public static Gson gson() {
        return GSON;
    }

    /** The store folder chosen by Bmob.initialize. */
    public static File dir() throws BmobException {
        if (Bmob.sStoreDir == null) {
            throw new BmobException(CODE_NOT_INITIALIZED, "Bmob is not initialized: call Bmob.initialize first");
        }
        return Bmob.sStoreDir;
    }

    /** Rows of the table, in the order they were saved; an unknown table has none. */
    public static JsonArray read(String table) throws BmobException {
        File file = new File(dir(), table + ".json");
        if (!file.exists()) {
            return new JsonArray();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonArray rows = GSON.fromJson(reader, JsonArray.class);
            return rows == null ? new JsonArray() : rows;
        } catch (IOException | RuntimeException e) {
            throw new BmobException(CODE_OTHER, "cannot read table " + table + ": " + e.getMessage());
        }
    }

    public static void write(String table, JsonArray rows) throws BmobException {
        File file = new File(dir(), table + ".json");
        File tmp = new File(dir(), table + ".json.tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            GSON.toJson(rows, writer);
        } catch (IOException e) {
            throw new BmobException(CODE_OTHER, "cannot write table " + table + ": " + e.getMessage());
        }
        if (!tmp.renameTo(file)) {
            throw new BmobException(CODE_OTHER, "cannot write table " + table);
        }
    }

    /** Index of the row with that objectId, or -1. */
    public static int indexOf(JsonArray rows, String objectId) {
        for (int i = 0; i < rows.size(); i++) {
            JsonElement id = rows.get(i).getAsJsonObject().get("objectId");
            if (id != null && !id.isJsonNull() && id.getAsString().equals(objectId)) {
                return i;
            }
        }
        return -1;
    }

    /** A new 10-character id not used by any of the rows. */
    public static String newId(JsonArray rows) {
        String id;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
            }
            id = sb.toString();
        } while (rows != null && indexOf(rows, id) >= 0);
        return id;
    }

    /** The current time as Bmob writes createdAt/updatedAt. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The error for an objectId that no row has. */
    public static BmobException notFound(String objectId) {
        return new BmobException(CODE_NOT_FOUND, "object not found for " + objectId + ".");
    }

    /** The class named by the type argument of the listener's superclass `base<T>`. */
    public static Class<?> typeArgument(Object listener, Class<?> base) throws BmobException {
        for (Class<?> c = listener.getClass(); c != null && c != base; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == base) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                break;
            }
        }
        throw new BmobException(CODE_OTHER, "the table is unknown: give the " + base.getSimpleName()
                + " a model class as type argument");
    }

    /** Runs the answer on the main thread, after the current call returns. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}

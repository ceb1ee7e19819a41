package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.FavorBean;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * The favourites kept on this device, in the local store: a content of a module is a favourite
 * or not, and is added or removed.
 */
public class FavoriteUtil {

    /**
     * Removes the item (id, module_id) when it is a favourite, otherwise adds it with its title,
     * pic1 and outlink, and tells the listener which.
     */
    public static void handlerFavor(boolean isFavor, FinalDb fdb, Map<String, String> item, HandleFavor listener) {
        // The key is "module_id/id", so module 7 with content 42 gives "7/42". A missing value
        // appears as "null" in the key.
        String key = key(item.get("id"), item.get("module_id"));
        if (isFavor) {
            // isFavor is the caller's view of the state. The store is not checked first.
            fdb.deleteById(FavorBean.class, key);
            listener.removeFavorite();
            return;
        }
        FavorBean bean = new FavorBean();
        bean.setId(key);
        bean.setContent_id(item.get("id"));
        bean.setModule_id(item.get("module_id"));
        bean.setTitle(item.get("title"));
        bean.setPic1(item.get("pic1"));
        bean.setOutlink(item.get("outlink"));
        fdb.save(bean);
        listener.addFavorite();
    }

    /** Runs the check, which reads the local store. */
    public static void isFavor(IsFavor check) {
        // Runs on the caller's thread.
        check.isFavorite();
    }

    /** Whether the content of the module is a favourite. */
    public static boolean isFavor(FinalDb fdb, String id, String module) {
        return fdb.findById(key(id, module), FavorBean.class) != null;
    }

    private static String key(String id, String module) {
        return module + "/" + id;
    }

    /** Told whether the item was added or removed. */
    public interface HandleFavor {
        void removeFavorite();

        void addFavorite();
    }

    /** A check of the favourite state. */
    public interface IsFavor {
        void isFavorite();
    }
}

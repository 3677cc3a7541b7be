/*
 * Wraps a database helper to store favorites: the constructor opens the writable database once,
 * getDao hands out typed DAOs from the helper, and each favorite method fetches the Favorites DAO
 * and runs one list, upsert, lookup or delete. Each of those methods catches SQLException, prints
 * the stack trace and carries on, so callers get null, false or nothing instead of an exception.
 */
package cn.vallatia.sense.support.db;

import cn.vallatia.sense.SenseApplication;
import cn.vallatia.sense.model.bean.Favorites;

import com.avos.avoscloud.LogUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Singleton;

@Singleton
public class DatabaseManager {


    private OpenDatabaseHelper dbHelper = null;

    public DatabaseManager() {
        dbHelper = new OpenDatabaseHelper(SenseApplication.getApplication());
        // Opening the writable database here makes any create or upgrade step run at construction
        // rather than on the first query.
        dbHelper.getWritableDatabase();
    }

    /**
     * The DAO type is inferred from the caller's variable, so the key type declared there must
     * match the entity's id type.
     */
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return dbHelper.getDao(clazz);
    }

    public List<Favorites> getFavoriteList() {
        Dao<Favorites, String> favoritesDao;
        List<Favorites> favoritesList = null;
        try {
            favoritesDao = getDao(Favorites.class);
            favoritesList = favoritesDao.queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null when the query failed; an empty list when no favorites are stored.
        return favoritesList;
    }

    /**
     * 将收藏信息存入数据库
     * @param favorites
     */
    public void saveFavoritesToDB(Favorites favorites) {
        Dao<Favorites, String> favoritesDao;
        try {
            favoritesDao = getDao(Favorites.class);
            // Inserts when no row has this favorite's id, otherwise updates that row.
            favoritesDao.createOrUpdate(favorites);
            LogUtil.log.e("收藏成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean isFavorite(String itemId){
        Dao<Favorites, String> favorDao;
        boolean isFavor = false;
        try {
            favorDao = getDao(Favorites.class);
            // queryForId returns null when no row has this key, which leaves isFavor false.
            Favorites result = favorDao.queryForId(itemId);
            if(result != null){
                isFavor = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isFavor;
    }

    /**
     * 从数据库删除收藏信息
     * @param favorites
     */
    public void deleteFavoritesInDB(Favorites favorites) {
        Dao<Favorites, String> favoritesDao;
        try {
            favoritesDao = getDao(Favorites.class);
            favoritesDao.delete(favorites);
            LogUtil.log.e("删除成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}

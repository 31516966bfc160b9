package com.bridatix.common.sqlite;

import android.content.Context;

import com.bridatix.common.bean.CollectionSqlBean;
import com.jk.photoAlbum.CollectionSqlBeanDao;
import com.jk.photoAlbum.DaoMaster;
import com.jk.photoAlbum.DaoSession;

import java.util.List;

/**
 * The collected templates, one row per template (item id), over the app's greenDAO session.
 */
public class DbCollectionController {
    public static final String DB_NAME = "photo_album.db";

    private static DaoSession daoSession;
    private static DbCollectionController mDbController;
    private final CollectionSqlBeanDao collectionSqlBeanDao;

    private DbCollectionController(Context context) {
        collectionSqlBeanDao = getDaoSession(context).getCollectionSqlBeanDao();
    }

    /** The one session over the app's database, for both controllers. */
    static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    public static synchronized DbCollectionController getInstance(Context context) {
        if (mDbController == null) {
            mDbController = new DbCollectionController(context);
        }
        return mDbController;
    }

    /** Adds the collection, or replaces the row with the same id. */
    public void insertOrReplace(CollectionSqlBean bean) {
        collectionSqlBeanDao.insertOrReplace(bean);
    }

    /** Newest first. */
    public List<CollectionSqlBean> searchAll() {
        return collectionSqlBeanDao.queryBuilder().orderDesc(CollectionSqlBeanDao.Properties.Timestamp).list();
    }

    /** The collection of a template, or null when it isn't collected. */
    public CollectionSqlBean searchByWhere(int itemId) {
        List<CollectionSqlBean> list = collectionSqlBeanDao.queryBuilder()
                .where(CollectionSqlBeanDao.Properties.ItemId.eq(itemId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void delete(int itemId) {
        collectionSqlBeanDao.queryBuilder().where(CollectionSqlBeanDao.Properties.ItemId.eq(itemId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        collectionSqlBeanDao.detachAll();
    }
}

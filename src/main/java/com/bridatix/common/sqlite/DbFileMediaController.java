package com.bridatix.common.sqlite;

import android.content.Context;

import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.jk.photoAlbum.PhotoAlbumSqlBeanDao;

import java.util.List;

/**
 * The works made in the app ("my works"), over the app's greenDAO session.
 */
public class DbFileMediaController {
    private static DbFileMediaController mDbController;
    private final PhotoAlbumSqlBeanDao photoAlbumSqlBeanDao;

    private DbFileMediaController(Context context) {
        photoAlbumSqlBeanDao = DbCollectionController.getDaoSession(context).getPhotoAlbumSqlBeanDao();
    }

    public static synchronized DbFileMediaController getInstance(Context context) {
        if (mDbController == null) {
            mDbController = new DbFileMediaController(context);
        }
        return mDbController;
    }

    /** Adds the work; a work saved again at the same media path replaces the earlier row. */
    public void insert(PhotoAlbumSqlBean bean) {
        photoAlbumSqlBeanDao.insertOrReplace(bean);
    }

    /** Newest first. */
    public List<PhotoAlbumSqlBean> searchAll() {
        return photoAlbumSqlBeanDao.queryBuilder().orderDesc(PhotoAlbumSqlBeanDao.Properties.Timestamp).list();
    }

    /** Works whose title contains the keyword, newest first. */
    public List<PhotoAlbumSqlBean> searchByWhere(String keyword) {
        return photoAlbumSqlBeanDao.queryBuilder().where(PhotoAlbumSqlBeanDao.Properties.Title.like("%" + keyword + "%"))
                .orderDesc(PhotoAlbumSqlBeanDao.Properties.Timestamp).list();
    }

    public void delete(Long id) {
        photoAlbumSqlBeanDao.deleteByKey(id);
    }
}

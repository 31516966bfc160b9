/*
 * Holds one greenDAO DAO for each of CollectionSqlBean and PhotoAlbumSqlBean over a single
 * database. The constructor copies each table's config, sets its identity scope, builds the DAO on
 * it and registers it under the entity class, so generic session calls can find the DAO from an
 * entity type.
 */
package com.jk.photoAlbum;

import com.bridatix.common.bean.CollectionSqlBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {
    private final DaoConfig collectionSqlBeanDaoConfig;
    private final DaoConfig photoAlbumSqlBeanDaoConfig;

    private final CollectionSqlBeanDao collectionSqlBeanDao;
    private final PhotoAlbumSqlBeanDao photoAlbumSqlBeanDao;

    /**
     * Constructor
     *
     * @param db              The database adapter to the SQLiteDatabase.
     * @param identityScope   Identity scope to take care of entity instances.
     * @param daoConfigMap    Map with table properties and DaoConfig objects.
     */
    public DaoSession(Database db, IdentityScopeType identityScope, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session keeps its own identity scope; the map must hold an
        // entry for this DAO class, or get returns null and clone throws.
        collectionSqlBeanDaoConfig = daoConfigMap.get(CollectionSqlBeanDao.class).clone();
        collectionSqlBeanDaoConfig.initIdentityScope(identityScope);

        photoAlbumSqlBeanDaoConfig = daoConfigMap.get(PhotoAlbumSqlBeanDao.class).clone();
        photoAlbumSqlBeanDaoConfig.initIdentityScope(identityScope);

        collectionSqlBeanDao = new CollectionSqlBeanDao(collectionSqlBeanDaoConfig, this);
        photoAlbumSqlBeanDao = new PhotoAlbumSqlBeanDao(photoAlbumSqlBeanDaoConfig, this);

        // Registration maps the entity class to its DAO for the session's generic insert, load and
        // delete methods.
        registerDao(CollectionSqlBean.class, collectionSqlBeanDao);
        registerDao(PhotoAlbumSqlBean.class, photoAlbumSqlBeanDao);
    }
    
    /**
     * Empties the identity scope of both configs held by this session.
     */
    public void clear() {
        collectionSqlBeanDaoConfig.clearIdentityScope();
        photoAlbumSqlBeanDaoConfig.clearIdentityScope();
    }

    public CollectionSqlBeanDao getCollectionSqlBeanDao() {
        return collectionSqlBeanDao;
    }

    public PhotoAlbumSqlBeanDao getPhotoAlbumSqlBeanDao() {
        return photoAlbumSqlBeanDao;
    }

}

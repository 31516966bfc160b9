/*
 * Maps PhotoAlbumSqlBean objects to rows of the PHOTO_ALBUM_SQL_BEAN SQLite table for greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates, loads and deletes. createTable
 * and dropTable manage the schema. The two bindValues overloads write an entity into a prepared
 * statement, and the two readEntity overloads read a cursor row back; both follow the column order
 * given by the Properties ordinals. The long _id column is the key: readKey, getKey and hasKey
 * expose it, and updateKeyAfterInsert copies the row id SQLite assigns back into the entity.
 */
package com.jk.photoAlbum;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bridatix.common.bean.PhotoAlbumSqlBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PHOTO_ALBUM_SQL_BEAN".
*/
public class PhotoAlbumSqlBeanDao extends AbstractDao<PhotoAlbumSqlBean, Long> {

    public static final String TABLENAME = "PHOTO_ALBUM_SQL_BEAN";

    /**
     * Properties of entity PhotoAlbumSqlBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 are the column positions that every bind and read method relies on, so
         * adding or reordering a column means changing createTable, both bindValues and both
         * readEntity together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MediaPath = new Property(1, String.class, "mediaPath", false, "MEDIA_PATH");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property VideoPath = new Property(5, String.class, "videoPath", false, "VIDEO_PATH");
    }


    public PhotoAlbumSqlBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PhotoAlbumSqlBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MEDIA_PATH is UNIQUE, so inserting a second bean with the same non-null path fails with
        // a constraint error, while several rows whose path is NULL are still allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"PHOTO_ALBUM_SQL_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MEDIA_PATH\" TEXT UNIQUE ," + // 1: mediaPath
                "\"TITLE\" TEXT," + // 2: title
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 3: timestamp
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"VIDEO_PATH\" TEXT);"); // 5: videoPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHOTO_ALBUM_SQL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PhotoAlbumSqlBean entity) {
        // Statements are reused across entities, and a null field below is simply not bound, so
        // clearing first makes that parameter SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so column ordinal n is bound at index n+1; a null
            // id leaves _id NULL so SQLite's AUTOINCREMENT chooses the key.
            stmt.bindLong(1, id);
        }
 
        String mediaPath = entity.getMediaPath();
        if (mediaPath != null) {
            stmt.bindString(2, mediaPath);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        // timestamp and type are primitives and their columns are NOT NULL, so they are bound
        // unconditionally.
        stmt.bindLong(4, entity.getTimestamp());
        stmt.bindLong(5, entity.getType());
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(6, videoPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PhotoAlbumSqlBean entity) {
        // Same binding as the DatabaseStatement overload, used when the DAO works on the platform
        // SQLiteStatement directly; the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mediaPath = entity.getMediaPath();
        if (mediaPath != null) {
            stmt.bindString(2, mediaPath);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getTimestamp());
        stmt.bindLong(5, entity.getType());
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(6, videoPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which need not be 0 when the
        // row comes from a wider query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PhotoAlbumSqlBean readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first so a NULL column yields a Java null rather
        // than a cursor default such as 0; timestamp and type are read directly because the schema
        // forbids NULL there.
        PhotoAlbumSqlBean entity = new PhotoAlbumSqlBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mediaPath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.getLong(offset + 3), // timestamp
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // videoPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PhotoAlbumSqlBean entity, int offset) {
        // Refills an existing instance in place, with the same column order and null handling as
        // the constructing overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMediaPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setVideoPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PhotoAlbumSqlBean entity, long rowId) {
        // After an insert the SQLite row id becomes the entity's id, so later update or delete
        // calls on the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PhotoAlbumSqlBean entity) {
        // A null entity gives a null key here instead of an exception, whereas hasKey below calls
        // getId on its argument directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PhotoAlbumSqlBean entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO issue UPDATE statements for this entity, matched by
        // _id.
        return true;
    }
    
}

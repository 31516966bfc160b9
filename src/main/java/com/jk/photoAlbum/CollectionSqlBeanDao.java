/*
 * Maps CollectionSqlBean objects to rows of the COLLECTION_SQL_BEAN SQLite table for greenDAO.
 * Properties fixes each field's ordinal and column name; createTable declares the columns in that
 * same order, the two bindValues methods write a bean into a statement at ordinal plus one, and
 * the readEntity methods read a cursor at offset plus ordinal. These places must agree, so adding
 * or moving a field means changing all of them together. The row id doubles as the key: an absent
 * id lets SQLite assign one, which updateKeyAfterInsert copies back into the bean.
 */
package com.jk.photoAlbum;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bridatix.common.bean.CollectionSqlBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COLLECTION_SQL_BEAN".
*/
public class CollectionSqlBeanDao extends AbstractDao<CollectionSqlBean, Long> {

    /**
     * The table name is also spelled out as a literal in createTable and dropTable, so a rename
     * has to change all three.
     */
    public static final String TABLENAME = "COLLECTION_SQL_BEAN";

    /**
     * Properties of entity CollectionSqlBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is the primary key (fourth argument true) and it maps to the _id column; every
         * other column name is the field name in upper snake case.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ItemId = new Property(1, int.class, "itemId", false, "ITEM_ID");
        public final static Property CategoryId = new Property(2, int.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property VipLevel = new Property(5, int.class, "vipLevel", false, "VIP_LEVEL");
        public final static Property IsNew = new Property(6, int.class, "isNew", false, "IS_NEW");
        public final static Property IsDynamic = new Property(7, int.class, "isDynamic", false, "IS_DYNAMIC");
        public final static Property Opertype = new Property(8, int.class, "opertype", false, "OPERTYPE");
        public final static Property ThumbUrl = new Property(9, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property SourceUrl = new Property(10, String.class, "sourceUrl", false, "SOURCE_URL");
        public final static Property VideoUrl = new Property(11, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property SmallVideoUrl = new Property(12, String.class, "smallVideoUrl", false, "SMALL_VIDEO_URL");
        public final static Property TemplateFileName = new Property(13, String.class, "templateFileName", false, "TEMPLATE_FILE_NAME");
        public final static Property FilePath = new Property(14, String.class, "filePath", false, "FILE_PATH");
        /**
         * The boolean fields are stored as INTEGER 0 or 1, and timestamp as a 64-bit INTEGER.
         */
        public final static Property HasDownloaded = new Property(15, boolean.class, "hasDownloaded", false, "HAS_DOWNLOADED");
        public final static Property IsVideo = new Property(16, boolean.class, "isVideo", false, "IS_VIDEO");
        public final static Property Timestamp = new Property(17, long.class, "timestamp", false, "TIMESTAMP");
    }


    public CollectionSqlBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CollectionSqlBeanDao(DaoConfig config, DaoSession daoSession) {
        // The session form, used by DaoSession, which supplies the config and its identity scope.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns and String fields nullable TEXT columns, matching
        // how bindValues skips only null strings; AUTOINCREMENT keeps SQLite from reusing ids of
        // deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION_SQL_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ITEM_ID\" INTEGER NOT NULL ," + // 1: itemId
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 2: categoryId
                "\"TITLE\" TEXT," + // 3: title
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"VIP_LEVEL\" INTEGER NOT NULL ," + // 5: vipLevel
                "\"IS_NEW\" INTEGER NOT NULL ," + // 6: isNew
                "\"IS_DYNAMIC\" INTEGER NOT NULL ," + // 7: isDynamic
                "\"OPERTYPE\" INTEGER NOT NULL ," + // 8: opertype
                "\"THUMB_URL\" TEXT," + // 9: thumbUrl
                "\"SOURCE_URL\" TEXT," + // 10: sourceUrl
                "\"VIDEO_URL\" TEXT," + // 11: videoUrl
                "\"SMALL_VIDEO_URL\" TEXT," + // 12: smallVideoUrl
                "\"TEMPLATE_FILE_NAME\" TEXT," + // 13: templateFileName
                "\"FILE_PATH\" TEXT," + // 14: filePath
                "\"HAS_DOWNLOADED\" INTEGER NOT NULL ," + // 15: hasDownloaded
                "\"IS_VIDEO\" INTEGER NOT NULL ," + // 16: isVideo
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 17: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTION_SQL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectionSqlBean entity) {
        // Clearing first matters because the statement is reused between entities: a skipped null
        // field must end up NULL, not keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite fills the INTEGER PRIMARY KEY with a new
        // row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter indexes are one-based, so each is the Properties ordinal plus one; for example
        // itemId, ordinal 1, binds at 2.
        stmt.bindLong(2, entity.getItemId());
        stmt.bindLong(3, entity.getCategoryId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        stmt.bindLong(6, entity.getVipLevel());
        stmt.bindLong(7, entity.getIsNew());
        stmt.bindLong(8, entity.getIsDynamic());
        stmt.bindLong(9, entity.getOpertype());
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(10, thumbUrl);
        }
 
        String sourceUrl = entity.getSourceUrl();
        if (sourceUrl != null) {
            stmt.bindString(11, sourceUrl);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(12, videoUrl);
        }
 
        String smallVideoUrl = entity.getSmallVideoUrl();
        if (smallVideoUrl != null) {
            stmt.bindString(13, smallVideoUrl);
        }
 
        String templateFileName = entity.getTemplateFileName();
        if (templateFileName != null) {
            stmt.bindString(14, templateFileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(15, filePath);
        }
        // true binds 1 and false binds 0, the encoding that readEntity turns back into a boolean
        // with != 0.
        stmt.bindLong(16, entity.getHasDownloaded() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsVideo() ? 1L: 0L);
        stmt.bindLong(18, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectionSqlBean entity) {
        // Same binding as the DatabaseStatement version, for the platform SQLiteStatement; the two
        // must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getItemId());
        stmt.bindLong(3, entity.getCategoryId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        stmt.bindLong(6, entity.getVipLevel());
        stmt.bindLong(7, entity.getIsNew());
        stmt.bindLong(8, entity.getIsDynamic());
        stmt.bindLong(9, entity.getOpertype());
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(10, thumbUrl);
        }
 
        String sourceUrl = entity.getSourceUrl();
        if (sourceUrl != null) {
            stmt.bindString(11, sourceUrl);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(12, videoUrl);
        }
 
        String smallVideoUrl = entity.getSmallVideoUrl();
        if (smallVideoUrl != null) {
            stmt.bindString(13, smallVideoUrl);
        }
 
        String templateFileName = entity.getTemplateFileName();
        if (templateFileName != null) {
            stmt.bindString(14, templateFileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(15, filePath);
        }
        stmt.bindLong(16, entity.getHasDownloaded() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsVideo() ? 1L: 0L);
        stmt.bindLong(18, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CollectionSqlBean readEntity(Cursor cursor, int offset) {
        // Builds a new bean from the row; columns are read at offset plus ordinal, so with offset
        // 0 title comes from column 3 and timestamp from column 17. Nullable columns are checked
        // with isNull first so a NULL comes back as null.
        CollectionSqlBean entity = new CollectionSqlBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // itemId
            cursor.getInt(offset + 2), // categoryId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.getInt(offset + 5), // vipLevel
            cursor.getInt(offset + 6), // isNew
            cursor.getInt(offset + 7), // isDynamic
            cursor.getInt(offset + 8), // opertype
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // thumbUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sourceUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // videoUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // smallVideoUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // templateFileName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // filePath
            cursor.getShort(offset + 15) != 0, // hasDownloaded
            cursor.getShort(offset + 16) != 0, // isVideo
            cursor.getLong(offset + 17) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollectionSqlBean entity, int offset) {
        // Fills an existing bean in place with the same column layout as the constructor version,
        // overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItemId(cursor.getInt(offset + 1));
        entity.setCategoryId(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVipLevel(cursor.getInt(offset + 5));
        entity.setIsNew(cursor.getInt(offset + 6));
        entity.setIsDynamic(cursor.getInt(offset + 7));
        entity.setOpertype(cursor.getInt(offset + 8));
        entity.setThumbUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSourceUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVideoUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSmallVideoUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTemplateFileName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFilePath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Any non-zero stored value reads as true.
        entity.setHasDownloaded(cursor.getShort(offset + 15) != 0);
        entity.setIsVideo(cursor.getShort(offset + 16) != 0);
        entity.setTimestamp(cursor.getLong(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CollectionSqlBean entity, long rowId) {
        // Writes the SQLite row id into the bean after insert, so it now has a key and later
        // updates or deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CollectionSqlBean entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectionSqlBean entity) {
        // True once the bean has an id, either set before insert or copied in by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this table.
        return true;
    }
    
}
